/*
 * Runs the card end to end inside Robolectric. It starts a local Instagram API server from the
 * shipped seed and points HurlsStack at it through the system property. It then starts the host's
 * card viewer with InstagramCardContext, opens the full card, and completes sign-in by passing the
 * login page's WebView client a callback URL that carries a token. Finally it waits for the feed
 * grid to fill and prints what the mini card and the first grid items show. The property and the
 * server are undone in the finally block, whatever happens before it.
 */
package com.cysanix.card.instagram;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.cysanix.card.instagram.network.HurlsStack;
import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed;
import com.cysanix.card.instagram.popup.InstagramLoginActivity;
import com.cysanix.cfw.CardViewerActivity;
import com.cysanix.stub.instagram.InstagramApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The example start: the card as the launcher starts it, on Robolectric, against the API stand-in
 * with the shipped seed. It signs in by playing the sign-in page's redirect and prints what the
 * cards show. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class CardExample {

    @Test
    public void run() throws Exception {
        InstagramApiServer server = InstagramApiServer.start(InstagramApiServer.shippedSeed());
        // Set before the viewer starts, because HurlsStack reads this property on each request; a
        // request made before this line would still go to api.instagram.com.
        System.setProperty(HurlsStack.API_URL_PROPERTY, server.baseUrl());
        try {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), CardViewerActivity.class)
                    .putExtra(CardViewerActivity.EXTRA_CARD_CLASS, InstagramCardContext.class.getName());
            // setup() runs create, start and resume, so the card context and its mini card exist
            // when get() returns.
            CardViewerActivity viewer = Robolectric.buildActivity(CardViewerActivity.class, start).setup().get();
            // Runs the main-looper tasks posted during start-up before the mini card is read.
            idle();
            View mini = viewer.getCardContext().getMiniCard().getView();
            // The mini card's click makes the host show the full card, which is then read back
            // from the viewer.
            mini.performClick();
            idle();
            View full = viewer.getFullCard().getView();

            full.findViewById(R.id.login).performClick();
            // The login button starts InstagramLoginActivity for a result; the shadow only records
            // that request, so the activity is built here by hand with the same intent.
            ShadowActivity.IntentForResult request = shadowOf(viewer).getNextStartedActivityForResult();
            InstagramLoginActivity login =
                    Robolectric.buildActivity(InstagramLoginActivity.class, request.intent).setup().get();
            WebView page = (WebView) login.findViewById(R.id.auth_webview);
            // Calling the client directly plays the redirect; the token follows access_token= in
            // the URL fragment.
            shadowOf(page).getWebViewClient()
                    .onPageStarted(page, "http://yourcallback.com/#access_token=1001.stub.mina", null);
            // Robolectric does not deliver the result by itself, so the login activity's result
            // code and intent are passed to the viewer.
            shadowOf(viewer).receiveResult(request.intent, shadowOf(login).getResultCode(),
                    shadowOf(login).getResultIntent());

            GridView grid = (GridView) full.findViewById(R.id.instagram_feed_list);
            // Polls at most 500 times. Each pass advances the looper 20 ms and sleeps 10 ms so
            // Volley's threads can answer, which gives roughly 15 s before the prints run on
            // whatever the grid holds.
            for (int i = 0; i < 500 && (grid.getAdapter() == null || grid.getAdapter().isEmpty()); i++) {
                idle();
                Thread.sleep(10);
            }
            System.out.println("Mini card title:  " + text(mini, R.id.instagram_mini_title));
            System.out.println("Mini card author: " + text(mini, R.id.instagram_mini_author));
            System.out.println("Mini card time:   " + text(mini, R.id.instagram_mini_update_time)
                    + ", " + text(mini, R.id.instagram_mini_time));
            System.out.println("Full card grid:   " + grid.getAdapter().getCount() + " items");
            // Prints at most five items: a grid of 8 prints 5, and a grid of 3 prints 3.
            for (int i = 0; i < Math.min(5, grid.getAdapter().getCount()); i++) {
                ResponseCommonfeed.MainData item = (ResponseCommonfeed.MainData) grid.getAdapter().getItem(i);
                System.out.println("  " + (i + 1) + ". " + item.user.username + ": " + item.caption.text
                        + " (" + item.type + ")");
            }
        } finally {
            // Cleared so later code in the same JVM talks to the real host again.
            System.clearProperty(HurlsStack.API_URL_PROPERTY);
            server.stop();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
