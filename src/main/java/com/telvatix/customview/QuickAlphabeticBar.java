/*
 * A vertical letter index for a list. onDraw spreads the section labels evenly over the padded
 * height and bolds the one under the finger; onTouchEvent maps the touch's y to a section index.
 * On down, or on a move into a new section, jumpTo shows the label in the overlay found by init
 * and scrolls the bound ListView to that section's first row. On up or cancel the overlay hides
 * and the bold clears. Labels come from the AlphabetIndexer when it has sections, otherwise from a
 * built-in list.
 */
package com.telvatix.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AlphabetIndexer;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telvatix.wisdombookstore.R;

/**
 * 城市列表右侧的字母条：按下/滑动到某个字母时列表跳到该字母的第一项，并在屏幕中间提示该字母
 */
public class QuickAlphabeticBar extends View {

	/**
	 * Fallback labels, one per character, used while the indexer has no sections.
	 */
	private static final String DEFAULT_SECTIONS = "⊙ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;
	private AlphabetIndexer alphaIndexer;
	private TextView overlay;
	/**
	 * Section under the finger, or -1 when not touched; this also stops repeated jumps while the
	 * finger stays in one section.
	 */
	private int choose = -1;

	public QuickAlphabeticBar(Context context) {
		this(context, null);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	/** 找到界面上显示当前字母的 TextView（R.id.fast_position），没有则不提示 */
	public void init(Activity activity) {
		overlay = activity.findViewById(R.id.fast_position);
		if (overlay != null) {
			overlay.setVisibility(View.INVISIBLE);
		}
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setAlphaIndexer(AlphabetIndexer alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
		invalidate();
	}

	private Object[] sections() {
		if (alphaIndexer != null && alphaIndexer.getSections() != null) {
			return alphaIndexer.getSections();
		}
		Object[] s = new Object[DEFAULT_SECTIONS.length()];
		for (int i = 0; i < s.length; i++) {
			s[i] = String.valueOf(DEFAULT_SECTIONS.charAt(i));
		}
		return s;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Object[] sections = sections();
		if (sections.length == 0) {
			return;
		}
		// Each label gets an equal slot. For example, 540 px of content and 27 labels give 20 px
		// per slot.
		float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) sections.length;
		float x = getWidth() / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < sections.length; i++) {
			// Baseline that centres the text in its slot; ascent is negative and descent positive,
			// so their half-sum shifts the text down.
			float y = getPaddingTop() + itemHeight * i + itemHeight / 2f - (fm.ascent + fm.descent) / 2f;
			paint.setFakeBoldText(i == choose);
			canvas.drawText(String.valueOf(sections[i]), x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Object[] sections = sections();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (sections.length == 0 || height <= 0) {
			return super.onTouchEvent(event);
		}
		// For example, y 105 with top padding 5, height 540 and 27 sections gives 100 / 540 × 27 =
		// 5.0, so index 5. The clamp maps touches above or below the bar to the first or last
		// label.
		int index = (int) ((event.getY() - getPaddingTop()) / height * sections.length);
		index = Math.max(0, Math.min(sections.length - 1, index));
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (index != choose) {
					choose = index;
					jumpTo(index, sections[index]);
					invalidate();
				}
				// Returning true on down keeps later move and up events coming to this view.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				choose = -1;
				if (overlay != null) {
					overlay.setVisibility(View.INVISIBLE);
				}
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}

	private void jumpTo(int section, Object label) {
		if (overlay != null) {
			overlay.setText(String.valueOf(label));
			overlay.setVisibility(View.VISIBLE);
		}
		if (listView == null) {
			return;
		}
		// 优先用列表适配器自己的分组位置（它算上了“当前城市”等表头行）
		ListAdapter adapter = listView.getAdapter();
		// When the list has header views its adapter is a wrapper, so the lookup uses the wrapped
		// adapter and the header count is added back below.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		int position;
		if (adapter instanceof SectionIndexer) {
			// The index is counted against the labels drawn here, so the adapter's sections need
			// the same order for the jump to land on the matching row.
			position = ((SectionIndexer) adapter).getPositionForSection(section);
		} else if (alphaIndexer != null) {
			position = alphaIndexer.getPositionForSection(section);
		} else {
			return;
		}
		// Adapter positions exclude headers and ListView positions include them, hence the added
		// count.
		listView.setSelection(position + listView.getHeaderViewsCount());
	}
}
