/*
 * Stand-in for the launcher's card framework (a host program, not rebuilt here): the full page of
 * a card, a fragment that the card viewer shows and hands the menu hooks to.
 */
package com.cysanix.cfw;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FullCard extends Fragment {
    protected final CardContext mCardContext;
    protected final android.content.Context mContext;
    protected CardViewerActivity mCardViewer;

    public FullCard(CardContext cardContext) {
        mCardContext = cardContext;
        mContext = cardContext.mContext;
    }

    public abstract int getCardLayout();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCardViewer = (CardViewerActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getCardLayout(), container, false);
    }

    public void onExecuteApp() {
    }

    public void onLogInOut() {
    }

    public void onShowGuide() {
    }

    /** Returns true when the card used the back press. */
    public boolean onBackPressed() {
        return false;
    }
}
