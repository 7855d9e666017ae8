/*
 * A dialog fragment base that removes the title bar when created and shows itself through a
 * transaction that carries custom enter and exit animations.
 */
package com.xf9.smart.app.userinfo.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.xf9.smart.R;
import com.xf9.smart.app.view.AbsDialog;

public class AbsCfgFragmentDialog extends AbsDialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out);
        // show(FragmentTransaction, String) adds this fragment to ft and commits it, so the
        // animations set just above apply to that add.
        show(ft, tag);
    }

}
