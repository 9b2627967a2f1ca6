/*
 * Handles broadcasts whose integer "action" extra selects the work. Action 10002 passes the
 * "clientid" string to a PushSetTask on a new thread. Action 10001 parses a JSON payload with
 * "type" and "content" fields and shows the content as a notification. The type chooses the
 * activity opened on tap and the notification id. notify() then builds the notification and adds
 * sound or vibration according to the stored BookstorePreferences settings. Other actions are
 * ignored.
 */
package com.telvatix.wisdombookstore;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.telvatix.common.http.task.PushSetTask;
import com.telvatix.preferences.BookstorePreferences;
import com.telvatix.util.ConstDefine;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(final Context ctx, Intent intent) { 
		 Bundle bundle = intent.getExtras(); 
         Log.d("PushReceiver", "onReceive() action=" + bundle.getInt("action")); 
         switch (bundle.getInt("action")) { 
         case 10002: 
        	 String cid = bundle.getString("clientid"); 
        	 // The task is started on its own thread rather than the receiver's thread; cid is
        	 // captured by the Runnable.
        	 new Thread(new Runnable(){
				@Override
				public void run(){
					PushSetTask st = new PushSetTask(ctx, cid);
					st.execute();
				}
        	 }).start();
             break; 
         case 10001: 
             byte[] payload = bundle.getByteArray("payload"); 
             // A missing payload ends the 10001 case with nothing shown.
             if (payload != null) { 
                 String data = new String(payload); 
                 Log.d("PushReceiver", "receiver payload : " +data); 
                 try{
                	 JSONObject jo = new JSONObject(data);  
					 // valueOf throws IllegalArgumentException for a type name not in MsgType, and
					 // getString throws JSONException for a missing key; both are caught below and
					 // nothing is shown.
					 ConstDefine.MsgType type = ConstDefine.MsgType.valueOf(jo.getString("type"));
					 String content = jo.getString("content");
					 Intent toIntent;
					 int notifyid;
					 switch(type) {
						 case TYPE_LOGI:
							 toIntent = new Intent(ctx, LogisticsMsgActivity.class);
							 toIntent.putExtra("title", "交易物流消息");
							 // Ids derived from the content mean a repeat of identical text
							 // replaces the earlier notification, while different text stacks.
							 notifyid = content.hashCode();
						     break;
						 case TYPE_RECOMMEND:
							 toIntent = new Intent(ctx, ShopownerActivity.class);
							 toIntent.putExtra("storeId", "0");
							 // The id depends only on the type, so each new recommendation
							 // replaces the previous one.
							 notifyid = type.hashCode();
							 break;
						 case TYPE_SYS:
							 toIntent = new Intent(ctx, InformsMsgActivity.class);
							 toIntent.putExtra("title", "系统通知");
							 notifyid = content.hashCode();
							 break;
						 case PROMOTION:
							 toIntent = new Intent(ctx, PromotionMsgActivity.class);
							 toIntent.putExtra("title", "优惠促销");
							 notifyid = content.hashCode();
							 break;
						 default:	
							 // An Intent with no component is still posted, so unlisted types are
							 // shown too.
							 toIntent = new Intent();
							 notifyid = content.hashCode();
					 }
					 notify(notifyid, content, ctx, toIntent);
				 }catch(JSONException e){
					 e.printStackTrace();
				 }catch(IllegalArgumentException e){
					 e.printStackTrace();
				 }catch(NullPointerException e){
					 e.printStackTrace();
				 }
             } 
             break; 
         default: 
             break; 
         }      
	}
	
	private void notify(int id, String content, Context ctx, Intent toIntent){
		NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// With a fixed request code and FLAG_UPDATE_CURRENT, intents that differ only in extras
		// share one PendingIntent, and the newest extras replace the older ones.
		PendingIntent pi = PendingIntent.getActivity(ctx, 10, toIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		android.app.Notification notification = new NotificationCompat.Builder(ctx)
				.setContentTitle(ctx.getString(R.string.app_name)) // 设置通知标题
				.setContentText(content)
				.setTicker(content) // 通知首次出现在通知栏，带上升动画效果的
				.setWhen(System.currentTimeMillis()) // 通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.ic_notification) // 设置通知小ICON
				.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher))
				.setColor(ContextCompat.getColor(ctx,R.color.stroke_color))
				.setContentIntent(pi)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(content))
				.build();
		// Plain assignment resets defaults to lights only before the optional flags are OR-ed in.
		notification.defaults = android.app.Notification.DEFAULT_LIGHTS;
		// The preferences are loaded first so the two flags read below are current.
		BookstorePreferences.load(ctx);
		boolean isPlay = BookstorePreferences.isPlayTone();
        boolean isVabrate = BookstorePreferences.allowVibrate();
        if(isPlay){
			notification.defaults |= android.app.Notification.DEFAULT_SOUND;
		}
		if(isVabrate){
			notification.defaults |= android.app.Notification.DEFAULT_VIBRATE;
		}		
		try{
			nm.notify(id, notification);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
