package com.cysanix.card.instagram;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.cysanix.cfw.CardViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardStartTest extends CardTestSupport {

    @Test
    public void withoutTokenBothCardsShowTheLoginOverlay() {
        CardViewerActivity viewer = launchCard();
        InstagramCardContext card = (InstagramCardContext) viewer.getCardContext();
        assertEquals(View.VISIBLE, card.getMiniCard().getView()
                .findViewById(R.id.instagram_mini_logout).getVisibility());

        card.getMiniCard().getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View full = viewer.getFullCard().getView();
        assertEquals(View.VISIBLE, full.findViewById(R.id.login_view).getVisibility());
        assertEquals(View.VISIBLE, full.findViewById(R.id.no_content).getVisibility());
        assertEquals(4, card.getSupportMenuType()[2]);
    }
}
