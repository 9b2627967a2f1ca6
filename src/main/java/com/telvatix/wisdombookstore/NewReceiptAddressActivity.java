/*
 * Collects a new delivery address from form fields and uploads it on a background task. The form
 * can be pre-filled by a one-shot AMap location fix or by a region picker screen. The location
 * callback and the picker result both write the same area text and the shared latitude and
 * longitude fields, so whichever arrives last wins. Saving builds a ReceiverAddress in the
 * newAddress field. AddAddressTask sends it, replaces it on success with the server's copy, and
 * returns that to the caller as the new_address extra with RESULT_OK.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.AddressNewTask;
import com.telvatix.entity.ReceiverAddress;
import com.telvatix.util.ActivityUtil;
import com.telvatix.common.http.ReturnCode;

public class NewReceiptAddressActivity extends Activity implements AMapLocationListener, View.OnClickListener {

    /**
     * Request code that ties the picker's reply back to onActivityResult.
     */
    private final static int REQ_REGION = 1;
    private EditText nameEdit, mobileEdit, detailAddressView;
    private TextView areaView;
    private ToggleButton defaultButton;
    private EditText new_address_menpai_edit;
    /**
     * Built on save and sent by AddAddressTask, which overwrites it with the server's returned
     * address on success.
     */
    private ReceiverAddress newAddress;
    /**
     * Read from the launching intent; it only switches the save button label between save-and-use
     * and save.
     */
    private boolean no_address_flag = false;

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * City from the last successful location fix, passed to the picker; null until a fix arrives.
     */
    private String curCity;
    /**
     * Start at 0.0 and keep that value if neither a location fix nor a picker reply sets them
     * before saving.
     */
    private double latitude, longitude;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_delivery_address);
        no_address_flag = getIntent().getBooleanExtra("no_address_flag",false);

        nameEdit = findViewById(R.id.new_address_personname);
        mobileEdit = findViewById(R.id.new_address_mobile);
        areaView = findViewById(R.id.new_address_province);
        detailAddressView = findViewById(R.id.new_address_detail);
        defaultButton = findViewById(R.id.new_address_default_toggle);
        // A new address is marked as the default unless the user turns this toggle off.
        defaultButton.setChecked(true);

        new_address_menpai_edit = findViewById(R.id.new_address_menpai_edit);

        findViewById(R.id.new_address_back).setOnClickListener(this);
        findViewById(R.id.new_address_province_set).setOnClickListener(this);
        Button ok = findViewById(R.id.new_address_save_use);
        ok.setOnClickListener(this);
        if (no_address_flag){
            ok.setText(R.string.str_save_and_use);
        }else {
            ok.setText(R.string.str_save);
        }
    }

    /**
     * Creates and starts the location client only when none exists, so repeated calls do not start
     * a second one; the fix arrives in onLocationChanged.
     */
    public void activate(){
        if(mlocationClient == null){
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置是否只定位一次
            mLocationOption.setOnceLocation(true);
            //设置是否强制刷新WIFI
            mLocationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置
            mLocationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }
    /**
     * Stops and releases the client and clears the reference, so a later activate call builds a
     * fresh one.
     */
    public void deactivate(){
        if(mlocationClient != null){
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if(location != null){
            // An error code of 0 marks a successful fix; any other code is only logged and leaves
            // the form unchanged.
            if(location.getErrorCode() == 0){
                curCity = location.getCity();
                // Puts the full resolved address into the area field, which the user can still
                // replace through the picker.
                areaView.setText(location.getAddress());
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }else{
                String errText = "定位失败," + location.getErrorCode()+ ": " + location.getErrorInfo();
                Log.e("AmapErr",errText);
            }
        }

    }

    /**
     * Releases the location client only if one was created.
     */
    protected void onDestroy() {
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_address_back:
                // An explicit cancel result lets the caller tell backing out apart from a saved
                // address.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.new_address_province_set:
                Intent provinceIntent = new Intent(this,LocationPickerActivity.class);
                // Passes the last located city, which is null if no fix has arrived yet.
                provinceIntent.putExtra("city",curCity);
                startActivityForResult(provinceIntent,REQ_REGION);
                break;
            case R.id.new_address_save_use:
                String name = nameEdit.getText().toString();
                String mobile = mobileEdit.getText().toString();
                // menpai holds the area field's text, whether it came from the location fix or
                // from the picker.
                String menpai = areaView.getText().toString();
                String address = detailAddressView.getText().toString();
                String menpai_str = "";
                // The extra detail field is optional; menpai_str stays an empty string when it is
                // blank.
                if(new_address_menpai_edit.getText()!= null&&!new_address_menpai_edit.getText().toString().equals("")){
                    menpai_str = new_address_menpai_edit.getText().toString();
                }
                // Name, mobile, area and detail address are required; if any is empty, a toast is
                // shown and nothing is sent.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile)
                        && !TextUtils.isEmpty(menpai) && !TextUtils.isEmpty(address)) {
                    boolean isDefault = defaultButton.isChecked();
                    newAddress = new ReceiverAddress();
                    newAddress.setReceiverName(name);
                    newAddress.setReceiverMobile(mobile);
                    newAddress.setVillage(menpai);
                    // Joined with no separators in detail, area, extra order; for example, detail
                    // Room 5, area Park Rd and extra Unit 2 give Room 5Park RdUnit 2.
                    newAddress.setFullAddress(address + menpai + menpai_str);
                    newAddress.setDefault(false);
                    newAddress.setLatitude(latitude);
                    newAddress.setLongitude(longitude);
                    // This call comes last, so the stored default flag is the toggle's state.
                    newAddress.setDefault(isDefault);
                    // The task reads newAddress from the field, so the address must be fully built
                    // before execute.
                    new AddAddressTask().execute();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.str_input_not_null,
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker reply leaves the form as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQ_REGION) {
            // A RESULT_OK reply must carry an Intent, because its extras are read directly.
            Bundle result = data.getExtras();
            if (result != null) {
                areaView.setText(result.getString("name"));
                detailAddressView.setText(result.getString("address"));
                // Bundle.getDouble returns 0.0 for a missing key, so a reply without coordinates
                // sets them to zero.
                longitude = result.getDouble("lng");
                latitude = result.getDouble("lat");
            }
        }
    }

    /**
     * Uploads newAddress off the main thread behind a cancelable progress dialog and reports back
     * through the activity's result.
     */
    private class AddAddressTask extends AsyncTask<String, Void, HttpMsg> {
        private ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(
                    NewReceiptAddressActivity.this, null,
                    getString(R.string.str_uploading_newaddress), false, true);
            // Cancelling the dialog cancels the task; AsyncTask then calls onCancelled instead of
            // onPostExecute, so no result is set and the screen stays open.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            AddressNewTask task = new AddressNewTask(
                    NewReceiptAddressActivity.this, newAddress);
            int retcode = task.execute();

            HttpMsg msg = new HttpMsg();
            // On failure the task's result is an error message string; on success it is the saved
            // ReceiverAddress, which replaces the local one so the caller gets the server's
            // version.
            if (retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            } else {
                newAddress = (ReceiverAddress) task.getResult();
            }
            msg.retcode = retcode;
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            super.onPostExecute(msg);
            progressDialog.dismiss();
            // On success it shows a toast, hands the address back and closes; on failure it passes
            // the code and server message to ActivityUtil.checkReturnCode.
            if (msg.retcode == ReturnCode.success) {
                Toast.makeText(getApplicationContext(),
                        R.string.str_upload_newaddress_success,
                        Toast.LENGTH_SHORT).show();
                Intent data = new Intent();
                data.putExtra("new_address", newAddress);
                setResult(RESULT_OK, data);
                finish();
            } else {
                ActivityUtil.checkReturnCode(NewReceiptAddressActivity.this, msg.retcode, msg.msg);
            }
        }
    }

}
