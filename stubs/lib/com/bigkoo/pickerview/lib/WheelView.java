// Stand-in for Android-PickerView 2.x (com.bigkoo.pickerview.lib.WheelView): the same wheel as
// com.contrarywind.view.WheelView (the later, separately published form of this widget), taking this package's listener.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.util.AttributeSet;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;

public class WheelView extends com.contrarywind.view.WheelView {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        if (listener == null) {
            super.setOnItemSelectedListener((com.contrarywind.listener.OnItemSelectedListener) null);
            return;
        }
        super.setOnItemSelectedListener(new com.contrarywind.listener.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                listener.onItemSelected(index);
            }
        });
    }
}
