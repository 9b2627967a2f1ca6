/*
 * Collects a review of one ordered item: an overall star rating, text, logistics and packing
 * ratings, an optional photo and an anonymous flag, then submits it in the background. onCreate
 * reads the order and item from the launching intent and wires the views. Clicks are routed
 * through onClick, which validates the ratings and text before starting CommentGoodTask. The photo
 * comes back from the image picker through onActivityResult after the camera and storage
 * permissions are granted. The task reads the shared imageFile, orderId and goodId fields, then
 * either returns a result to the list screen or opens it.
 */
package com.telvatix.wisdombookstore;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.OrderCommentGoodsTask;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ToastUtils;
import com.telvatix.util.WordFilter;
import com.telvatix.view.imagescan.ImageScanActivity;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import com.telvatix.common.http.ReturnCode;

public class CommentGoodActivity extends Activity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request code for the image picker; onActivityResult only accepts a photo when the result
     * carries this code.
     */
    private final static int REQ_PICTURES = 1;

    private String orderId;
    private String goodId;

    /**
     * Null means no photo is attached; it is set by onActivityResult and cleared by the delete
     * button.
     */
    private File imageFile = null;
    private RatingBar ratingBar;
    private RatingBar logisticsRatingBar;
    private RatingBar packingRatingBar;
    private EditText contentView;
    private ImageView addPhotoView;
    private ImageView deletePhotoView;
    /**
     * Toggled by the anonymous checkbox and sent to the server as 1 for true or 0 for false.
     */
    private boolean isNoName = false;
    private ImageView no_name;
    /**
     * Row index from the caller, passed back unchanged after a successful submit.
     */
    private int lastPosition;

    private String intent_from;//跳转过来的来源页面
    private int starsImgHeight;//评分星星图片高
    private WordFilter mWordFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comment_good);

        // The activity must be started with extras; a null bundle would throw here.
        Bundle bundle = getIntent().getExtras();
        String goodName = bundle.getString("goodName");
        String goodImage = bundle.getString("goodImage");
        orderId = bundle.getString("orderId");
        goodId = bundle.getString("goodId");
        lastPosition = bundle.getInt("position");
        intent_from = bundle.getString("intent_from");

        findViewById(R.id.comment_good_back).setOnClickListener(this);
        findViewById(R.id.comment_good_submit).setOnClickListener(this);

        TextView nameView = findViewById(R.id.comment_good_name);
        ImageView imageView = findViewById(R.id.comment_good_image);
        nameView.setText(goodName);
        Glide.with(this).load(goodImage).into(imageView);

        ratingBar = findViewById(R.id.comment_good_rating);
        // The layout params of each rating bar are replaced so its height matches the star image.
        setRateBarHeight(ratingBar);

        contentView = findViewById(R.id.comment_good_content);

        addPhotoView = findViewById(R.id.comment_good_add_photo);
        addPhotoView.setOnClickListener(this);

        deletePhotoView = findViewById(R.id.comment_good_photo_delete);
        deletePhotoView.setOnClickListener(this);
        // Hidden until a photo has been picked.
        deletePhotoView.setVisibility(View.GONE);

        //是否匿名点击
        findViewById(R.id.commit_no_name).setOnClickListener(this);
        no_name = findViewById(R.id.no_name);

//物流等级、包装等级
        logisticsRatingBar = findViewById(R.id.comment_good_logistics_rating);
        packingRatingBar = findViewById(R.id.comment_good_packing_rating);
        setRateBarHeight(logisticsRatingBar);
        setRateBarHeight(packingRatingBar);


        mWordFilter = new WordFilter();

