/*
 * Confirmation screen shown after a direct purchase. It reads a list of order numbers and the
 * name, mobile and address from the launching intent and shows them. It offers three exits: close,
 * go to MainActivity with index 0, or open OrderDetailActivity for the first order number.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;

public class DirectBuySuccessActivity extends Activity implements View.OnClickListener {

    /**
     * Order numbers from the "snlist" extra; only element 0 is used, to open the order detail.
     */
    private ArrayList<String> snlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directbuy_success);
        snlist = getIntent().getStringArrayListExtra("snlist");
        findViewById(R.id.directbuy_suc_back).setOnClickListener(this);
        findViewById(R.id.directbuy_suc_backhp).setOnClickListener(this);
        findViewById(R.id.directbuy_suc_viewdetail).setOnClickListener(this);

        TextView mtxt_name = findViewById(R.id.directbuy_name);
        TextView mtxt_address = findViewById(R.id.directbuy_address);
        // getExtras returns null when the intent has no extras, and the getString calls would then
        // throw, so the caller must always supply this bundle.
        Bundle bundle = getIntent().getExtras();
        String name = bundle.getString("name");
        String mobile = bundle.getString("mobile");
        String storeadress = bundle.getString("address");
        // Name and mobile share one line, separated by a run of spaces.
        mtxt_name.setText(name + "      " + mobile);
        mtxt_address.setText(storeadress);
        AppCompatTextView actv_time = findViewById(R.id.actv_time);
        // The listener is set but the view is made GONE right after, so it gets no taps unless
        // something shows it again.
        actv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actv_time.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.directbuy_suc_back:
                finish();
                break;
            case R.id.directbuy_suc_backhp:
                // Passes index 0 to MainActivity and closes this screen.
                startActivity(new Intent(this, MainActivity.class).putExtra("index", 0));
                finish();
                break;
            case R.id.directbuy_suc_viewdetail:
                Intent i = new Intent(this, OrderDetailActivity.class);
                // get(0) throws if snlist is null or empty, so the launcher must pass at least one
                // order number.
                i.putExtra("orderNo", snlist.get(0));
                startActivity(i);
                finish();
                break;
        }
    }

}
