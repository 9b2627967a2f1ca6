/*
 * An edit text that shows a clear icon at its right end only while it has focus and holds text,
 * empties itself when that icon is tapped, and can shake to flag bad input. init registers the
 * view with the superclass as its own touch and focus listener. The overridden setters only store
 * the caller's listeners, so taps outside the icon and every focus change are passed on to them
 * after the view's own handling. A text watcher and the focus handler keep the icon's visibility
 * in step.
 */
package com.telvatix.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.telvatix.wisdombookstore.R;

/**
 * 右边带清除按钮的输入框（有内容且获得焦点时显示），输入有误时可抖动提示
 */
public class EditTextWithClear extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener {

	/**
	 * The right-hand drawable from the layout, or ic_delete_edit if none was set; kept while
	 * hidden so it can be put back.
	 */
	private Drawable clearIcon;
	private View.OnTouchListener touchListener;
	private View.OnFocusChangeListener focusChangeListener;
	private ClearCompleteListener clearCompleteListener;

	//定义删除监听
	public interface ClearCompleteListener {
		void didClearComplete();
	}

	public EditTextWithClear(Context context) {
		super(context);
		init();
	}

	public EditTextWithClear(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextWithClear(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		// Stored rather than passed to the superclass, which keeps this view as the real touch
		// listener; onTouch forwards to it.
		this.touchListener = listener;
	}

	@Override
	public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
		this.focusChangeListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//判断触摸的是不是右边的删除按钮
		if (getCompoundDrawables()[2] != null && event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth())) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				setText("");
				if (clearCompleteListener != null) {
					clearCompleteListener.didClearComplete();
				}
			}
			// Every event in the zone is consumed, not only UP, so the caller's listener never
			// sees a touch on the icon.
			return true;
		} else if (touchListener != null) {
			return touchListener.onTouch(v, event);
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setClearIconVisible(hasFocus && !TextUtils.isEmpty(getText()));
		if (focusChangeListener != null) {
			focusChangeListener.onFocusChange(v, hasFocus);
		}
	}

	private void init() {
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_delete_edit);
		}
		// setCompoundDrawables draws with the bounds already on the drawable, so they are set here
		// once, to the intrinsic size.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(hasFocus() && !TextUtils.isEmpty(getText()));
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Calling super skips the overridden setters, which would only store this view as the
		// caller's listener.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
	}

	public void setClearIconVisible(boolean visible) {
		Drawable dr = visible ? clearIcon : null;
		// Only the right slot changes; the left, top and bottom drawables are read back and kept.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], dr, getCompoundDrawables()[3]);
	}

	/** 抖动提示 */
	public void setShakeAnimation() {
		this.startAnimation(shakeAnimation(5));
	}

	public static Animation shakeAnimation(int cycleTimes) {
		// With the cycle interpolator the view swings up to 10 px to either side of its place,
		// cycleTimes times over the one-second duration.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(cycleTimes));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	public void setOnClearCompleteListener(ClearCompleteListener listener) {
		clearCompleteListener = listener;
	}
}
