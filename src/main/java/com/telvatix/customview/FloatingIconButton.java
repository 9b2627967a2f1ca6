/*
 * A draggable image button placed in a CoordinatorLayout that rests against the right edge of its
 * parent. On the first layout it sets a fixed 90 by 23 dp size, turns its position into left and
 * top margins, and snaps right. A move more than 200 ms after touch-down turns on drag mode. While
 * it is on, the move events a caller passes to onScrollDeal shift the margins by the change from
 * the stored point, clamped inside the parent. Release ends drag mode, clears the point and snaps
 * right again. Clicks go to the public onClickListener field, because init takes the view's click
 * slot for itself.
 */
package com.telvatix.customview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.telvatix.util.ActivityUtil;

public class FloatingIconButton extends AppCompatImageButton implements View.OnClickListener {
    CoordinatorLayout.LayoutParams layoutParams;
    /**
     * Last pointer position used by onScrollDeal to work out drag deltas; set with resetXY.
     */
    private int x;
    private int y;


    boolean isexpent ;
    private boolean firstOnlayout;
    /**
     * Drag mode flag; turning it off through setGetFocus also resets x,y and snaps right.
     */
    private boolean getFocus;
    Handler handler=new Handler();
    private Context context;
    private static final long DEFAULT_MOVE_TIME = 200;
    GestureDetector detector ;

    public OnClickListener onClickListener;

    public FloatingIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FloatingIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatingIconButton(Context context) {
        super(context);
        init(context);

    }

    private void init(Context context){
        this.context = context;
        firstOnlayout = true;
        setOnClickListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once: later moves are done only by changing these margins, so the params must use
        // left/top gravity and start from the current position.
        if(firstOnlayout) {
            layoutParams = new CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.leftMargin = getLeft();
            layoutParams.topMargin = getTop();
            layoutParams.width= ActivityUtil.dip2px(getContext(),90);
            layoutParams.height=ActivityUtil.dip2px(getContext(),23);
            setLayoutParams(layoutParams);
            initPoint(1);
            firstOnlayout = false;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Time is measured from touch-down, so a pause before moving also counts toward
                // the 200 ms.
                if (event.getEventTime() - event.getDownTime() > DEFAULT_MOVE_TIME) {
                    setGetFocus(true);
                }
        }else if (event.getAction()==MotionEvent.ACTION_UP){
            // Consuming the release stops super from firing a click after a drag.
            if (isGetFocus()){
                setGetFocus(false);
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    public boolean isGetFocus() {
        return getFocus;
    }

    public void setGetFocus(boolean getFocus) {
        this.getFocus = getFocus;
        if (!getFocus) {
            resetXY();
            initPoint(1);

        }

    }

    /**
     * Returns true only for moves in drag mode. Example: stored point (100,200) and event
     * (130,190) give da 30 and db -10, so the left margin becomes getLeft()+30. It is then
     * clamped: in a 1080 wide parent a 270 wide button with margin 900 is pulled back to 810, and
     * negative margins become 0.
     */
    public boolean onScrollDeal(MotionEvent event) {
        if (isGetFocus()) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int da = (int) (event.getX() - x);
                int db = (int) (event.getY() - y);
                layoutParams.leftMargin = getLeft() + da;
                layoutParams.topMargin = getTop() + db;
                View parent = (View) getParent();
                if (layoutParams.leftMargin + getWidth() > parent.getWidth()) {
                    layoutParams.leftMargin = parent.getWidth() - getWidth();
                }
                if (layoutParams.topMargin + getHeight() > parent.getHeight()) {
                    layoutParams.topMargin = parent.getHeight() - getHeight();
                }
                if (layoutParams.leftMargin < 0) {
                    layoutParams.leftMargin = 0;
                }
                if (layoutParams.topMargin < 0) {
                    layoutParams.topMargin = 0;
                }

                setLayoutParams(layoutParams);
                // Storing the new point makes the next move relative to this event, not to the
                // drag start.
                x = (int) event.getX();
                y = (int) event.getY();

                return true;
            }

        }
        return false;
    }
    /**
     * Removes any pending copy of itself, then calls initPoint(1), which with scale 1 posts it
     * again, so the button re-snaps to the right edge every 10 seconds.
     */
    Runnable runnablePull =new Runnable(){

        @Override
        public void run() {
            handler.removeCallbacks(runnablePull);
            initPoint(1);
        }
    };

    public void resetXY() {
        x = 0;
        y = 0;
    }

    public void resetXY(int x, int y) {
        this.x = x;
        this.y = y;

    }
    /**
     * The left margin becomes parent width minus width/scale, worked out after the next layout
     * pass through post: scale 1 puts the button flush against the right edge, and scale 2 leaves
     * half of it past the edge. Only scale 1 schedules runnablePull.
     */
    public void initPoint(final double scale) {
        if (scale==1){
            isexpent=true;
        }else {
            isexpent=false;
        }
        post(new Runnable() {
                 @Override
                 public void run() {
                     View parent = (View) getParent();
                     layoutParams.leftMargin = (int) (parent.getWidth() - getWidth() / scale);
                     setLayoutParams(layoutParams);
                     if (isexpent){
                         handler.postDelayed(runnablePull,10000);
                     }
                 }
             }
        );
    }

    @Override
    public void onClick(View v) {
        if (onClickListener!=null){
            onClickListener.onClick(v);
        }
    }
}
