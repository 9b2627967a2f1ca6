/*
 * Downloads a file over HTTP on its own thread into a download folder at the external storage
 * root. It shows percentage progress in a notification and, on success, opens the file with the
 * package installer. The caller builds it with a Context, a Handler, the URL and a file name, then
 * starts the thread. run() sends MSG_DOWNING once storage is mounted, and its finally block sends
 * the shared msg carrying MSG_FINISH or MSG_FAILURE. downloadFile() relies on the RemoteViews and
 * builder that run() creates just before calling it.
 */
package com.telvatix.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.telvatix.common.http.NetManager;
import com.telvatix.wisdombookstore.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppFileDownUtils extends Thread {
    /**
     * Folder name under the external storage root.
     */
    private final String APP_FOLDER = "download";
    /**
     * Values placed in Message.what for the handler.
     */
    public static final int MSG_UNDOWN = 0, MSG_DOWNING = 1, MSG_FAILURE = 2, MSG_FINISH = 3;
    private Context mContext;
    private Handler mHandler;
    private String mDownloadUrl;
    private String mFileName;
    private RemoteViews mContentView;
    private PendingIntent mDownPendingIntent;
    private NotificationManager mNotifManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * A single result message, created in the constructor, which run() fills on every path and
     * sends in its finally block.
     */
    private Message msg;

    public AppFileDownUtils(Context context, Handler handler, String downloadUrl, String fileName) {
        this.mContext = context;
        this.mHandler = handler;
        this.mDownloadUrl = downloadUrl;
        this.mFileName = fileName;
        this.mNotifManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        msg = new Message();
    }

    @Override
    public void run() {
        try {
            // Notification channels are required from API 26. Both builders below post to this
            // same channel id, so it is created before anything is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = "com.yueda.book";
                NotificationChannel notificationChannel = new NotificationChannel(id,
                        "Primary", NotificationManager.IMPORTANCE_LOW);
                mNotifManager.createNotificationChannel(notificationChannel);
            }
            // When storage is not mounted, a toast shows the raw state string and failure is
            // reported.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // A separate Message is used for the "downloading" signal, leaving msg free to be
                // sent in finally.
                Message message = new Message();
                message.what = MSG_DOWNING;
                mHandler.sendMessage(message);

                //获取SD卡的路径
                File sdFile = Environment.getExternalStorageDirectory();
                //根据路径,创建文件
                File directory_down = new File(sdFile + File.separator + APP_FOLDER);
                // mkdir creates only this last level, under the storage root.
                if (!directory_down.exists()) {
                    directory_down.mkdir();
                }

                // A file with the same name is overwritten, because downloadFile opens it with a
                // plain FileOutputStream.
                File appFile = new File(directory_down, mFileName);

                //设置状态栏中的消息内容
                mContentView = new RemoteViews(mContext.getPackageName(), R.layout.download_notify);
                mContentView.setImageViewResource(R.id.down_iv, android.R.drawable.stat_sys_download);
                mContentView.setTextViewText(R.id.down_file_name, mContext.getString(com.dl7.player.R.string.app_name) + mContext.getString(R.string.str_download));

                //点击后,启动的intent
                Intent intent = new Intent();
                mDownPendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

                //创建通知消息
                mBuilder = new NotificationCompat.Builder(mContext, "com.yueda.book");
                // The builder is prepared here but not posted. downloadFile posts it under id
                // R.id.down_iv. Ongoing keeps the user from swiping it away while progress is
                // shown.
                mBuilder.setContent(mContentView)
                        .setContentTitle(mContext.getString(com.dl7.player.R.string.app_name))
                        .setContentText(mContext.getString(R.string.str_download))
                        .setTicker(mContext.getString(R.string.str_download))
                        .setContentIntent(mDownPendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(true)
                        .setAutoCancel(true)
                        .setSmallIcon(android.R.drawable.stat_sys_download);

                // The install activity is started from this worker thread. FLAG_ACTIVITY_NEW_TASK
                // in getApkInStallIntent is what lets a non-Activity context start it.
                if (downloadFile(mDownloadUrl, appFile)) {
                    msg.what = MSG_FINISH;
                    getApkInStallIntent(appFile);
                } else {
                    msg.what = MSG_FAILURE;
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "com.yueda.book");
                    builder.setContentTitle("下载失败")
                            .setContentText("app下载失败")
                            .setContentIntent(PendingIntent.getActivity(mContext, 0, new Intent(), 0))
                            .setTicker("下载失败")
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(android.R.drawable.stat_sys_download_done);
                    // This uses a different notification id from the progress notification, so it
                    // does not replace that notification.
                    mNotifManager.notify(R.drawable.ic_launcher, builder.build());
                }
            } else {
                msg.what = MSG_FAILURE;
                Toast.makeText(mContext, Environment.getExternalStorageState(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception, including one from the install step after a successful download,
            // overrides what was set. For example, if startActivity throws, MSG_FINISH becomes
            // MSG_FAILURE before the finally block sends it.
            Log.e("DownApp", "AppFileDownUtils catch Exception:", e);
            msg.what = MSG_FAILURE;
        } finally {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Returns true only when a 200 response body was read to end of stream and written to the
     * file. It returns false for a null connection, a final status other than 200, or any
     * exception.
     */
    public boolean downloadFile(String downloadUrl, File file) {
        try {
            URL url = new URL(downloadUrl);
            // NetManager supplies the connection, and null means no connection could be made.
            HttpURLConnection conn = NetManager.getHttpURLConnection(mContext, url);

            if (conn == null) {
                return false;
            }

            // The 10-second timeout applies to each read wait, not to the whole download.
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(true);
            boolean redirect = false;

            // normally, 3xx is redirect
            int status = conn.getResponseCode();
            // Only 301, 302 and 303 count as redirects, and exactly one hop is followed by hand.
            // Any other non-200 code falls through to the check below and returns false.
            if (status != HttpURLConnection.HTTP_OK) {
                if (status == HttpURLConnection.HTTP_MOVED_TEMP
                        || status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_SEE_OTHER)
                    redirect = true;
            }
            if (redirect) {

                // get redirect url from "location" header field
                String newUrl = conn.getHeaderField("Location");

                // open the new connection again
                conn.disconnect();
                conn = NetManager.getHttpURLConnection(mContext, new URL(newUrl));
                System.out.println("Redirect to URL : " + newUrl);
                // This sends the request on the new connection. HttpURLConnection caches the
                // status, so the check below reads the same value.
                conn.getResponseCode();
            }
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // This declared body size is used both for the percentage and to detect the final
                // chunk.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(file);
                int count = 0;
                byte[] buf = new byte[1024];
                // This holds the last percentage posted, and -1 makes the first update fire at 5%.
                // After that, an update needs more than 5 points of progress: from 5 the next post
                // is at 11.
                int percent = -1;
                do {
                    int numread = is.read(buf);
                    count += numread;
                    if (numread == -1) {
                        break;
                    }
                    // Double arithmetic keeps count * 100 from overflowing int once count passes
                    // about 21.4 million bytes. It also keeps the fraction until truncation:
                    // 512000 of 2048000 bytes gives 25.0, then 25.
                    final int percentInner = (int) (count * 100d / length);//精确计算百分率,此处必须为double型
                    try {
                        fos.write(buf, 0, numread);
                        synchronized (this) {
                            // The progress notification is cancelled as soon as the byte count
                            // equals the declared length.
                            if (count == length) {
                                // downloadCompleted
                                mNotifManager.cancel(R.id.down_iv);
                            } else {
                                if ((percent + 5) < percentInner) {
                                    mContentView.setTextViewText(R.id.down_progress_txt, percentInner + "%");
                                    mContentView.setProgressBar(R.id.down_progress_bar, 100, percentInner, false);
                                    mBuilder.setContent(mContentView);
                                    mNotifManager.notify(R.id.down_iv, mBuilder.build());
                                    percent = percentInner;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("DownApp", "downloadFile catch Exception:", e);
                        // A failed write or notification aborts with false, leaving a partial file
                        // on disk.
                        return false;
                    }
                } while (true);

                // Flushing and closing happen only on the path where the end of stream was
                // reached.
                fos.flush();
                fos.close();
                is.close();
                return true;
            }
        } catch (Exception e) {
            Log.e("DownApp", "downloadFile catch Exception:", e);
        }
        return false;
    }

    /****
     * 安装APK
     **/
    private void getApkInStallIntent(File apkfile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(mContext,
                    "com.telvatix.wisdombookstore.fileprovider", apkfile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Below API 24 the raw file URI is accepted.
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }
}
