/*
 * Stand-in for the launcher's card framework (a host program, not rebuilt here): the small tile of
 * a card, a fragment whose callback asks the host to show the full card.
 */
package com.cysanix.cfw;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class MiniCard extends Fragment {
    public interface Callback {
        void onShowFullCard(CardContext cardContext);
    }

    protected final CardContext mCardContext;
    protected final android.content.Context mContext;
    private Callback mCallback;

    public MiniCard(CardContext cardContext) {
        mCardContext = cardContext;
        mContext = cardContext.mContext;
    }

    public abstract int getCardLayout();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = (Callback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getCardLayout(), container, false);
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void onSelected() {
    }
}
