/*
 * A two-page vertical container. The first child fills the view, the second sits one view-height
 * below it, and both are laid out shifted by moveLen. dispatchTouchEvent sees every gesture before
 * the children. Once a drag passes the touch slop and heads off the end of the current page, it
 * cancels the children's gesture and moves both pages with the finger. On release, settle animates
 * moveLen to 0 or -viewHeight; at the end it records the new page and calls the listener if the
 * page changed.
 */
package com.telvatix.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 上下两页的容器（商品页：上页商品、下页详情）：上页滚到底后继续上拉切到下页，
 * 下页滚到顶后继续下拉回到上页；切换后回调 TopBottomListener.scrollToBottom / scrollToTop
 */
public class ScrollViewContainer extends RelativeLayout {

	private static final int PAGE_TOP = 0;
	private static final int PAGE_BOTTOM = 1;

	private TopBottomListener listener;
	/**
	 * The page the container rests on; it changes only when a settle animation ends.
	 */
	private int page = PAGE_TOP;
	/** 两页整体的上移距离：0 显示上页，-viewHeight 显示下页 */
	private float moveLen;
	private int viewHeight;
	private int viewWidth;
	private float lastY;
	/**
	 * True from the moment a drag is claimed until release; meanwhile the children get no more
	 * events from that gesture.
	 */
	private boolean dragging;
	private final int touchSlop;
	private float downY;
	private ValueAnimator animator;

	public ScrollViewContainer(Context context) {
		this(context, null);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setListener(TopBottomListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();
		int childWidth = MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
		// Both pages are measured to exactly the container's size.
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// On a relayout while resting on the bottom page, the offset is re-pinned to the current
		// full height, so a size change keeps the bottom page in view.
		if (page == PAGE_BOTTOM && (animator == null || !animator.isRunning()) && !dragging) {
			moveLen = -viewHeight;
		}
		View top = getChildAt(0);
		View bottom = getChildAt(1);
		int offset = (int) moveLen;
		if (top != null) {
			top.layout(0, offset, viewWidth, offset + viewHeight);
		}
		if (bottom != null) {
			// The second page starts where the first ends, so moveLen -viewHeight puts it exactly
			// in view.
			bottom.layout(0, offset + viewHeight, viewWidth, offset + 2 * viewHeight);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With fewer than two pages, or while settling, events go straight to the children.
		if (getChildCount() < 2 || (animator != null && animator.isRunning())) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				downY = lastY;
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE: {
				float y = ev.getY();
				float dy = y - lastY;
				lastY = y;
				// The gesture is claimed only once total movement since down exceeds the slop and
				// heads off the page's edge.
				if (!dragging && Math.abs(y - downY) > touchSlop && canDrag(y - downY)) {
					dragging = true;
					// 子视图不再处理这次滑动
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (dragging) {
					float base = page == PAGE_TOP ? 0 : -viewHeight;
					// Follows the finger by the step since the last move, kept between the two
					// rest positions. For example, with viewHeight 1000, moveLen -300 and dy -50
					// give -350.
					moveLen = Math.max(-viewHeight, Math.min(0, moveLen + dy));
					// 不越过当前页的起点
					if (page == PAGE_TOP) {
						moveLen = Math.min(base, moveLen);
					} else {
						moveLen = Math.max(base, moveLen);
					}
					// The pages are moved by relayout at the new offset, not by translation.
					requestLayout();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					settle();
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 上页已到底且向上拉，或下页已到顶且向下拉 */
	private boolean canDrag(float totalDy) {
		if (page == PAGE_TOP) {
			// canScrollVertically(1) false means the top page is already scrolled to its end.
			return totalDy < 0 && !getChildAt(0).canScrollVertically(1);
		}
		return totalDy > 0 && !getChildAt(1).canScrollVertically(-1);
	}

	private void settle() {
		// A sixth of the height decides. For example, with viewHeight 1200 the threshold is 200: a
		// top-page drag to -250 goes to the bottom page, and one to -150 springs back.
		float threshold = viewHeight / 6f;
		final int target;
		if (page == PAGE_TOP) {
			target = -moveLen > threshold ? PAGE_BOTTOM : PAGE_TOP;
		} else {
			// moveLen + viewHeight is how far the bottom page has been pulled down.
			target = moveLen + viewHeight > threshold ? PAGE_TOP : PAGE_BOTTOM;
		}
		float end = target == PAGE_TOP ? 0 : -viewHeight;
		animator = ValueAnimator.ofFloat(moveLen, end);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveLen = (float) animation.getAnimatedValue();
				requestLayout();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The listener fires only on a real page change, not when a drag springs back.
				boolean changed = page != target;
				page = target;
				if (changed && listener != null) {
					if (target == PAGE_BOTTOM) {
						listener.scrollToBottom();
					} else {
						listener.scrollToTop();
					}
				}
			}
		});
		animator.start();
	}
}
