package com.xf9.smart.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义外部分享的实体类，用于在分享页上显示因增加外部分享而需要增加的按钮 */
public class CustomerLogo {

	/** logo图片 */
	public Bitmap logo;

	/** logo下的文字 */
	public String label;

	/** 点击事件 */
	public View.OnClickListener listener;

}
