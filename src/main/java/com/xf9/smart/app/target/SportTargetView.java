/*
 * Lets the user build a step target of up to six decimal digits, with one wheel picker per digit
 * holding 0–9. The count is shown below the pickers together with a value from AppUtil.getCal. The
 * constructor inflates the layout, registers the digit listeners and then fills the pickers. Each
 * digit lives in its own int field; picker selections and setStep write those fields, and
 * getStepCount recombines them with weights from 100000 down to 1. The result therefore reflects
 * the latest selection and not the stepCount field.
 */
package com.xf9.smart.app.target;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.view.widget.PickerView;
import com.xf9.smart.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.beldaria.lib.util.ViewFindUtils;

public class SportTargetView extends LinearLayout {

    private View rootView;
    private PickerView pickerViewA, pickerViewTen, pickerViewHundreds, pickerViewThousands, pickerViewMillion, pickerViewTenMillion;
    private TextView stepCountText;
    private List<String> dataListA = new ArrayList<>();
    private List<String> dataListTen = new ArrayList<>();
    private List<String> dataListHundreds = new ArrayList<>();
    private List<String> dataListThousands = new ArrayList<>();
    private List<String> dataListMillion = new ArrayList<>();
    private List<String> dataListTenMillion = new ArrayList<>();
    private Context context;
    /**
     * Only setStep writes this field, and getStepCount ignores it. With the defaults below,
     * getStepCount returns 0 until setStep or a picker sets a digit.
     */
    private int stepCount = 100000;
    /**
     * Current digit values, weighted in getStepCount as 100000, 10000, 1000, 100, 10 and 1, in the
     * order these fields are declared.
     */
    private int tenMillion = 0;
    private int million = 0;
    private int thousands = 0;
    private int hundreds = 0;
    private int ten = 0;
    private int num = 0;
    /**
     * Controls only visibility here; changeBottomText updates the text whether or not it is shown.
     */
    private boolean showBottomText = false;

    public SportTargetView(Context context) {
        this(context, null);
    }

    public SportTargetView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must come first, because both later steps use the pickers it looks up.
     */
    public SportTargetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        initPickViewListener();
        initList();
    }

    public void initViews() {
        rootView = inflate(context, R.layout.layout_sport_select, this);
        pickerViewA = (PickerView) ViewFindUtils.find(rootView, R.id.pickerViewA);
        pickerViewTen = (PickerView) ViewFindUtils.find(rootView, R.id.pickerViewTen);
        pickerViewHundreds = (PickerView) ViewFindUtils.find(rootView, R.id.pickerViewHundreds);
        pickerViewThousands = (PickerView) ViewFindUtils.find(rootView, R.id.pickerViewThousands);
        pickerViewMillion = (PickerView) ViewFindUtils.find(rootView, R.id.pickerViewMillion);
        pickerViewTenMillion = (PickerView) ViewFindUtils.find(rootView, R.id.pickerViewTenMillion);
        stepCountText = (TextView) ViewFindUtils.find(rootView, R.id.stepCountText);
        setBottomVisibility();
    }

    private void initList() {
        if (dataListA == null) {
            dataListA = new ArrayList<>();
            dataListTen = new ArrayList<>();
            dataListHundreds = new ArrayList<>();
            dataListThousands = new ArrayList<>();
            dataListMillion = new ArrayList<>();
            dataListTenMillion = new ArrayList<>();
        }
        // Every picker gets the same ten entries, "0" to "9". The size check keeps a repeated call
        // from adding them twice.
        if (dataListA.size() == 0) {
            for (int i = 0; i < 10; i++) {
                dataListA.add(String.valueOf(i));
                dataListTen.add(String.valueOf(i));
                dataListHundreds.add(String.valueOf(i));
                dataListThousands.add(String.valueOf(i));
                dataListMillion.add(String.valueOf(i));
                dataListTenMillion.add(String.valueOf(i));
            }
            pickerViewA.setData(dataListA);
            pickerViewTen.setData(dataListTen);
            pickerViewHundreds.setData(dataListHundreds);
            pickerViewThousands.setData(dataListThousands);
            pickerViewMillion.setData(dataListMillion);
            pickerViewTenMillion.setData(dataListTenMillion);
        }
    }

    /**
     * Each listener parses the picked entry back into its digit field and refreshes the text.
     * Integer.parseInt relies on the entries being the digit strings set in initList.
     */
    private void initPickViewListener() {
        //设置监听值
        pickerViewA.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                num = Integer.parseInt(text);
                changeBottomText();

            }
        });
        pickerViewTen.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                ten = Integer.parseInt(text);
                changeBottomText();
            }
        });
        pickerViewHundreds.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                hundreds = Integer.parseInt(text);
                changeBottomText();

            }
        });
        pickerViewThousands.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                thousands = Integer.parseInt(text);
                changeBottomText();

            }
        });
        pickerViewMillion.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                million = Integer.parseInt(text);
                changeBottomText();

            }
        });
        pickerViewTenMillion.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tenMillion = Integer.parseInt(text);
                changeBottomText();
            }
        });
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottomText = showBottom;
        setBottomVisibility();
    }

    /**
     * Splits step into digits from the top picker down; for example, 12345 gives 0, 1, 2, 3, 4 and
     * 5. The top digit is step / 100000 with no modulo, so step must lie between 0 and 999999 for
     * each digit to match one of the 0–9 entries.
     */
    public void setStep(int step) {
        stepCount = step;
        tenMillion = stepCount / 100000;
        million = stepCount % 100000 / 10000;
        thousands = stepCount % 100000 % 10000 / 1000;
        hundreds = stepCount % 100000 % 10000 % 1000 / 100;
        ten = stepCount % 100000 % 10000 % 1000 % 100 / 10;
        num = stepCount % 100000 % 10000 % 1000 % 100 % 10;
        // The pickers are moved to the new digits before the text is refreshed from the same
        // fields.
        pickerViewTenMillion.setSelected(String.valueOf(tenMillion));
        pickerViewMillion.setSelected(String.valueOf(million));
        pickerViewThousands.setSelected(String.valueOf(thousands));
        pickerViewHundreds.setSelected(String.valueOf(hundreds));
        pickerViewTen.setSelected(String.valueOf(ten));
        pickerViewA.setSelected(String.valueOf(num));
        changeBottomText();
    }

    /**
     * Rebuilds the number from the digit fields. For example, digits 0, 1, 2, 3, 4, 5 give 12345,
     * and all nines give 999999, the largest value that can be picked.
     */
    public int getStepCount() {
        return tenMillion * 100000 + million * 10000 + thousands * 1000 + hundreds * 100 + ten * 10 + num;
    }

    /**
     * Resetting to GONE first lets setShowBottom(false) hide the text again.
     */
    private void setBottomVisibility() {
        stepCountText.setVisibility(GONE);
        if (showBottomText) {
            stepCountText.setVisibility(VISIBLE);
        }
    }

    /**
     * Formats the current count and the AppUtil.getCal result into the sport_week_target_count
     * string. It runs on every digit change, even while the text is hidden, so showing the text
     * later displays an up-to-date value.
     */
    private void changeBottomText() {
        int step = getStepCount();
        String cal = AppUtil.getCal(step);
        stepCountText.setText(context.getString(R.string.sport_week_target_count, step, cal));
    }

}
