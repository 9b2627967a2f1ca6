/*
 * Shows the about screen: the installed version name, a remotely loaded QR image, links to the
 * user agreement and privacy policy pages, a share board for the user's invitation link, and an
 * update check. The update check first asks for storage permissions through EasyPermissions and
 * then hands off to BaseUpdateManager, with request code 105 tying the permission result back to
 * upDataApp. Sharing uses a UMeng ShareAction whose board callback builds the web link for the
 * chosen platform; results arrive in umShareListener, and the activity-result and destroy hooks
 * are forwarded to UMShareAPI. A nested AsyncTask can also query an update endpoint, reduce its
 * JSON to a status code and turn that code into a toast through mHandler.
 */
package com.telvatix.wisdombookstore;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.telvatix.common.http.task.RequestUrl;
import com.telvatix.preferences.BookstorePreferences;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.NoUnderlineSpan;
import com.software.update.BaseUpdateManager;
import com.software.update.BaseUpdateRunnable;
import com.tencent.mm.opensdk.utils.Log;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AboutActivity extends Activity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
	
	private ImageView about_qrcode;//微信分享二维码
	
	/**
	 * Filled by getCurrentVersionInfo during onCreate and then formatted into the version label;
	 * it stays null if the package lookup fails.
	 */
	private String curVersionName;
	//检测新版本，返回是否有新版本
    private CheckUpdateTask checkUpdateTask;
	
	/**
	 * Turns CheckUpdateTask status messages into toasts on the main thread: what 1 means no update
	 * is needed and what 2 means the check failed.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int msgResource = 0;
			switch (msg.what) {
			case 1:
				msgResource = R.string.noneedupdatetext;
				break;
			case 2:
				msgResource = R.string.updatefailed;
				break;
			}
			Toast.makeText(AboutActivity.this, msgResource, Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Both link views are looked up in initView, which onCreate calls before attaching their click
	 * listeners.
	 */
	private AppCompatTextView mActvUserHttp;
	private AppCompatTextView mActvPrivacyHttp;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initView();
		View iv_back = findViewById(R.id.about_back);
		iv_back.setOnClickListener(this);
		View shareBtn = findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(this);
		Button btUpdate = this.findViewById(R.id.about_check_newversion);
		btUpdate.setOnClickListener(this);
		about_qrcode =findViewById(R.id.about_qrcode);
		Glide.with(this).load("https://h5.bookshop.example/themes/default/wap/img/qr_codeqr.png").into(about_qrcode);
		// Puts the "new" badge on the right side of the update button only when the stored
		// preference says a newer version exists; 0 means no drawable.
		btUpdate.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				BookstorePreferences.hasNewVersion() ? R.drawable.msg_new : 0, 0);
		// Must run before the next line, which formats curVersionName into the version text.
		getCurrentVersionInfo();
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.str_about_version, curVersionName));

		NoUnderlineSpan.stripUnderlines((TextView) findViewById(R.id.textView4));

		//点击用户协议
		mActvUserHttp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				H5Activity.startH5Activity(AboutActivity.this,H5Activity.userUrl,"用户协议");
			}
		});
		//点击隐私政策
		mActvPrivacyHttp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				H5Activity.startH5Activity(AboutActivity.this,H5Activity.privacyUrl,"隐私政策");
			}
		});

	}
	
	/**
	 * Reads versionName for this app's own package; the NameNotFoundException is swallowed,
	 * leaving curVersionName unchanged.
	 */
	private void getCurrentVersionInfo()
	{
		PackageManager pm = getPackageManager();
		String packageName = getPackageName();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0); 
			curVersionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/**
	 * 获取当前版本号
	 */
	private int getVersionCode() {
		// Returns 0 if the package lookup fails, so any positive server code then counts as newer.
		int versionCode = 0;
		PackageManager pm = this.getPackageManager();
		PackageInfo pi;
        try {
	        pi = pm.getPackageInfo(getPackageName(),0);
	        versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
        }
        return versionCode;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_back:
			finish();
			break;
		case R.id.about_check_newversion:
			// Goes through the permission gate instead of calling handleAutoUpdate directly.
			upDataApp();
			break;
		case R.id.share_btn:
			//扩展分享
			String memberId = UserPreferences.getInvitationCode();
			// The base share URL depends on the server type, and the invitation code is appended
			// later, when a platform is picked.
			String shareUrlString = "";
			if (MmApplication.getInstance().isJavaServer()) {
				 shareUrlString =  RequestUrl.getHttpServer(this)+"/api/shop/wap!expand.do?invitationCode=";
			}else {
				 shareUrlString =  RequestUrl.getH5HttpServer()+"/index.php?r=member/share&invitationCode=";
			}

			// A final copy is needed because the anonymous board listener captures this value.
			final String finalShareUrlString = shareUrlString;
			// The board lists six entries; picking one builds a second ShareAction aimed only at
			// that platform, so the link is built per click.
			mShareAction = new ShareAction(this)
					.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.MORE)  //传入平台
					.setShareboardclickCallback(new ShareBoardlistener() {
						@Override
						public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
							// For example, a base ending in "invitationCode=" plus code "AB12"
							// gives a link ending in "invitationCode=AB12"; the same code is
							// repeated in the description.
							UMWeb web = new UMWeb(finalShareUrlString + memberId);
							web.setTitle("阅达书城APP分享");  //标题
							UMImage image = new UMImage(AboutActivity.this, R.drawable.ic_launcher);//资源文件
							web.setThumb(image);  //缩略图
							web.setDescription("我邀请您使用阅达书城，邀请码:" + memberId);//描述
							new ShareAction(AboutActivity.this).withMedia(web).setPlatform(share_media)
									.setCallback(umShareListener).share();
						}
					});
			 if (mShareAction != null)
				 mShareAction.open();
			break;
		}
	}

	private void initView() {
		mActvUserHttp = findViewById(R.id.actv_user_http);
		mActvPrivacyHttp = findViewById(R.id.actv_privacy_http);
	}

	/**
	 * Reports a status code to onPostExecute: 0 means an update runnable was posted, 1 means no
	 * newer version or a non-success result, 200002 means HTTP 404, and 11 means any other status
	 * or an exception.
	 */
	private class CheckUpdateTask extends AsyncTask<Void, Void, Integer> {
		private ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is cancelable, so pressing back triggers the listener below, which
			// cancels the task; AsyncTask then calls onCancelled instead of onPostExecute.
			pd = ProgressDialog.show(AboutActivity.this, AboutActivity.this.getString(R.string.str_check_newversion), AboutActivity.this.getString(R.string.str_checking_newversion),false,true);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					CheckUpdateTask.this.cancel(true);
				}
			});
		}
		@Override
		protected Integer doInBackground(Void... params)
		{
            try {
				String myVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				HttpClient client = new DefaultHttpClient();
				// Sets only the connection timeout, 20000 ms; reading the response has no limit
				// set here.
				client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);//设置超时时间
				HttpGet get = null;
				if (MmApplication.getInstance().isJavaServer()) {
					 get = new HttpGet("https://www.app-updates.example/update/wisdombookstore-android.json");
				}else{
					 get = new HttpGet(RequestUrl.getHttpServer(AboutActivity.this)+"/index.php/?r=app/version-android");
				}
				HttpResponse response = client.execute(get);
				int rsCode = response.getStatusLine().getStatusCode();
				JSONObject obj = null;
				// Stays 11 when the status is neither 200 nor 404, so those responses count as
				// failures.
				int ret = 11;
				if (rsCode == 200) {
					String s = EntityUtils.toString(response.getEntity());
					android.util.Log.d("TAG", "doInBackground: " + s);
					obj = new JSONObject(s);
					String url = "";
					String desc = "";
					String upgradeWay = "";
					String newVersionCode = "";
					String newVersionName = "";
					if (MmApplication.getInstance().isJavaServer()) {
						obj.getString("versionName");
						url = obj.getString("url");
						desc = obj.getString("feature");
					}else {
						int result = obj.getInt("result");
						// Any result other than 1 returns 1 right away and shows the "no update
						// needed" toast.
						if (result == 1){
							JSONObject data = (JSONObject)obj.get("data");
							String newVersion   = data.getString("package_version");
							url = data.getString("package_url");//升级包的地址
							desc = data.getString("remark");//升级说明
							upgradeWay = data.getString("upgrade_way");//升级方式

							// The package version is split at its first dash into name and code,
							// e.g. "2.3.1-45" gives name "2.3.1" and code "45"; without a dash
							// both stay empty.
							int i =  newVersion.indexOf("-");
							if (i != -1) {
								newVersionName = newVersion.substring(0,i);
								newVersionCode = newVersion.substring(i+1,newVersion.length());
								android.util.Log.d("TAG", "doInBackground: " + newVersionName);
								android.util.Log.d("TAG", "doInBackground: " + newVersionCode);
							}
						}else{
							return 1;
						}
					}

					// The code is compared with the installed versionCode: with server code 45 and
					// installed 44 an update is offered. An empty code makes Integer.valueOf
					// throw, which the final catch turns into 11.
					if (null != myVersion && Integer.valueOf(newVersionCode) > getVersionCode())
					{
                        BaseUpdateRunnable baseUpdateRunnable = new BaseUpdateRunnable(AboutActivity.this,upgradeWay);
                        baseUpdateRunnable.setFeature(desc);
                        baseUpdateRunnable.setUrl(url);
                        baseUpdateRunnable.setVersionName(newVersionName);
                        baseUpdateRunnable.setCurVersionName(myVersion);
						// Posting through mHandler runs the update runnable on the main thread,
						// because doInBackground runs on a worker thread.
						mHandler.post(baseUpdateRunnable);
						ret = 0;
					}else {
						ret = 1;
					}
				} else if (rsCode == 404) {//404 该地址未找到
					ret = 200002;
				}
				return ret;

            } catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (IllegalStateException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only after one of the catches above, so every exception ends in the "update
			// failed" toast.
			return 11; //发生未知错误
		}

		@Override
		protected void onPostExecute(Integer n) {
			super.onPostExecute(n);

			// The dialog is dismissed before any toast; the reference is cleared after dismissing.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			// A 404 is reported to the user the same way as "no newer version"; code 0 sends no
			// message because the posted runnable takes over.
			if (n == 1 || n == 200002) {
	            mHandler.sendEmptyMessage(1);
			} else if (n == 11) {
	            mHandler.sendEmptyMessage(2);
			}
		}
		@Override
		protected void onCancelled() {
			pd.dismiss();
			super.onCancelled();
		}

	}
