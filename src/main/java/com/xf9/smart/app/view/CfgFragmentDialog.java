/*
 * A DialogFragment base that only removes the title bar, by setting STYLE_NO_TITLE in onCreate
 * before its dialog is built.
 */
package com.xf9.smart.app.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

public class CfgFragmentDialog extends AbsDialog {
	

	

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		
	}

}
