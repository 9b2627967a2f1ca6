/*
 * Stores the signed-in user's profile, login state, credentials, store and city choices, and a few
 * URLs in the mmPref store inherited from BasePreferences. Every getter reads settings and every
 * setter stages a put on the shared static editor. So load must have run, and changes show only
 * after BasePreferences.save. setPermission and setStoreId commit on the spot, which also writes
 * everything else staged so far. Account and password are kept Base64-encoded and decoded on read.
 * All other values are stored as given.
 */
package com.telvatix.preferences;

import android.text.TextUtils;

import com.telvatix.util.Base64;

public class UserPreferences extends BasePreferences {
    /**
     * These key strings are what gets written to the file, so renaming one orphans any data
     * already saved under the old key.
     */
    private static final String FIRST_IN_HOME = "first_in_home";
    private static final String FIRST_IN_ME = "first_in_me";
    private static final String PREF_ACCOUNT = "account";
    private static final String PREF_PASSWORD = "password";
    private static final String PREF_USERID = "userid";
    private static final String PREF_MOBILE = "mobile";
    private static final String PREF_TOKEN = "token";
    private static final String HASLOGIN = "hasLogin";
    private static final String PREF_NAME = "name";
    private static final String PREF_EMAIL = "email";
    private static final String PREF_DESC = "desc";
    private static final String PREF_GENDER = "gender";
    private static final String PREF_ADDRESS = "address";
    private static final String PREF_CONTACTNAME = "contactname";
    private static final String PREF_CONTACTMOBILE = "contactmobile";
    private static final String PREF_CONTACTREGION = "contactregion";
    private static final String PREF_CONTACTADDRESS = "contactaddress";
    private static final String PREF_NICKNAME = "nickname";
    private static final String PREF_BIRTHDAY = "birthday";
    private static final String PREF_LARGEPHOTOURL = "largePhotoUrl";
    private static final String PREF_PHOTOURL = "photoUrl";
    private static final String PREF_STORENAME  = "likeStoreName";
    private static final String PREF_STOREID= "likeStoreId";
    private static final String PREF_STORECITYID= "likeStoreCityId";
    private static final String PREF_CSTORENAME = "currentStoreName";
    private static final String PREF_CSTOREID = "currentStoreId";
    private static final String PREF_INVITATION_CODE = "invitationcode";
    private static final String PREF_CCITYCODE = "currentCity";
    private static final String PREF_CCITYNAME = "currentCityName";
    private static final String PREF_SUPERIOR_CODE = "superiorCode";
    private static final String PREF_FUKUAN_URL = "fukuan_url";
    private static final String PREF_GIFT_CARD_URL = "gift_card_url";

    public static void setFirstInHome(boolean first) {
        editor.putBoolean(FIRST_IN_HOME, first);
    }
    /**
     * Both first-visit flags default to true until a false is saved.
     */
    public static boolean isFirstInHome() {
        return settings.getBoolean(FIRST_IN_HOME, true);
    }
    public static void setFirstInMe(boolean first) {
        editor.putBoolean(FIRST_IN_ME, first);
    }
    public static boolean isFirstInMe() {
        return settings.getBoolean(FIRST_IN_ME, true);
    }
    public static String getAccount() {
        // This encoded value is the fallback used when no account has been saved.
        String temp = new String(Base64.encode("".getBytes()));
        String result = settings.getString(PREF_ACCOUNT, temp);
        // If the stored value, or the fallback, is empty, returns an empty string without
        // decoding. Otherwise it decodes the bytes with the platform default charset.
        if (TextUtils.isEmpty(result))
            return "";
        else
            return new String(Base64.decode(result));
    }
    /**
     * Encodes the platform-default-charset bytes, matching the decode in getAccount. A null
     * account throws NullPointerException.
     */
    public static void setAccount(String account) {
        editor
                .putString(PREF_ACCOUNT, new String(Base64.encode(account
                        .getBytes())));
    }
    public static String getPassword() {
        String temp = new String(Base64.encode("".getBytes()));
        // Same decode path as getAccount, applied to the password key.
        String result = settings.getString(PREF_PASSWORD, temp);
        if (TextUtils.isEmpty(result))
            return "";
        else
            return new String(Base64.decode(result));

    }
    /**
     * Base64-encodes the default-charset bytes before staging, so getPassword must decode. A null
     * password throws NullPointerException.
     */
    public static void setPassword(String password) {
        editor.putString(PREF_PASSWORD, new String(Base64.encode(password
                .getBytes())));
    }

