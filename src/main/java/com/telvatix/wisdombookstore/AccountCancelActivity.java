/*
 * Screen for cancelling the user's account: a confirm action fetches the profile with the stored
 * token, then shows a confirmation popup whose wording depends on whether a gift card is bound.
 * Confirming sends the cancellation request with the phone number passed in the launching intent.
 * On success it clears open activities, saved preferences, the Unicorn session and WebView
 * storage, then opens the phone login screen and closes itself.
 */
package com.telvatix.wisdombookstore;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebStorage;

import com.dialog.utils.BasePopUpWindow;
import com.dialog.utils.PopWindowUtils;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivtyTaskManager;
import com.peltavio.newui.ToastKt;
import com.peltavio.newui.base.BaseTitleActivity;
import com.peltavio.newui.httpclient.HttpClient;
import com.peltavio.newui.httpclient.Response;
import com.peltavio.newui.loginui.NewPhoneLoginActivty;
import com.peltavio.newui.model.AccountBeanModel;
import com.peltavio.newui.model.PersonInfoBeanEntity;
import com.qiyukf.unicorn.api.Unicorn;

public class AccountCancelActivity extends BaseTitleActivity {


    public AccountCancelActivity() {
        super(R.layout.activity_cancel_account);
    }

    @Override
    public void initData() {
        setTitle("账户注销");
    }

    @Override
    public void requestData() {
        // The popup is only shown from onSuccess; a failed or errored profile request shows
        // nothing.
        HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().requestPersonInfoHttp(UserPreferences.getToken()), new HttpClient.RequsetData<Response<PersonInfoBeanEntity>>() {
            @Override
            public void onSuccess(Response<PersonInfoBeanEntity> personInfoBeanEntityResponse) {
                 PersonInfoBeanEntity bean = personInfoBeanEntityResponse.getData();
                 // A value of 1 selects the warning that a bound gift card becomes unusable after
                 // cancellation; any other value gets the plain confirmation.
                 if (bean.getIsBindGiftCard() == 1) {
                     test("您当前绑定了礼品卡（虚拟卡），注销账户后将不能使用，请问是否注销?");
                 }else {
                     test("确认要注销此账号吗?");
                 }
            }

            @Override
            public void onFail(Response<PersonInfoBeanEntity> personInfoBeanEntityResponse) {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        });

       
    }

    /**
     * Each click starts a new profile request, so every tap that succeeds opens another popup.
     */
    public void makeSureAccountClick(View v) {
        requestData();
    }

    /**
     * Builds a two-button popup with a fixed heading; the left button only dismisses it, the right
     * one performs the cancellation.
     */
    private void test(String title) {
        final PopWindowUtils popWindowUtils = new PopWindowUtils(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,this,this);
        popWindowUtils.setTvTitle(title);
        popWindowUtils.setBtnTextString("取消","确定");

        popWindowUtils.setShowTitle("提示");
        popWindowUtils.setTitleVisibility(View.VISIBLE);
        popWindowUtils.showAtLocation(17,0,0,true);
        popWindowUtils.setOnCickListener(new BasePopUpWindow.OnCickListener() {
            @Override
            public void onLeftClickListener(String str) {
                popWindowUtils.dismiss();//取消
            }

            @Override
            public void onRightClickListener(String s) {
                // getStringExtra returns null when the launching intent carries no "mobile" extra,
                // and that value is sent as is.
                String phone = getIntent().getStringExtra("mobile");
                HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().getAccountHttp(phone), new HttpClient.RequsetData<Response<AccountBeanModel>>() {
                    @Override
                    public void onSuccess(Response<AccountBeanModel> accountBeanModelResponse) {
                         AccountBeanModel accountBeanModel = accountBeanModelResponse.getData();
                         ToastKt.toast(accountBeanModel.getData().getMessage());

                        // Local teardown happens only after the server reports success, so a
                        // failed request leaves the user logged in.
                        ActivtyTaskManager.clear();
                        UserPreferences.clear();
                        Unicorn.logout();
                        WebStorage.getInstance().deleteAllData();
                        // These blank values are written again after clear and made persistent by
                        // save, so the next launch sees a logged-out state.
                        UserPreferences.setPassword("");
                        UserPreferences.setToken("");
                        UserPreferences.setHasLogin(false);
                        UserPreferences.setGiftCardUrl("");
                        UserPreferences.setFukuanUrl("");
                        UserPreferences.save();
                        // Finishing this screen after starting login leaves the login screen as
                        // the next one shown.
                        Intent it = new Intent(AccountCancelActivity.this, NewPhoneLoginActivty.class);
                        startActivity(it);
                        finish();
                    }

                    @Override
                    public void onFail(Response<AccountBeanModel> accountBeanModelResponse) {
                        // On a failed response only the server's error text is shown; no local
                        // data is touched and the popup stays open.
                        ToastKt.toast(accountBeanModelResponse.getErrorMsg());
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });

            }

            @Override
            public void onCancelClickLietener() {

            }
        });
    }
}
