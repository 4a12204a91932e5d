/*
 * Checks for and opens a companion launcher package and its card store, using one Context given at
 * construction. The query methods ask PackageManager and ActivityManager whether that launcher is
 * installed at a minimum version, running in a recent task, or set as the preferred home app. The
 * action methods send intents to it directly, schedule its card store action through AlarmManager,
 * or open its store listing via MarketType.
 */
package com.cysanix.card.instagram.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * CardStore에 관련된 유틸리티 클래스
 *
 */
public class CardStoreUtil {

    /**
     * TAG
     */
    private static final String tag = CardStoreUtil.class.getSimpleName();

    /**
     * Launcher Package Name
     */
    public static final String LAUNCHER_PACKAGE = "com.cysanix.launcher";

    /**
     * Card Store를 실행시킬 Launcher의 Extra
     */
    public static final String EXTRA_DELAY_SPLASH = LAUNCHER_PACKAGE + ".intent.extra.delay.splash";

    /**
     * Card Store를 실행시킬 Launcher의 Action
     */
    public static final String ACTION_CARD_STORE = "com.cysanix.card.VIEW_CARD_STORE2";

    /**
     * Card Store를 제공하는 최소 Launcher의 버전
     */
    private static final int DOWNLOADABLE_LAUNCHER_VERSION_CODE = 154;

    /**
     * Context
     */
    private Context mContext;

    public CardStoreUtil(Context context) {
        mContext = context;
    }

    /**
     * Launcher가 Package에 존재하는지 여부
     * @return boolean
     */
    public boolean isLauncherInstalled() {
        boolean bResult = false;

        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo pInfo = packageManager.getPackageInfo(LAUNCHER_PACKAGE, PackageManager.GET_META_DATA);
            // A missing package throws NameNotFoundException and leaves false. An installed one
            // counts only from version code 154: for example, 153 gives false and 154 gives true.
            bResult = pInfo.versionCode >= DOWNLOADABLE_LAUNCHER_VERSION_CODE;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return bResult;
    }

    /**
     * Launcher가 실행중인지 여부
     * @return boolean
     */
    public boolean isLauncherRunning() {
        boolean bResult = false;

        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the two most recent tasks are checked, so the launcher counts as running only if it
        // is the base of one of them.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(2);
        if (taskInfo != null) {
            for (ActivityManager.RunningTaskInfo task : taskInfo) {
                Log.d(tag, task.baseActivity.getPackageName());
                if (task.baseActivity.getPackageName().equals(LAUNCHER_PACKAGE)) {
                    bResult = true;
                }
            }
        }
        return bResult;
    }

    /**
     * Launcher가 Default Launcher인지 여부
     * @return boolean
     */
    public boolean isLauncherDefault() {
        boolean bResult = false;

        IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
        filter.addCategory("android.intent.category.HOME");
        filter.addCategory("android.intent.category.DEFAULT");

        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        filters.add(filter);

        List<ComponentName> activities = new ArrayList<ComponentName>();
        // Fills activities with the components the user has set as preferred for the
        // MAIN/HOME/DEFAULT filter. If no default home is chosen, the list stays empty and the
        // method returns false.
        mContext.getPackageManager().getPreferredActivities(filters, activities, null);
        for(ComponentName name : activities) {
            Log.d(tag, name.getPackageName());
            if (LAUNCHER_PACKAGE.equals(name.getPackageName())) {
                bResult = true;
                break;
            }
        }

        return bResult;
    }

    /**
     * Default Launcher를 실행
     */
    @SuppressWarnings("deprecation")
    public void executeLauncher() {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setPackage(LAUNCHER_PACKAGE);
        // NEW_TASK lets this start from a non-Activity Context; the intent has no action and is
        // limited to LAUNCHER_PACKAGE with category HOME.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra(EXTRA_DELAY_SPLASH, true);
        mContext.startActivity(intent);
    }

    /**
     * Card Store를 실행
     */
    public void showCardStore() {
        // Targets the launcher's LauncherAlias component directly and passes this app's package
        // name as external_card_pkg_name. The constructor's Context must be an Activity: any other
        // type fails the cast with ClassCastException, which this catch does not handle, since
        // only a missing component is caught and logged.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(LAUNCHER_PACKAGE, LAUNCHER_PACKAGE + ".LauncherAlias"));
            intent.putExtra("launch_from_external_card", true);
            intent.putExtra("external_card_pkg_name", mContext.getPackageName());

            ((Activity)mContext).startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Card Store를 실행
     */
    public void showCardStoreByAlarm(long timeDelay) {
        Intent intent = new Intent(CardStoreUtil.ACTION_CARD_STORE);
        // FLAG_CANCEL_CURRENT with the fixed request code cancels any earlier PendingIntent from
        // this method, so only the latest scheduled opening stays pending.
        PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, 147291, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager mgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake the device; for example, a timeDelay of 5000
        // fires about five seconds after now.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + timeDelay, mPendingIntent);
    }

    /**
     * Launcher의 Store Page 실행
     */
    public void showLauncherStore() {
        // The store is chosen from assets/store.txt through MarketType on each call.
        MarketType.getCurrentMarket(mContext).callMarketDetail(mContext, LAUNCHER_PACKAGE);
    }
}
