/*
 * Plain PopupWindow subclass whose dismiss only delegates to the platform.
 */
package com.xf9.smart.app.view.pop;

import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {
	public BasePopupWindow(){
		super();
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}

}
