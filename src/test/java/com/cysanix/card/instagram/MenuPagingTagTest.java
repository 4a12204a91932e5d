/*
 * Robolectric tests for the full card's tooltip menu, the tag popup, grid paging and the guide.
 * Menu items are found by the index stored under `cv10_call_tag_tooltip_id`: 0 toggles popular
 * posts, 1 opens or hides tags, 2 opens the manage screen and 3 logs out. Tag choices flow from
 * the popup back to the card only when the test hands the popup's result to the viewer through
 * `receiveResult`, as the system would. Expected grid sizes are always computed from the API
 * server's own lists, each fetched with a large count. Chosen tags are read back through the app's
 * content provider.
 */
package com.cysanix.card.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed.MainData;
import com.cysanix.card.instagram.popup.InstagramFeedManageActivity;
import com.cysanix.card.instagram.popup.InstagramGuideActivity;
import com.cysanix.card.instagram.popup.InstagramTagPopupActivity;
import com.cysanix.card.instagram.preferences.InstagramContextPreferencesManager;
import com.cysanix.card.instagram.view.InstagramToolTipContainer;
import com.cysanix.cfw.CardViewerActivity;
import com.cysanix.stub.instagram.InstagramApiServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuPagingTagTest extends CardTestSupport {

    @Test
    public void tooltipMenuTogglesPopularAndOpensTagsManageAndLogout() throws Exception {
        View full = signedInFullCard();
        CardViewerActivity viewer = (CardViewerActivity) full.getContext();
        GridView grid = full.findViewById(R.id.instagram_feed_list);
        // Only the user's own feed is shown until popular posts or tags are switched on.
        int own = ids("users/self/feed").size();
        waitFor(() -> grid.getCount() == own);

        full.findViewById(R.id.menu_view).performClick();
        // Lets the work posted for the next 300 ms run, so that the menu is laid out before its
        // bounds are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<Object> tags = new ArrayList<>();
        ViewGroup menu = menu(full);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            Object tag = item.getTag(R.id.cv10_call_tag_tooltip_id);
            if (tag != null) tags.add(tag);
            // a user can reach every item: it lies inside the full card
            assertTrue(tag + " inside", item.getLeft() >= 0 && item.getTop() >= 0
                    && item.getRight() <= full.getWidth() && item.getBottom() <= full.getHeight());
        }
        // Exactly four items carry an index, in the order 0 to 3.
        assertEquals(Arrays.asList(0, 1, 2, 3), tags);
        // The first tap on item 0 adds popular posts to the grid and the second removes them
        // again.
        click(full, 0);
        assertEquals(string(R.string.tooltip_popular_view), ShadowToast.getTextOfLatestToast());
        int popular = ids("media/popular").size();
        waitFor(() -> grid.getCount() == own + popular);
        click(full, 0);
        waitFor(() -> grid.getCount() == own);

        click(full, 1);
        ShadowActivity.IntentForResult tag = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(InstagramTagPopupActivity.class.getName(), tag.intent.getComponent().getClassName());
        click(full, 2);
        Intent manage = shadowOf(viewer).getNextStartedActivity();
        assertEquals(InstagramFeedManageActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(TOKEN, manage.getStringExtra("token"));
        click(full, 3);
        // Logging out stores an empty token and shows both the login view and the empty-content
        // view.
        assertEquals("", InstagramContextPreferencesManager.getInstance().loadAuthToken());
        assertEquals(View.VISIBLE, full.findViewById(R.id.login_view).getVisibility());
        assertEquals(View.VISIBLE, full.findViewById(R.id.no_content).getVisibility());
    }

    @Test
    public void tagPopupReturnsTheTagsAndTheFullCardShowsTheirPostsUntilTagsGoOff() throws Exception {
        View full = signedInFullCard();
        GridView grid = full.findViewById(R.id.instagram_feed_list);
        int own = ids("users/self/feed").size();
        waitFor(() -> grid.getCount() == own);

        Activity popup = chooseTags(full, "coffee", "hiking");
        assertEquals(InstagramFullCard.TAG_OK, shadowOf(popup).getResultCode());
        // The result lists the tags newest first, the reverse of the order they were typed.
        assertEquals(Arrays.asList("hiking", "coffee"), shadowOf(popup).getResultIntent().getStringArrayListExtra("tag"));
        int tagged = ids("tags/hiking/media/recent").size() + ids("tags/coffee/media/recent").size();
        // The grid grows by the recent posts of both tags on top of the user's own feed.
        waitFor(() -> grid.getCount() == own + tagged);

        // With tags on, item 1 hides them instead of opening the popup.
        click(full, 1);
        assertEquals(string(R.string.tooltip_tag_hide), ShadowToast.getTextOfLatestToast());
        waitFor(() -> grid.getCount() == own);
    }

    @Test
    public void tagPopupRefusesEmptySpacedAndFourthTagsAndStoresWithoutHash() throws Exception {
        View full = signedInFullCard();
        CardViewerActivity viewer = (CardViewerActivity) full.getContext();
        click(full, 1);
        InstagramTagPopupActivity popup = follow(viewer, InstagramTagPopupActivity.class);
        // The empty tag and `a b` are refused. `x`, `#y` and `z` are kept, which fills the three
        // allowed slots.
        for (String tag : new String[] {"", "a b", "x", "#y", "z"}) add(popup, tag);
        // Rows show newest first, each with a `#` prefix added, so `#y` shows as `##y`.
        assertEquals(Arrays.asList("#z", "##y", "#x"), rows(popup));
        popup.findViewById(R.id.tag_add).performClick();
        // A fourth add is refused with the max-three toast, and the edit row stays hidden.
        assertEquals(string(R.string.tag_popup_max_count_three), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, popup.findViewById(R.id.tag_add_edit).getVisibility());
        // The provider stores tags as typed, without the added `#`, oldest first.
        assertEquals(Arrays.asList("x", "#y", "z"), stored());

        ((ListView) popup.findViewById(R.id.tag_list)).getChildAt(1).findViewById(R.id.tag_del).performClick();
        assertEquals(Arrays.asList("x", "z"), stored());
        popup.findViewById(R.id.tag_cancel).performClick();
        // Cancelling still returns a result code, which is passed on with no data.
        shadowOf(viewer).receiveResult(popup.getIntent(), shadowOf(popup).getResultCode(), null);

        click(full, 1);
        // Reopening shows only the two tags left after the delete.
        assertEquals(Arrays.asList("#z", "#x"), rows(follow(viewer, InstagramTagPopupActivity.class)));
    }

    @Test
    public void scrollingToTheGridEndAppendsTheNextPagesOfOwnFeedAndTag() throws Exception {
        JsonObject seed = JsonParser.parseString(InstagramApiServer.shippedSeed()).getAsJsonObject();
        for (int i = 0; i < 30; i++) {
            // Adds 30 own posts tagged `coffee` with ids `90` to `929`, newer than the shipped
            // posts. They therefore fill the first pages of both the own feed and the tag.
            seed.getAsJsonArray("posts").add(JsonParser.parseString("{id:'9" + i + "',owner:'1001',created_time:'"
                    + (1700000000 + i) + "',tags:['coffee']}"));
        }
        useSeed(seed.toString());
        View full = signedInFullCard();
        GridView grid = full.findViewById(R.id.instagram_feed_list);
        waitFor(() -> grid.getCount() > 0);
        int ownFirst = grid.getCount();
        chooseTags(full, "coffee");
        waitFor(() -> grid.getCount() > ownFirst);
        int before = grid.getCount();

        AbsListView.OnScrollListener scroll = scrollListener(grid);
        // Reports the grid as scrolled to its end: the last six of `before` rows are visible. The
        // idle state that follows asks for the next pages.
        scroll.onScroll(grid, before - 6, 6, before);
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        List<String> own = ids("users/self/feed");
        int all = own.size() + ids("tags/coffee/media/recent").size();
        waitFor(() -> grid.getCount() == all);
        assertTrue(before < all);
        // The first appended item is the next post of the own feed, the one right after the first
        // page.
        assertEquals(own.get(ownFirst), ((MainData) grid.getItemAtPosition(before)).id);
    }

    @Test
    public void showGuideOpensTheTwoPageGuide() {
        CardViewerActivity viewer = launchCard();
        showFullCard(viewer);
        viewer.getFullCard().onShowGuide();
        InstagramGuideActivity guide = follow(viewer, InstagramGuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(pager.findViewById(R.id.instagram_guide_page1_title));
        assertNotNull(pager.findViewById(R.id.instagram_guide_page2_title));
    }

    private static ViewGroup menu(View full) {
        // Only direct children are searched, so the full card's root must be a `ViewGroup` that
        // holds the tooltip container itself.
        ViewGroup root = (ViewGroup) full;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof InstagramToolTipContainer) return (ViewGroup) root.getChildAt(i);
        }
        throw new AssertionError("no tooltip menu");
    }

    /** Opens the tooltip menu if needed and taps its item carrying the given index. */
    private static void click(View full, int index) {
        // Taps the menu button every time, so callers get the menu in the state that one tap
        // leaves it in.
        full.findViewById(R.id.menu_view).performClick();
        ViewGroup menu = menu(full);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // The tag is a boxed `Integer`, so the index is compared with `equals`. A reference
            // comparison would not match it.
            if (Integer.valueOf(index).equals(menu.getChildAt(i).getTag(R.id.cv10_call_tag_tooltip_id))) {
                menu.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return;
            }
        }
        throw new AssertionError("no tooltip item " + index);
    }

    private static void add(Activity popup, String tag) {
        // While the default row is showing, the edit row is hidden, so `tag_add` has to be tapped
        // before typing.
        if (popup.findViewById(R.id.tag_default).getVisibility() == View.VISIBLE) {
            popup.findViewById(R.id.tag_add).performClick();
        }
        ((EditText) popup.findViewById(R.id.tag_edit)).setText(tag);
        popup.findViewById(R.id.tag_edit_add).performClick();
        // Runs the main-looper work the add posted, so that the list and provider reflect the new
        // tag before the next call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tag menu, the popup the card started, the tags typed in, OK, and the result back to the viewer. */
    private static Activity chooseTags(View full, String... tags) {
        CardViewerActivity viewer = (CardViewerActivity) full.getContext();
        click(full, 1);
        Activity popup = follow(viewer, InstagramTagPopupActivity.class);
        for (String tag : tags) add(popup, tag);
        popup.findViewById(R.id.tag_ok).performClick();
        // Hands the popup's result code and intent to the viewer as the system would, which is
        // what makes the card load the chosen tags.
        shadowOf(viewer).receiveResult(popup.getIntent(), shadowOf(popup).getResultCode(),
                shadowOf(popup).getResultIntent());
        return popup;
    }

    private static List<String> rows(Activity popup) {
        ListView list = popup.findViewById(R.id.tag_list);
        List<String> rows = new ArrayList<>();
        // Reads only the rows the `ListView` has laid out as children.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.tag_name));
        }
        return rows;
    }

    private static List<String> stored() {
        List<String> tags = new ArrayList<>();
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.net.Uri.parse("content://com.cysanix.card.instagram.db.InstagreamProvider/instagram"),
                null, null, null, null)) {
            while (c.moveToNext()) tags.add(c.getString(c.getColumnIndexOrThrow("tag_string")));
        }
        return tags;
    }

    private List<String> ids(String path) throws Exception {
        List<String> ids = new ArrayList<>();
        // A count of 1000 fetches the whole list in one page, so the size matches what the grid
        // holds after paging.
        api(path + "?count=1000").getAsJsonArray("data")
                .forEach(item -> ids.add(item.getAsJsonObject().get("id").getAsString()));
        return ids;
    }

    private static AbsListView.OnScrollListener scrollListener(GridView grid) throws Exception {
        // The card's listener sits in `AbsListView`'s private `mOnScrollListener` field, so it is
        // read by reflection and driven directly.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        return (AbsListView.OnScrollListener) field.get(grid);
    }
}
