/*
 * Robolectric tests that drive the Instagram card's post detail, profile manage screen and
 * follower/following lists against the local API server, and compare what each screen shows with
 * what the server's JSON API returns for the same data. Screens are reached the way a user reaches
 * them. A grid tap records an intent for result, an `EmptyActivity` is built from that intent, and
 * the detail is built from whatever it starts next. Network answers arrive on other threads, so
 * each step polls with `waitFor` until a view or adapter changes. Any seed change through
 * `useSeed` has to come before the first screen is built. `bigSeed` adds enough followers and
 * older posts that the lists and the post grid load more than one page.
 */
package com.cysanix.card.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed.MainData;
import com.cysanix.card.instagram.network.response.data.ResponseRelationShips.UserData;
import com.cysanix.card.instagram.popup.EmptyActivity;
import com.cysanix.card.instagram.popup.InstagramFeedDetailActivity;
import com.cysanix.card.instagram.popup.InstagramFeedManageActivity;
import com.cysanix.card.instagram.popup.InstagramFollowingManageActivity;
import com.cysanix.card.instagram.popup.VerticalViewPager;
import com.cysanix.card.instagram.vod.VodView;
import com.cysanix.cfw.CardViewerActivity;
import com.cysanix.stub.instagram.InstagramApiServer;
import com.android.volley.NetworkDispatcher;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.stream.IntStream;

/** Jobs 9-11: the post detail, the manage screen and the follows / followers lists. */
@RunWith(RobolectricTestRunner.class)
public class DetailManageTest extends CardTestSupport {

