/*
 * Exercises the card through the host's CardViewerActivity against the local API server of
 * CardTestSupport. The tests cover signed-out and signed-in start, the mini card's content and
 * tap, the full card's merged grid, sign-in through the login WebView, sign-out and an unknown
 * token. They also cover the app launch or install offer, reloading after the network returns,
 * rounds that add popular and tag results, and relative time strings. Each test reads state the
 * card exposes (isDataExist, lodingFlg, getmFeedData, view visibilities) and uses waitFor whenever
 * an answer comes from Volley or Picasso threads.
 */
package com.cysanix.card.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed.MainData;
import com.cysanix.card.instagram.popup.InstagramLoginActivity;
import com.cysanix.card.instagram.preferences.InstagramContextPreferencesManager;
import com.cysanix.card.instagram.util.InstagramCommonUtil;
import com.cysanix.cfw.CardViewerActivity;
import com.cysanix.stub.instagram.InstagramApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Jobs 1-5, 13 and 16: the card context, the mini card and the full card as the launcher runs them. */
@RunWith(RobolectricTestRunner.class)
public class CardCoreTest extends CardTestSupport {

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /**
     * The viewer returns the card context by its base type; the tests need the Instagram card's
     * own fields.
     */
    private static InstagramCardContext card(CardViewerActivity viewer) {
        return (InstagramCardContext) viewer.getCardContext();
    }

    private static GridView grid(View full) {
        return (GridView) full.findViewById(R.id.instagram_feed_list);
    }

    private static void waitForGrid(View full) {
        // Ready means an adapter exists and holds at least one item; a null adapter counts as not
        // ready.
        waitFor(() -> grid(full).getAdapter() != null && !grid(full).getAdapter().isEmpty());
    }

    @Test
    public void cardStartRequestsTheFeedOnlyWithAToken() {
        // No token is stored, so the card starts signed out: the mini card shows its logout view,
        // and the full card shows its login view and no_content with the wait view hidden.
        CardViewerActivity viewer = launchCard();
        View mini = card(viewer).getMiniCard().getView();
        View full = showFullCard(viewer);
        assertEquals(View.VISIBLE, visibility(mini, R.id.instagram_mini_logout));
        assertEquals(View.VISIBLE, visibility(full, R.id.login_view));
        assertEquals(View.GONE, visibility(full, R.id.wait));
        assertEquals(View.VISIBLE, visibility(full, R.id.no_content));
        // The third entry of the supported menu types is 4 while signed out and 8 once signed in.
        assertEquals(4, card(viewer).getSupportMenuType()[2]);

        // A second viewer started after storing a token loads the feed at start, without the full
        // card being shown.
        signedIn(TOKEN);
        CardViewerActivity signedIn = launchCard();
        waitFor(() -> card(signedIn).isDataExist());
        assertEquals(8, card(signedIn).getSupportMenuType()[2]);
        assertEquals(View.GONE, visibility(card(signedIn).getMiniCard().getView(), R.id.instagram_mini_logout));
    }

    @Test
    public void miniCardShowsTheNewestItemAndOpensTheFullCard() {
        signedIn(TOKEN);
        CardViewerActivity viewer = launchCard();
        InstagramCardContext card = card(viewer);
        View mini = card.getMiniCard().getView();
        waitFor(card::isDataExist);
        // The mini card shows the first item of the merged feed; its video marker is hidden only
        // for type "image".
        MainData newest = card.getmFeedData().get(0);
        assertEquals(newest.caption.text, text(mini, R.id.instagram_mini_title));
        assertEquals(newest.user.username, text(mini, R.id.instagram_mini_author));
        assertEquals("image".equals(newest.type) ? View.GONE : View.VISIBLE,
                visibility(mini, R.id.instagram_mini_main_video_image));
        assertEquals("Updated " + InstagramCommonUtil.getTodayDate(), text(mini, R.id.instagram_mini_update_time));
        // Only the suffix is checked, since the number before it depends on the current time.
        assertTrue(text(mini, R.id.instagram_mini_time).endsWith(viewer.getString(R.string.instagram_post_day_ago)));

        ((InstagramMiniCard) card.getMiniCard()).update();
        // Right after update, lodingFlg is false while the round is out; a second update during
        // that round still ends with lodingFlg true.
        assertFalse(card.lodingFlg);
        ((InstagramMiniCard) card.getMiniCard()).update();
        waitFor(() -> card.lodingFlg);

        // The tap is what makes the host create the full card.
        mini.performClick();
        assertNotNull(viewer.getFullCard());
    }

