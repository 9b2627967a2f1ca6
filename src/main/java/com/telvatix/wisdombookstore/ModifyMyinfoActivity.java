/*
 * Lets a signed-in user view and edit their profile: avatar, nickname, gender, birthday, preferred
 * store and a one-time recommendation code, with a link out to address management. On creation a
 * MyInfoReferTask fetches the profile, and only when that succeeds does fillInfo copy saved values
 * from UserPreferences into fields and views. Each edit starts in onClick through a dialog, picker
 * or child activity, then an AsyncTask sends it and its onPostExecute saves the accepted value and
 * refreshes the view. A dialog chain driven by the level field walks province, city, area and
 * store lists before a store is sent.
 */
package com.telvatix.wisdombookstore;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.GetPersonInfoTask;
import com.telvatix.common.http.task.GetRegionListTask;
import com.telvatix.common.http.task.GetRegionStoreListTask;
import com.telvatix.common.http.task.ModifyMyInfoTask;
import com.telvatix.common.http.task.ModifySuperiorTask;
import com.telvatix.common.http.task.UploadAvaterTask;
import com.telvatix.customview.CircleImageView;
import com.telvatix.entity.ImgBean;
import com.telvatix.entity.Store;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ActivtyTaskManager;
import com.telvatix.util.DateUtil;
import com.telvatix.util.ToastUtils;
import com.telvatix.view.imagescan.ImageScanActivity;
import com.telvatix.wisdombookstore.adapter.AreaAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.peltavio.newui.api.SendServiceImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import com.telvatix.common.http.ReturnCode;

/**
 * Profile screen; every clickable row routes to the single onClick, and the EasyPermissions
 * callbacks handle the camera and storage request behind avatar picking.
 */
