/*
 * The view group that template ads are rendered into. Once setIntercept(true) is called (on the
 * first ad click) it takes every touch itself, so nothing reaches the ad below it any more.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MimoNativeInterceptView extends FrameLayout {
    private boolean intercept = false;

    public MimoNativeInterceptView(Context context) {
        super(context);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return intercept || super.onTouchEvent(event);
    }
}
