package com.xf9.smart.bluetooth.blesupport;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that does not jump to a child taking focus (a list or chart filled later); it
 * scrolls only when the user drags or the code asks.
 */
public class ScrollviewFix extends ScrollView {

    public ScrollviewFix(Context context) {
        super(context);
    }

    public ScrollviewFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