public class ModifyMyinfoActivity extends Activity implements OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; REQ_PICTURES
     * brings back a chosen image path, REQ_SELECT_STORE a Store parcelable.
     */
    private static final int REQ_PICTURES = 1;
    private static final int REQ_CODE_CROP = 2;
    private static final int REQ_SELECT_STORE = 3;

    /**
     * Remote avatar URL read from UserPreferences in fillInfo and loaded with Glide.
     */
    private String photoUrl;
    /**
     * Local path of the last chosen image, set when its upload starts and read both by
     * UploadAvaterTask and when showing the new avatar from disk.
     */
    private String avaterFilepath;
    /**
     * Last saved nickname; compared with the dialog input so an identical name sends no request.
     */
    private String nickname;
    /**
     * Saved gender as fillInfo shows it: -1 unknown, 0 female, any other value male; compared with
     * the dialog choice before anything is sent.
     */
    private int gender;
    private TextView nicknameView;
    private TextView genderView;
    private TextView birthdayView;
    private CircleImageView imageView;
    /**
     * Name and server id of the saved preferred store; storeId is compared with a newly chosen id
     * so picking the same store again sends nothing.
     */
    private String storeName;
    private String storeId;
    private TextView storeView;
    /**
     * Depth of the region dialog chain, matching the titles in showDataListDialog: 1 province, 2
     * city, 3 area, 4 store; raised before each next list is fetched.
     */
    private int level = 1;
    /**
     * Display names picked at each depth, indexed by level - 1, so index 3 ends up holding the
     * chosen store name.
     */
    private String[] storeAddress = new String[4];

    /**
     * Top-level region list, filled by GetAreaTask only while level is 1.
     */
    private LinkedHashMap<String, String> provinceMap;

    /**
     * Commands that pick the branch taken in every phase of MyInfoReferTask: the progress text,
     * the network call and how a success is applied.
     */
    public static final int COMMAND_GET_INFO = 0;
    public static final int COMMAND_UPLOAD_AVATER = 1;
    public static final int COMMAND_MODIFY_NICKNAME = 2;
    public static final int COMMAND_MODIFY_SEX = 3;
    public static final int COMMAND_MODIFY_LIKESTORE = 4;
    // 修改出生日期
    public static final int COMMAND_MODIFY_BIRTHDAY = 5;

    /**
     * Birthday picker, built on first use and reused; its year range and start date are set again
     * each time it opens.
     */
    private TimePickerView pvTime;
    private TextView tuijianmaView;

    /**
     * Registers with ActivtyTaskManager, undone in onDestroy, and loads UserPreferences before any
     * view or task reads it. The views stay blank until the COMMAND_GET_INFO task succeeds and
     * calls fillInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_myinfo);
        ActivtyTaskManager.add(this);
        UserPreferences.load(getApplicationContext());
        findViewById(R.id.personinfo_modify_back).setOnClickListener(this);
        findViewById(R.id.personinfo_modify_avater_grp).setOnClickListener(this);
        findViewById(R.id.personinfo_modify_nickname_grp).setOnClickListener(this);
        findViewById(R.id.personinfo_modify_gender_grp).setOnClickListener(this);
        findViewById(R.id.personinfo_modify_birthday_grp).setOnClickListener(this);
        findViewById(R.id.personinfo_modify_store_grp).setOnClickListener(this);
        findViewById(R.id.personinfo_modify_address_grp).setOnClickListener(this);
        nicknameView = findViewById(R.id.personinfo_modify_nickname);
        genderView = findViewById(R.id.personinfo_modify_gender);
        birthdayView = findViewById(R.id.personinfo_modify_birthday);
        storeView = findViewById(R.id.personinfo_modify_store);
        tuijianmaView = findViewById(R.id.personinfo_tuijianma);
        imageView = findViewById(R.id.personinfo_modify_avater);
        new MyInfoReferTask(COMMAND_GET_INFO).execute();
    }

    /**
     * Copies the saved profile into fields and views; called only after the profile fetch
     * succeeds. A birthday of 0 counts as unset and leaves the birthday text as it was.
     */
    private void fillInfo() {
        nickname = UserPreferences.getNickname();
        storeId = UserPreferences.getLikeStoreId();
        storeName = UserPreferences.getLikeStoreName();
        photoUrl = UserPreferences.getPhotoUrl();
        gender = UserPreferences.getGender();
        long birthdays = UserPreferences.getBirthday();
        if(birthdays != 0) {
            birthdayView.setText(DateUtil.getDateStringWithoutTime(birthdays));
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_launcher_background);// 图片加载出来前，显示的图片
        requestOptions.error(R.drawable.ic_load_goods_logo_default);
        // Glide shows the placeholder while loading and the default logo when photoUrl cannot be
        // loaded.
        Glide.with(this).load(photoUrl).apply(requestOptions).into(imageView);
        nicknameView.setText(nickname);
        // Same mapping as the gender field: -1 unknown, 0 female, anything else male.
        if(gender == -1) {
            genderView.setText(R.string.str_unkown);
        } else if(gender == 0) {
            genderView.setText(R.string.str_female);
        } else {
            genderView.setText(R.string.str_male);
        }
        storeView.setText(storeName);

        String superiorCode = UserPreferences.getSuperiorCode();
        tuijianmaView.setText(superiorCode);

        // The recommendation-code row gets its click listener only here, so before the fetch
        // succeeds tapping it does nothing. For a saved code of "1" the listener is attached; for
        // "5" the row is made unclickable. parseInt needs the saved code to be numeric text.
        if(Integer.parseInt(superiorCode) > 1) {
            // 如果推荐人代码大于1，说明已经设定了推荐人，禁止再修改
            findViewById(R.id.personinfo_tuijianma_grp).setClickable(false);
        } else {
            findViewById(R.id.personinfo_tuijianma_grp).setOnClickListener(this);
        }
    }

    /**
     * The back row only finishes, and the address row opens ManageAddressActivity without waiting
     * for a result.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personinfo_modify_back:
                finish();
                break;
            case R.id.personinfo_modify_avater_grp:
                ImageSelectorTask();
                break;
            case R.id.personinfo_modify_nickname_grp:
                showEditDialog(R.string.str_edit_nickname);
                break;
            case R.id.personinfo_tuijianma_grp:
                showEditDialog(R.string.str_edit_recommendation_code);
                break;
            case R.id.personinfo_modify_gender_grp:
                showGenderDialog();
                break;
            case R.id.personinfo_modify_store_grp:
                doSelectRomainStore();
                break;
            case R.id.personinfo_modify_birthday_grp:
                // The listener compares the picked date with the saved birthday in milliseconds,
                // so confirming the same date sends no request.
                if(pvTime == null) {
                    pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
                    pvTime.setCyclic(false);
                    pvTime.setCancelable(true);
                    pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date) {
                            long millis = date.getTime();
                            if(millis != UserPreferences.getBirthday()) {
                                new MyInfoReferTask(COMMAND_MODIFY_BIRTHDAY).setBirthday(millis).execute();
                            }
                        }
                    });
                }
                // For a current year Y the selectable years run from Y - 100 to Y.
                Calendar nowCalendar = Calendar.getInstance();
                // 设定可以选择的年份范围为100年前到当前
                pvTime.setRange(nowCalendar.get(Calendar.YEAR) - 100, nowCalendar.get(Calendar.YEAR));
                // Opens on the saved birthday; an unset value of 0 becomes the Date for epoch
                // millisecond 0.
                pvTime.setTime(new Date(UserPreferences.getBirthday()));
                pvTime.show();
                break;
            case R.id.personinfo_modify_address_grp:
                startActivity(new Intent(this, ManageAddressActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 选择门店
     *
     */
    private void doSelectRomainStore() {
        // Opens BookStoreListActivity to choose a preferred store, after a network check that
        // toasts and returns early when offline. UserPreferences is reloaded so the extras carry
        // the current store id, city id and city name; the chosen Store comes back under
        // REQ_SELECT_STORE.
        if (!ActivityUtil.checkNetworkInfo(ModifyMyinfoActivity.this)) {
            Toast.makeText(ModifyMyinfoActivity.this, "您的网络还没有连接，请进行设置！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(ModifyMyinfoActivity.this, BookStoreListActivity.class);
        UserPreferences.load(ModifyMyinfoActivity.this);
        intent.putExtra("store", UserPreferences.getStoreId());
        intent.putExtra("title", getString(R.string.str_myinfo_morestore));
        intent.putExtra("regionId", UserPreferences.getLikestoreCityid());
        intent.putExtra("cityName", UserPreferences.getCurrentCityName());
        intent.putExtra("hideCity", "湖南");
        startActivityForResult(intent, REQ_SELECT_STORE);
    }

    /**
     * 弹出编辑对话框
     *
     * @param resid
     */
    private void showEditDialog(int resid) {
        // One dialog serves both the nickname and the recommendation code; resid picks the title,
        // the starting text and which request a confirm sends.
        View dialogView = View.inflate(this, R.layout.edittextdialog, null);
        final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog1);
        dialog.setContentView(dialogView);
        ActivityUtil.setDialogWidth(this, dialog);
        TextView textView = dialogView.findViewById(R.id.et_dialog_title);
        final EditText editText = dialogView.findViewById(R.id.et_dialog_detail);
        String title = getString(resid);
        if (resid == R.string.str_edit_nickname) {
            editText.setText(nickname);
        } else if(resid == R.string.str_edit_recommendation_code) {
            // 修改推荐人代码，编辑框初始化为空
            editText.setText("");
        }
        editText.setSingleLine();
        // Puts the cursor after any prefilled nickname.
        editText.setSelection(editText.getText().length());
        editText.requestFocus();
        textView.setText(title);

        Button bt_ok = dialogView.findViewById(R.id.positiveButton);
        Button bt_cancle = dialogView.findViewById(R.id.cancelButton);
        bt_ok.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                String input = editText.getText().toString();
                // Empty input only shows a toast; the dialog is still dismissed below, so the user
                // reopens it to try again.
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(getApplicationContext(), R.string.str_input_not_null, Toast.LENGTH_SHORT).show();
                } else {
                    // A nickname is sent only when it differs from the saved one, while a
                    // recommendation code is always submitted through AMofifySuperiorTask.
                    if (resid == R.string.str_edit_nickname) {
                        if (!input.equals(nickname)) {
                            new MyInfoReferTask(COMMAND_MODIFY_NICKNAME).setNickName(input).execute();
                        }
                    } else if (resid == R.string.str_edit_recommendation_code) {
                        new AMofifySuperiorTask().execute(input);
                    }
                }
                dialog.dismiss();
            }
        });

        bt_cancle.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 弹出性别对话框
     */
    private void showGenderDialog() {
        // Preselects the saved gender; for -1 no button is checked, so confirming without a choice
        // maps back to -1 and sends nothing.
        View dialogView = View.inflate(this, R.layout.gender_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog1);
        dialog.setContentView(dialogView);
        ActivityUtil.setDialogWidth(this, dialog);
        final RadioGroup radioGroup = dialogView.findViewById(R.id.gender_dialog_radiogrp);
        if (gender == 0) {
            radioGroup.check(R.id.gender_female);
        } else if (gender > 0) {
            radioGroup.check(R.id.gender_male);
        }
        dialogView.findViewById(R.id.positiveButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the checked button to 1 male, 0 female, or -1 when none is checked; a
                // request goes out only when this differs from the saved gender.
                int selectId = radioGroup.getCheckedRadioButtonId();
                int sex;
                if (selectId == R.id.gender_male) {
                    sex = 1;
                } else if (selectId == R.id.gender_female) {
                    sex = 0;
                } else {
                    sex = -1;
                }
                if (gender != sex) {
                    new MyInfoReferTask(COMMAND_MODIFY_SEX).setGender(sex).execute();
                }
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.cancelButton).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Handles results from the image picker, the crop request and the store list; a null data
     * intent, as when the user backs out, is ignored for the picker and store cases.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("ATG", "onActivityResult: " + requestCode);
        switch (requestCode) {
            case REQ_PICTURES:
                if(data != null) {
                    // ImageScanActivity returns the chosen image path under "fileName"; the same
                    // string is parsed as a Uri and also passed as the path that
                    // getCropImageIntent uploads.
                    String filePath = data.getStringExtra("fileName");
                    doCropPhoto(Uri.parse(filePath), filePath);
                }
                break;
            case REQ_CODE_CROP:
                // 图片剪切完成，上传头像
                if (avaterFilepath != null) {
                    new MyInfoReferTask(COMMAND_UPLOAD_AVATER).execute();
                }
                break;
            case REQ_SELECT_STORE:
                if (data != null) {
                    // Only a store whose server id differs from the saved storeId triggers
                    // COMMAND_MODIFY_LIKESTORE, carrying both its id and name.
                    Store store = data.getParcelableExtra("store");
                    String likeStoreName = store.getName();
                    String likeStoreId = store.getServerId();
                    if (!likeStoreId.equals(storeId)) {
                        // 门店改变，上传门店
                        new MyInfoReferTask(COMMAND_MODIFY_LIKESTORE).setStore(likeStoreId, likeStoreName).execute();
                    }
                }
            default:
                break;
        }
    }

    /**
     * Writes bmp under the external storage root as filename plus ".jpg", compressed in PNG format
     * at quality 100, and returns its absolute path, or null when writing throws an IOException.
     */
    public String saveImage(String filename, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        if (!appDir.exists()) {

            appDir.mkdir();
        }
        String fileName = filename + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any exception thrown while building or queuing the upload is printed and swallowed, so the
     * screen stays as it was.
     */
    private void doCropPhoto(Uri uri, String filepath) {
        try {
            getCropImageIntent(uri, filepath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传选中的图片作为头像
     *
     */
    private void getCropImageIntent(Uri uri, String filepath) {
        // Records the path for later display, then posts the file with the user's token as a
        // multipart request through OkGo to the member picture endpoint on the configured host.
        avaterFilepath = filepath;
        OkGo.<String>post(SendServiceImpl.Companion.getHOST() + "/index.php?r=member/set-pic")
                .params("token", UserPreferences.getToken())
                .params("file", new File(filepath))
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        ImgBean imgBean = gson.fromJson(response.body(), ImgBean.class);
                        // The body is parsed into ImgBean; result 1 means accepted, and the avatar
                        // view then loads the local file rather than a server URL. Any other
                        // result toasts the server's message, and a transport failure goes to
                        // onError instead.
                        if (imgBean.result == 1) {
                            ToastUtils.shortToast("上传成功");
                            RequestOptions requestOptions = new RequestOptions();
                            requestOptions.placeholder(R.drawable.ic_launcher_background);// 图片加载出来前，显示的图片
                            requestOptions.error(R.drawable.ic_load_goods_logo_default);
                            Glide.with(ModifyMyinfoActivity.this).load(avaterFilepath).apply(requestOptions).into(imageView);
                        } else {
                            ToastUtils.shortToast(imgBean.message);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.shortToast("上传失败");
                    }
                });
    }

    /**
     * Builds a name from the literal text Avater, an underscore, the date as yyyyMMdd, an
     * underscore, the time as HHmmss and ".jpg", in the default time zone.
     */
    private String getAvaterFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'Avater'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 弹出数据列表显示对话框
     *
     * @param dataMap
     */
    private void showDataListDialog(final LinkedHashMap<String, String> dataMap) {
        // Shows one step of the region chain; a null or empty map gives a no-data toast and no
        // dialog.
        if (dataMap == null || dataMap.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.str_no_data, Toast.LENGTH_SHORT).show();
            return;
        }
        View dialogView = View.inflate(this, R.layout.list_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog1);
        dialog.setContentView(dialogView);
        TextView textView = dialogView.findViewById(R.id.list_dialog_title);
        ListView dataListView = dialogView.findViewById(R.id.list_dialog_list);
        String titlestr;
        // Any level above 3 uses the store title.
        if (level == 1) {
            titlestr = getString(R.string.str_select_province_title);
        } else if (level == 2) {
            titlestr = getString(R.string.str_select_city_title);
        } else if (level == 3) {
            titlestr = getString(R.string.str_select_area_title);
        } else {
            titlestr = getString(R.string.str_select_store_title);
        }
        textView.setText(titlestr);
        textView.setVisibility(View.VISIBLE);
        AreaAdapter adapter = new AreaAdapter(this, dataMap);
        dataListView.setAdapter(adapter);
        ActivityUtil.setListDialogWidthHeight(this, dialog, dataListView);

        dataListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // Each row's tag is its id key in dataMap, whose value is the display name saved
                // at storeAddress[level - 1].
                String regionId = (String) view.getTag();
                String tagname = dataMap.get(regionId);
                storeAddress[level - 1] = tagname;
                // Levels 1 and 2 advance and fetch child regions, level 3 advances to 4 and
                // fetches that area's stores, and level 4 ends the chain. For example a city
                // picked at level 2 stores its name at index 1, sets level to 3 and runs
                // GetAreaTask with the city id, whose list is then shown under the area title.
                if (level == 3) {
                    level++;
                    new GetStoreTask().execute(regionId);
                } else if (level == 4) {
                    // 设置完了门店
                    String storeName = storeAddress[3];
                    // At level 4 the tag is a store id; it is sent only when it differs from the
                    // saved storeId.
                    if(!regionId.equals(storeId)) {
                        new MyInfoReferTask(COMMAND_MODIFY_LIKESTORE).setStore(regionId, storeName).execute();
                    }
                } else {
                    level++;
                    new GetAreaTask().execute(regionId);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 选择图片
     */
    @AfterPermissionGranted(100)
    public void ImageSelectorTask() {
        // Opens ImageScanActivity with its capture button once camera and both storage permissions
        // are held; otherwise asks for all three under request code 100.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent(getApplicationContext(), ImageScanActivity.class);
            intent.putExtra("showCaptureBtn", true);
            startActivityForResult(intent, REQ_PICTURES);
        } else {
            EasyPermissions.requestPermissions(this, "允许程序访问手机摄像头",
                    100, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty because EasyPermissions reruns ImageSelectorTask itself once every requested
     * permission is granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A plain denial does nothing, so the user can retry from the avatar row; only a permanent
        // denial offers the app settings dialog, since the system no longer shows its own prompt.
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

    // 更新用户信息
    private class MyInfoReferTask extends AsyncTask<String, Void, HttpMsg> {

        /**
         * One task per profile operation: the constructor's command picks the branch, and each
         * setter fills only the value for its command and returns this so the call chains into
         * execute(). Values not set keep their defaults of null, -1 and 0.
         */
        private ProgressDialog progressDialog;
        private String tempNickname;
        private int sex = -1;
        private long tempBirthday = 0;
        private String tempStoreId;
        private String tempStoreName;
        private int command;

        public MyInfoReferTask(int command) {
            this.command = command;
        }

        public MyInfoReferTask setNickName(String nickname) {
            tempNickname = nickname;
            return this;
        }

        public MyInfoReferTask setStore(String storeId, String storeName) {
            tempStoreId = storeId;
            tempStoreName = storeName;
            return this;
        }

        public MyInfoReferTask setGender(int gender) {
            sex = gender;
            return this;
        }

        public MyInfoReferTask setBirthday(long birthday) {
            tempBirthday = birthday;
            return this;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closes any dialog this instance still shows before a fresh one is created.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            String title = null;
            switch (command) {
                case COMMAND_GET_INFO:
                    title = getString(R.string.str_loading_myinfo);
                    break;
                case COMMAND_UPLOAD_AVATER:
                    title = getString(R.string.str_uploading_avater);
                    break;
                case COMMAND_MODIFY_NICKNAME:
                    title = getString(R.string.str_uploading_nickname);
                    break;
                case COMMAND_MODIFY_SEX:
                    title = getString(R.string.str_uploading_sex);
                    break;
                case COMMAND_MODIFY_LIKESTORE:
                    title = getString(R.string.str_uploading_likestore);
                    break;
                case COMMAND_MODIFY_BIRTHDAY:
                    title = getString(R.string.str_uploading_birthday);
                    break;
            }
            // Cancelable and not indeterminate; both the Cancel button and backing out call
            // cancel(true), after which AsyncTask runs onCancelled instead of onPostExecute, so
            // nothing is applied to the screen.
            progressDialog = ProgressDialog.show(ModifyMyinfoActivity.this, null, title, false, true);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.str_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            MyInfoReferTask.this.cancel(true);
                        }
                    });
            progressDialog.setOnCancelListener(new OnCancelListener() {
                public void onCancel(DialogInterface arg0) {
                    MyInfoReferTask.this.cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... strings) {
            HttpMsg msg = new HttpMsg();
            // Stays -1 when the command matches no branch; on any failure the sub-task's result is
            // kept as the message shown later.
            int retcode = -1;
            switch (command) {
                case COMMAND_GET_INFO:
                    GetPersonInfoTask getTask = new GetPersonInfoTask(ModifyMyinfoActivity.this);
                    retcode = getTask.execute();
                    if (retcode != ReturnCode.success) {
                        msg.msg = (String) getTask.getResult();
                    }
                    break;
                case COMMAND_MODIFY_NICKNAME:
                case COMMAND_MODIFY_SEX:
                case COMMAND_MODIFY_LIKESTORE:
                case COMMAND_MODIFY_BIRTHDAY:
                    // All four modify commands share one request carrying every value; for
                    // COMMAND_MODIFY_SEX, for example, it sends a null nickname, the chosen sex,
                    // birthday 0 and a null store id.
                    ModifyMyInfoTask task = new ModifyMyInfoTask(getApplicationContext(), tempNickname, sex, tempBirthday, tempStoreId);
                    retcode = task.execute();
                    if (retcode != ReturnCode.success) {
                        msg.msg = (String) task.getResult();
                    }
                    break;
                case COMMAND_UPLOAD_AVATER:
                    UploadAvaterTask task1 = new UploadAvaterTask(getApplicationContext(), new File(avaterFilepath));
                    retcode = task1.execute();
                    if (retcode != ReturnCode.success) {
                        msg.msg = (String) task1.getResult();
                    } else {
                        String avaterUrl = null;
                        // A Java server returns the URL itself as the result; otherwise the result
                        // is JSON whose "url" member is read, and a parse failure leaves avaterUrl
                        // null.
                        if (MmApplication.getInstance().isJavaServer()) {
                            avaterUrl = (String) task1.getResult();
                        } else {
                            String result = (String) task1.getResult();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                avaterUrl = jsonObject.getString("url");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The saved photo URL changes only when a non-empty URL was obtained.
                        if (!TextUtils.isEmpty(avaterUrl)) {
                            UserPreferences.setPhotoUrl(avaterUrl);
                            UserPreferences.save();
                        }
                    }
                    break;
            }
            msg.retcode = retcode;
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            super.onPostExecute(msg);

            // The progress dialog closes before any branch; only a successful result is applied to
            // fields, UserPreferences and views, and failures reach checkReturnCode at the end.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            switch (command) {
                case COMMAND_GET_INFO:
                    if (msg.retcode == ReturnCode.success) {
                        fillInfo();
                    }
                    break;
                case COMMAND_MODIFY_NICKNAME:
                    if (msg.retcode == ReturnCode.success) {
                        Toast.makeText(ModifyMyinfoActivity.this, R.string.str_upload_nickname_success, Toast.LENGTH_SHORT)
                                .show();
                        // The field is updated as well as the saved value so the next nickname
                        // edit compares against the accepted name.
                        nickname = tempNickname;
                        UserPreferences.setNickname(nickname);
                        UserPreferences.save();
                        nicknameView.setText(nickname);
                    }
                    break;
                case COMMAND_MODIFY_SEX:
                    if (msg.retcode == ReturnCode.success) {
                        Toast.makeText(ModifyMyinfoActivity.this, R.string.str_upload_sex_success, Toast.LENGTH_SHORT).show();
                        // Updating the field makes the gender dialog preselect the new value next
                        // time.
                        gender = sex;
                        UserPreferences.setGender(gender);
                        UserPreferences.save();
                        if (sex == 1) {
                            genderView.setText(R.string.str_male);
                        } else {
                            genderView.setText(R.string.str_female);
                        }
                    }
                    break;
                case COMMAND_MODIFY_LIKESTORE:
                    if (msg.retcode == ReturnCode.success) {
                        Toast.makeText(ModifyMyinfoActivity.this, R.string.str_upload_likestore_success, Toast.LENGTH_SHORT)
                                .show();
                        // Name and id both come from the setStore values that were sent, keeping
                        // the shown name consistent with the id compared on the next pick.
                        storeName = tempStoreName;
                        storeId = tempStoreId;
                        UserPreferences.setLikeStoreId(storeId);
                        UserPreferences.setLikeStoreName(storeName);
                        UserPreferences.save();
                        storeView.setText(storeName);
                    }
                    break;
                case COMMAND_MODIFY_BIRTHDAY:
                    if(msg.retcode == ReturnCode.success) {
                        Toast.makeText(ModifyMyinfoActivity.this, R.string.str_upload_birthday_success, Toast.LENGTH_SHORT)
                                .show();
                        UserPreferences.setBirthday(tempBirthday);
                        UserPreferences.save();
                        birthdayView.setText(DateUtil.getDateStringWithoutTime(tempBirthday));
                    }
                    break;
                case COMMAND_UPLOAD_AVATER:
                    if (msg.retcode == ReturnCode.success) {
                        Toast.makeText(ModifyMyinfoActivity.this, R.string.str_upload_avater_success, Toast.LENGTH_SHORT).show();
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.placeholder(R.drawable.ic_launcher_background);// 图片加载出来前，显示的图片
                        requestOptions.error(R.drawable.ic_load_goods_logo_default);
                        // Shows the local file just uploaded; the new URL was already saved in
                        // doInBackground.
                        Glide.with(ModifyMyinfoActivity.this).load(avaterFilepath).apply(requestOptions).into(imageView);
                    }
                    break;
            }
            // Shared failure path for every command: ActivityUtil.checkReturnCode gets the code
            // and the server message.
            if (msg.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(ModifyMyinfoActivity.this, msg.retcode, msg.msg);
            }
        }

        @Override
        protected void onCancelled() {
            // Runs after cancel(true) in place of onPostExecute, so this is where the dialog
            // closes on cancel.
            progressDialog.dismiss();
            super.onCancelled();
        }
    }

    // 获取地区信息
    private class GetAreaTask extends AsyncTask<String, Void, HttpMsg> {

        /**
         * Fetches the child regions of the id passed to execute, or the top-level list when level
         * is 1; the caller raises level before execute, so the fetch and the next dialog title
         * match the new depth.
         */
        private ProgressDialog progressDialog;
        private LinkedHashMap<String, String> resultMap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(ModifyMyinfoActivity.this, null,
                    getString(R.string.str_getting_data), false, true);
            progressDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    GetAreaTask.this.cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... voids) {
            // At level 1 no id is sent, and the result goes to the shared provinceMap instead of
            // this task's resultMap.
            String regionId = null;
            if (level != 1) {
                regionId = voids[0];
            }
            GetRegionListTask task = new GetRegionListTask(getApplicationContext(), regionId);
            int retcode = task.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = retcode;
            if (retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            } else {
                if (level == 1) {
                    provinceMap = (LinkedHashMap<String, String>) task.getResult();
                } else {
                    resultMap = (LinkedHashMap<String, String>) task.getResult();
                }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            super.onPostExecute(msg);
            // A cancelled task skips this method, so the dialog has already been closed by the
            // cancel itself.
            progressDialog.dismiss();
            progressDialog = null;
            if (msg.retcode == ReturnCode.success) {
                if (level == 1) {
                    showDataListDialog(provinceMap);
                } else {
                    showDataListDialog(resultMap);
                }
            } else {
                ActivityUtil.checkReturnCode(ModifyMyinfoActivity.this, msg.retcode, msg.msg);
            }
        }
    }

    // 获取门店信息
    private class GetStoreTask extends AsyncTask<String, Void, HttpMsg> {

        /**
         * Loads the stores of the area id passed to execute, to be shown as the level-4 list.
         */
        private ProgressDialog progressDialog;
        private LinkedHashMap<String, String> resultMap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(ModifyMyinfoActivity.this, null,
                    getString(R.string.str_getting_data), false, true);
            progressDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    GetStoreTask.this.cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... voids) {
            String regionId = voids[0];
            GetRegionStoreListTask task = new GetRegionStoreListTask(getApplicationContext(), regionId);
            int retcode = task.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = retcode;
            if (retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            } else {
                resultMap = (LinkedHashMap<String, String>) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            super.onPostExecute(msg);
            progressDialog.dismiss();
            progressDialog = null;
            if (msg.retcode == ReturnCode.success) {
                showDataListDialog(resultMap);
            } else {
                ActivityUtil.checkReturnCode(ModifyMyinfoActivity.this, msg.retcode, msg.msg);
            }
        }
    }

    // 修改推荐人
    private class AMofifySuperiorTask extends AsyncTask<String, Void, HttpMsg> {

        /**
         * Submits the recommendation code typed in showEditDialog.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ModifyMyinfoActivity.this);
            progressDialog.setMessage(getString(R.string.str_submitting_request));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AMofifySuperiorTask.this.cancel(true);
                }
            });
            progressDialog.show();
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            // On success the code is saved to UserPreferences here on the worker thread, so
            // onPostExecute can read it back.
            String code = params[0];
            ModifySuperiorTask task = new ModifySuperiorTask(getApplicationContext(), code);
            int retcode = task.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = retcode;
            if(retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            } else {
                // 修改成功，立刻保存推荐人代码
                UserPreferences.setSuperiorCode(code);
                UserPreferences.save();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            super.onPostExecute(msg);
            progressDialog.dismiss();
            progressDialog = null;
            if(msg.retcode == ReturnCode.success) {
                // Reads back the saved code; making the row unclickable matches fillInfo's rule
                // for a code above 1.
                String superiorCode = UserPreferences.getSuperiorCode();
                tuijianmaView.setText(superiorCode);
                // 修改成功后不能重复修改
                findViewById(R.id.personinfo_tuijianma_grp).setClickable(false);
                Toast.makeText(ModifyMyinfoActivity.this, R.string.str_recommendation_code_success, Toast.LENGTH_SHORT).show();
            } else {
                ActivityUtil.checkReturnCode(ModifyMyinfoActivity.this, msg.retcode, msg.msg);
            }
        }
    }

    /**
     * Unregisters the activity that onCreate added to ActivtyTaskManager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivtyTaskManager.remove(this);
    }
}
