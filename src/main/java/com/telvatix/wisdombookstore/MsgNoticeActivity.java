/*
 * Notification settings screen with three toggles backed by BookstorePreferences. onCreate loads
 * the stored values into the toggles before it attaches the listeners, so those first setChecked
 * calls write nothing. Each change writes its preference and then saves. The push toggle also
 * reports the new state, together with the push client id, on a background thread. It forces the
 * ringtone and vibrate toggles to match it, enabled only while push is on.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.igexin.sdk.PushManager;
import com.telvatix.common.http.task.PushOnOffTask;
import com.telvatix.preferences.BookstorePreferences;

public class MsgNoticeActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	private ToggleButton pushToggle, ringtoneToggle, vibrateToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_notice);
		findViewById(R.id.msg_notice_back).setOnClickListener(this);
		pushToggle = findViewById(R.id.msg_notice_push_toggle);
		ringtoneToggle = findViewById(R.id.msg_notice_ringtone_toggle);
		vibrateToggle = findViewById(R.id.msg_notice_vibrate_toggle);
		BookstorePreferences.load(this);
		pushToggle.setChecked(BookstorePreferences.getNotifitionSet());
		ringtoneToggle.setChecked(BookstorePreferences.isPlayTone());
		vibrateToggle.setChecked(BookstorePreferences.allowVibrate());
		pushToggle.setOnCheckedChangeListener(this);
		ringtoneToggle.setOnCheckedChangeListener(this);
		vibrateToggle.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.msg_notice_back:
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		switch(buttonView.getId())
		{
		case R.id.msg_notice_push_toggle:
			BookstorePreferences.setNotifitionSet(isChecked);
			// The client id is read on the UI thread and captured for the worker thread, which
			// runs PushOnOffTask off the main thread.
			final String cid = PushManager.getInstance().getClientid(this);
			new Thread(new Runnable(){
				@Override
				public void run(){
					new PushOnOffTask(getApplicationContext(), cid, isChecked).execute();
				}
			}).start();
			// Setting these toggles fires this listener again for each one whose state changes, so
			// each stores and saves its own preference too.
			ringtoneToggle.setChecked(isChecked);
			vibrateToggle.setChecked(isChecked);
			ringtoneToggle.setEnabled(isChecked);
			vibrateToggle.setEnabled(isChecked);
			break;
		case R.id.msg_notice_ringtone_toggle:
			BookstorePreferences.setPlayTone(isChecked);
			break;
		case R.id.msg_notice_vibrate_toggle:
			BookstorePreferences.setVibrate(isChecked);
			break;
		}
		// Saves after every toggle change, including the nested calls above.
		BookstorePreferences.save();
	}
}
