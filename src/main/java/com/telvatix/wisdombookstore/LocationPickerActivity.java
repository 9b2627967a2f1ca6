/*
 * Lets the user type a delivery place name and address and returns them to the caller as a result.
 * The city line shows the intent's city, or MainActivity.cityName if that is empty. Confirming
 * needs both fields to be non-blank. The result also carries lng and lat parsed from
 * MainActivity's stored coordinates, using 0 when they are missing or not numbers. Back returns
 * RESULT_CANCELED with no data.
 */
package com.telvatix.wisdombookstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 选择收货地点：传入 city（当前城市），返回 name（地点名称）、address（地址）、lng、lat。
 * 没有地图服务，地点手工填写；经纬度取本机定位结果（未定位时为0）
 */
public class LocationPickerActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText addressEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_picker);

        String city = getIntent().getStringExtra("city");
        if (TextUtils.isEmpty(city)) {
            city = MainActivity.cityName;
        }
        ((TextView) findViewById(R.id.location_picker_city)).setText(city == null ? "" : city);
        nameEdit = findViewById(R.id.location_picker_name);
        addressEdit = findViewById(R.id.location_picker_address);
        findViewById(R.id.location_picker_back).setOnClickListener(this);
        findViewById(R.id.location_picker_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_picker_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.location_picker_ok:
                // Trimmed so input made only of spaces counts as empty.
                String name = nameEdit.getText().toString().trim();
                String address = addressEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) {
                    // The screen stays open so the user can complete the fields.
                    Toast.makeText(this, R.string.scr_location_picker_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("name", name);
                data.putExtra("address", address);
                // The coordinates are read at the moment of confirming, so the result reflects the
                // latest values MainActivity holds.
                data.putExtra("lng", parse(MainActivity.lng));
                data.putExtra("lat", parse(MainActivity.lat));
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * Returns 0 for null, empty or unparseable text, e.g. "116.4" gives 116.4 and "abc" gives 0.
     */
    private static double parse(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
