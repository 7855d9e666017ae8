package com.xf9.smart.app.view.widget.chat.listener;

/**
 * Chart 图表的统一标记接口。
 *
 */
public interface Chart {

}
