/*
 * Shows the signed-in user's profile page: avatar, nickname, invitation code and a QR code built
 * from them, plus badges for unread messages, order counts by status and coupons about to expire,
 * and a set of entries that open other screens. On every resume of a logged-in user it first
 * fetches the unread count and paints cached profile data from UserPreferences, then runs
 * MyInfoReferTask. Only a successful refresh repaints the profile and chains GetCountTask and
 * GetWillExpCouponsCountTask. onClick routes each tapped view id to an activity, H5 page, login
 * flow, store picker or share board, and onActivityResult writes the store picked with request
 * code 2 back to UserPreferences.
 */
package com.telvatix.wisdombookstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.GetPersonInfoTask;
import com.telvatix.common.http.task.OrderGetCountTask;
import com.telvatix.common.http.task.RequestUrl;
import com.telvatix.common.http.task.WillExpCouponsCountTask;
import com.telvatix.customview.CircleImageView;
import com.telvatix.entity.Store;
import com.telvatix.preferences.BookstorePreferences;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.GlideRoundTransform;
import com.telvatix.util.ToastUtils;
import com.google.zxing.CodeUtils;
import com.peltavio.newui.UtilsKt;
import com.peltavio.newui.entity.MemBerCodeEntity;
import com.peltavio.newui.httpclient.HttpClient;
import com.peltavio.newui.httpclient.Response;
import com.peltavio.newui.loginui.NewPhoneLoginActivty;
import com.peltavio.newui.ui.MemBerCenterActivity;
import com.peltavio.newui.ui.NewMyMsgActivity;
import com.peltavio.newui.ui.StoreIdActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import com.telvatix.common.http.ReturnCode;

