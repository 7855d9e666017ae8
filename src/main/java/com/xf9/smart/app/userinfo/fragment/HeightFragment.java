/*
 * A height picker dialog with two modes chosen by unConfig. With 0 the picker shows raw values
 * from 50 to 250. Any other value makes it show indices 0 to 200, labelled from str. Callers
 * always pass and receive raw heights. In labelled mode 50 is subtracted on the way in and added
 * back on confirm. The constructors build the views and data at once, so setHeight is how a caller
 * presets the value or switches mode.
 */
package com.xf9.smart.app.userinfo.fragment;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.userinfo.interfaceImple.OnHeightChooseListener;
import com.xf9.smart.app.view.BaseDialog;
import com.xf9.smart.util.ViewUtils;

public class HeightFragment extends BaseDialog implements View.OnClickListener {

    public OnHeightChooseListener onHeightChooseListener;
    private NumberPicker heightPicker;
    private TextView txtCanel;
    private TextView txtConfirm;
    private int height = 0;
    private int unConfig = 0;
    /**
     * The label for raw height i sits at index i - 50, so the 201 slots cover 50 to 250.
     */
    String[] str = new String[201];

    public HeightFragment(Context context) {
        super(context);
        onCreateView();
    }

    public HeightFragment(Context context, int theme) {
        super(context, theme);
        onCreateView();
    }

    public HeightFragment(Context context, int width, int height) {
        super(context, width, height);
        onCreateView();
    }

    public void setOnHeightChooseListener(OnHeightChooseListener onHeightChooseListener) {
        this.onHeightChooseListener = onHeightChooseListener;
    }

    public void setHeight(int height, int unConfig) {
        this.height = height;
        this.unConfig = unConfig;
        if (heightPicker != null) {
            if (unConfig == 0) {
                // The labels are cleared before the range widens to 50–250, so the 201 labels are
                // never paired with a range they cannot index.
                heightPicker.setDisplayedValues(null);
                heightPicker.setMaxValue(250);
                heightPicker.setMinValue(50);
                heightPicker.setValue(this.height);
            } else {
                // Clearing first lets the bounds change freely, and the 201 labels go back on only
                // once the range is exactly 0–200.
                heightPicker.setDisplayedValues(null);
                heightPicker.setMinValue(0);
                heightPicker.setMaxValue(200);
                heightPicker.setDisplayedValues(str);
                // Example: height 170 maps to index 120, whose label is the converted string for
                // 170.
                heightPicker.setValue(this.height - 50);
            }
        }
    }

    public void onCreateView() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.Popupwindow);
        }
        init(R.layout.height);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        txtCanel = (TextView) findViewById(R.id.txtCancel);
        txtCanel.setOnClickListener(this);
        txtConfirm = (TextView) findViewById(R.id.txtConfirm);
        txtConfirm.setOnClickListener(this);

        heightPicker = (NumberPicker) findViewById(R.id.height_picker);
        ViewUtils.setNumberPickerTextColor(heightPicker, context.getResources().getColor(R.color.white));
    }

    private void initData() {
        for (int i = 50; i < 251; i++) {
            // The raw value is divided by 30.5 and rounded to two decimals: 170 / 30.5 = 5.5737…,
            // times 100 is 557.37, which rounds to 557, giving label 5.57.
            str[i - 50] = "" + Math.round(i / 30.5 * 100.0) / 100.0;
        }
        // When the constructor reaches here, unConfig still holds its initial 0, so this first
        // pass takes the raw branch.
        if (unConfig == 0) {
            heightPicker.setMaxValue(250);
            heightPicker.setMinValue(50);
            heightPicker.setValue(height);
        } else {
            heightPicker.setDisplayedValues(str);
            heightPicker.setMaxValue(200);
            heightPicker.setMinValue(0);
            heightPicker.setValue(height - 50);
        }
        heightPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }


    @Override
    public void onClick(View v) {
        if (v == txtConfirm) {
            if (onHeightChooseListener != null) {
                if (unConfig == 0) {
                    onHeightChooseListener.onHeight(heightPicker.getValue());
                } else {
                    onHeightChooseListener.onHeight(heightPicker.getValue() + 50);
                }
            }
        }
        dismiss();
    }
}
