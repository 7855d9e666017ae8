/*
 * Runs a six-step profile guide that swaps fragments in one container. The steps are held in a
 * list in this order: user info, birth, unit, height, weight and target. Each step's pre and next
 * callbacks call changeFragment with the neighbouring index. That call updates the back button,
 * the header title and the displayed fragment. process loads the app-wide user info, creating an
 * empty one if none is stored, so the steps have an object to write into. The last step saves it
 * and opens either BLE scanning, when no device MAC is stored, or the main screen.
 */
package com.xf9.smart.app.guide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.guide.fragment.BirthFragment;
import com.xf9.smart.app.guide.fragment.SetUserInfoFragment;
import com.xf9.smart.app.guide.fragment.TargetFragment;
import com.xf9.smart.app.guide.fragment.UnitFragment;
import com.xf9.smart.app.guide.fragment.UserHeightFragment;
import com.xf9.smart.app.guide.fragment.UserWeightFragment;
import com.xf9.smart.app.guide.listener.IGuideClick;
import com.xf9.smart.db.bean.UserInfo;
import com.xf9.smart.util.NavigateManager;

import java.util.ArrayList;
import java.util.List;

public class SetUserInfoActivity extends AppBaseActivity {

    /**
     * Assigned in initLayoutID and used by gotoScanActivity to start the next screen.
     */
    private Context context;
    private ImageView back;
    private TextView guideTitleView;
    /**
     * Header titles indexed by step number, so changeFragment needs at least six entries here.
     */
    private String[] guideTitleArr;

    private FragmentManager manager;
    /**
     * The guide steps in order; a position in this list is the step index passed to
     * changeFragment.
     */
    private List<Fragment> fragments;


    private SetUserInfoFragment msgFragment;
    private BirthFragment birFragment;
    private UnitFragment uniFragment;
    private UserHeightFragment userHeightFragment;
    private UserWeightFragment userWeightFragment;
    private TargetFragment targetFragment;

    @Override
    protected int initLayoutID() {
        context = this;
        return R.layout.guide_page;
    }

    @Override
    protected void initViews() {
        super.initViews();
        guideTitleView = (TextView) findView(R.id.header_text);
        guideTitleView.setText(R.string.Profile);
        back = (ImageView) findView(R.id.header_left_btn);
        // Step 0 has no previous step, so the back button starts hidden.
        back.setVisibility(View.GONE);
        initFragments();
        manager = getSupportFragmentManager();
        // Only the first step is added; later steps replace it in the same container.
        manager.beginTransaction().add(R.id.container, fragments.get(0)).commit();
    }


    @Override
    protected void initViewListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button only shows a toast; moving back goes through each step's
                // own pre button.
                Toast.makeText(SetUserInfoActivity.this, R.string.clickToExit, Toast.LENGTH_SHORT).show();
            }
        });
        msgFragment.setOnButtonClick(new IGuideClick() {
            @Override
            public void onPre() {

            }

            @Override
            public void onNext() {
                changeFragment(1);
            }
        });
        birFragment.setOnButtonClick(new IGuideClick() {
            @Override
            public void onPre() {
                changeFragment(0);
            }

            @Override
            public void onNext() {
                changeFragment(2);
            }
        });
        uniFragment.setOnButtonClick(new IGuideClick() {
            @Override
            public void onPre() {
                changeFragment(1);
            }

            @Override
            public void onNext() {
                changeFragment(3);
            }
        });
        userHeightFragment.setOnButtonClick(new IGuideClick() {
            @Override
            public void onPre() {
                changeFragment(2);
            }

            @Override
            public void onNext() {
                changeFragment(4);
            }
        });
        userWeightFragment.setOnButtonClick(new IGuideClick() {
            @Override
            public void onPre() {
                changeFragment(3);
            }

            @Override
            public void onNext() {
                changeFragment(5);
            }
        });
        targetFragment.setOnButtonClick(new IGuideClick() {
            @Override
            public void onPre() {
                changeFragment(4);
            }

            @Override
            public void onNext() {
                // The last step saves the collected info before leaving the guide instead of
                // moving to another index.
                saveInfo();
                gotoScanActivity();
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);

        // The fragments write into MyApp's userInfo, so it is reloaded here and replaced by a
        // blank UserInfo when nothing is stored.
        MyApp.get().userInfo = MyApp.get().getUserInfo();
        if (MyApp.get().userInfo == null){
            MyApp.get().userInfo = new UserInfo();
        }
        guideTitleArr = getResources().getStringArray(R.array.guide_title);
    }

    private void initFragments() {
        msgFragment = new SetUserInfoFragment();
        birFragment = new BirthFragment();
        uniFragment = new UnitFragment();
        userHeightFragment = new UserHeightFragment();
        userWeightFragment = new UserWeightFragment();
        targetFragment = new TargetFragment();
        if (fragments == null){
            fragments = new ArrayList<>();
            // The order of adds fixes the step indices, from 0 for the user info step to 5 for the
            // target step.
            fragments.add(msgFragment);
            fragments.add(birFragment);
            fragments.add(uniFragment);
            fragments.add(userHeightFragment);
            fragments.add(userWeightFragment);
            fragments.add(targetFragment);
        }
    }

    /**
     * Example: changeFragment(3) shows the back button, sets the title to guideTitleArr[3] and
     * puts the height step in the container.
     */
    private void changeFragment(int index) {
        if (index == 0) {
            back.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
        }
        guideTitleView.setText(guideTitleArr[index]);
        // replace keeps exactly one step in the container at a time.
        manager.beginTransaction().replace(R.id.container, fragments.get(index)).commit();
    }

    private void saveInfo() {
        MyApp.get().saveUserInfo();
    }

    private void gotoScanActivity() {
        String mac = MyApp.get().getConfigShare().getBleMac();
        // An empty or null stored MAC means no device is recorded, so the user goes to scanning;
        // otherwise straight to the main screen.
        if (TextUtils.isEmpty(mac)){
            NavigateManager.startToScanBLE(context);
        } else {
            NavigateManager.startToMain(context);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2: crop request started by the user info fragment
        if (requestCode == 2 && resultCode == RESULT_OK){
            // Null data is enough because the fragment's crop branch reads the image from its own
            // destination Uri, not from the Intent.
            msgFragment.onActivityResult(requestCode,RESULT_OK,null);
        }
    }

}