@SuppressLint("WrongConstant")
public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Counts taps on the guide dialog. It is static, so it is shared by every instance of this
     * fragment for the life of the process, and nothing in this class resets it. It starts at 1,
     * and an odd value means the first guide image is still showing.
     */
    private static int cnt = 1;
    private CircleImageView avaterView;
    private TextView nameView, invitationView, daizhifuCountView, daifahuoCountView, daishouhuoCountView, daipingjiaCountView, mine_coupons_overdue_count;
    private ImageView qrcodeView;
    /**
     * Holds the GetPersonInfoTask from the latest refresh. doInBackground assigns it on the worker
     * thread, and onPostExecute then reads member_qrcode from it on the main thread.
     */
    private GetPersonInfoTask task;

    @Override
    public void onStart() {
        super.onStart();
        // 已登录用户首次进入“我的”页面时，弹出引导页
        if (UserPreferences.isHasLogin() && UserPreferences.isFirstInMe() && MainActivity.indexPosition == 3) {
            // The full-screen dialog holds a single image view, and each tap on that image steps
            // through the guide rather than closing it.
            final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.navigation_layout, null);
            dialog.setContentView(view);
            final ImageView imageView = view.findViewById(R.id.image);
            imageView.setBackgroundResource(R.drawable.lijuan_navigation);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trace: cnt is 1 on the first tap, so the odd branch swaps in the second
                    // image and makes cnt 2. The next tap finds an even value, closes the dialog
                    // and clears the first-visit flag.
                    if (cnt % 2 == 0) {
                        dialog.dismiss();
                        UserPreferences.setFirstInMe(false);
                        // The flag must be saved as well as set, or the guide would show again the
                        // next time the preferences are loaded from storage.
                        UserPreferences.save();
                    } else {
                        // 显示下一张图
                        v.setBackgroundResource(R.drawable.mendian_navigation);
                        cnt++;
                    }

                }
            });

            dialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every view registered with this fragment as its listener below has a matching case in
        // onClick. A new entry needs both the registration and a case, or taps on it do nothing.
        View view = inflater.inflate(R.layout.mine, container, false);

        view.findViewById(R.id.tv_setting).setOnClickListener(this);
        view.findViewById(R.id.mine_myinfo_order).setOnClickListener(this);

        view.findViewById(R.id.mine_daizhifu).setOnClickListener(this);
        view.findViewById(R.id.mine_daifahuo).setOnClickListener(this);
        view.findViewById(R.id.mine_daishouhuo).setOnClickListener(this);
        view.findViewById(R.id.mine_daipingjia).setOnClickListener(this);
        view.findViewById(R.id.mine_tuikuan).setOnClickListener(this);

        view.findViewById(R.id.mine_coupons_gift_card_pay).setOnClickListener(this);
        view.findViewById(R.id.mine_coupons_gift_card).setOnClickListener(this);
        view.findViewById(R.id.mine_coupons).setOnClickListener(this);
        view.findViewById(R.id.mine_myinfo_favorite).setOnClickListener(this);

        view.findViewById(R.id.mine_share_app).setOnClickListener(this);
        view.findViewById(R.id.mine_myinfo_morestore).setOnClickListener(this);
        view.findViewById(R.id.mine_myinfo_set).setOnClickListener(this);

        view.findViewById(R.id.mine_msg_center).setOnClickListener(this);
        view.findViewById(R.id.mine_feedback).setOnClickListener(this);
        view.findViewById(R.id.mine_about).setOnClickListener(this);
        view.findViewById(R.id.mine_myinfo_giftcard).setOnClickListener(this);
        View messageTip = view.findViewById(R.id.about_new);
        // The preferences are loaded before hasNewVersion is read, so the "new" dot on the About
        // entry reflects the stored flag when the view is created.
        BookstorePreferences.load(getActivity());
        messageTip.setVisibility(BookstorePreferences.hasNewVersion() ? View.VISIBLE : View.GONE);


        //是否有新消息
        tvread = view.findViewById(R.id.tvread_mine);

        avaterView = view.findViewById(R.id.mine_avater);
        nameView = view.findViewById(R.id.mine_name);
        invitationView = view.findViewById(R.id.mine_invitation_code);

        qrcodeView = view.findViewById(R.id.mine_qrcode);
        mine_coupons_overdue_count = view.findViewById(R.id.mine_coupons_overdue_count);


        avaterView.setOnClickListener(this);
        // 按下头像时加半透明遮罩，抬起或取消时去掉
        avaterView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("Range")
            public boolean onTouch(View paramAnonymousView, MotionEvent motionEvent) {
                int i = motionEvent.getAction();
                switch (i) {
                    default:
                        return false;
                    case 0:
                        MineFragment.this.avaterView.setColorFilter(new PorterDuffColorFilter(1996488704, PorterDuff.Mode.SRC_ATOP));
                        return false;
                    case 1:
                    case 3:
                }
                MineFragment.this.avaterView.setColorFilter(null);
                return false;
            }
        });

        daizhifuCountView = view.findViewById(R.id.mine_daizhifu_count);
        daifahuoCountView = view.findViewById(R.id.mine_daifahuo_count);
        daishouhuoCountView = view.findViewById(R.id.mine_daishouhuo_count);
        daipingjiaCountView = view.findViewById(R.id.mine_daipingjia_count);

        // MyInfoReferTask shows or hides this member tag after each successful profile refresh. A
        // tap on it opens the member center.
        aciv_tag = view.findViewById(R.id.aiv_tag_store);

        aciv_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MemBerCenterActivity.class));
            }
        });


        return view;
    }

    private AppCompatImageView aciv_tag;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the share SDK's hold on the activity when the fragment's view is torn down.
        UMShareAPI.get(getActivity()).release();
    }

    /**
     * Reloads UserPreferences first, so it paints whatever profile values were saved most
     * recently, including those from a completed refresh. The avatar is drawn with rounded corners
     * of 30dp, converted to pixels for the device. The invitation line is left blank when there is
     * no code.
     */
    private void setPersonInfo() {
        UserPreferences.load(getActivity());
        String photoUrl = UserPreferences.getPhotoUrl();
        String nickname = UserPreferences.getNickname();
        String invitationCode = UserPreferences.getInvitationCode();
        // 头像
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.transform(new GlideRoundTransform(getActivity(), ActivityUtil.dip2px(getActivity(), 30)));
        Glide.with(getActivity()).load(photoUrl).apply(requestOptions).into(avaterView);
        nameView.setText(nickname);
        invitationView.setText(TextUtils.isEmpty(invitationCode) ? "" : ("邀请码：" + invitationCode));
        // 二维码
        try {
            // The QR payload is a small JSON object. For example, nickname "Ann" and code "X1"
            // give {"nickname":"Ann","invitationCode":"X1"}, which is drawn into a 400 by 400
            // bitmap. With org.json, a null value removes that key from the payload.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickname", nickname).put("invitationCode", invitationCode);
            String content = jsonObject.toString();
            Bitmap qrcodeBitmap = CodeUtils.createImage(content, 400, 400, null);
            qrcodeView.setImageBitmap(qrcodeBitmap);
        } catch (JSONException e) {
            // If the JSON cannot be built, the error is only logged and the QR image keeps its
            // previous bitmap.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 判断是否要刷新个人信息
        UserPreferences.load(getActivity());
        if (UserPreferences.isHasLogin()) {
            requestMsg();
            // Cached data is painted at once, and MyInfoReferTask repaints it if its refresh
            // succeeds.
            setPersonInfo();

            new MyInfoReferTask().execute();
        }
    }

    //是否有新消息
    private AppCompatTextView tvread;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (UserPreferences.isHasLogin())
            requestMsg();
    }

    /**
     * Asks the service for the unread message count with the stored token. The badge shows numbers
     * up to two digits.
     */
    private void requestMsg() {
        HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().
                requestMsgCount(UserPreferences.getToken()), new HttpClient.RequsetData<Response<MemBerCodeEntity>>() {
            @Override
            public void onSuccess(Response<MemBerCodeEntity> s) {
                // A count of 0 hides the badge. A count from 1 to 99 shows the number, so 5 shows
                // "5". Anything else, such as 150 or a negative value, shows "...". Errors and
                // failed responses are ignored, so the badge keeps its last state.
                if (s.getData().count == 0) {
                    tvread.setVisibility(View.GONE);
                } else if (s.getData().count >= 1 && s.getData().count <= 99) {
                    tvread.setVisibility(View.VISIBLE);
                    tvread.setText(s.getData().count + "");
                } else {
                    tvread.setVisibility(View.VISIBLE);
                    tvread.setText("...");
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onFail(Response<MemBerCodeEntity> exception) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The "index" extra picks the starting page of MyOrdersFragmentActivity: 0 for the full
        // order list, and 1 to 4 for the four status entries. Those four follow the same order as
        // orderCount[0] to orderCount[3] in GetCountTask.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_setting:
                intent = new Intent(getActivity(), PersonalSetActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_myinfo_order:
                intent = new Intent(getActivity(), MyOrdersFragmentActivity.class);
                intent.putExtra("index", 0);
                startActivity(intent);
                break;
            case R.id.mine_daizhifu:
                intent = new Intent(getActivity(), MyOrdersFragmentActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
            case R.id.mine_daifahuo:
                intent = new Intent(getActivity(), MyOrdersFragmentActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
                break;
            case R.id.mine_daishouhuo:
                intent = new Intent(getActivity(), MyOrdersFragmentActivity.class);
                intent.putExtra("index", 3);
                startActivity(intent);
                break;
            case R.id.mine_daipingjia:
                intent = new Intent(getActivity(), MyOrdersFragmentActivity.class);
                intent.putExtra("index", 4);
                startActivity(intent);
                break;
            case R.id.mine_tuikuan:
                intent = new Intent(getActivity(), AfterSaleActivity.class);
                startActivity(intent);
                break;

            case R.id.mine_coupons_gift_card:
                UtilsKt.isShowGiftCard(getActivity(), false);
                break;
            case R.id.mine_coupons_gift_card_pay:
                // The token and mobile number go into the query string as they are, without URL
                // encoding.
                H5Activity.startH5Activity(getActivity(), "https://h5.bookstore.example//giftcard/card_pay.html?token=" + UserPreferences.getToken() + "&mobliePhone=" + UserPreferences.getMobile(), "");
                break;
            case R.id.mine_coupons:
                // Logged-in users get the coupon H5 page. Everyone else is sent to phone login
                // with request code 10.
                if (UserPreferences.isHasLogin()) {
                    Log.d("TAG", "============");
                    H5GroupActivity.startH5Activity(getActivity(), "https://h5.bookstore.example/newCoupon/?token=" + UserPreferences.getToken() + "&h5_source=Android" + "#/myCoupon", "我的优惠券");
                } else {
                    NewPhoneLoginActivty.Companion.startResult(getActivity(), 10);
                }
                break;
            case R.id.mine_myinfo_favorite:
                intent = new Intent(getActivity(), MyLikesFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_share_app:
                // The share link is a base URL chosen by which server type the application
                // reports, with the invitation code appended. For example, code "AB12" gives base
                // plus "AB12".
                String invitationCode = UserPreferences.getInvitationCode();
                final String shareUrl;
                if (MmApplication.getInstance().isJavaServer()) {
                    shareUrl = RequestUrl.getHttpServer(getContext()) + "/api/shop/wap!expand.do?invitationCode=";
                } else {
                    shareUrl = RequestUrl.getH5HttpServer() + "/index.php?r=member/share&invitationCode=";
                }
                // Opening the board only lets the user pick a target. The web page and its text
                // are built inside the callback for the chosen platform, and each share reports
                // through umShareListener.
                mShareAction = new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.MORE)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                UMWeb umWeb = new UMWeb(shareUrl + invitationCode);
                                umWeb.setTitle("知行书屋APP分享");
                                umWeb.setDescription("我邀请您使用知行书屋，邀请码:" + invitationCode);
                                umWeb.setThumb(new UMImage(getActivity(), R.drawable.ic_launcher));
                                new ShareAction(getActivity()).withMedia(umWeb)
                                        .setPlatform(share_media)
                                        .setCallback(umShareListener)
                                        .share();
                            }
                        });
                // The action stays in mShareAction so onConfigurationChanged can close the board
                // when the screen rotates.
                mShareAction.open();
                break;
            case R.id.mine_myinfo_morestore:
                // When the store ID from UtilsKt, compared as a string, equals "47", the user only
                // gets a toast and a "home_position" event on the default EventBus. Otherwise a
                // saved favourite store opens in StoreIdActivity, and with no favourite the store
                // list picker opens.
                if (TextUtils.equals(UtilsKt.getStoreID() + "","47")){
                    ToastUtils.shortToast("您的本地门店为知行旗舰店");
                    EventBus.getDefault().post("home_position");
                }else {
                    if (UserPreferences.getLikeStoreId().isEmpty()) {
                        doSelectRomainStore();
                    } else {
                        StoreIdActivity.Companion.start(getActivity(), UserPreferences.getLikeStoreId(), UserPreferences.getLikeStoreName());
                    }
                }

                break;
            case R.id.mine_myinfo_set:
                intent = new Intent(getActivity(), PersonalSetActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_msg_center:
                // Request code 10 has no branch in onActivityResult. The unread badge is refreshed
                // instead by requestMsg in onResume when the user comes back.
                startActivityForResult(new Intent(getActivity(), NewMyMsgActivity.class),10);
                break;
            case R.id.mine_feedback:
                intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_about:
                intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_avater:
                intent = new Intent(getActivity(), ModifyMyinfoActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_myinfo_giftcard:
                intent = new Intent(getActivity(), CardHolderActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Stops with a toast when there is no network. Otherwise it opens the store list, seeded with
     * the stored store, region and city. Request code 2 is what onActivityResult handles to save
     * the choice.
     */
    private void doSelectRomainStore() {
        if (!ActivityUtil.checkNetworkInfo(getActivity())) {
            Toast.makeText(getActivity(), "您的网络还没有连接，请进行设置！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), BookStoreListActivity.class);
        UserPreferences.load(getActivity());
        intent.putExtra("store", UserPreferences.getStoreId());
        intent.putExtra("title", getString(R.string.str_myinfo_morestore));
        intent.putExtra("regionId", UserPreferences.getLikestoreCityid());
        intent.putExtra("cityName", UserPreferences.getCurrentCityName());
        intent.putExtra("hideCity", "湖南");
        startActivityForResult(intent, 2);
    }

    private ShareAction mShareAction;

    /**
     * Reports the outcome of each share. A success on WEIXIN_FAVORITE gets a "saved" toast, a
     * success on MORE gets no toast, and every other platform gets a "shared" toast. Errors and
     * cancels always toast, and the start callback does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(getActivity(), "收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                if (!platform.equals(SHARE_MEDIA.MORE)) {
                    Toast.makeText(getActivity(), "分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), "分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "分享取消啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is passed to the share SDK first, whatever its code, so the SDK can finish
        // its callbacks before this method returns early on a non-OK result.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, intent);
        Log.d("result", "onActivityResult");
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Only an OK result with request code 2 is used. A missing "store" extra means nothing is
        // saved. Otherwise the server ID, name, region and city are written together and saved in
        // a single save() call, and the home screen shows the change the next time it is opened.
        if (requestCode == 2) {
            Store store = intent.getParcelableExtra("store");
            String regionId = intent.getStringExtra("regionId");
            String cityName = intent.getStringExtra("cityName");
            if (store != null) {
                UserPreferences.load(getActivity());
                UserPreferences.setCurrentStoreId(store.getServerId());
                UserPreferences.setCurrentStoreName(store.getName());
                UserPreferences.setCurrentCityCode(regionId);
                UserPreferences.setCurrentCityName(cityName);
                UserPreferences.save();
                Toast.makeText(getActivity(), "已切换为" + store.getName() + "，请至首页查看。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 刷新个人信息时会用到
    private String isQrcodeGone = "";

    /**
     * 刷新个人信息
     */
    private class MyInfoReferTask extends AsyncTask<Void, Void, HttpMsg> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs the profile request off the main thread and keeps it in the outer task field for
         * onPostExecute. On failure the task's result is read as the error message string.
         */
        @Override
        protected HttpMsg doInBackground(Void... params) {
            task = new GetPersonInfoTask(getActivity(), isQrcodeGone);
            int ret = task.execute();
            HttpMsg retInfo = new HttpMsg();
            retInfo.retcode = ret;
            if (ret != ReturnCode.success) {
                retInfo.msg = (String) task.getResult();
            }
            return retInfo;
        }

        /**
         * Stops if the fragment has left its activity. On success, member_qrcode equal to "1"
         * shows the member tag, and any other value hides it. Order and coupon counts are fetched
         * only after a successful refresh, and a failure is passed to
         * ActivityUtil.checkReturnCode.
         */
        @Override
        protected void onPostExecute(HttpMsg httpMsg) {
            Log.d("TAG", "onPostExecute: " + UserPreferences.getMemberId());
            if (getActivity() == null) {
                return;
            }

            if (httpMsg.retcode == ReturnCode.success) {
                if (task.member_qrcode.equals("1"))
                {
                    aciv_tag.setVisibility(View.VISIBLE);
                } else {
                    aciv_tag.setVisibility(View.GONE);
                }
                // 设置头像，二维码等信息
                setPersonInfo();
                // 获取订单支付状态的订单数量
                new GetCountTask().execute();
                new GetWillExpCouponsCountTask().execute();
            } else {
                ActivityUtil.checkReturnCode(getActivity(), httpMsg.retcode, httpMsg.msg);

            }
        }

    }

    /**
     * 获取订单支付状态的订单数量
     */
    private class GetCountTask extends AsyncTask<Void, Void, HttpMsg> {
        /**
         * Filled only when the request succeeds. Indexes 0 to 3 feed the four status badges in the
         * order of the entries.
         */
        private int[] orderCount; // 从服务器获取到的信息

        @Override
        protected HttpMsg doInBackground(Void... params) {
            HttpMsg httpMsg = new HttpMsg();
            OrderGetCountTask task = new OrderGetCountTask(getActivity());
            int ret = task.execute();
            httpMsg.retcode = ret;
            if (ret == ReturnCode.success) {
                orderCount = (int[]) task.getResult();
            } else {
                httpMsg.msg = (String) task.getResult();
            }
            return httpMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg httpMsg) {
            if (httpMsg.retcode == ReturnCode.success) {
                if (orderCount[0] > 0) {
                    daizhifuCountView.setText(orderCount[0] + "");
                    daizhifuCountView.setVisibility(View.VISIBLE);
                } else {
                    daizhifuCountView.setVisibility(View.GONE);
                }

                if (orderCount[1] > 0) {
                    daifahuoCountView.setText(orderCount[1] + "");
                    daifahuoCountView.setVisibility(View.VISIBLE);
                } else {
                    daifahuoCountView.setVisibility(View.GONE);
                }

                if (orderCount[2] > 0) {
                    daishouhuoCountView.setText(orderCount[2] + "");
                    daishouhuoCountView.setVisibility(View.VISIBLE);
                } else {
                    daishouhuoCountView.setVisibility(View.GONE);
                }

                if (orderCount[3] > 0) {
                    daipingjiaCountView.setText(orderCount[3] + "");
                    daipingjiaCountView.setVisibility(View.VISIBLE);
                } else {
                    daipingjiaCountView.setVisibility(View.GONE);
                }
            } else {
                if (getActivity() == null) {
                    return;
                }
                ActivityUtil.checkReturnCode(getActivity(), httpMsg.retcode, httpMsg.msg);
            }
        }
    }

    /**
     * Fetches how many coupons are close to expiring and puts that count into the coupon line. It
     * follows the same pattern as the other tasks: the network call in the background and the UI
     * update after it.
     */
    private class GetWillExpCouponsCountTask extends AsyncTask<Void, Void, HttpMsg> {

        /**
         * Kept as a field so onPostExecute can read the count that doInBackground produced.
         */
        WillExpCouponsCountTask task;

        @Override
        protected HttpMsg doInBackground(Void... params) {
            task = new WillExpCouponsCountTask(getActivity());
            int ret = task.execute();
            HttpMsg retInfo = new HttpMsg();
            retInfo.retcode = ret;
            if (ret != ReturnCode.success) {
                retInfo.msg = (String) task.getResult();
            }
            return retInfo;
        }

        @Override
        protected void onPostExecute(HttpMsg httpMsg) {
            if (getActivity() == null) {
                return;
            }
            if (httpMsg.retcode == ReturnCode.success) {
                // The result is an Integer count. A count of 0 clears the text, and 3 gives
                // "3张礼券即将过期".
                int count = (Integer) task.getResult();
                if (count == 0) {
                    mine_coupons_overdue_count.setText("");
                } else {
                    mine_coupons_overdue_count.setText(count + "张礼券即将过期");
                }

            } else {
                ActivityUtil.checkReturnCode(getActivity(), httpMsg.retcode, httpMsg.msg);

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 为了在屏幕方向切换后关闭弹出窗口并避免窗口泄漏
        if (mShareAction != null) {
            mShareAction.close();
        }
    }
}
