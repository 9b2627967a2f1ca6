package com.google.zxing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.peltavio.newui.ui.ScanActivity;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.SearchGoodsTask;
import com.telvatix.entity.Goods;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.GoodsBuyActivity;
import com.telvatix.wisdombookstore.H5Activity;
import com.telvatix.wisdombookstore.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import com.telvatix.common.http.ReturnCode;

/**
 * 扫码找书：输入（或从相册图片识别）商品条码/ISBN，在门店中查找商品。
 * 一件商品直接打开商品页，多件时由 ScanActivity 通过 getArrayList() 列出
 */
public class CaptureActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code checked in onActivityResult to recognise the image picker's result.
     */
    private static final int REQ_ALBUM = 1;
    /** 最近一次查到的商品 */
    private static List<Goods> arrayList = new ArrayList<>();

    private String storeId;
    private EditText codeEdit;

    /**
     * The store id travels as the "storeId" extra read in onCreate.
     */
    public static void start(Activity activity, String storeId) {
        activity.startActivity(new Intent(activity, CaptureActivity.class).putExtra("storeId", storeId));
    }

    /**
     * Returns the static list itself, which is shared by all instances and outlives this screen.
     * Each successful search replaces it with a new list, so a reference taken earlier keeps the
     * older results.
     */
    public static List<Goods> getArrayList() {
        return arrayList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        storeId = getIntent().getStringExtra("storeId");
        if (TextUtils.isEmpty(storeId)) {
            UserPreferences.load(this);
            storeId = UserPreferences.getCurrentStoreId();
        }

        codeEdit = findViewById(R.id.capture_code);
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(codeEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.capture_back).setOnClickListener(this);
        findViewById(R.id.capture_search).setOnClickListener(this);
        findViewById(R.id.capture_album).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_back:
                finish();
                break;
            case R.id.capture_search:
                search(codeEdit.getText().toString().trim());
                break;
            case R.id.capture_album:
                // Any app that provides images can answer; if none can, the decode-failure toast
                // is shown.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                try {
                    startActivityForResult(intent, REQ_ALBUM);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.scr_capture_decode_fail, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick and results without a URI.
        if (requestCode != REQ_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String code = decode(data.getData());
        if (code == null) {
            Toast.makeText(this, R.string.scr_capture_decode_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        codeEdit.setText(code);
        search(code);
    }

    /** 识别图片中的条码/二维码 */
    private String decode(Uri uri) {
        Bitmap bitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size, without allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) return null;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the sample size until the longer side is at most 1600 px. A 4000 x 3000
            // image gives 4000, 2000, then 1000, so the sample is 4 and the bitmap is 1000 x 750.
            while (Math.max(options.outWidth, options.outHeight) / sample > 1600) {
                sample *= 2;
            }
            // A fresh Options object is used so the second decode loads pixels with only the
            // sample size set. The stream is reopened because the bounds pass consumed the first
            // one.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            if (in == null) return null;
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades speed for accuracy; with no format hint, MultiFormatReader tries its
        // default set of formats.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            // HybridBinarizer is tried first, and GlobalHistogramBinarizer runs as a fallback on
            // the same pixels; if both throw, null is returned.
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            try {
                return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints).getText();
            } catch (ReaderException e2) {
                return null;
            }
        }
    }

    private void search(String code) {
        // An empty code shows a hint instead of searching.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, R.string.scr_capture_code_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        if (code.startsWith("http://") || code.startsWith("https://")) {
            H5Activity.startH5Activity(this, code, "");
            return;
        }
        // Each search starts a new task, since an AsyncTask instance cannot be executed twice.
        new SearchTask(code).execute();
    }

    private class SearchTask extends AsyncTask<Void, Void, HttpMsg> {
        private final String code;
        private SearchGoodsTask task;
        private ProgressDialog progressDialog;

        SearchTask(String code) {
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is cancelable, and its cancel listener cancels the task. A cancelled
            // AsyncTask skips onPostExecute, so no result is shown.
            progressDialog = ProgressDialog.show(CaptureActivity.this, null, getString(R.string.scr_capture_searching), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SearchTask.this.cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(Void... voids) {
            // Runs on a background thread and reads storeId from the activity.
            task = new SearchGoodsTask(CaptureActivity.this, code, null, null, storeId);
            HttpMsg msg = new HttpMsg();
            msg.retcode = task.execute();
            if (msg.retcode != ReturnCode.success) {
                // On failure, the task's result is cast to the error message string.
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            progressDialog.dismiss();
            if (msg.retcode != ReturnCode.success) {
                // Failure codes and messages go to ActivityUtil.checkReturnCode, and no screen is
                // opened.
                ActivityUtil.checkReturnCode(CaptureActivity.this, msg.retcode, msg.msg);
                return;
            }
            List<Goods> found = new ArrayList<>();
            // The success result is cast to a List; entries that are not Goods are dropped.
            for (Object o : (List<?>) task.getResult()) {
                if (o instanceof Goods) {
                    found.add((Goods) o);
                }
            }
            // Replaced even when empty, so ScanActivity and later readers see this search's
            // results.
            arrayList = found;
            if (found.isEmpty()) {
                Toast.makeText(CaptureActivity.this, R.string.scr_capture_not_found, Toast.LENGTH_SHORT).show();
            } else if (found.size() == 1) {
                // A single match opens its buy page directly, passing its server id and the store
                // id.
                startActivity(new Intent(CaptureActivity.this, GoodsBuyActivity.class)
                        .putExtra("id", found.get(0).getServerId()).putExtra("storeId", storeId));
            } else {
                startActivity(new Intent(CaptureActivity.this, ScanActivity.class));
            }
        }
    }
}