    public static void setHasLogin(boolean hasLogin) {
        editor.putBoolean(HASLOGIN, hasLogin);
    }

    /**
     * Defaults to false, so a fresh install reads as logged out.
     */
    public static boolean isHasLogin() {
        return settings.getBoolean(HASLOGIN, false);
    }

    /**
     * True when either the decoded account or the decoded password is empty, for example when an
     * account was saved but no password ever set.
     */
    public static boolean usrinfoIsEmpty() {
        return TextUtils.isEmpty(getAccount())
                || TextUtils.isEmpty(getPassword());
    }
    public static String getName() {
        return settings.getString(PREF_NAME, "");
    }
    public static void setName(String name) {
        editor.putString(PREF_NAME, name);
    }
    public static String getPhotoUrl() {
        return settings.getString(PREF_PHOTOURL, "");
    }
    public static void setPhotoUrl(String photoUrl) {
        editor.putString(PREF_PHOTOURL, photoUrl);
    }
    public static String getLargePhotoUrl() {
        return settings.getString(PREF_LARGEPHOTOURL, "");
    }
    public static void setLargePhotoUrl(String photoUrl) {
        editor.putString(PREF_LARGEPHOTOURL, photoUrl);
    }

    /**
     * Returns an empty string when unset, as most string getters in this class do.
     */
    public static String getUserId() {
        return settings.getString(PREF_USERID, "");
    }
    public static void setUserId(String id) {
        editor.putString(PREF_USERID, id);
    }
    public static String getMobile() {
        return settings.getString(PREF_MOBILE, "");
    }
    public static void setMobile(String mobile) {
        editor.putString(PREF_MOBILE, mobile);
    }
    /**
     * Unlike most setters here, this commits at once, which also flushes any other puts staged on
     * the shared editor.
     */
    public static void setPermission(boolean val) {
        editor.putBoolean("permission", val).commit();
    }

    /**
     * Defaults to false when setPermission has never run.
     */
    public static boolean getPermission() {
        return settings.getBoolean("permission", false);
    }

    public static String getToken() {
        return settings.getString(PREF_TOKEN, "");
    }

    public static void setToken(String token) {
        editor.putString(PREF_TOKEN, token);
    }

    public static String getEmail() {
        return settings.getString(PREF_EMAIL, "");
    }

    public static void setEmail(String email) {
        editor.putString(PREF_EMAIL, email);
    }

    public static String getDesc() {
        return settings.getString(PREF_DESC, "");
    }

    public static void setDesc(String desc) {
        editor.putString(PREF_DESC, desc);
    }

    /**
     * Returns -1 when no gender has been stored. Any other value is whatever the caller passed to
     * setGender.
     */
    public static int getGender() {
        return settings.getInt(PREF_GENDER, -1);
    }

    public static void setGender(int gender) {
        editor.putInt(PREF_GENDER, gender);
    }

    /**
     * Unlike the other string getters, returns null rather than an empty string when unset, so
     * callers must handle null.
     */
    public static String getAddress() {
        return settings.getString(PREF_ADDRESS, null);
    }

    public static void setAddress(String address) {
        editor.putString(PREF_ADDRESS, address);
    }

    public static String getContactname() {
        return settings.getString(PREF_CONTACTNAME, "");
    }

    public static void setContactname(String contactname) {
        editor.putString(PREF_CONTACTNAME, contactname);
    }

    public static String getContactmobile() {
        return settings.getString(PREF_CONTACTMOBILE, "");
    }

    public static void setContactmobile(String contactmobile) {
        editor.putString(PREF_CONTACTMOBILE, contactmobile);
    }

    public static String getContactRegion() {
        return settings.getString(PREF_CONTACTREGION, "");
    }

    public static void setContactRegion(String region) {
        editor.putString(PREF_CONTACTREGION, region);
    }

    public static String getContactaddress() {
        return settings.getString(PREF_CONTACTADDRESS, "");
    }

    public static void setContactaddress(String contactaddress) {
        editor.putString(PREF_CONTACTADDRESS, contactaddress);
    }

