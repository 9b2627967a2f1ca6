// Stand-in for SuperTextView (com.allen.library.SuperTextView): a row with a column of texts on the left (top, middle,
// bottom) and one text on the right; a text is shown once it is set. Each setter returns the view for chaining.
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A right text pinned to the right edge and, left of it, a column of three texts; each starts
 * hidden, and its setter shows it or hides it again on null. No XML attribute sets a text here.
 */
public class SuperTextView extends RelativeLayout {

    private final TextView mLeftTopTextView;
    private final TextView mLeftTextView;
    private final TextView mLeftBottomTextView;
    private final TextView mRightTextView;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRightTextView = newTextView(context);
        mRightTextView.setId(View.generateViewId());
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightTextView, rightParams);

        LinearLayout leftColumn = new LinearLayout(context);
        leftColumn.setOrientation(LinearLayout.VERTICAL);
        mLeftTopTextView = newTextView(context);
        mLeftTextView = newTextView(context);
        mLeftBottomTextView = newTextView(context);
        leftColumn.addView(mLeftTopTextView);
        leftColumn.addView(mLeftTextView);
        leftColumn.addView(mLeftBottomTextView);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        leftParams.addRule(LEFT_OF, mRightTextView.getId());
        addView(leftColumn, leftParams);
    }

    private static TextView newTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setVisibility(View.GONE);
        return textView;
    }

    private SuperTextView setString(TextView textView, CharSequence string) {
        textView.setText(string);
        textView.setVisibility(string == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SuperTextView setLeftTopString(CharSequence string) {
        return setString(mLeftTopTextView, string);
    }

    public SuperTextView setLeftString(CharSequence string) {
        return setString(mLeftTextView, string);
    }

    public SuperTextView setLeftBottomString(CharSequence string) {
        return setString(mLeftBottomTextView, string);
    }

    public SuperTextView setRightString(CharSequence string) {
        return setString(mRightTextView, string);
    }
}
