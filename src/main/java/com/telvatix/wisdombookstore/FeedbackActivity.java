/*
 * Collects a feedback text, an optional contact and up to one picture, and posts them as form
 * fields with OkGo to the host from SendServiceImpl plus RequestUrl.feedback. Every chunk typed
 * into the content field goes through WordFilter first. Adding a picture asks for storage
 * permission with RxPermissions, falls back to EasyPermissions, and then opens PictureSelector.
 * Its result in onActivityResult is appended to selectList, which GridImageAdapter shares. The
 * customer-service button uses the ServiceEntity fetched in onCreate once it has arrived.
 * Submitting shows a progress dialog that OkGo's onFinish dismisses.
 */
package com.telvatix.wisdombookstore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.FeedbackTask;
import com.telvatix.common.http.task.RequestUrl;
import com.telvatix.impl.OnGoBackServiceImpl;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.FullyGridLayoutManager;
import com.telvatix.util.ServiceUtils;
import com.telvatix.util.ToastUtils;
import com.telvatix.util.WordFilter;
import com.telvatix.wisdombookstore.adapter.GridImageAdapter;
import com.telvatix.wisdombookstore.base.DatasBean;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.Permission;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.peltavio.newui.api.SendServiceImpl;
import com.peltavio.newui.entity.ServiceEntity;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import com.telvatix.common.http.ReturnCode;

