/*
 * Dialog that lets the user pick a weight on a horizontal ruler and reports the raw ruler value
 * through OnSelectFinishListener. initViews looks up the ruler and the label and wires the ruler
 * callbacks. Each value change rewrites the label with a unit suffix from getUnit and stores the
 * value in weight, which onDetermineClick passes on.
 */
package com.xf9.smart.app.setting.widget;

import android.content.Context;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.setting.base.SelectBaseDialog;
import com.xf9.smart.app.view.widget.ruler.BaseRulerView;
import com.xf9.smart.app.view.widget.ruler.HorizontalRuler;

import org.beldaria.lib.util.ToastUtil;

public class SelectWeightDialog extends SelectBaseDialog {

    private HorizontalRuler rulerView;
    /**
     * Stays 0 until the ruler reports a value. The same field serves both unit settings and is
     * never converted.
     */
    private int weight;
    private TextView weight_tv;
    private int unitType = 0;

    public SelectWeightDialog(Context context) {
        super(context);
    }

    public SelectWeightDialog(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected int getResId() {
        return R.layout.select_weight;
    }

    @Override
    protected void onDetermineClick() {
        if (onSelectFinishListener != null) {
            onSelectFinishListener.okBtnClick(weight);
        }
        // The confirm toast appears even when no listener is registered.
        ToastUtil.showShort(getContext(), context.getString(R.string.confirm));
    }

    @Override
    protected void onCancelClick() {
        ToastUtil.showShort(getContext(), context.getString(R.string.cancel));
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        titleText.setText(R.string.modifyWeight);
        rulerView = (HorizontalRuler) findView(R.id.rulerView);
        rulerView.setDirection(1);
        weight_tv = (TextView) findView(R.id.weight_tv);
        initListener();
    }

    private void initListener() {
        rulerView.setOnSelectItem(new BaseRulerView.SelectItem() {
            @Override
            public int setSelectItem() {
                return 50;
            }
        });

        rulerView.setOnRulerValueChangeListener(new BaseRulerView.RulerValue() {
            @Override
            public void value(int value) {
                // The suffix is looked up on every change, so the label follows the current unit
                // setting.
                weight_tv.setText(value + getUnit());
                weight = value;
            }
        });
    }

    /**
     * Returns the kg string for unit 0, the lb string for 1, and an empty string for any other
     * setting. It also overwrites unitType as a side effect.
     */
    private String getUnit() {
        String unit = "";
        unitType = MyApp.get().getConfigShare().getAppUnit();
        // 0: metric, 1: imperial
        switch (unitType) {
            case 0:
                unit = context.getString(R.string.kg);
                break;
            case 1:
                unit = context.getString(R.string.lb);
                break;
        }
        return unit;
    }

    @Override
    public void show() {
        // Adds nothing to the base show. Unlike the height dialog, no ruler is switched by unit
        // here; only the label suffix depends on the unit.
        super.show();
    }


    public void addOnSelectFinishListener(OnSelectFinishListener listener) {
        onSelectFinishListener = listener;
    }

    private OnSelectFinishListener onSelectFinishListener;

    public interface OnSelectFinishListener {
        void okBtnClick(int weight);
    }
}
