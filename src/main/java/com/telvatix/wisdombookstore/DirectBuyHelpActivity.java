/*
 * Shows help text for direct buying, with the start of one help string drawn in the stroke colour.
 * It keeps an optional CartItem from the "data" extra. The confirm button sets the show-help flag
 * in BookstorePreferences, opens ConfirmDirectBuyActivity with that item when there is one, and
 * then closes.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvatix.entity.CartItem;
import com.telvatix.preferences.BookstorePreferences;

public class DirectBuyHelpActivity extends Activity implements View.OnClickListener {
    private CartItem cartitem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directbuy_help);
        findViewById(R.id.direct_buy_help_btn).setOnClickListener(this);
        TextView helpTv = findViewById(R.id.directbuy_help3_tv);
        SpannableString msp = new SpannableString(getResources().getString(R.string.str_directbuy_help3));
        // Colours the characters at indexes 0 to 12; setSpan throws IndexOutOfBoundsException if
        // the string resource is shorter than 13 characters.
        msp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.stroke_color)), 0, 13,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helpTv.setText(msp);
        // Stays null when the intent has no "data" extra; onClick checks for that.
        cartitem = getIntent().getParcelableExtra("data");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.direct_buy_help_btn) {
            // Calls load, then the setter, then save, in that order; save is the step that
            // persists the flag.
            BookstorePreferences.load(this);
            BookstorePreferences.setShowDirectbuyhelp(true);
            BookstorePreferences.save();
            // With no item the button only stores the flag and closes; with one, the same
            // parcelable is forwarded under the same "data" key.
            if (cartitem != null) {
                Intent intent = new Intent(DirectBuyHelpActivity.this, ConfirmDirectBuyActivity.class);
                intent.putExtra("data", cartitem);
                startActivity(intent);
            }
            super.finish();
        }
    }
}
