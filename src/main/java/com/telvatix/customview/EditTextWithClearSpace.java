/*
 * An input field that shows a clear icon at its right edge while it has focus and holds text.
 * Tapping the icon empties the field. Typed text is grouped 3-4 by spaces. The widget registers
 * itself as its own touch and focus listener and forwards events to listeners set from outside.
 * Its text watcher hands the inserted-character count from onTextChanged to afterTextChanged
 * through a field.
 */
package com.telvatix.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;

import com.telvatix.wisdombookstore.R;

public class EditTextWithClearSpace extends AppCompatEditText implements View.OnTouchListener,View.OnFocusChangeListener{

	/**
	 * Kept even while hidden, so setClearIconVisible can put it back as the right drawable.
	 */
	private Drawable clearIcon;
	/**
	 * Outside listeners are only stored here, because the view itself stays installed as the real
	 * listener.
	 */
	private View.OnTouchListener touchListener;
	private View.OnFocusChangeListener focusChangeListener;
	private String strTxt;
	private int start;
	/**
	 * Set by onTextChanged and read by afterTextChanged; zero means the change only removed
	 * characters.
	 */
	private int count;

	public EditTextWithClearSpace(Context context) {
		super(context);
		init();
	}

	public EditTextWithClearSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextWithClearSpace(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		this.touchListener = listener;
	}

	@Override
	public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
		this.focusChangeListener = listener;
	}

	/**
	 * Touches with x inside the right strip (width minus right padding minus icon width) are
	 * consumed while the icon shows. Only ACTION_UP clears the text and notifies
	 * clearCompleteListener. Other touches go to the outside listener, or return false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//判断触摸的是不是右边的删除按钮
		if (getCompoundDrawables()[2] != null && event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth())) {
			if (event.getAction() == MotionEvent.ACTION_UP){
				//删除输入的文本
				setText("");
				//执行删除动作
				if (clearCompleteListener != null){
					clearCompleteListener.didClearComplete();
				}
			}
			return true;
		}else if (touchListener != null){
			//判断是否设置了触摸监听
			return touchListener.onTouch(v, event);
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		//判断是否获取了焦点
		if (hasFocus){
			//判断文本是否有内容
			setClearIconVisible(!TextUtils.isEmpty(getText()));
		}else {
			//隐藏删除按钮
			setClearIconVisible(false);
		}

		//判断是否设置了焦点改变监听
		if (focusChangeListener != null){
			//执行焦点改变监听
			focusChangeListener.onFocusChange(v,hasFocus);
		}
	}

	private void init(){
		//获取右边删除按钮
		clearIcon = getCompoundDrawables()[2];
		//如果没有设置删除按钮就使用默认提供的按钮
		if (clearIcon == null){
			clearIcon = getResources().getDrawable(getDefaultClearIconId());
		}
		//设置删除按钮大小
		clearIcon.setBounds(0,0,clearIcon.getIntrinsicWidth(),clearIcon.getIntrinsicHeight());
		//默认隐藏删除按钮
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//根据文本是否为空,显示或隐藏删除按钮
				setClearIconVisible(!TextUtils.isEmpty(getText()));
                EditTextWithClearSpace.this.start = start;
                EditTextWithClearSpace.this.count = count;
                Log.d("TAG", "onTextChanged: "+start+"-----"+count);
			}
			@Override
			public void afterTextChanged(Editable s) {
                strTxt=s.toString();
                if (!TextUtils.isEmpty(s)){
                    // Typing the 3rd character makes "abc", and a space is appended. The append
                    // fires the watcher again with count 1 and length 4, which matches no branch,
                    // so it does not loop. At length 8, "abc defg " follows.
                    if (count>0){
                        if (s.length() == 3) {
                            s.append(" ");
                        } else if (s.length() == 8) {
                            s.append(" ");
                        }
                    }else {
                        // Backspacing "abc d" leaves "abc ", and the trailing separator is removed
                        // too.
                        if (s.length() == 4 &&String.valueOf(s.charAt(3)).equals(" ")) {
                            s.delete(3,4);
                        }
                        if (s.length() == 9 &&String.valueOf(s.charAt(8)).equals(" ")) {
                            s.delete(8,9);
                        }
                    }

                }
			}
		});


		//为EditeText绑定监听
		super.setOnTouchListener(this);
		// Calls super directly, since the overrides above would only store the listener.
		super.setOnFocusChangeListener(this);
	}


	public void setClearIconVisible(boolean visible) {
		//设置删除按钮是否可见
		Drawable dr = visible ? clearIcon : null;
		// Only the right slot changes; the left, top and bottom drawables are passed back
		// unchanged.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], dr, getCompoundDrawables()[3]);
	}

	public void setShakeAnimation() {
		this.startAnimation(shakeAnimation(5));
	}

	/**
	 * Moves the view 0 to 10 pixels along x over 1000 ms, repeated CycleTimes times.
	 * setShakeAnimation uses 5.
	 */
	public static Animation shakeAnimation(int CycleTimes) {
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	//默认的删除按钮
	private int getDefaultClearIconId(){
		return R.drawable.ic_delete_edit;
	}
	/**
	 * Null until the first text change.
	 */
	public  String getStrTxt(){
        return strTxt;
    }

    private ClearCompleteListener clearCompleteListener;

	//定义删除监听
	public interface ClearCompleteListener{
		void didClearComplete();
	}

	public void setOnClearCompleteListener(ClearCompleteListener listener){
		clearCompleteListener = listener;
	}
}
