/*
 * Dialog with two number pickers, a min and a max, that reports the chosen range as a JSON array
 * string. setDialogType fills both option lists, and setMinPicker, setMaxPicker and setTitleView
 * store the starting state. show pushes the lists, selections and title into the views, so those
 * setters must run before show. Each picker selection overwrites minValue or maxValue, and
 * onDetermineClick serializes the pair.
 */
package com.xf9.smart.app.setting.widget;

import android.content.Context;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.base.SelectBaseDialog;
import com.xf9.smart.app.view.widget.PickerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SelectRangeDialog extends SelectBaseDialog {

    private PickerView maxPicker, minPicker;
    /**
     * Current ends of the range. They are 0 until set by the setters or by a picker selection.
     */
    private int maxValue, minValue;
    /**
     * A nonzero resource id takes precedence over titleString in show.
     */
    private int titleRes = 0;
    private String titleString = "";
    private List<String> maxList, minList;
    private TextView centerText;

    public SelectRangeDialog(Context context) {
        super(context);
    }

    public SelectRangeDialog(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_select_determine_time;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        minPicker = (PickerView) findView(R.id.determine_hour_picker);
        maxPicker = (PickerView) findView(R.id.determine_minute_picker);
        centerText = (TextView) findView(R.id.centerText);
        centerText.setText("-");

        maxPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The text comes from the option lists, which hold only decimal integer strings,
                // so parseInt always gets a number here.
                maxValue = Integer.parseInt(text);
            }
        });
        minPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                minValue = Integer.parseInt(text);
            }
        });
    }

    public void setDialogType(int type) {
        // Type 0 gives 50 to 200 inclusive (151 entries); any other type gives 50 to 150 inclusive
        // (101 entries).
        if (type == 0) {
            initHeartList();
        } else {
            initOtherList();
        }
    }

    private void initOtherList() {
        // Both lists are created and filled together, so checking maxList alone also covers
        // minList.
        if (maxList == null) {
            maxList = new ArrayList<>();
            minList = new ArrayList<>();
        }
        // Clearing before refilling keeps a repeated setDialogType call from appending a second
        // run of values, for example 50..150 after 50..200.
        if (maxList.size() != 0) {
            maxList.clear();
            minList.clear();
        }
        for (int i = 50; i <= 150; i++) {
            minList.add(String.valueOf(i));
            maxList.add(String.valueOf(i));
        }
    }

    private void initHeartList() {
        if (maxList == null) {
            maxList = new ArrayList<>();
            minList = new ArrayList<>();
        }
        if (maxList.size() != 0) {
            maxList.clear();
            minList.clear();
        }
        for (int i = 50; i <= 200; i++) {
            minList.add(String.valueOf(i));
            maxList.add(String.valueOf(i));
        }

    }

    public void setMaxPicker(int max) {
        maxValue = max;
    }

    public void setMinPicker(int min) {
        minValue = min;
    }

    public void setTitleView(String title) {
        titleString = title;
    }

    public void setTitleView(int titleRes) {
        this.titleRes = titleRes;
    }


    @Override
    public void show() {
        super.show();
        if (titleRes == 0) {
            titleText.setText(titleString);
        } else {
            titleText.setText(titleRes);
        }
        // The lists are passed as they are, and they stay null until setDialogType has run.
        minPicker.setData(minList);
        maxPicker.setData(maxList);
        // Selections are matched by string, so a value outside the list range, such as the default
        // 0, matches no entry.
        minPicker.setSelected(String.valueOf(minValue));
        maxPicker.setSelected(String.valueOf(maxValue));
    }

    private OnRangeChangedListener onRangeChangedListener;

    public void setOnRangeChangedListener(OnRangeChangedListener changedListener) {
        this.onRangeChangedListener = changedListener;
    }

    public interface OnRangeChangedListener {
        void onRangeChanged(String range);
    }

    @Override
    protected void onDetermineClick() {
        if (onRangeChangedListener != null) {
            // For min 60 and max 120 the listener receives "[60,120]", with min always first. No
            // JSON is built when no listener is set.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(minValue);
            jsonArray.put(maxValue);
            onRangeChangedListener.onRangeChanged(jsonArray.toString());
        }
    }

    @Override
    protected void onCancelClick() {

    }
}