public class FeedbackActivity extends Activity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "FeedbackActivity";
    /**
     * Filled later by the ServiceUtils.requestService callback and null until then, so the service
     * button handles both cases.
     */
    private ServiceEntity mServiceEntity;
    private EditText contentEdit;
    private EditText contactEdit;
    /**
     * Shared by the OkGo submit and FeedbackSubmitTask; each stores its newly shown dialog here
     * and dismisses whatever the field holds when it ends.
     */
    private ProgressDialog progressDialog;
    private RecyclerView mRecyclerView;
    private GridImageAdapter adapter;
    /**
     * Current bottom chooser; showPop sets it and closePopupWindow clears it to null.
     */
    private PopupWindow pop;

    /**
     * Picture cap, given both to the adapter and to the gallery picker.
     */
    private int maxSelectNum = 1;
    /**
     * The same list instance is given to the adapter, so onActivityResult adds to it and the grid
     * shows the change after notifyDataSetChanged.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private WordFilter mWordFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        mWordFilter = new WordFilter();
        findViewById(R.id.feedback_back).setOnClickListener(this);
        findViewById(R.id.feedback_submit).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler);

        contentEdit = findViewById(R.id.feedback_content);
        contactEdit = findViewById(R.id.feedback_contact);
        InputFilter filter = new InputFilter() {

            // The returned text replaces the inserted chunk. The whole source is filtered rather
            // than only start to end, and returning the filtered text means sensitive parts never
            // reach the field.
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                //含有敏感词时提示，并返回过滤后的内容
                String info = mWordFilter.filter_jk_info2(source.toString());
                // The warning is triggered by the marker tags in filter_jk_info2's output; the
                // text actually inserted comes from the separate filter_search call below.
                if (info.contains("<mgc>") || info.contains("</mgc>")) {
                    ToastUtils.shortToast("内容含有敏感词,故无法输入");
                }

                return mWordFilter.filter_search(source.toString());
            }
        };
        // setFilters replaces every filter already on the field, including one made from a
        // maxLength attribute.
        contentEdit.setFilters(new InputFilter[]{filter});

        initWidget();
        // The entity arrives through the callback, so a tap on the service button before it
        // returns takes the branch with empty ids.
        ServiceUtils.Companion.requestService("0", new OnGoBackServiceImpl() {
            @Override
            public void onGoBackDatas(ServiceEntity serviceEntity) {
                mServiceEntity = serviceEntity;
            }
        });

        findViewById(R.id.actv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mServiceEntity != null) {
                    // With an entity, its staff and group ids are forwarded; without one, both are
                    // passed as empty strings.
                    ServiceUtils.Companion.startService(FeedbackActivity.this, "", "", "个人中心", mServiceEntity.getQiyu_staffId(), mServiceEntity.getQiyu_groupId());

                } else {
                    ServiceUtils.Companion.startService(FeedbackActivity.this, "", "", "个人中心", "", "");

                }

            }
        });

    }

    @SuppressLint("NotifyDataSetChanged")
    private void initWidget() {
        // Vertical grid, three columns.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // onAddPicClickListener is a field initialised when the activity is constructed, before
        // onCreate, so it is already set here.
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The check only skips an empty list; position must index selectList, which is the
                // adapter's list too.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // Per the case comments, 1 is image, 2 video and 3 audio preview; any other
                    // value does nothing.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(FeedbackActivity.this).externalPicturePreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(FeedbackActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(FeedbackActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    private void showPop() {
        View bottomView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = bottomView.findViewById(R.id.tv_album);
        TextView mCamera = bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = bottomView.findViewById(R.id.tv_cancel);

        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        // A focusable popup with a background and outside touch enabled closes on the back key or
        // a tap outside.
        pop.setFocusable(true);
        // Dims the activity to half opacity while the chooser is up; the dismiss listener sets
        // alpha back to 1 however the popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View.OnClickListener clickListener = new View.OnClickListener() {

            // Camera and album both start PictureSelector with CHOOSE_REQUEST, so their results
            // land in onActivityResult; any click, cancel included, then closes the popup.
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_camera:
                        // 单独拍照
                        PictureSelector.create(FeedbackActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                        break;
                    case R.id.tv_album:
                        // 进入相册
                        PictureSelector.create(FeedbackActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(maxSelectNum)
                                .minSelectNum(1)
                                .imageSpanCount(4)// 每行显示个数
                                .selectionMode(PictureConfig.MULTIPLE)
                                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                        break;
                    default:
                        break;
                }
                closePopupWindow();
            }
        };
        mAlbum.setOnClickListener(clickListener);
        mCamera.setOnClickListener(clickListener);
        mCancel.setOnClickListener(clickListener);
    }

    /**
     * 关闭popupWindow
     */
    public void closePopupWindow() {
        // Setting pop to null after dismiss makes a second call a no-op.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * Gallery picker with compression on, so the compress path that submit uploads is filled. Crop
     * and rotation are off, the camera entry is shown inside the gallery, and thumbnails are 160
     * by 160 at four per row.
     */
    private void showAlbum() {
        PictureSelector.create(FeedbackActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .rotateEnabled(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back:
                finish();
                break;
            case R.id.feedback_submit:
                // Empty content gives a toast and sends nothing; the contact may be empty and is
                // sent as typed.
                String content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getApplicationContext(), R.string.str_pls_input_feedback_content, Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is cancelable but has no cancel listener, so cancelling only
                    // hides it while the request goes on; onFinish dismisses the field's dialog.
                    progressDialog = ProgressDialog.show(this, null, getString(R.string.str_submitting_info), false, true);
                    String contact = contactEdit.getText().toString();
                    List<File> files = new ArrayList<>();
                    if (selectList != null || !selectList.isEmpty()) {
                        for (LocalMedia media : selectList) {
                            // Each pick becomes a File built from its compressed path.
                            files.add(new File(media.getCompressPath()));
                        }
                    }

                    HttpParams params = new HttpParams();

                    params.put("token", UserPreferences.getToken());
                    params.put("content", content);
                    params.put("mobile", contact);
                    // Only the first picked file is attached, under the key file; with no pictures
                    // the form holds just token, content and mobile.
                    if (!files.isEmpty()) {
                        params.put("file", files.get(0));
                    }
                    OkGo.<String>post(SendServiceImpl.Companion.getHOST() + RequestUrl.feedback)
                            .headers("Content-Type", "application/x-www-form-urlencoded")
                            .params(params)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    // A result of 1 counts as success and shows a thank-you toast;
                                    // any other value shows the server's message.
                                    DatasBean datasBean = new Gson().fromJson(response.body(), DatasBean.class);
                                    if (datasBean.getResult() == 1) {
                                        ToastUtils.shortToast("感谢您的反馈");
                                    } else {
                                        ToastUtils.shortToast(datasBean.getMessage());
                                    }

                                }

                                @Override
                                public void onFinish() {
                                    // OkGo calls onFinish after success and after error alike, so
                                    // the dialog closes on every outcome; the fields are not
                                    // cleared on this path.
                                    progressDialog.dismiss();
                                }
                            });

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back without RESULT_OK and leaves selectList unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> listMedia = PictureSelector.obtainMultipleResult(data);
                    // New picks are appended, so earlier ones stay in the list.
                    selectList.addAll(listMedia);
                    for (LocalMedia media : selectList) {
                        Log.d(TAG, "onActivityResult: " + media.getCompressPath());
                    }
                    // Hands over the same list instance again; notifyDataSetChanged then redraws
                    // the grid.
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onAddPicClick() {
            // Requests storage write access; the consumer opens the gallery when it is granted and
            // otherwise falls back to ImageSelectorTask.
            RxPermissions rxPermission = new RxPermissions(FeedbackActivity.this);
            rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                showAlbum();
                            } else {
                                //当用户禁止获取存储权限换另外一种动态获取权限
                                ImageSelectorTask();
                            }
                        }
                    });
        }
    };

    @AfterPermissionGranted(100)
    public void ImageSelectorTask() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            showAlbum();
        } else {
            // Shows the rationale and asks for camera and both storage permissions under code 100.
            EasyPermissions.requestPermissions(this, "允许程序访问手机摄像头", 100, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can run the annotated method or the callbacks
        // below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Offers the settings dialog only when a permission is permanently denied; a plain denial
        // does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setNegativeButton("取消")
                    .setPositiveButton("确定")
                    .setTitle("设置权限")
                    .setRationale("您需要在设置中打开相机、存储权限！")
                    .build()
                    .show();
        }
    }

    /**
     * Submits content and contact through FeedbackTask with no picture; params must hold the
     * content first and the contact second.
     */
    private class FeedbackSubmitTask extends AsyncTask<String, Void, HttpMsg> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(FeedbackActivity.this, null, getString(R.string.str_submitting_info), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task, so onPostExecute does not run.
                    FeedbackSubmitTask.this.cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            String content = params[0];
            String contact = params[1];
            FeedbackTask task = new FeedbackTask(FeedbackActivity.this, content, contact);
            int ret = task.execute();
            HttpMsg msg = new HttpMsg();
            if (ret != ReturnCode.success) {
                // Failures carry the task's result as the message; on success it stays null.
                msg.msg = (String) task.getResult();
            }
            msg.retcode = ret;
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            super.onPostExecute(msg);
            progressDialog.dismiss();
            if (msg.retcode == ReturnCode.success) {
                Toast.makeText(getApplicationContext(), R.string.str_feedback_submit_success, Toast.LENGTH_SHORT).show();
                // Success clears both text fields; the picked pictures stay in selectList.
                contentEdit.setText(null);
                contactEdit.setText(null);
            } else {
                ActivityUtil.checkReturnCode(FeedbackActivity.this, msg.retcode, msg.msg);
            }
        }
    }
}
