/*
 * String constants shared across the app: a payment page domain, flag and code values compared as
 * strings, an image link for the app download code, a user-facing message, and strings equal to
 * the simple class names of several screens.
 */
package com.telvatix.constant;

public class Constant {
    public static final String H5_PAY_DOMAIN = "https://vpay.upcard.com.cn";
    public static final String NO_PWD = "no_pwd";
    public static final String UPGRADE_WAY = "2";
    public static final String TYPE_QQ = "0";
    public static final String TYPE_WECHAT = "1";
    public static final String PWD_EMPTY = "0";
    public static final String SKIP = "SetPwdActivity_skip";
    //app的下载链接二维码
    public static final String QR_CODE_URL = "https://h5.bookstore.example/themes/default/wap/img/qr_codeqr.png";

    public static final String STR_ACCOUNT_EXISTS = "用户已存在！";

    /**
     * Each value equals the simple name of a screen class, so it can be compared with a class name
     * without a hard-coded literal elsewhere.
     */
    public static final String STR_ORDERSLISTFRAGMENT = "OrdersListFragment";
    public static final String STR_COMMENTGOODSLISTACTIVITY = "CommentGoodsListActivity";
    public static final String STR_CONFIRMORDERACTIVITY2 = "ConfirmOrderActivity2";
    public static final String STR_VERIFCODEACTIVITY = "VerifCodeActivity";
    public static final String STR_MYORDERSFRAGMENTACTIVITY = "MyOrdersFragmentActivity";
}
