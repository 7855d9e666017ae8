/*
 * Template for popup windows. Subclasses supply a root view, find their child views and wire
 * listeners through three abstract hooks, which initPopupWindow calls in a fixed order. Size
 * defaults to match-parent in both directions unless width and height are given. Subclasses call
 * initPopupWindow from their own constructors, after their own fields have been set.
 */
package com.xf9.smart.app.view.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.xf9.smart.R;

public abstract class BaseWindow extends PopupWindow {
  protected int windowWidth;
  protected int windowHeight;
  protected Context context;
  protected View rootView;

  public BaseWindow(Context context) {
    this.context = context;
    this.windowHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    this.windowWidth = ViewGroup.LayoutParams.MATCH_PARENT;
  }

  public BaseWindow(Context context, int width, int height) {
    this.context = context;
    this.windowWidth = width;
    this.windowHeight = height;
  }

  protected void initPopupWindow() {
    // 设置SelectPicPopupWindow弹出窗体的宽
    super.setWidth(windowWidth);
    // 设置SelectPicPopupWindow弹出窗体的高
    super.setHeight(windowHeight);
    // rootView is assigned before initView and bindEvent run, because both hooks look up children
    // inside it.
    rootView = getRootView();
    initView();
    super.setFocusable(true);
    super.setOutsideTouchable(true);
    // 设置SelectPicPopupWindow的View
    this.setContentView(rootView);
    this.setFocusable(true);
    this.setAnimationStyle(R.style.popupAnimation);
    bindEvent();
  }

  protected abstract View getRootView();

  protected abstract void initView();

  protected abstract void bindEvent();

  @Override public void dismiss() {
    super.dismiss();
  }
}
