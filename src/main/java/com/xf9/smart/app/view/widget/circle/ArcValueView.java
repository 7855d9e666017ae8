/*
 * Ring view that keeps all of BaseCircleView's drawing unchanged; its constructors only pass their
 * arguments on, with defStyleAttr 0 when none is given.
 */
package com.xf9.smart.app.view.widget.circle;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆弧数值显示控件
 */
public class ArcValueView extends BaseCircleView {

    public ArcValueView(Context context) {
        super(context);
    }

    public ArcValueView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ArcValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
