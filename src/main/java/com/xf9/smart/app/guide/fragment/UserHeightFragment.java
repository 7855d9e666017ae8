/*
 * Guide step that reads the user's height from one of two rulers: a centimetre ruler and an inch
 * ruler whose values count eighths of an inch. Each time it resumes, it shows only the ruler that
 * matches the saved unit and sets the image for the stored gender. Each ruler's change listener
 * updates the label and the height field. Next stores that raw value, so the saved number is in
 * the units of whichever ruler last reported.
 */
package com.xf9.smart.app.guide.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.guide.util.UnitConvert;
import com.xf9.smart.app.view.widget.ruler.BaseRulerView;
import com.xf9.smart.app.view.widget.ruler.InchRuler;
import com.xf9.smart.app.view.widget.ruler.VerticalRulerView;

public class UserHeightFragment extends SetUserInfoBaseFragment {
    /**
     * Refreshed from getAppUnit in each onResume: 0 selects the centimetre ruler, 1 the inch
     * ruler.
     */
    private int unitType = 0;
    private VerticalRulerView rulerView;
    private InchRuler inchRuler;
    /**
     * Last value reported by a ruler, in centimetres or eighths of an inch; 0 until a ruler
     * reports.
     */
    private float height;
    private TextView height_tv;
    private ImageView gender;

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_user_height;
    }

    @Override
    protected void initViews() {
        super.initViews();
        rulerView = (VerticalRulerView) findView(R.id.rulerView1);
        rulerView.setDirection(2);
        inchRuler = (InchRuler) findView(R.id.inchRulerView);
        inchRuler.setDirection(2);
        height_tv = (TextView) findView(R.id.height_tv);
        gender = (ImageView) findView(R.id.gender);
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        rulerView.setOnSelectItem(new BaseRulerView.SelectItem() {
            @Override
            public int setSelectItem() {
                // Initial selection of the centimetre ruler: 170 cm.
                return 170;
            }
        });
        rulerView.setOnRulerValueChangeListener(new BaseRulerView.RulerValue() {
            @Override
            public void value(int value) {
                height_tv.setText(value + getString(R.string.cm));
                height=value;
            }
        });
        inchRuler.setOnSelectItem(new BaseRulerView.SelectItem() {
            @Override
            public int setSelectItem() {
                // Initial selection of the inch ruler in eighths of an inch: 555 / 8 = 69.375 in,
                // about 5.78 ft.
                return 555;
            }
        });
        inchRuler.setOnRulerValueChangeListener(new BaseRulerView.RulerValue() {
            @Override
            public void value(int value) {
                // The label shows feet and inches. For example, 555 passed through getInch becomes
                // "5'9''", followed by the ft string.
                height_tv.setText(UnitConvert.getInch(value) + getString(R.string.ft));
                height=value;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hiding both rulers first means any unit code other than 0 or 1 leaves neither ruler
        // visible.
        rulerView.setVisibility(View.GONE);
        inchRuler.setVisibility(View.GONE);
        unitType = MyApp.get().getConfigShare().getAppUnit();
        switch (unitType) {
            case 0:
                rulerView.setVisibility(View.VISIBLE);
                break;
            case 1:
                inchRuler.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        int state = MyApp.get().userInfo.getGender();
        // Gender 1 shows the male image; any other value shows the female one.
        if (state == 1) {
            gender.setImageResource(R.mipmap.man);
        } else {
            gender.setImageResource(R.mipmap.female);
        }
    }

    @Override
    protected void onNextClick() {
        super.onNextClick();
        // The value is stored without conversion, so in inch mode it is a count of eighths of an
        // inch, such as 555.0.
        MyApp.get().userInfo.setHeight(height * 1.0f);
    }
}
