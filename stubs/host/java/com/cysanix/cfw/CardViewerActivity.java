/*
 * Stand-in for the launcher's card viewer (a host program, not rebuilt here): one screen that does
 * the launcher's part for one card. It creates the card context named by the extra "card_class",
 * shows the mini card, shows the full card when the mini card's callback asks, and hands activity
 * results and back presses to the full card. It is the launcher's, so it is not in the card's
 * manifest.
 */
package com.cysanix.cfw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.HashMap;

public class CardViewerActivity extends Activity implements MiniCard.Callback {
    public static final String EXTRA_CARD_CLASS = "card_class";
    private static final int CONTAINER_ID = 0x00c0ffee;

    private CardContext mCard;
    private FullCard mFullCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        try {
            mCard = (CardContext) Class.forName(getIntent().getStringExtra(EXTRA_CARD_CLASS))
                    .getConstructor(String.class, Context.class, HashMap.class)
                    .newInstance("card", getApplicationContext(), new HashMap<String, Object>());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("card can't be created", e);
        }
        getFragmentManager().beginTransaction().add(CONTAINER_ID, mCard.getMiniCard()).commit();
    }

    public CardContext getCardContext() {
        return mCard;
    }

    @Override
    public void onShowFullCard(CardContext cardContext) {
        mFullCard = cardContext.getFullCard();
        // One card page at a time: the mini card is hidden but stays alive; back shows it again.
        getFragmentManager().beginTransaction().hide(mCard.getMiniCard()).add(CONTAINER_ID, mFullCard)
                .addToBackStack(null).commit();
    }

    public FullCard getFullCard() {
        return mFullCard;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFullCard != null) {
            mFullCard.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mFullCard != null && mFullCard.onBackPressed()) {
            return;
        }
        mFullCard = null;
        super.onBackPressed();
    }

    public boolean checkIfNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
