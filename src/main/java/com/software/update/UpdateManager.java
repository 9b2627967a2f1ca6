/*
 * Checks a server for a newer build of the app and, when one exists, posts a runnable carrying its
 * details to the supplied Handler. check(boolean) first clears the stored new-version flag in
 * BookstorePreferences when the saved version code is no higher than the installed one. It then
 * starts CheckUpdateTask, whose callback stores a higher server code and posts a
 * BaseUpdateRunnable. check(AbstractRunnable) instead fetches JSON from version_check_url with an
 * Apache HttpClient, throttled to once per three days through the subclass's getCheckTime and
 * saveCheckTime, and posts the caller's runnable when the remote version name compares greater.
 * Both paths share the context, handler and curVersionName fields.
 */
package com.software.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.telvatix.common.http.CustomSSLSocketFactory;
import com.telvatix.preferences.BookstorePreferences;
import com.telvatix.wisdombookstore.MmApplication;
import com.peltavio.newui.ToastKt;
import com.peltavio.newui.entity.UpAdpk;
import com.peltavio.newui.httpclient.Response;
import com.umeng.socialize.utils.ContextUtil;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManager {
	
	/* 服务器检测地址 */
	private String version_check_url = "";
	
	/* 上下文 */
	private Activity context;
	
	/**
	 * Set by check(boolean); when true, a server reply with no update shows a "latest version"
	 * toast.
	 */
	private boolean isShow;
	
	/* 消息处理器 */
	private Handler handler;
	
	private String appName;
	
	/* 当前应用的版本名称 */
	private String curVersionName = "";
	
	public UpdateManager(String appName, String version_check_url, Activity context, Handler handler) {
		this.appName = appName;
		this.version_check_url = version_check_url;
		this.context = context;
		this.handler = handler;
	}
	
	/*
	 * 检查版本更新
	 */
	public void check(boolean isShow) {
		
		this.isShow = isShow;
		try {
			// The stored new-version code is compared with the installed versionCode. For example,
			// stored "12" with installed 12 clears the flag, while a non-numeric stored value is
			// caught and leaves the flag unchanged. The update task is started after either
			// outcome.
			BookstorePreferences.load(context);
			String newVersion = BookstorePreferences.getNewVersion();
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			if (Integer.parseInt(newVersion.trim()) <= versionCode) {
				BookstorePreferences.setHasNewVersion(false);
				BookstorePreferences.save();
			}
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		CheckUpdateTask task = new CheckUpdateTask();
		task.execute();
	}
	
	/**
	 * Runs the HTTP request on the calling thread, so it must be called off the main thread.
	 * Nothing is posted when the check is throttled, the status is not 200, parsing fails or the
	 * remote version is not newer.
	 */
	public void check(AbstractRunnable runnable) {
		
		long checkTime = getCheckTime();
		// Three days is 259,200,000 ms; a stored time later than now minus that skips the check,
		// while a stored time of 0 never does.
		if (checkTime > System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L) {
			return;
		}
		
		HttpClient httpclient = getHttpClient();
		// Overrides the 6000 ms connection timeout set in getHttpClient with 5000 ms; the socket
		// timeout stays at 6000 ms.
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		
		HttpGet httpget = new HttpGet(version_check_url);
		
		HttpResponse response = null;
		try {
			response = httpclient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				String json = EntityUtils.toString(entity);
				
				JSONObject jsonObject = new JSONObject(json);
				String versionName;
				String url;
				
				// java server response format
				if (MmApplication.getInstance().isJavaServer()) {
					versionName = jsonObject.getString("package_version");
					url = jsonObject.getString("package_url");
					runnable.setFeature(jsonObject.getString("remark"));
					runnable.setUrl(url);
					runnable.setVersionName(versionName);
					getCurrentVersionInfo();
					runnable.setCurVersionName(curVersionName);
					// Only a strictly newer remote version records the check time, so an
					// up-to-date result is queried again on the next call.
					if (compareVersionNames(versionName, curVersionName) > 0) {
						saveCheckTime();
						handler.post(runnable);
					}
				} else {
					JSONObject data = (JSONObject)jsonObject.get("data");
					versionName = data.getString("versionName");
					url = data.getString("url");
					runnable.setFeature(data.getString("feature"));
					runnable.setUrl(url);
					runnable.setVersionName(versionName);
					getCurrentVersionInfo();
					runnable.setCurVersionName(curVersionName);
					if (compareVersionNames(versionName, curVersionName) > 0) {
						saveCheckTime();
						handler.post(runnable);
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A fresh client is built per call, so its entity is drained and its connection
			// manager is shut down whatever the outcome.
			if (response != null && response.getEntity() != null) {
				try {
					response.getEntity().consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Compares dot-separated parts numerically, padding the shorter one with "0": "1.10" vs "1.9"
	 * gives a positive result at the second part, and "1.2" vs "1.2.0" gives 0. If either part is
	 * not a number, both are compared as strings, so "10a" sorts before "9". Only the sign of the
	 * result is meaningful.
	 */
	private static int compareVersionNames(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
	
	/**
	 * On lookup failure, curVersionName keeps its previous value.
	 */
	private void getCurrentVersionInfo() {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		try {
			curVersionName = pm.getPackageInfo(packageName, 0).versionName;
		} catch (NameNotFoundException e) {
		}
	}
	
	/**
	 * HttpClient with a custom SSL socket factory.
	 */
	private HttpClient getHttpClient() {
		// Builds a new client with 6-second connect, read and pool-wait timeouts, with https on
		// port 443 and http on port 80.
		final int CONNECTION_TIMEOUT = 6000;
		final int SO_TIMEOUT = 6000;
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		ConnManagerParams.setTimeout(params, CONNECTION_TIMEOUT);
		
		// 设置SSLSocketFactory的一些属性
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// If any step of the https setup throws, only the http scheme is registered, and https
		// requests then fail because no scheme exists for that protocol.
		try {
			final X509HostnameVerifier OUR_HOSTNAME_VERIFIER = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
			// This changes the default verifier for every HttpsURLConnection in the process, not
			// just for this client.
			HttpsURLConnection.setDefaultHostnameVerifier(OUR_HOSTNAME_VERIFIER);// 设置成全局的主机名校验
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream yields an empty in-memory key store, which is handed to
			// CustomSSLSocketFactory.
			trustStore.load(null, null);
			CustomSSLSocketFactory sf = new CustomSSLSocketFactory(trustStore); // 使用自定义的CustomSSLSocketFactory
			sf.setHostnameVerifier((X509HostnameVerifier)OUR_HOSTNAME_VERIFIER);// 为SSLSocketFactory赋值。
			schemeRegistry.register(new Scheme("https", sf, 443));
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
		return new DefaultHttpClient(ccm, params);
	}
	
	/*
	 * 版本检查任务
	 */
	private class CheckUpdateTask extends AsyncTask<Void, Void, Integer> {
		
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				PackageManager pm = context.getPackageManager();
				String packageName = context.getPackageName();
				curVersionName = pm.getPackageInfo(packageName, 0).versionName;
				int version_code = pm.getPackageInfo(packageName, 0).versionCode;
				com.peltavio.newui.httpclient.HttpClient.Companion.getInstance()
						.setSubscribe(
								com.peltavio.newui.httpclient.HttpClient.Companion.getMSendService().upApk(version_code + "", "android"),
								new com.peltavio.newui.httpclient.HttpClient.RequsetData<Response<UpAdpk>>() {
									@Override
									public void onSuccess(Response<UpAdpk> response) {
										// An update is acted on only when is_update is "1" and the
										// package code is strictly higher than the installed one.
										// For example, "35" against 34 stores 35 and posts the
										// dialog runnable, while "34" does nothing and shows no
										// toast.
										if (TextUtils.equals(response.getData().getIs_update(), "1")) {
											String versionCode = response.getData().getVersion_info().getPackage_code();
											if (Integer.valueOf(versionCode) > getVersionCode()) {
												BookstorePreferences.setHasNewVersion(true);
												BookstorePreferences.setNewVersion(versionCode);
												BookstorePreferences.save();
												BaseUpdateRunnable runnable = new BaseUpdateRunnable(context, response.getData().getVersion_info().getUpgrade_way());
												runnable.setFeature(response.getData().getVersion_info().getRemark());
												runnable.setUrl(response.getData().getVersion_info().getPackage_url());
												// Version codes, not version names, are passed as
												// both the new and the current version.
												runnable.setVersionName(versionCode);
												runnable.setCurVersionName(getVersionCode() + "");
												runnable.setAppType(response.getData().getVersion_info().getApp_type());
												runnable.setImgUrl(response.getData().getVersion_info().getUpgrade_image());
												handler.post(runnable);
											}
										} else {
											if (isShow) {
												ToastKt.toast("已是最新版本");
											}
										}

									}

									// Failures and errors are silent, even when isShow is true.
									@Override
									public void onFail(Response<UpAdpk> response) {

									}

									@Override
									public void onError(Throwable e) {

									}
								},false);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The returned value is not read; onPostExecute only calls super.
			return 11;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Subclasses persist the time, in milliseconds since the epoch, that check(AbstractRunnable)
	 * compares against; saveCheckTime is called only when a newer version is found.
	 */
	public abstract long getCheckTime();
	
	public abstract void saveCheckTime();
	
	public String getVersion_check_url() {
		return version_check_url;
	}
	
	public void setVersion_check_url(String version_check_url) {
		this.version_check_url = version_check_url;
	}
	
	public Context getContext() {
		return context;
	}
	
	public void setContext(Activity context) {
		this.context = context;
	}
	
	public Handler getHandler() {
		return handler;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public String getAppName() {
		return appName;
	}
	
	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public String getCurVersionName() {
		return curVersionName;
	}
	
	public void setCurVersionName(String curVersionName) {
		this.curVersionName = curVersionName;
	}

    /**
     * Looks up the package named by ContextUtil rather than by context; returns 0 on failure, so
     * any positive server code then counts as newer.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(ContextUtil.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
