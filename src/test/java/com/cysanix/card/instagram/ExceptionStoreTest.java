/*
 * Robolectric tests for the exception screen, the friend manage screen's layout and
 * `CardStoreUtil`'s launcher and store helpers. The store tests never install real apps. Shadows
 * of the package manager, activity manager and alarm manager supply the installed packages,
 * running tasks, preferred home activity and scheduled alarms that `CardStoreUtil` queries. A
 * context wrapper with its own `AssetManager` supplies `assets/store.txt` to steer which store
 * opens.
 */
package com.cysanix.card.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysanix.card.instagram.popup.InstagramExceptionActivity;
import com.cysanix.card.instagram.popup.InstagramFriendManageActivity;
import com.cysanix.card.instagram.util.CardStoreUtil;
import com.cysanix.cfw.CardViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExceptionStoreTest extends CardTestSupport {
    /**
     * Robolectric's application context, shared by every helper and shadow in this class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void exceptionScreenShowsTheStateAndClosesItself() {
        // Types 2, 3 and 4 map to airplane mode, roaming and network off, each with its own text
        // and icon.
        InstagramExceptionActivity airplane = exceptionScreen(2,
                R.string.cv10_common_exception_airplane_mode, R.drawable.cv10_exception_flightmode_icon);
        InstagramExceptionActivity roaming = exceptionScreen(3,
                R.string.cv10_common_exception_international_romaing, R.drawable.cv10_exception_roaming_icon);
        InstagramExceptionActivity off = exceptionScreen(4,
                R.string.cv10_common_exception_network_off, R.drawable.cv10_exception_3g_networkoff_icon);
        // All three screens are checked right after creation, then the test waits until each has
        // finished on its own.
        waitFor(() -> airplane.isFinishing() && off.isFinishing() && roaming.isFinishing());
    }

    // The extra as the full card's isException() sends it.
    private InstagramExceptionActivity exceptionScreen(int type, int text, int icon) {
        Intent intent = new Intent(app, InstagramExceptionActivity.class).putExtra("exception_type", type);
        InstagramExceptionActivity screen =
                Robolectric.buildActivity(InstagramExceptionActivity.class, intent).setup().get();
        assertEquals(app.getString(text),
                ((TextView) screen.findViewById(R.id.common_exception_text_view)).getText().toString());
        ImageView iv = screen.findViewById(R.id.common_exception_image_view);
        // Compares the resource id the drawable was loaded from, not the pixels.
        assertEquals(icon, shadowOf(iv.getDrawable()).getCreatedFromResId());
        return screen;
    }

    @Test
    public void friendManageScreenShowsItsLayout() {
        InstagramFriendManageActivity screen =
                Robolectric.buildActivity(InstagramFriendManageActivity.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // Only checks that the content's root view is exactly a `LinearLayout`.
        assertEquals(LinearLayout.class, content.getChildAt(0).getClass());
    }

    @Test
    public void launcherHelpersFindStartAndOpenTheLauncherAndItsStore() {
        CardViewerActivity viewer = launchCard();
        CardStoreUtil util = new CardStoreUtil(viewer);
        assertFalse(util.isLauncherInstalled());
        // Version 153 of the launcher still counts as not installed and 154 does, so the check has
        // a minimum version between the two.
        installLauncher(153);
        assertFalse(util.isLauncherInstalled());
        installLauncher(154);
        assertTrue(util.isLauncherInstalled());

        ComponentName launcher = new ComponentName(CardStoreUtil.LAUNCHER_PACKAGE, "x.Home");
        assertFalse(util.isLauncherRunning());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = launcher;
        // A running task whose base activity lies in the launcher package is what makes
        // `isLauncherRunning` true.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        assertTrue(util.isLauncherRunning());

        assertFalse(util.isLauncherDefault());
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers the launcher as the preferred `HOME`/`DEFAULT` activity, which is what
        // `isLauncherDefault` looks for.
        app.getPackageManager().addPreferredActivity(home, 0, null, launcher);
        assertTrue(util.isLauncherDefault());

        util.executeLauncher();
        Intent start = shadowOf(viewer).getNextStartedActivity();
        assertEquals(CardStoreUtil.LAUNCHER_PACKAGE, start.getPackage());
        // The launcher start carries `EXTRA_DELAY_SPLASH` set to true.
        assertTrue(start.getBooleanExtra(CardStoreUtil.EXTRA_DELAY_SPLASH, false));

        util.showCardStore();
        Intent store = shadowOf(viewer).getNextStartedActivity();
        // The card store opens through the `.LauncherAlias` component of the launcher package and
        // names this app in `external_card_pkg_name`.
        assertEquals(CardStoreUtil.LAUNCHER_PACKAGE + ".LauncherAlias", store.getComponent().getClassName());
        assertEquals(app.getPackageName(), store.getStringExtra("external_card_pkg_name"));

        // Schedules exactly one alarm. Its pending intent carries `ACTION_CARD_STORE` instead of
        // starting the store at once.
        util.showCardStoreByAlarm(3000);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(CardStoreUtil.ACTION_CARD_STORE, alarm.getAction());

        util.showLauncherStore();
        assertEquals("market://details?id=" + CardStoreUtil.LAUNCHER_PACKAGE,
                shadowOf(viewer).getNextStartedActivity().getDataString());
    }

    private void installLauncher(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = CardStoreUtil.LAUNCHER_PACKAGE;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void storeTextChoosesTheMarket() throws Exception {
        CardViewerActivity viewer = launchCard();
        // When `store.txt` reads `1` with a newline, the launcher store opens with `COLLAB_ACTION`
        // in the package the test expects.
        new CardStoreUtil(withStoreText(viewer, "1\n")).showLauncherStore();
        Intent tstore = shadowOf(viewer).getNextStartedActivity();
        assertEquals("COLLAB_ACTION", tstore.getAction());
        assertEquals("com.skt.skaf.A000Z00040", tstore.getComponent().getPackageName());

        new CardStoreUtil(withStoreText(viewer, "tstore")).showLauncherStore();
        assertEquals("market://details?id=" + CardStoreUtil.LAUNCHER_PACKAGE,
                shadowOf(viewer).getNextStartedActivity().getDataString());
    }

    private static Context withStoreText(Context base, String text) throws Exception {
        // Writes a zip laid out like an APK, holding only `assets/store.txt` with the given text.
        File apk = File.createTempFile("store", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/store.txt"));
            zip.write(text.getBytes("UTF-8"));
        }
        // `AssetManager` has no public constructor or `addAssetPath`, so both are reached by
        // reflection to load the zip as an asset source.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Everything but `getAssets` is passed through to the viewer, so only the store file is
        // swapped.
        return new ContextWrapper(base) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
