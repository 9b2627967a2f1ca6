/*
 * Shows a list of image URLs received through the launching intent in a swipeable pager, with a
 * page counter, a toolbar that fades in and out when the image is tapped, and a button that saves
 * the current image to a per-app folder under the public Pictures directory. One click handler
 * serves the image, back and download views. A save first checks for an existing file named from
 * the URL's hash. Only if none exists does it hand the URL to a Runnable on a new thread, which
 * loads the bitmap through Glide, writes it as JPEG and asks the media scanner to index it.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.telvatix.util.ActivityUtil;
import com.telvatix.view.imageshow.ImageShowViewPager;
import com.telvatix.wisdombookstore.adapter.ImagePagerAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageShowActivity extends Activity implements View.OnClickListener {
    /**
     * Image URLs from the "infos" extra; the pager's current item indexes into this list both for
     * the counter and for the download.
     */
    private ArrayList<String> imgsUrl;
    private ImagePagerAdapter mAdapter;
    private ImageShowViewPager image_pager;
    /**
     * The toolbar overlay whose visibility decides whether a tap on the image hides or shows it.
     */
    private View boolbar;
    private TextView page_number;
    private ImageView download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_imageshow);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ActivityUtil.setTranslucentStatus(this, true);
        }
        // initView must run before initData, because initData writes to page_number; initViewPager
        // comes last, since it needs both the pager view and the URL list.
        initView();
        initData();
        initViewPager();
    }

    private void initData() {
        imgsUrl = this.getIntent().getStringArrayListExtra("infos");
        // The counter starts on the first page, so four URLs give "1/4".
        page_number.setText("1/" + imgsUrl.size());
    }

    private void initView() {
        boolbar = findViewById(R.id.view_photo_toolbar);
        image_pager = findViewById(R.id.image_pager);
        page_number = findViewById(R.id.page_number);
        download = findViewById(R.id.image_download);
        download.setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(this);
        image_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based, so selecting position 2 of 5 shows "3/5".
                page_number.setText((position + 1) + "/" + imgsUrl.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViewPager() {
        // With no URLs the pager gets no adapter and stays empty.
        if (imgsUrl == null || imgsUrl.size() == 0)
            return;
        // The activity is passed to the adapter as well; the full_image case in onClick handles
        // taps on the image.
        mAdapter = new ImagePagerAdapter(this.getApplicationContext(), imgsUrl, this);
        image_pager.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.full_image:
                if (boolbar.getVisibility() == View.VISIBLE) {
                    hideToolbar();
                } else {
                    showToolbar();
                }
                break;
            case R.id.image_back:
                finish();
                break;
            case R.id.image_download:
                String url = imgsUrl.get(image_pager.getCurrentItem());
                // The name is derived from the URL's hash, so the same URL maps to the same file
                // each time, and the existence check below can detect an image that was already
                // saved.
                final String fileName = new HashCodeFileNameGenerator().generate(url) + ".jpg";

                // The folder is built the same way as in saveImageToGallery; the two paths must
                // match, or this check would miss files that were already saved.
                String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        .getPath() + "/" + getResources().getString(R.string.app_name);
                File file = new File(dir, fileName);
                if (file.exists()) {//文件已经存在，不需要再下载图片
                    Snackbar.make(page_number,
                            String.format("已保存到%s文件夹", dir), Snackbar.LENGTH_SHORT).show();
                } else {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    doImageDownload(url, fileName);
                }
                break;
            default:
                break;
        }
    }

    private void doImageDownload(String url, String filename) {
        DownLoadImageService service = new DownLoadImageService(ImageShowActivity.this, url, filename,
                new ImageDownLoadCallBack() {
                    @Override
                    public void onDownLoadSuccess(Bitmap bitmap) {
                    }

                    @Override
                    public void onDownLoadFailed() {
                        Snackbar.make(page_number, "图片保存失败", Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownLoadSuccess(File file) {
                        Snackbar.make(page_number, "保存到文件夹成功", Snackbar.LENGTH_SHORT).show();
                    }
                });
        // Glide's get() blocks until the bitmap is ready, so the service runs on its own thread,
        // and its callbacks are invoked from that thread.
        new Thread(service).start();
    }


    /**
     * Copies s to t in 4096-byte chunks until read returns no more bytes; an IOException makes it
     * return false instead of throwing.
     */
    public boolean CopyFile(File s, File t) {
        boolean r = true;
        FileInputStream fi = null;
        FileOutputStream fo = null;

        try {
            fi = new FileInputStream(s);
            fo = new FileOutputStream(t);
            byte[] buf = new byte[4096];
            int i;
            while ((i = fi.read(buf)) > 0) {
                fo.write(buf, 0, i);
            }
            fi.close();
            fo.close();
        } catch (IOException e) {
            r = false;
        }
        return r;

    }

    /**
     * Two success overloads, one for the decoded bitmap and one for the written file, plus a
     * failure callback.
     */
    public interface ImageDownLoadCallBack {
        void onDownLoadSuccess(Bitmap bitmap);

        void onDownLoadSuccess(File file);

        void onDownLoadFailed();
    }

    /**
     * Declared as an inner class so it can reach the activity's getResources() when it builds the
     * target folder.
     */
    public class DownLoadImageService implements Runnable {
        private String url;
        private ImageDownLoadCallBack callBack;
        private Context context;
        private final String filename;
        /**
         * Set by saveImageToGallery and read in run's finally block to decide whether the save
         * succeeded.
         */
        private File currentFile;

        public DownLoadImageService(Context context, String url, String filename, ImageDownLoadCallBack callBack) {
            this.url = url;
            this.callBack = callBack;
            this.context = context;
            this.filename = filename;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            try {
                // 在这里执行图片保存方法
                bitmap = Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                if (bitmap != null) {
                    saveImageToGallery(context, bitmap, filename);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Success needs both a decoded bitmap and the output file on disk; any exception
                // in the load or the save leads to the failure callback.
                if (bitmap != null && currentFile.exists()) {
                    callBack.onDownLoadSuccess(bitmap);
                } else {
                    callBack.onDownLoadFailed();
                }
            }
        }

        public void saveImageToGallery(Context context, Bitmap bmp, String fileName) {
            // 首先保存图片
            String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getPath() + "/" + getResources().getString(R.string.app_name);
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }

            currentFile = new File(file, fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(currentFile);
                // Quality 100 is maximum JPEG quality, which matches the ".jpg" name chosen in
                // onClick.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(currentFile
                    .getPath()))));
        }
    }

    private void hideToolbar() {
        // The view fades from opaque to transparent over 500 ms, and its visibility changes at
        // once, so the next tap's check already sees it as hidden.
        final AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        boolbar.startAnimation(animation);
        boolbar.setVisibility(View.GONE);
    }

    private void showToolbar() {
        final AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);
        boolbar.startAnimation(animation);
        boolbar.setVisibility(View.VISIBLE);
    }
}
