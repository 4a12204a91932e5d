/*
 * Stand-in for the launcher's card framework (a host program, not rebuilt here): what the mini and
 * the full card share, a fragment on the card's context that inflates the card's layout.
 */
package com.cysanix.cfw;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Card extends Fragment {
    protected final CardContext mCardContext;
    protected final Context mContext;

    protected Card(CardContext cardContext) {
        mCardContext = cardContext;
        mContext = cardContext.mContext;
    }

    public abstract int getCardLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getCardLayout(), container, false);
    }
}
