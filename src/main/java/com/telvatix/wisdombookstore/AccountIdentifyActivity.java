/*
 * A screen that checks who owns an account by asking a question about the members linked to a
 * mobile number. The number arrives as the "mobile" intent extra. requestData fetches a question
 * and a list of candidate members for that number, then shows them through a RecyclerView. When
 * the user confirms, makeSureCommitClick joins the mobiles of the checked members and sends them
 * with the phone to a verification request. If that succeeds, it stores the returned login details
 * and opens either password setup or the main screen. The list field is the one shared piece of
 * state: requestData fills it, the adapter displays it, and the confirm handler reads it.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivtyTaskManager;
import com.telvatix.wisdombookstore.account.SetPwdActivity;
import com.telvatix.wisdombookstore.adapter.AccountIdentifyAdapter;
import com.peltavio.newui.ToastKt;
import com.peltavio.newui.base.BaseTitleActivity;
import com.peltavio.newui.httpclient.HttpClient;
import com.peltavio.newui.httpclient.Response;
import com.peltavio.newui.loginui.NewPhoneLoginActivty;
import com.peltavio.newui.model.ActiveBeanModel;
import com.peltavio.newui.model.VerfiyBeanModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AccountIdentifyActivity extends BaseTitleActivity {

    /**
     * The same instance is passed to the adapter, so the checked flags read in makeSureCommitClick
     * are those on the beans being displayed.
     */
    private List<ActiveBeanModel.DataBean.QlistBean> list = new ArrayList<>();
    private String phone;
    private TextView textQuestion;
    /**
     * Static launcher that stores the number under the "mobile" key, which requestData and
     * makeSureCommitClick read back from the intent.
     */
    public static void getInstance(Activity activity, String mobile){
        Intent intent = new Intent(activity, AccountIdentifyActivity.class);
        intent.putExtra("mobile", mobile);
        activity.startActivity(intent);
    }

    public AccountIdentifyActivity() {
        super(R.layout.activity_identify_account);
    }

    @Override
    public void initView() {
        textQuestion = findViewById(R.id.textQuestion);
    }

    @Override
    public void initData() {
        setTitle("身份验证");
        requestData();
    }

    @Override
    public void requestData() {
        phone = getIntent().getStringExtra("mobile");
        // The literal "1" is passed unchanged as the second argument of the active request, after
        // the phone.
        HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().getActiveHttp(phone, "1"),
                new HttpClient.RequsetData<Response<ActiveBeanModel>>() {
            @Override
            public void onSuccess(Response<ActiveBeanModel> response) {
                // The question and the list are checked separately, so a response with a question
                // but no list shows the text and never attaches an adapter.
                if (response.getData().getData().getQuestion() != null) {
                    String v = response.getData().getData().getQuestion();
                    textQuestion.setText(v);
                }
                if (response.getData().getData().getQlist() != null) {
                    list.addAll(response.getData().getData().getQlist());
                    requestRecyclerViewData();
                }
            }
            @Override
            public void onFail(Response<ActiveBeanModel> response) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Each call builds a new layout manager and a new adapter over the shared list, so the rows
     * always reflect the list's current contents.
     */
    private void requestRecyclerViewData() {
        RecyclerView rlv = findViewById(R.id.rlView);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        AccountIdentifyAdapter adapter = new AccountIdentifyAdapter(list);
        rlv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes a View so it can serve as a click handler, and it reads the phone from the intent
     * again rather than relying on an earlier requestData.
     */
    public void makeSureCommitClick(View view) {
        String uselect = "";
        phone = getIntent().getStringExtra("mobile");
        // For example, with three rows holding mobiles 111, 222 and 333, of which the first and
        // third are checked, the loop builds "111,333,", and the trim below turns it into
        // "111,333".
        for (int i=0; i<list.size(); i++) {
            ActiveBeanModel.DataBean.QlistBean bean = list.get(i);
            if (bean.isCheckImageView() == true) {
                uselect = uselect.concat(bean.getMember_mobile()+",");
            }
        }
        // drop the trailing comma
        if (uselect.length() > 0) {
            // If no row is checked, the string stays empty and is still sent as is.
            uselect = uselect.substring(0, uselect.length() - 1);
        }
        // The argument order is the joined selected mobiles first, then the account's own phone.
        HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().getVerfiyHttp(uselect, phone),
                new HttpClient.RequsetData<Response<VerfiyBeanModel>>() {
                    @Override
                    public void onSuccess(Response<VerfiyBeanModel> response) {
                        // All three values are set before save() so they are persisted together.
                        UserPreferences.setMobile(response.getData().getData().getMobile());
                        UserPreferences.setToken(response.getData().getData().getToken());
                        UserPreferences.setHasLogin(true);
                        UserPreferences.save();
                        /**
                         * @param isSetPwd 是否已经设置密码 0没有设置  1已经设置密码
                         */
                        if(response.getData().getData().getIsSetPwd().equals("0")){
                            // The isSetPwd value "0" sends the user to password setup; any other
                            // value goes to the main screen.
                            startActivity(new Intent(AccountIdentifyActivity.this,SetPwdActivity.class));
                        }else {
                            // The "home_position" event is posted before MainActivity starts.
                            EventBus.getDefault().post("home_position");
                            startActivity(new Intent(AccountIdentifyActivity.this, MainActivity.class));
                        }
                        ActivtyTaskManager.clear();
                        // Both branches close this screen after starting the next one.
                        finish();
                    }

                    @Override
                    public void onFail(Response<VerfiyBeanModel> response) {
                        // On failure the server's error message is shown, and the user is sent
                        // back to phone login while this screen closes.
                        ToastKt.toast(response.getErrorMsg());
                        startActivity(new Intent(AccountIdentifyActivity.this, NewPhoneLoginActivty.class));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Because it is static it has no access to this screen. It sends the same verification request
     * with fixed arguments and only stores the returned login details, with no navigation.
     */
    public static  void test(){
        HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().getVerfiyHttp("13900000000", "13900000000"),
                new HttpClient.RequsetData<Response<VerfiyBeanModel>>() {
                    @Override
                    public void onSuccess(Response<VerfiyBeanModel> response) {
                        UserPreferences.setMobile(response.getData().getData().getMobile());
                        UserPreferences.setToken(response.getData().getData().getToken());
                        UserPreferences.setHasLogin(true);
                        UserPreferences.save();
                    }

                    @Override
                    public void onFail(Response<VerfiyBeanModel> response) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

}
