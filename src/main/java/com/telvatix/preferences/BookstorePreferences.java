/*
 * Holds bookstore app flags and timestamps in the mmPref store, using the editor and settings
 * inherited from BasePreferences. That means load must run first, and setters only stage values
 * until BasePreferences.save commits them. The welcome-guide pair works differently: it uses the
 * default shared preferences of the given context and commits on its own. Timestamp setters record
 * the current time in milliseconds, getters return 0 when nothing was saved, and callers do any
 * interval check themselves.
 */
package com.telvatix.preferences;

import android.content.Context;
import android.preference.PreferenceManager;

public class BookstorePreferences extends BasePreferences {
    private static final String VERSION_HAS_NEW = "has_new_version";
    private static final String NEW_VERSION = "new_version";
    private static final String SHOW_DIRECTBUY_HELP = "show_directbuy_help";
    private static final String Version_check_time ="version_check_time";
    private static final String PLAYTONE_SET = "play_tone";
    private static final String VIBRATE_SET  = "allow_vibrate";
    private static final String ADV_LAST_CHECK_TIME = "adv_check_time";
    private static final String NOTIFITION_SET  ="notifitionSet";
    public static final String SHOW_WELCOME_LEAD = "show_welcom_lead";

    //上次检查版本时间
    public static long getVersionCheckTime() {
        // Stays 0 until a setVersionCheckTime call is saved, so an elapsed-time check against now
        // treats the version as never checked.
        return settings.getLong(Version_check_time, 0);
    }
    public static void setVersionCheckTime(){
        editor.putLong(Version_check_time, System.currentTimeMillis());
    }
    //欢迎界面
    public static boolean hasShowWelcomLead(Context context) {
        // Reads a different file from the rest of this class, so save and clear in BasePreferences
        // never touch this flag.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(SHOW_WELCOME_LEAD, false);
    }
    public static void setShowWelcomLead(Context context, boolean enabled) {
        // Commits immediately, independently of the shared editor.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(SHOW_WELCOME_LEAD, true).commit();
    }
    //用户设置通知
    public static boolean getNotifitionSet() {
        // Notification, tone and vibrate settings default to on when never saved. The direct-buy
        // help and new-version flags default to off.
        return settings.getBoolean(NOTIFITION_SET, true);
    }
    public static void setNotifitionSet(boolean val){
        editor.putBoolean(NOTIFITION_SET, val);
    }
    //用户设置提示音
    public static boolean isPlayTone() {
        return settings.getBoolean(PLAYTONE_SET, true);
    }
    public static void setPlayTone(boolean enabled){
        editor.putBoolean(PLAYTONE_SET, enabled);
    }
    //用户设置震动
    public static boolean allowVibrate() {
        return settings.getBoolean(VIBRATE_SET, true);
    }
    public static void setVibrate(boolean enabled){
        editor.putBoolean(VIBRATE_SET, enabled);
    }
    //最后检查广告更新时间
    public static long getAdvLastCheckTime() {
        // Stays 0 until setAdvLastCheckTime has been staged and saved.
        return settings.getLong(ADV_LAST_CHECK_TIME, 0);
    }
    public static void setAdvLastCheckTime(){
        editor.putLong(ADV_LAST_CHECK_TIME, System.currentTimeMillis());
    }
    //直付是否需要提示
    public static boolean hasShowDirectbuyhelp() {
        return settings.getBoolean(SHOW_DIRECTBUY_HELP, false);
    }
    public static void setShowDirectbuyhelp(boolean enabled){
        editor.putBoolean(SHOW_DIRECTBUY_HELP, enabled);
    }
    //是否有新版本
    public static boolean hasNewVersion() {
        return settings.getBoolean(VERSION_HAS_NEW, false);
    }
    public static void setHasNewVersion(boolean enabled){
        editor.putBoolean(VERSION_HAS_NEW, enabled);
    }
    //获取有新版本的版本号
    public static String getNewVersion() {
        // Returns an empty string when no version name has been stored.
        return settings.getString(NEW_VERSION, "");
    }
    public static void setNewVersion(String versionname){
        editor.putString(NEW_VERSION, versionname);
    }

}