    @Test
    public void fullCardShowsTheMergedFeed() {
        // a picture cache too small for the grid's pictures, as on a device with little memory
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(1);
        View full = signedInFullCard();
        CardViewerActivity viewer = (CardViewerActivity) full.getContext();
        assertEquals(View.GONE, visibility(full, R.id.no_content));
        assertEquals(View.GONE, visibility(full, R.id.wait));
        // Ids are read in adapter order, so the string compare checks order and count together.
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < grid(full).getAdapter().getCount(); i++) {
            ids.add(((MainData) grid(full).getAdapter().getItem(i)).id);
        }
        // mina's own feed as the server orders it: her posts and those of whom she follows, newest first
        assertEquals("[3001, 3007, 3004, 3003, 3005, 3006, 3008, 3002]", ids.toString());
        // every cell is laid out with a height, so Picasso's fit() loads the post's picture into it
        waitFor(() -> {
            // Passes only when every child has a picture and there are as many children as items,
            // that is, all 8 cells are laid out at once.
            for (int i = 0; i < grid(full).getChildCount(); i++) {
                if (((ImageView) grid(full).getChildAt(i).findViewById(R.id.feed_image)).getDrawable() == null) return false;
            }
            return grid(full).getChildCount() == ids.size();
        });
        // pictures the cache lets go of are still shown, so they stay drawable
        for (int i = 0; i < ids.size(); i++) {
            // A recycled bitmap cannot be drawn, so each cell's shown bitmap must still be live
            // with the memory class set to 1.
            BitmapDrawable shown = (BitmapDrawable) ((ImageView) grid(full).getChildAt(i).findViewById(R.id.feed_image)).getDrawable();
            assertFalse(shown.getBitmap().isRecycled());
        }
        // the launcher shows one card page at a time
        assertFalse(card(viewer).getMiniCard().isVisible());
    }

    @Test
    public void logInThroughTheLoginScreenLoadsTheFeed() {
        // Starts signed out, so the full card offers the login button.
        CardViewerActivity viewer = launchCard();
        View full = showFullCard(viewer);
        full.findViewById(R.id.login).performClick();
        ShadowActivity.IntentForResult request = shadowOf(viewer).getNextStartedActivityForResult();
        // The login screen is started for a result under InstagramFullCard.LOGIN.
        assertEquals(InstagramFullCard.LOGIN, request.requestCode);
        InstagramLoginActivity login = Robolectric.buildActivity(InstagramLoginActivity.class, request.intent).setup().get();
        WebView page = (WebView) login.findViewById(R.id.auth_webview);
        // The login screen acts on page starts: a URL whose fragment carries access_token= counts
        // as success, and the activity finishes at once.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://yourcallback.com/#access_token=" + TOKEN, null);
        assertTrue(login.isFinishing());
        // Robolectric does not route results by itself, so the code and intent set by the login
        // screen are passed to the viewer by hand.
        shadowOf(viewer).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // After the result, the token is stored, the login view hides and the feed loads with no
        // further tap.
        assertEquals(TOKEN, InstagramContextPreferencesManager.getInstance().loadAuthToken());
        assertEquals(View.GONE, visibility(full, R.id.login_view));
        waitForGrid(full);
        assertTrue(card(viewer).isLogin());
        // the credential reaches no log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(TOKEN));
        }
    }

    @Test
    public void logOutEmptiesTokenAndFeed() {
        View full = signedInFullCard();
        CardViewerActivity viewer = (CardViewerActivity) full.getContext();
        // While signed in, onLogInOut signs out: it shows a toast, empties the stored token, drops
        // the feed, shows the login and no_content views and puts the menu entry back to 4.
        viewer.getFullCard().onLogInOut();
        assertEquals(viewer.getString(R.string.tooltip_logout), ShadowToast.getTextOfLatestToast());
        assertEquals("", InstagramContextPreferencesManager.getInstance().loadAuthToken());
        assertFalse(card(viewer).isDataExist());
        assertEquals(View.VISIBLE, visibility(full, R.id.login_view));
        assertEquals(View.VISIBLE, visibility(full, R.id.no_content));
        assertEquals(4, card(viewer).getSupportMenuType()[2]);

        // Called again while signed out, the same method opens the login screen instead.
        viewer.getFullCard().onLogInOut();
        assertEquals(InstagramLoginActivity.class.getName(),
                shadowOf(viewer).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void unknownTokenEndsTheRoundWithNoContent() {
        // A token the server does not know makes the feed requests fail.
        signedIn("expired-token");
        CardViewerActivity viewer = launchCard();
        View full = showFullCard(viewer);
        // The round counts as ended when lodingFlg is true and the wait view is hidden; with a
        // token stored, the login view stays hidden even though nothing loaded.
        waitFor(() -> card(viewer).lodingFlg && full.findViewById(R.id.wait).getVisibility() == View.GONE);
        assertFalse(card(viewer).isDataExist());
        assertEquals(View.VISIBLE, visibility(full, R.id.no_content));
        assertEquals(View.GONE, visibility(full, R.id.login_view));
    }

    @Test
    public void instagramAppOpensOrOffersTheInstall() {
        CardViewerActivity viewer = launchCard();
        View full = showFullCard(viewer);
        // Without the Instagram app installed, the logo tap shows the install offer instead of
        // starting anything.
        full.findViewById(R.id.logo_image).performClick();
        assertEquals(View.VISIBLE, visibility(full, R.id.app_install_view));
        // Back closes the offer but leaves the full card open.
        viewer.onBackPressed();
        assertEquals(View.GONE, visibility(full, R.id.app_install_view));
        assertNotNull(viewer.getFullCard());

        viewer.getFullCard().onExecuteApp();
        full.findViewById(R.id.install_app).performClick();
        // The install button opens a market: URI for the package and hides the offer.
        assertEquals("market://details?id=com.instagram.android&hl=ko",
                shadowOf(viewer).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, visibility(full, R.id.app_install_view));

        // The package and a launcher activity for it are both registered, so the package manager
        // can resolve a launch of the app.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.instagram.android";
        shadowOf(viewer.getPackageManager()).installPackage(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).setPackage("com.instagram.android");
        shadowOf(viewer.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.instagram.android"),
                new android.content.pm.ResolveInfo() {{
                    activityInfo = new android.content.pm.ActivityInfo();
                    activityInfo.packageName = "com.instagram.android";
                    activityInfo.name = "Main";
                }});
        viewer.getFullCard().onExecuteApp();
        Intent started = shadowOf(viewer).getNextStartedActivity();
        // The started intent names the app's package, and the offer stays hidden.
        assertEquals(launch.getPackage(), started.getComponent().getPackageName());
        assertEquals(View.GONE, visibility(full, R.id.app_install_view));
    }

    @Test
    public void networkComebackRequestsTheEmptyFeedAgain() throws Exception {
        signedIn(TOKEN);
        // Stopping the server before start makes the first round fail: the round ends with no
        // data.
        server.stop();
        CardViewerActivity viewer = launchCard();
        waitFor(() -> card(viewer).lodingFlg);
        assertFalse(card(viewer).isDataExist());

        // useSeed starts a new server and repoints the property, so later requests reach it.
        useSeed(InstagramApiServer.shippedSeed());
        Context app = RuntimeEnvironment.getApplication();
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        // A connectivity broadcast saying the network is back makes the card ask for the empty
        // feed again.
        app.sendBroadcast(connected);
        waitFor(() -> card(viewer).isDataExist());
        int own = card(viewer).getmFeedData().size();

        // a change while a load of the own feed and a tag is still on its way leaves that load alone
        server.stop();
        ((InstagramMiniCard) card(viewer).getMiniCard()).update();
        waitFor(() -> card(viewer).lodingFlg);
        useSeed(InstagramApiServer.shippedSeed());
        // Tag loading is switched on through the card's fields, so the update that follows starts
        // a round for the own feed and the coffee tag.
        card(viewer).mTagFlg = true;
        card(viewer).mTTagStringarray.add("coffee");
        ((InstagramMiniCard) card(viewer).getMiniCard()).update();
        app.sendBroadcast(connected);
        waitFor(() -> card(viewer).lodingFlg);
        // A further 500 ms lets any second round started by the broadcast finish before the count
        // is checked.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        // own + 2 means the own feed once plus the two coffee posts, with nothing loaded twice.
        assertEquals(own + 2, card(viewer).getmFeedData().size());
    }

    @Test
    public void feedRoundWaitsForEveryAnswerAndCountsFailures() {
        signedIn(TOKEN);
        CardViewerActivity viewer = launchCard();
        InstagramCardContext card = card(viewer);
        waitFor(card::isDataExist);
        int own = card.getmFeedData().size();
        // Popular, and one tag per entry of mTTagStringarray, are switched on through the card's
        // fields before update starts the next round.
        card.mPopularFlg = true;
        card.mTagFlg = true;
        card.mTTagStringarray.add("coffee");
        card.mTTagStringarray.add("hiking");
        ((InstagramMiniCard) card.getMiniCard()).update();
        // own feed, then the 10 posts popular shows to mina, then 2 coffee and 2 hiking posts
        waitFor(() -> card.lodingFlg);
        ArrayList<MainData> feed = card.getmFeedData();
        // Results follow the own feed in a fixed order, so the total size and the first popular id
        // show that order is kept.
        assertEquals(own + 10 + 2 + 2, feed.size());
        assertEquals("3007", feed.get(own).id);
        // A TreeSet sorts the ids, so the check ignores order within the tag part; it also merges
        // repeats, so four ids from four items means no duplicates.
        java.util.TreeSet<String> tagged = new java.util.TreeSet<>();
        for (MainData item : feed.subList(own + 10, feed.size())) {
            tagged.add(item.id);
        }
        assertEquals("[3001, 3005, 3007, 3008]", tagged.toString());

        // With an unknown token every request of the next round fails, and the card then reports
        // no data at all.
        InstagramContextPreferencesManager.getInstance().saveAuthToken("expired-token");
        ((InstagramMiniCard) card.getMiniCard()).update();
        waitFor(() -> card.lodingFlg);
        assertFalse(card.isDataExist());
    }

    @Test
    public void relativeTimeUsesTheLargestWholeUnit() {
        Context context = RuntimeEnvironment.getApplication();
        // now is taken once, so each case sits well inside its unit and a slow run cannot push it
        // across a boundary.
        long now = System.currentTimeMillis();
        String min = context.getString(R.string.instagram_post_minutes_ago);
        // Under a minute still reads as 1 minute, here with a space before the unit.
        assertEquals("1 " + min, InstagramCommonUtil.timeCalc(context, now - 10 * 1000));
        // 59 min 30 s rounds down to 59; MINUTE and HOUR are in milliseconds, as their use against
        // currentTimeMillis shows.
        assertEquals("59" + min, InstagramCommonUtil.timeCalc(context, now - 59 * InstagramCommonUtil.MINUTE - 30000));
        // This overload takes the time first; 90 minutes gives 1 hour.
        assertEquals("1" + context.getString(R.string.instagram_post_time_ago),
                InstagramCommonUtil.timeCalc(now - 90 * InstagramCommonUtil.MINUTE, context));
        // 47 hours gives 1 day, not 2.
        assertEquals("1" + context.getString(R.string.instagram_post_day_ago),
                InstagramCommonUtil.timeCalc(context, now - 47L * InstagramCommonUtil.HOUR));
        // timeCalcForDetail splits the result into number and unit: 3 hours gives "3" and the hour
        // unit string.
        String[] detail = InstagramCommonUtil.timeCalcForDetail(
                Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class), now - 3 * InstagramCommonUtil.HOUR);
        assertEquals("3", detail[0]);
        assertEquals(context.getString(R.string.instagram_post_time), detail[1]);
    }
}