//关键字过滤
        contentView.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The first filtered copy is only checked for the sensitive-word markers so a
                // warning toast can be shown. The text that is actually inserted is whatever
                // filter_search returns.
                String string = mWordFilter.filter_jk_info2(source.toString());
                if (string.contains("<mgc>") || string.contains("</mgc>")) {
                    ToastUtils.shortToast("内容含有敏感词,故无法输入");
                }
                // A non-null return from an InputFilter replaces the typed range, so the inserted
                // text is the filtered string and not the raw input.
                return mWordFilter.filter_search(source.toString());
            }
        }});
    }

    private void setRateBarHeight(RatingBar ratingBar) {
        try {
            // The drawable is decoded again on every call. If decoding fails, starsImgHeight keeps
            // its earlier value, which is 0 before the first success.
            Bitmap starsBmp = BitmapFactory.decodeResource(getResources(), R.drawable.rate_star);
            starsImgHeight = starsBmp.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The rating bar's parent must be a LinearLayout; otherwise this cast throws
        // ClassCastException.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ratingBar.getLayoutParams(); //取控件当前的布局参数
        linearParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;// 控件的宽设成包裹内容
        linearParams.height = starsImgHeight;// 控件的高设成星星图片高
        ratingBar.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_good_back:
                // Leaving an unfinished review asks for confirmation first; a review that would
                // pass every submit check closes without asking.
                if(!isCompletedComment()){
                    showConfirmDialog();
                }else{
                    finish();
                }
                break;
            case R.id.comment_good_submit:
                // The cast truncates, so a half-star rating such as 0.5 becomes 0 and is rejected.
                int rating = (int)ratingBar.getRating();
                // The checks run in the order overall rating, text, logistics, then packing. Only
                // the first failure shows a toast, and the switch breaks before any task starts.
                if(rating < 1) {
                    Toast.makeText(getApplicationContext(), R.string.str_rating_tip, Toast.LENGTH_SHORT).show();
                    break;
                }
                String content = contentView.getText().toString();
                if(TextUtils.isEmpty(content)) {
                    Toast.makeText(getApplicationContext(), R.string.str_input_comment_tip, Toast.LENGTH_SHORT).show();
                    break;
                }

                int logistics_grade = (int) logisticsRatingBar.getRating();
                if (logistics_grade < 1) {
                    Toast.makeText(getApplicationContext(), R.string.str_logistics_rating_tip, Toast.LENGTH_SHORT).show();
                    break;
                }
                int packaging_grade = (int) packingRatingBar.getRating();
                if (packaging_grade < 1) {
                    Toast.makeText(getApplicationContext(), R.string.str_packing_rating_tip, Toast.LENGTH_SHORT).show();
                    break;
                }
                // A new task is created on every valid press, because an AsyncTask can only be
                // executed once.
                new CommentGoodTask(content, rating, isNoName ? 1 : 0, logistics_grade, packaging_grade).execute();
                break;
            case R.id.comment_good_add_photo:
                ImageSelectorTask();
                break;
            case R.id.comment_good_photo_delete:
                imageFile = null;
                addPhotoView.setImageResource(R.drawable.ic_add_photo);
                // v is the delete button itself, so it hides itself once the photo is gone.
                v.setVisibility(View.GONE);
                break;
            case R.id.commit_no_name:
                isNoName = !isNoName;
                no_name.setImageResource(isNoName ? R.drawable.check_noname : R.drawable.checkbox);
        }
    }

    /**
     * Runs the same four checks as submit, without toasts, so the back button and submit agree on
     * what counts as complete.
     */
    private boolean isCompletedComment() {
        int rating = (int)ratingBar.getRating();
        if(rating < 1) {
            return false;
        }
        String content = contentView.getText().toString();
        if(TextUtils.isEmpty(content)) {
            return false;
        }
        int logistics_grade = (int) logisticsRatingBar.getRating();
        if (logistics_grade < 1) {
            return false;
        }
        int packaging_grade = (int) packingRatingBar.getRating();
        if (packaging_grade < 1) {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker returns without touching the current photo.
        if(resultCode != RESULT_OK) {
            return;
        }

        if(requestCode == REQ_PICTURES && data != null) {
            String fileName = data.getStringExtra("fileName");
            // The picker is expected to return a non-null fileName extra; new File(null) would
            // throw.
            imageFile = new File(fileName);
            Glide.with(this).load(imageFile).into(addPhotoView);
            deletePhotoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * EasyPermissions calls this method again once every permission for request code 100 is
     * granted. That retry opens the picker, so the code passed to requestPermissions must stay
     * 100.
     */
    @AfterPermissionGranted(100)
    public void ImageSelectorTask(){
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent(getApplicationContext(), ImageScanActivity.class);
            intent.putExtra("showCaptureBtn", true);
            startActivityForResult(intent, REQ_PICTURES);
        } else {
            EasyPermissions.requestPermissions(this, "允许程序访问手机摄像头",100, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) { }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog only appears when the user has chosen never to be asked again; an
        // ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setNegativeButton("取消")
                    .setPositiveButton("确定").setTitle("设置权限").setRationale("您需要在设置中打开相机、存储权限！")
                    .build().show();
        }
    }

    /**
     * Holds a snapshot of the form values taken at submit time. It reads imageFile, orderId and
     * goodId from the activity when the background work runs.
     */
    private class CommentGoodTask extends AsyncTask<String, Void, HttpMsg> {
        private ProgressDialog progressDialog;
        private String content;
        private int rate, anonymous, logistics_grade, packaging_grade;
        public CommentGoodTask(String content, int rate, int anonymous, int logistics_grade, int packaging_grade) {
            this.content = content;
            this.rate = rate;
            this.anonymous = anonymous;
            this.logistics_grade = logistics_grade;
            this.packaging_grade = packaging_grade;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is cancelable. Cancelling it calls cancel(true), after which AsyncTask
            // skips onPostExecute, so the activity stays open.
            progressDialog = ProgressDialog.show(CommentGoodActivity.this, null, getString(R.string.str_submitting_commnet), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            OrderCommentGoodsTask task = new OrderCommentGoodsTask(CommentGoodActivity.this, orderId, goodId, content, rate, imageFile,
                    anonymous, logistics_grade, packaging_grade);
            // The request runs synchronously on the background thread. Its integer return code
            // decides success.
            int ret = task.execute();
            HttpMsg msg = new HttpMsg();
            if(ret != ReturnCode.success) {
                // On failure the task's result is expected to be the error text; it is cast to
                // String for display.
                msg.msg = (String)task.getResult();
            }
            msg.retcode = ret;
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            super.onPostExecute(msg);
            progressDialog.dismiss();
            if(msg.retcode != ReturnCode.success) {
                // Error handling is delegated to ActivityUtil with the code and server message;
                // the activity stays open so the user can retry.
                ActivityUtil.checkReturnCode(CommentGoodActivity.this, msg.retcode, msg.msg);
            } else {
                // When opened from the list screen, the row position is returned as a result so
                // that screen can update the row. Otherwise the list for this order is started
                // fresh.
                if ("CommentGoodsListActivity".equals(intent_from)) {
                    Intent result = new Intent();
                    result.putExtra("position", lastPosition);
                    setResult(Activity.RESULT_OK, result);
                } else {
                    Intent intent = new Intent(CommentGoodActivity.this, CommentGoodsListActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("position", lastPosition);
                    startActivity(intent);
                }
                finish();
            }
        }
    }

    private void showConfirmDialog() {
        final View dv = View.inflate(this, R.layout.comment_message_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog1);
        dialog.setContentView(dv);
        ActivityUtil.setDialogWidth(this, dialog);
        TextView text = dv.findViewById(R.id.dialog_content);
        text.setText(getString(R.string.str_exit_comment_not_completed));
        // The view with id positiveButton acts as cancel and only closes the dialog. The view with
        // id negativeButton confirms and also finishes the activity, discarding the review.
        Button btnCancel = dv.findViewById(R.id.positiveButton);
        Button btnOK = dv.findViewById(R.id.negativeButton);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
}
