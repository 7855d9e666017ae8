/*
 * A weight picker dialog with two modes chosen by unitCfg. With 0 the picker shows raw values from
 * 10 to 250. Any other value makes it show indices 0 to 240, labelled from str. Callers pass and
 * receive raw weights in both modes. In labelled mode 10 is subtracted when the value is set and
 * added back on confirm. The constructors inflate the layout and fill the labels immediately, so
 * setWeight after construction is how a caller presets the value or switches mode.
 */
package com.xf9.smart.app.userinfo.fragment;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.userinfo.interfaceImple.OnWeightChooseListener;
import com.xf9.smart.app.view.BaseDialog;
import com.xf9.smart.util.ViewUtils;

public class WeightFragment extends BaseDialog implements View.OnClickListener {

    private OnWeightChooseListener onWeightChooseListener;
    private TextView txtCancel;
    private TextView txtConfirm;
    private NumberPicker weight_picker;
    private int weight;
    private int unitCfg;
    /**
     * The label for raw weight i is stored at index i - 10, so the 241 slots cover 10 to 250.
     */
    String[] str = new String[241];

    public WeightFragment(Context context, int width, int height) {
        super(context, width, height);
        onCreateView();
    }

    public WeightFragment(Context context) {
        super(context);
        onCreateView();
    }

    public WeightFragment(Context context, int theme) {
        super(context, theme);
        onCreateView();
    }

    /**
     * Installs the labels and range for the given unit, as initData does.
     */
    public void setWeight(int weight, int unitCfg) {
        this.weight = weight;
        this.unitCfg = unitCfg;
        if (weight_picker != null) {
            if (unitCfg == 0) {
                // The labels are cleared first so that widening to 10–250 never pairs the picker
                // with an array it cannot index.
                weight_picker.setDisplayedValues(null);
                weight_picker.setMaxValue(250);
                weight_picker.setMinValue(10);
                weight_picker.setValue(this.weight);
            } else {
                // The 241 labels match the 241 values of either range, so here they can go on
                // before the bounds move.
                weight_picker.setDisplayedValues(str);
                weight_picker.setMaxValue(240);
                weight_picker.setMinValue(0);
                // Example: weight 70 maps to index 60, labelled with the converted string for 70.
                weight_picker.setValue(this.weight - 10);
            }
        }
    }

    public void onCreateView() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.Popupwindow);
        }
        init(R.layout.weight);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        txtCancel = (TextView) findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(this);
        txtConfirm = (TextView) findViewById(R.id.txtConfirm);
        txtConfirm.setOnClickListener(this);

        weight_picker = (NumberPicker) findViewById(R.id.weight_picker);

        ViewUtils.setNumberPickerTextColor(weight_picker, context.getResources().getColor(R.color.white));
    }

    private void initData() {

        for (int i = 10; i < 251; i++) {
            // Each raw value is multiplied by 2.21 and rounded to two decimals: 70 × 2.21 = 154.7,
            // so its label is 154.7.
            str[i - 10] = "" + Math.round(i * 2.21 * 100.0) / 100.0;
        }

        // At construction unitCfg is still 0, so this first pass takes the raw branch.
        if (unitCfg == 0) {
            weight_picker.setMaxValue(250);
            weight_picker.setMinValue(10);
            weight_picker.setValue(weight);
        } else {
            weight_picker.setDisplayedValues(str);
            weight_picker.setMaxValue(240);
            weight_picker.setMinValue(0);
            weight_picker.setValue(weight - 10);
        }
        weight_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void onClick(View v) {
        if (v == txtConfirm) {
            if (onWeightChooseListener != null) {
                if (unitCfg == 0) {
                    onWeightChooseListener.onWeight(weight_picker.getValue());
                } else {
                    onWeightChooseListener.onWeight(weight_picker.getValue() + 10);
                }
            }
        }
        dismiss();
    }

    public OnWeightChooseListener getOnWeightChooseListener() {
        return onWeightChooseListener;
    }

    public void setOnWeightChooseListener(OnWeightChooseListener onWeightChooseListener) {
        this.onWeightChooseListener = onWeightChooseListener;
    }
}
