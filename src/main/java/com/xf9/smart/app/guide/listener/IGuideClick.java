/*
 * Callback contract for a forward and a backward navigation click, neither taking arguments.
 */
package com.xf9.smart.app.guide.listener;

/**
 * 点击事件impl
 */

public interface IGuideClick {
    void onNext();

    void onPre();
}
