/*
 * CoordinatorLayout that consumes touch moves and releases lying within 200 pixels vertically of
 * where the gesture began, and passes larger ones on to the normal handling. The start position is
 * the raw screen Y of the down event, kept across calls in startY. A value of 0 there means no
 * start is recorded. It is cleared on release.
 */
package com.xf9.smart.app.main_tabs;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyCoordinator extends CoordinatorLayout {

    /**
     * Raw Y of the current gesture's start; 0 means unset, so a down event at raw Y 0 counts as
     * unset.
     */
    private int startY=0;

    public MyCoordinator(Context context) {
        super(context);
    }

    public MyCoordinator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCoordinator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int offY=0;
        int eventY = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // With no recorded start, the current position becomes the start, so the offset is
                // 0 and the event is consumed.
                if(startY==0){
                    startY=eventY;
                }
                offY=Math.abs(eventY-startY);
                // Cleared on every release so the next gesture starts fresh.
                startY=0;
                // For example, a release 150 px from the start is swallowed here, while one 250 px
                // away reaches CoordinatorLayout.
                if(offY<200){
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(startY==0){
                    startY=eventY;
                }
                offY=Math.abs(eventY-startY);
                // Moves stay consumed until the finger has travelled at least 200 px vertically,
                // and every move is measured from the same start.
                if(offY<200){
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
