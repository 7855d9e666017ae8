/*
 * A DialogFragment base whose helpers act on its Dialog, so they work only once getDialog()
 * returns a created dialog.
 */
package com.xf9.smart.app.view;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.Window;

public class AbsDialog extends DialogFragment {


	public void setNoTitle() {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setWinTrans() {
		// ColorDrawable(0) is fully transparent, so the window background disappears.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

	}



}
