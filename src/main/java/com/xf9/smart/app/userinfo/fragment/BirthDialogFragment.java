/*
 * A modal birthday picker built from three NumberPickers for year, month and day. Each constructor
 * inflates the layout and wires the views at once. At that point the date fields are still zero,
 * so callers pass the real date through setBirDate afterwards. A change to the year or month calls
 * resetDay, which narrows the month and day maxima. Confirm reports the three picker values to the
 * listener, and either button dismisses.
 */
package com.xf9.smart.app.userinfo.fragment;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.userinfo.interfaceImple.OnBirthdayChooseListener;
import com.xf9.smart.app.view.BaseDialog;
import com.xf9.smart.util.DateUtil;

import java.util.Calendar;

public class BirthDialogFragment extends BaseDialog implements View.OnClickListener {
    private TextView txtCancel;
    private TextView txtConfirm;
    private NumberPicker numYear;
    private NumberPicker numMon;
    private NumberPicker numDay;

    private int year;
    private int month;
    private int day;

    private OnBirthdayChooseListener onBirthdayChooseListener;

    /**
     * Shared by the year and month pickers. The day picker needs no listener because its value
     * feeds no other bound.
     */
    private NumberPicker.OnValueChangeListener dateChange = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            resetDay(numYear.getValue(), numMon.getValue());
        }
    };

    public BirthDialogFragment(Context context, int width, int height) {
        super(context, width, height);
        onCreateView();
    }

    public BirthDialogFragment(Context context) {
        super(context);
        onCreateView();
    }

    public BirthDialogFragment(Context context, int theme) {
        super(context, theme);
        onCreateView();
    }

    public void onCreateView() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.Popupwindow);
        }
        init(R.layout.birth);
        initViews();
    }

    @Override
    protected void initViews() {
        txtCancel = (TextView) findViewById(R.id.txtCancel);
        txtConfirm = (TextView) findViewById(R.id.txtConfirm);

        numYear = (NumberPicker) findViewById(R.id.numYear);
        numMon = (NumberPicker) findViewById(R.id.numMon);
        numDay = (NumberPicker) findViewById(R.id.numDay);
        Calendar calendar = Calendar.getInstance();
        // The first bounds stop at today's year, month and day. resetDay then sets the day and
        // month maxima for the shown year and month, and dateChange resets them after year or month moves.
        numYear.setMaxValue(calendar.get(Calendar.YEAR));
        numYear.setMinValue(1950);
        numMon.setMaxValue(calendar.get(Calendar.MONTH) + 1);
        numMon.setMinValue(1);
        numDay.setMinValue(1);
        numDay.setMaxValue(calendar.get(Calendar.DAY_OF_MONTH));
        // From the constructor these fields are still zero, so the pickers are clamped into range,
        // and setBirDate supplies the real date later.
        numYear.setValue(this.year);
        numMon.setValue(this.month);
        numDay.setValue(this.day);
        resetDay(numYear.getValue(), numMon.getValue());

        numYear.setOnValueChangedListener(dateChange);
        numMon.setOnValueChangedListener(dateChange);

        // Blocking descendant focus keeps each picker's inner text field from taking focus, so
        // values change by scrolling rather than typing.
        numYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numMon.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numDay.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        txtConfirm.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
    }

    /**
     * Sets the month maximum for the year, then the day maximum for the month.
     */
    private void resetDay(int year, int month) {
        int mon = DateUtil.getYearMonth(year);
        numMon.setMaxValue(mon);

        // Clamping the month to mon means a picker month above the new maximum is looked up as
        // mon: month 9 with mon 6 uses month 6's day count.
        int day = DateUtil.getMonthDays(year, Math.min(month, mon));
        numDay.setMaxValue(day);
    }

    /**
     * Stores the date and pushes it into the pickers once they exist. resetDay runs before the
     * month and day are set, so both maxima already fit the new year and month when setValue
     * applies them.
     */
    public void setBirDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        if (numYear != null) {
            numYear.setValue(this.year);
        }
        if (numMon != null) {
            // Uses the year the picker actually shows, which may differ from this.year if it fell
            // outside the picker's range.
            resetDay(numYear.getValue(), this.month);
            numMon.setValue(this.month);
        }
        if (numDay != null) {
            numDay.setValue(this.day);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == txtConfirm) {
            if (onBirthdayChooseListener != null) {
                onBirthdayChooseListener.onBirthday(numYear.getValue(), numMon.getValue(), numDay.getValue());
            }
        }
        dismiss();
    }

    public void setOnBirthdayChooseListener(OnBirthdayChooseListener onBirthdayChooseListener) {
        this.onBirthdayChooseListener = onBirthdayChooseListener;
    }
}
