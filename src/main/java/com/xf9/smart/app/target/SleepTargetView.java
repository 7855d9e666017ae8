/*
 * Lets the user pick a sleep start and end time with four wheel pickers, hours 0–23 and minutes
 * 0–59, and can show the span between them below the pickers. The constructor inflates the layout
 * and looks up the pickers before filling their lists, because initList writes into those pickers.
 * Each picker selection, and each call to setShowTime, stores the chosen part in a string field
 * and then recomputes the span text. getStartTime, getEndTime, getTimeCount and getSleepDetail all
 * rebuild hour:minute strings from those four fields, so they reflect the latest selection.
 */
package com.xf9.smart.app.target;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import org.json.JSONArray;

public class SleepTargetView extends LinearLayout {

    private View rootView;
    private PickerView pickerStartHour, pickerStartMinute, pickerEndHour, pickerEndMinute;
    private TextView timeCountText;

    //开始睡眠集合,小时、分钟
    private List<String> startHourList = new ArrayList<>();
    private List<String> startMinuteList = new ArrayList<>();
    //结束睡眠,集合小时、分钟
    private List<String> endHourList = new ArrayList<>();
    private List<String> endMinuteList = new ArrayList<>();

    //开始,结束时间
    private String startTime, endTime;
    /**
     * Hold the current selection as text. They stay null until a picker reports a selection or
     * setShowTime parses a time, and every getter joins them as hour + ":" + minute.
     */
    private String startHour, startMinute, endHour, endMinute;

    private Context context;
    private int timeUnit = 0;

    /**
     * When false, the span text is hidden and changeBottomText skips recomputing it.
     */
    private boolean showBottomText = false;

    public PickerView getPickerStartHour() {
        return pickerStartHour;
    }

    public PickerView getPickerStartMinute() {
        return pickerStartMinute;
    }

    public PickerView getPickerEndHour() {
        return pickerEndHour;
    }

    public PickerView getPickerEndMinute() {
        return pickerEndMinute;
    }

    public SleepTargetView(Context context) {
        this(context, null);
    }

    public SleepTargetView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews has to run before initList, because initList hands the lists to the pickers that
     * initViews finds.
     */
    public SleepTargetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        initList();
    }

    /**
     * Each listener copies the picked text into its field and refreshes the span text, so the four
     * fields follow the pickers' latest reports.
     */
    public void initViews() {
        rootView = inflate(context, R.layout.layout_sleep_select, this);
        pickerStartHour = (PickerView) ViewFindUtils.find(rootView, R.id.pickerStartHour);
        pickerStartMinute = (PickerView) ViewFindUtils.find(rootView, R.id.pickerStartMinute);
        pickerEndHour = (PickerView) ViewFindUtils.find(rootView, R.id.pickerEndHour);
        pickerEndMinute = (PickerView) ViewFindUtils.find(rootView, R.id.pickerEndMinute);
        timeCountText = (TextView) ViewFindUtils.find(rootView, R.id.timeCountText);
        // Runs while showBottomText still has its default false, so the span text starts out
        // hidden.
        setBottomVisibility();

        pickerStartHour.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                startHour = text;
                changeBottomText();
            }
        });
        pickerStartMinute.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                startMinute = text;
                changeBottomText();
            }
        });
        pickerEndHour.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                endHour = text;
                changeBottomText();
            }
        });
        pickerEndMinute.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                endMinute = text;
                changeBottomText();
            }
        });
    }

    private void initList() {
        if (startHourList == null) {
            startHourList = new ArrayList<>();
            startMinuteList = new ArrayList<>();
            endHourList = new ArrayList<>();
            endMinuteList = new ArrayList<>();
        }
        // The size check keeps a repeated call from appending a second set of entries; the same
        // formatted text goes into both the start list and the end list.
        if (startHourList.size() == 0) {
            for (int i = 0; i < 24; i++) {
                String hourText = AppUtil.getFormatText(i);
                startHourList.add(hourText);
                endHourList.add(hourText);
            }

            for (int i = 0; i < 60; i++) {
                String minuteText = AppUtil.getFormatText(i);
                startMinuteList.add(minuteText);
                endMinuteList.add(minuteText);
            }

            pickerStartHour.setData(startHourList);
            pickerStartMinute.setData(startMinuteList);
            pickerEndHour.setData(endHourList);
            pickerEndMinute.setData(endMinuteList);
        }
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottomText = showBottom;
        setBottomVisibility();
    }

    /**
     * The raw strings are stored before the emptiness check. When either one is empty, the pickers
     * and the four part fields keep their previous values.
     */
    public void setShowTime(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return;
        }
        // Each time needs a colon, because index 1 is read after splitting. Single-character parts
        // are padded, so "7:5" gives start hour "07" and start minute "05" before they are
        // selected in the pickers.
        String[] startArray = startTime.split(":");
        startHour = getFormatString(startArray[0]);
        startMinute = getFormatString(startArray[1]);
        String[] endArray = endTime.split(":");
        endHour = getFormatString(endArray[0]);
        endMinute = getFormatString(endArray[1]);
        pickerStartHour.setSelected(startHour);
        pickerStartMinute.setSelected(startMinute);
        pickerEndHour.setSelected(endHour);
        pickerEndMinute.setSelected(endMinute);
        changeBottomText();
    }

    /**
     * Overwrites startTime and endTime with strings rebuilt from the current selection, then lets
     * AppUtil.getMinuteCount turn the pair into minutes.
     */
    public int getTimeCount() {
        startTime = getStartTime();
        endTime = getEndTime();
        return AppUtil.getMinuteCount(startTime, endTime);
    }

    /**
     * Returns a two-element array, start then end, each rebuilt from the current selection; it
     * also stores both in startTime and endTime.
     */
    public JSONArray getSleepDetail() {
        startTime = getStartTime();
        endTime = getEndTime();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(startTime);
        jsonArray.put(endTime);
        return jsonArray;
    }

    public String getStartTime() {
        return startHour + ":" + startMinute;
    }

    public String getEndTime() {
        return endHour + ":" + endMinute;
    }

    /**
     * Only a one-character string gets a leading zero: "9" becomes "09", while "10" and the empty
     * string come back unchanged.
     */
    private String getFormatString(String s) {
        return s.length() == 1 ? "0" + s : s;
    }

    /**
     * Resets to GONE first so that turning the flag off hides the text again. setShowBottom(true)
     * only changes visibility and leaves the text as it was last computed.
     */
    private void setBottomVisibility() {
        timeCountText.setVisibility(GONE);
        if (showBottomText) {
            timeCountText.setVisibility(VISIBLE);
        }
    }

    /**
     * Splits the minute count into whole hours and the remainder. For example, 450 gives 7 and 30
     * and both parts are appended; 420 gives only the hour part; 0 leaves the text empty.
     */
    private void changeBottomText() {
        if (showBottomText) {
            int timeCount = getTimeCount();
            int hour = timeCount / 60;
            int minute = timeCount % 60;
            StringBuilder builder = new StringBuilder();
            if (hour > 0) {
                builder.append(context.getString(R.string.hour_count, String.valueOf(hour)));
            }
            if (minute > 0) {
                builder.append(context.getString(R.string.minute_count, String.valueOf(minute)));
            }
            timeCountText.setText(builder.toString());
        }
    }
}
