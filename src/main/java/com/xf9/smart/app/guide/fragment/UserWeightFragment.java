/*
 * Guide step that reads the user's weight from a horizontal ruler that starts at 50. The label's
 * unit suffix (kg or lb) follows the saved app unit. It shows the image for the stored gender on
 * each resume. When Next is pressed, it stores the last ruler value, offset by 1000 when the app
 * unit is 1.
 */
package com.xf9.smart.app.guide.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.view.widget.ruler.BaseRulerView;
import com.xf9.smart.app.view.widget.ruler.HorizontalRuler;

/***
 * 获取用户体重
 ***/
public class UserWeightFragment extends SetUserInfoBaseFragment {
    private HorizontalRuler rulerView;
    TextView weigth_tv;
    private ImageView weightGender;
    /**
     * Last whole number reported by the ruler; 0 until the ruler first reports a value.
     */
    private int weigth;
    private int unitType = 0;

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_weight;
    }

    @Override
    protected void initViews() {
        super.initViews();
        weigth_tv = (TextView) findView(R.id.weight_tv);
        rulerView = (HorizontalRuler) findView(R.id.rulerView);
        rulerView.setDirection(1);
        weightGender = (ImageView) findView(R.id.weight_gender);

    }


    @Override
    protected void initViewListener() {
        super.initViewListener();
        rulerView.setOnSelectItem(new BaseRulerView.SelectItem() {
            @Override
            public int setSelectItem() {
                // Initial ruler selection: 50.
                return 50;
            }
        });
        rulerView.setOnRulerValueChangeListener(new BaseRulerView.RulerValue() {
            @Override
            public void value(int value) {
                weigth_tv.setText(value + getUnit());
                weigth=value;
            }
        });
    }

    private String getUnit() {
        // The config is read on every call, so the suffix follows the current unit setting; codes
        // other than 0 or 1 give an empty suffix.
        unitType = MyApp.get().getConfigShare().getAppUnit();
        String unit = "";
        switch (unitType) {
            case 0:
                unit = getString(R.string.kg);
                break;
            case 1:
                unit = getString(R.string.lb);
                break;
            default:
                break;
        }
        return unit;
    }

    @Override
    public void onResume() {
        super.onResume();
        int state = MyApp.get().userInfo.getGender();
        // Gender 1 shows the male image; any other value shows the female one.
        if (state == 1) {
            weightGender.setImageResource(R.mipmap.man);
        } else {
            weightGender.setImageResource(R.mipmap.female);
        }
    }

    @Override
    protected void onNextClick() {
        super.onNextClick();
        int savedWeight = weigth;
        // In unit mode 1 the saved value is offset by 1000: a ruler value of 150 is stored as
        // 1150.0, while a metric 70 stays 70.0.
        if(MyApp.get().getConfigShare().getAppUnit()==1){
            savedWeight+=1000;
        }
        MyApp.get().userInfo.setWeight(savedWeight*1.0f);
    }

}