    @Test
    public void gridTapOpensDetailThatLikesSavesPlaysAndLinks() throws Exception {
        View full = signedInFullCard();
        CardViewerActivity viewer = (CardViewerActivity) full.getContext();
        GridView grid = (GridView) full.findViewById(R.id.instagram_feed_list);
        // Finds the first video post. The tap goes to the post just before it, so that swiping to
        // the second detail page lands on the video.
        int video = 0;
        while (!"video".equals(item(grid, video).type)) video++;
        MainData tapped = item(grid, video - 1);
        grid.performItemClick(null, video - 1, 0);
        InstagramFeedDetailActivity detail = openDetail(shadowOf(viewer).getNextStartedActivityForResult());
        View page = page(detail, 0);
        assertEquals(tapped.user.username, text(page, R.id.user_name));
        assertEquals(tapped.caption.text, text(page, R.id.content));
        assertEquals(tapped.comments.count, text(page, R.id.comment_count));
        // `created_time` is in epoch seconds, so the label is the whole number of days since
        // posting. For example, a post 200000 seconds old gives 200000 / 86400 = 2.
        long days = (System.currentTimeMillis() / 1000 - Long.parseLong(tapped.created_time)) / 86400;
        assertEquals("" + days, text(page, R.id.content_time));
        // Runs twice so that the like is set and then cleared. Each pass reads the server's
        // `user_has_liked` before the tap and expects it flipped afterwards, with the shown count
        // equal to the server's count.
        for (int i = 0; i < 2; i++) {
            boolean liked = post(tapped.id).get("user_has_liked").getAsBoolean();
            page.findViewById(R.id.like_image).performClick();
            // The wait view going back to `GONE` is the only sign that the like request has
            // finished.
            waitFor(() -> page.findViewById(R.id.wait).getVisibility() == View.GONE);
            JsonObject now = post(tapped.id);
            assertEquals(!liked, now.get("user_has_liked").getAsBoolean());
            assertEquals(now.getAsJsonObject("likes").get("count").getAsString(), text(page, R.id.like_count));
        }
        page.findViewById(R.id.user_name).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        // Tapping the user name opens an `ACTION_VIEW` intent whose URL ends with the poster's
        // user name.
        assertTrue(web.getAction().equals(Intent.ACTION_VIEW) && web.getDataString().endsWith("/" + tapped.user.username));
        page.findViewById(R.id.like_count).performClick();
        assertEquals(tapped.link, shadowOf(detail).getNextStartedActivity().getDataString());

        page.findViewById(R.id.save_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_device).performClick();
        assertEquals(string(R.string.feed_detail_image_save_success), ShadowToast.getTextOfLatestToast());
        // Expects exactly one file, so the Downloads directory has to start empty in this test.
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).list().length);

        VerticalViewPager pager = (VerticalViewPager) detail.findViewById(R.id.detail_pager);
        // Builds a synthetic upward swipe: `DOWN` at 80% of the height, five `MOVE` events 10 ms
        // and 10% apart, then `UP` at 20% (0.8 - 0.1 * 6). That is 60% of the pager's height in 60
        // ms.
        for (int k = 0; k <= 6; k++) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 10 * k, action, pager.getWidth() / 2, pager.getHeight() * (0.8f - 0.1f * k), 0));
        }
        // The swipe moved the pager to page 1, which is the video post, and its `vod_layout` must
        // now hold a `VodView`.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((ViewGroup) page(detail, 1).findViewById(R.id.vod_layout)).getChildAt(0) instanceof VodView);
    }

    @Test
    public void detailOpenedOnAVideoPlaysItAgainWhenRecreated() {
        View full = signedInFullCard();
        GridView grid = (GridView) full.findViewById(R.id.instagram_feed_list);
        int video = 0;
        while (!"video".equals(item(grid, video).type)) video++;
        grid.performItemClick(null, video, 0);
        IntentForResult sent = shadowOf((Activity) full.getContext()).getNextStartedActivityForResult();
        // `EmptyActivity` relays the detail intent, so it is built just to capture the intent it
        // starts.
        Intent open = shadowOf(Robolectric.buildActivity(EmptyActivity.class, sent.intent).setup().get()).getNextStartedActivity();
        ActivityController<InstagramFeedDetailActivity> detail = Robolectric.buildActivity(InstagramFeedDetailActivity.class, open).setup();
        // Recreating tears down and rebuilds the detail. Idling the main looper runs the work
        // posted during the rebuild before the `VodView` is checked.
        detail.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ViewGroup) page(detail.get(), 0).findViewById(R.id.vod_layout)).getChildAt(0) instanceof VodView);
    }

    @Test
    public void detailGetsAtMostTwentyPostsFromTheTappedOne() throws Exception {
        useSeed(bigSeed());
        View full = signedInFullCard();
        CardViewerActivity viewer = (CardViewerActivity) full.getContext();
        GridView grid = (GridView) full.findViewById(R.id.instagram_feed_list);
        int n = grid.getAdapter().getCount();
        // Taps the first post and the fifth from the end. With n posts, the first sends min(20, n)
        // posts and the other sends 5, each list starting with the tapped post.
        for (int pos : new int[] {0, n - 5}) {
            grid.performItemClick(null, pos, 0);
            // The posts handed to the detail travel as a serializable `ArrayList` under the extra
            // `key`.
            ArrayList<?> sent = (ArrayList<?>) shadowOf(viewer).getNextStartedActivityForResult().intent.getSerializableExtra("key");
            assertEquals(Math.min(20, n - pos), sent.size());
            assertEquals(item(grid, pos).id, ((MainData) sent.get(0)).id);
        }
    }

    @Test
    public void wallpaperIsRefusedWhileLivebackOrMultiWallpaperIsOn() {
        View full = signedInFullCard();
        CardViewerActivity viewer = (CardViewerActivity) full.getContext();
        GridView grid = (GridView) full.findViewById(R.id.instagram_feed_list);
        SharedPreferences prefs = viewer.getSharedPreferences("resource_pref", Context.MODE_MULTI_PROCESS);
        // The two theme strings differ only in the twelfth `|`-separated field and the last one.
        // The code under test reads them from the multi-process `resource_pref` file.
        String live = "a|b|c|d|e|f|g|h|i|j|k|1|x", multi = "a|b|c|d|e|f|g|h|i|j|k|0|MultiWallpaper";
        // Each case is: theme string, `theme.liveback_on`, `wallpaper.multi.nexttype`, then the
        // expected `livebackon` and `multiwallpaper` extras. Only the second case sends
        // `multiwallpaper`, and only the fourth sends `livebackon`.
        Object[][] cases = {{multi, true, 2, false, false}, {multi, false, 0, false, true},
                {live, false, 0, false, false}, {live, true, 0, true, false}};
        IntentForResult sent = null;
        for (Object[] c : cases) {
            prefs.edit().putString("theme", (String) c[0]).putBoolean("theme.liveback_on", (Boolean) c[1])
                    .putInt("wallpaper.multi.nexttype", (Integer) c[2]).commit();
            grid.performItemClick(null, 0, 0);
            sent = shadowOf(viewer).getNextStartedActivityForResult();
            assertEquals(c[3], sent.intent.getBooleanExtra("livebackon", false));
            assertEquals(c[4], sent.intent.getBooleanExtra("multiwallpaper", false));
        }
        // Opens the detail from the last intent, which carries `livebackon`, and expects setting
        // the background to be refused with the failure toast.
        page(openDetail(sent), 0).findViewById(R.id.save_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_background).performClick();
        assertEquals(string(R.string.feed_detail_image_background_screen_them_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manageShowsProfilePagesPostsAndOpensDetailAndLists() throws Exception {
        useSeed(bigSeed());
        InstagramFeedManageActivity manage = manage();
        JsonObject me = api("users/self").getAsJsonObject("data"), counts = me.getAsJsonObject("counts");
        assertEquals(me.get("username").getAsString(), text(manage, R.id.tv_feed_manage_user_name));
        assertEquals(counts.get("followed_by").getAsString(), text(manage, R.id.tv_feed_manage_follows));
        assertEquals(counts.get("follows").getAsString(), text(manage, R.id.tv_feed_manage_following));
        GridView posts = (GridView) manage.findViewById(R.id.gv_feed_manage_posts);
        waitFor(() -> posts.getAdapter().getCount() > 0);
        int first = posts.getAdapter().getCount();
        // Reports the last loaded row as visible: first visible 0, visible count `first`, total
        // `first`. The idle scroll state that follows asks for the next page.
        manage.onScroll(posts, 0, first, first);
        manage.onScrollStateChanged(posts, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> posts.getAdapter().getCount() > first);
        // After the second page, the posts label equals the number of posts loaded, not the first
        // page's size.
        assertEquals(text(manage, R.id.tv_feed_manage_posts), String.valueOf(posts.getAdapter().getCount()));

        // Taps the first post of the second page. The detail list it sends must start with that
        // post, not with the first post of the grid.
        posts.performItemClick(null, first, 0);
        Intent open = shadowOf(manage).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(item(posts, first).id, ((MainData) ((ArrayList<?>) open.getSerializableExtra("key")).get(0)).id);
        for (int[] panel : new int[][] {{R.id.ll_feed_manage_follows, R.id.tv_feed_manage_follows},
                {R.id.ll_feed_manage_following, R.id.tv_feed_manage_following}}) {
            manage.findViewById(panel[0]).performClick();
            // Each panel opens a follow list whose `follower_cnt` repeats the count shown on the
            // manage screen.
            assertEquals(text(manage, panel[1]), text(follow(manage, InstagramFollowingManageActivity.class), R.id.follower_cnt));
        }
    }

    @Test
    public void manageReloadsTheProfileOnEachResumeWithoutStartingNewThreads() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), InstagramFeedManageActivity.class).putExtra("token", TOKEN);
        ActivityController<InstagramFeedManageActivity> manage = Robolectric.buildActivity(InstagramFeedManageActivity.class, start).setup();
        TextView name = (TextView) manage.get().findViewById(R.id.tv_feed_manage_user_name);
        waitFor(() -> name.length() > 0);
        // Counts Volley's dispatcher threads once the first load is done, so that later resumes
        // can be compared against it.
        long threads = volleyThreads();
        for (int i = 0; i < 3; i++) {
            // Clears the name before each resume, so that `waitFor` only passes once the profile
            // has really been loaded again.
            name.setText("");
            manage.pause().resume();
            waitFor(() -> name.length() > 0);
        }
        // An unchanged dispatcher count means repeated resumes reuse the same request queue
        // instead of starting a new one each time.
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void followersListPagesOnScrollAndFollowsFromTheRow() throws Exception {
        useSeed(bigSeed());
        InstagramFollowingManageActivity followers = followers();
        ListView list = (ListView) followers.findViewById(R.id.friendlist);
        int first = list.getAdapter().getCount();
        // Reports the list as scrolled to its end: the first visible row is 1, `first - 1` rows
        // are visible and `first` is the total, so the last visible index is `first - 1`.
        followers.onScroll(list, 1, first - 1, first);
        waitFor(() -> list.getAdapter().getCount() > first && settled(followers, list));
        int i = 0;
        // Rows must come in the same order as the server's `followed-by` list fetched with the
        // same count.
        for (JsonElement user : api("users/self/followed-by?count=" + list.getAdapter().getCount()).getAsJsonArray("data")) {
            assertEquals(user.getAsJsonObject().get("username").getAsString(), text(row(list, i++), R.id.user_name));
        }
        followFromRow(followers, "none", "false", "follows", R.string.friend_manage_follow);
    }

    @Test
    public void followButtonUnfollowsFollowedAndRequestsPrivateUsers() throws Exception {
        InstagramFollowingManageActivity followers = followers();
        // A followed public user is unfollowed: the server then reads `none` and the button shows
        // the follower label.
        followFromRow(followers, "follows", "false", "none", R.string.friend_manage_follower);
        // A private user who is not followed becomes `requested` rather than followed.
        followFromRow(followers, "none", "true", "requested", R.string.friend_manage_requesting);
        ListView list = (ListView) followers.findViewById(R.id.friendlist);
        int i = 0;
        while (!"requested".equals(user(list, i).outgoing_status)) i++;
        // A row whose request is pending has a button that no longer reacts to taps.
        assertFalse(row(list, i).findViewById(R.id.follower_btn).isClickable());
    }

    @Test
    public void followerRowTappedBeforeItsRelationshipArrivesSendsNothing() throws Exception {
        InstagramFeedManageActivity manage = manage();
        manage.findViewById(R.id.ll_feed_manage_follows).performClick();
        InstagramFollowingManageActivity followers;
        synchronized (server) { // the stand-in answers one call at a time: none while the test holds it
            followers = follow(manage, InstagramFollowingManageActivity.class);
        }
        ListView list = (ListView) followers.findViewById(R.id.friendlist);
        while (list.getAdapter() == null) { // runs the list's answer, not the relationship answers it asks for
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        String id = user(list, 0).id;
        // The tap happens while the row's relationship is still unknown, so it must not show the
        // wait view.
        row(list, 0).findViewById(R.id.follower_btn).performClick();
        assertFalse(busy(followers));
        // Once the held-back relationship answers run, the row and the server both read `follows`.
        // The seed already has this relationship, and the tap must not have changed it.
        waitFor(() -> user(list, 0).outgoing_status != null);
        assertEquals("follows", user(list, 0).outgoing_status);
        assertEquals("follows", api("users/" + id + "/relationship").getAsJsonObject("data").get("outgoing_status").getAsString());
    }

    @Test
    public void followListsStopLoadingWhenTheListRequestFails() {
        InstagramFeedManageActivity manage = manage();
        // With the server stopped, every list request fails. The test passes only if each follow
        // screen takes its wait view out of `VISIBLE` instead of waiting forever.
        server.stop();
        for (int panel : new int[] {R.id.ll_feed_manage_follows, R.id.ll_feed_manage_following}) {
            manage.findViewById(panel).performClick();
            InstagramFollowingManageActivity list = follow(manage, InstagramFollowingManageActivity.class);
            waitFor(() -> !busy(list));
        }
    }

    private void followFromRow(Activity screen, String status, String isPrivate, String now, int shown) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.friendlist);
        int i = 0;
        while (!(status + isPrivate).equals(user(list, i).outgoing_status + user(list, i).target_user_is_private)) i++;
        row(list, i).findViewById(R.id.follower_btn).performClick();
        waitFor(() -> !busy(screen));
        // Reads the result back from the server rather than the row, then checks the label on a
        // freshly built row.
        assertEquals(now, api("users/" + user(list, i).id + "/relationship").getAsJsonObject("data").get("outgoing_status").getAsString());
        assertEquals(string(shown), text(row(list, i), R.id.follower_txt));
    }

    private InstagramFeedManageActivity manage() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), InstagramFeedManageActivity.class).putExtra("token", TOKEN);
        InstagramFeedManageActivity manage = Robolectric.buildActivity(InstagramFeedManageActivity.class, start).setup().get();
        // The follows count label being filled is used as the sign that the profile has loaded.
        waitFor(() -> !text(manage, R.id.tv_feed_manage_follows).isEmpty());
        return manage;
    }

    private InstagramFollowingManageActivity followers() {
        InstagramFeedManageActivity manage = manage();
        manage.findViewById(R.id.ll_feed_manage_follows).performClick();
        InstagramFollowingManageActivity followers = follow(manage, InstagramFollowingManageActivity.class);
        ListView list = (ListView) followers.findViewById(R.id.friendlist);
        waitFor(() -> list.getAdapter() != null && settled(followers, list));
        return followers;
    }

    /** The list has stopped loading and every row's relationship has arrived. */
    private static boolean settled(Activity screen, ListView list) {
        // A row with a null `outgoing_status` is still waiting for its relationship request.
        return !busy(screen) && IntStream.range(0, list.getCount()).allMatch(i -> user(list, i).outgoing_status != null);
    }

    private static long volleyThreads() {
        // Counts live Volley `NetworkDispatcher` threads across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    private static boolean busy(Activity screen) {
        return screen.findViewById(R.id.wait).getVisibility() == View.VISIBLE;
    }

    private static MainData item(GridView grid, int i) {
        return (MainData) grid.getAdapter().getItem(i);
    }

    private static UserData user(ListView list, int i) {
        return (UserData) list.getAdapter().getItem(i);
    }

    private static InstagramFeedDetailActivity openDetail(IntentForResult sent) {
        // Checks the request code the full card used, then follows the `EmptyActivity` relay to
        // the detail.
        assertEquals(InstagramFullCard.FEED_DETAIL, sent.requestCode);
        return follow(Robolectric.buildActivity(EmptyActivity.class, sent.intent).setup().get(), InstagramFeedDetailActivity.class);
    }

    private static View page(FragmentActivity detail, int i) {
        // Finds a pager page by the fragment tag `FragmentPagerAdapter` gives it,
        // `android:switcher:<pager id>:<position>`, so it only works while the page's fragment
        // exists.
        return detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.detail_pager + ":" + i).getView();
    }

    private static View row(ListView list, int i) {
        // Builds a new row view from the adapter rather than reading the on-screen child, so it
        // works for rows that are scrolled out of view.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private JsonObject post(String id) throws Exception {
        // Fetches up to 99 feed posts and fails with the missing id as the message.
        for (JsonElement p : api("users/self/feed?count=99").getAsJsonArray("data")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) return p.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    /** The shipped seed plus 25 followers of mina and 25 older posts of hers. */
    private static String bigSeed() {
        // The added JSON uses unquoted keys and single quotes, which Gson's lenient `JsonParser`
        // accepts.
        JsonObject seed = JsonParser.parseString(InstagramApiServer.shippedSeed()).getAsJsonObject();
        for (int i = 0; i < 25; i++) {
            seed.getAsJsonArray("users").add(JsonParser.parseString("{id:'" + (2000 + i) + "',username:'fan" + i + "'}"));
            seed.getAsJsonArray("follows").add(JsonParser.parseString("['" + (2000 + i) + "','1001']"));
            seed.getAsJsonArray("posts").add(JsonParser.parseString(
                    "{id:'" + (5000 + i) + "',owner:'1001',caption:'Old " + i + "',created_time:'" + (1700000000 - i) + "'}"));
        }
        return seed.toString();
    }
}
