/*
 * Stand-in for the launcher's card framework (a host program, not rebuilt here): the full page of
 * a card, a fragment that the card viewer shows and hands the menu hooks to.
 */
package com.cysanix.cfw;

import android.app.Activity;

public abstract class FullCard extends Card {
    protected CardViewerActivity mCardViewer;

    public FullCard(CardContext cardContext) {
        super(cardContext);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCardViewer = (CardViewerActivity) activity;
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