//分享
	private ShareAction mShareAction;
	/**
	 * WEIXIN_FAVORITE successes get a "saved" toast; MORE gets no success toast; every other
	 * platform gets "shared".
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat","platform"+platform);
			if(platform.name().equals("WEIXIN_FAVORITE")){
				Toast.makeText(AboutActivity.this,"收藏成功啦",Toast.LENGTH_SHORT).show();
			}else{
				if (!platform.equals(SHARE_MEDIA.MORE)) {
					Toast.makeText(AboutActivity.this,"分享成功啦",Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(AboutActivity.this,"分享失败啦",Toast.LENGTH_SHORT).show();
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(AboutActivity.this,"分享取消啦",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share SDK receives results from platform apps through this call, which lets
		// umShareListener's callbacks fire.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		Log.d("result","onActivityResult");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mShareAction != null) {
			// Closes an open share board when the configuration changes, e.g. on rotation.
			mShareAction.close();
		}

	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }

	/**
	 * Both storage permissions must be granted before the update manager runs.
	 */
	String[] perms = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};
	/**
	 * The annotation has EasyPermissions call this method again once request 105 is fully granted,
	 * so a first call without permission returns after the request and the update runs on the
	 * second call.
	 */
	@AfterPermissionGranted(105)
	public void upDataApp() {
		//升级
		if (EasyPermissions.hasPermissions(this, perms)) {
			// Have permission, do the thing!
			handleAutoUpdate();
		} else {
			// Ask for the permissions
			EasyPermissions.requestPermissions(this, "程序需要开启存储权限,不然无法使用部分功能",
					105, perms);
		}
	}

	private void handleAutoUpdate() {

		// Created on the calling thread, which is the UI thread when reached from a click, and
		// handed to the update manager.
		Handler	handler = new Handler();

		//设置升级URL
		BaseUpdateManager bum = null;
		if (MmApplication.getInstance().isJavaServer()) {
			bum = new BaseUpdateManager("WisdomBookstore","http://app-updates.example/update/wisdombookstore-android.json", this, handler);
		}else {
			bum = new BaseUpdateManager("WisdomBookstore",RequestUrl.getHttpServer(this)+"index.php?r=app/version-android", this, handler);
		}
		//检测更新
		bum.check(true);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Forward results to EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// A permanent denial can only be undone in system settings, so the dialog sends the user
		// there; a simple denial does nothing here.
		if (requestCode == 105 &&
				EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this)
					.setNegativeButton("取消")
					.setPositiveButton("确定")
					.setTitle("设置权限")
					.setRationale("您需要在设置中打开程序存储权限!")
					.build().show();
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}
}
