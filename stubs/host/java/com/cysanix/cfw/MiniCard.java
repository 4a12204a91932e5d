/*
 * Stand-in for the launcher's card framework (a host program, not rebuilt here): the small tile of
 * a card, a fragment whose callback asks the host to show the full card.
 */
package com.cysanix.cfw;

import android.app.Activity;

public abstract class MiniCard extends Card {
    public interface Callback {
        void onShowFullCard(CardContext cardContext);
    }

    private Callback mCallback;

    public MiniCard(CardContext cardContext) {
        super(cardContext);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = (Callback) activity;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void onSelected() {
    }
}