    public static String getNickname() {
        return settings.getString(PREF_NICKNAME, "");
    }

    public static void setNickname(String nickname) {
        editor.putString(PREF_NICKNAME, nickname);
    }

    /**
     * Three separate store ids are kept: the liked store here, the newStoreid key behind
     * getStoreId, and the current store id. Setting one never changes the others.
     */
    public static String getLikeStoreId() {
        return settings.getString(PREF_STOREID, "");
    }

    public static void setLikeStoreId(String likeStoreId) {
        editor.putString(PREF_STOREID, likeStoreId);
    }

    public static String getLikeStoreName() {
        return settings.getString(PREF_STORENAME, "");
    }

    public static void setLikeStoreName(String likeStoreName) {
        editor.putString(PREF_STORENAME, likeStoreName);
    }

    /**
     * Commits immediately, which also writes every other pending edit on the shared editor.
     */
    public static void setStoreId(String val) {
        editor.putString("newStoreid", val).commit();
    }

    public static String getStoreId() {
        // Reads a key that only setStoreId writes, and returns an empty string before the first
        // call.
        return settings.getString("newStoreid", "");
    }

    public static void setCurrentStoreId(String storeId) {
        editor.putString(PREF_CSTOREID, storeId);
    }

    /**
     * Holds the current store, which is kept apart from the liked store. Its name lives under a
     * separate key with its own setter.
     */
    public static String getCurrentStoreId() {
        return settings.getString(PREF_CSTOREID, "");
    }

    public static String getCurrentStoreName() {
        return settings.getString(PREF_CSTORENAME, "");
    }

    public static void setCurrentStoreName(String storeName) {
        editor.putString(PREF_CSTORENAME, storeName);
    }

    public static String getInvitationCode() {
        return settings.getString(PREF_INVITATION_CODE, "");
    }

    public static void setInvitationCode(String invitationCode) {
        editor.putString(PREF_INVITATION_CODE, invitationCode);
    }

    public static String getSuperiorCode() {
        return settings.getString(PREF_SUPERIOR_CODE, "");
    }

    public static void setSuperiorCode(String superiorCode) {
        editor.putString(PREF_SUPERIOR_CODE, superiorCode);
    }

    /**
     * City code and city name are separate keys, so callers must set both to keep them in step.
     */
    public static String getCurrentCityCode() {
        return settings.getString(PREF_CCITYCODE, "");
    }

    public static void setCurrentCityCode(String currentcitycode) {
        editor.putString(PREF_CCITYCODE, currentcitycode);
    }

    public static String getCurrentCityName() {
        return settings.getString(PREF_CCITYNAME, "");
    }

    public static void setCurrentCityName(String currentcityname) {
        editor.putString(PREF_CCITYNAME, currentcityname);
    }

    /**
     * Returns 0 when unset. Otherwise it is the long last passed to setBirthday.
     */
    public static long getBirthday() {
        return settings.getLong(PREF_BIRTHDAY, 0);
    }

    public static void setBirthday(long birthday) {
        editor.putLong(PREF_BIRTHDAY, birthday);
    }
    /**
     * Returns an empty string when no liked-store city id has been saved.
     */
    public static String getLikestoreCityid() {
        return settings.getString(PREF_STORECITYID, "");
    }
    public static void setLikestoreCityid(String cityid) {
        editor.putString(PREF_STORECITYID, cityid);
    }
    /**
     * Both URL getters return an empty string until their setters have been staged and saved.
     */
    public static String getGiftCardUrl() {
        return settings.getString(PREF_GIFT_CARD_URL, "");
    }
    public static void setGiftCardUrl(String url) {
        editor.putString(PREF_GIFT_CARD_URL, url);
    }
    public static String getFukuanUrl() {
        return settings.getString(PREF_FUKUAN_URL, "");
    }
    public static void setFukuanUrl(String url) {
        editor.putString(PREF_FUKUAN_URL, url);
    }
    /**
     * Writes the user_id key, which is separate from the userid key behind getUserId, so the two
     * values never affect each other.
     */
    public static void setMemberId(String memberId) {
        editor.putString("user_id", memberId);
    }
    public static String getMemberId() {
        return settings.getString("user_id", "");
    }

}
