/*
 * A date-picker dialog built on SelectBaseDialog: a MaterialCalendarView starts on today, each
 * tapped day rewrites a yyyy/MM/dd string, and the confirm button hands that string to the
 * registered OnDeterminClick. The accent selection colour is queued again through updateUI when
 * the dialog is shown and whenever the calendar reports a month change, a date selection or a
 * range selection. updateUI needs calendarView, which initViews sets.
 */
package com.xf9.smart.app.setting.popuwindow.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;
import com.xf9.smart.R;
import com.xf9.smart.app.setting.base.SelectBaseDialog;
import com.xf9.smart.app.view.widget.tagview.TagBaseAdapter;
import com.xf9.smart.app.view.widget.tagview.TagCloudLayout;
import com.xf9.smart.util.ThemeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.beldaria.lib.util.DateUtil;

public class ScheduleSelectDateDialog extends SelectBaseDialog {


    /**
     * Found in initViews from the dialog layout; updateUI posts to it, so it must be set before
     * show or any calendar listener runs.
     */
    private MaterialCalendarView calendarView;

    /**
     * Confirm callback; while it stays null the confirm button does nothing here.
     */
    private OnDeterminClick onDeterminClick;

    /**
     * Date handed over on confirm as zero-padded year/month/day text; seeded with today in
     * initViews so confirming without a tap still yields a date.
     */
    private String date_text;

    private int currentSelected;

    private ArrayList<String> mList;

    private TagBaseAdapter mWeekTagAdapter;

    private TagCloudLayout mWeekTag;


    public ScheduleSelectDateDialog(Context context, int width, int height) {
        super(context, width, height);
    }

    public ScheduleSelectDateDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // The base show runs first, then the tint is queued again, so the current accent colour is
        // applied on every reopening.
        super.show();
        updateUI();
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        calendarView = findView(R.id.dialog_calendar);


        Calendar calendar = Calendar.getInstance();
        // Seeds date_text with today's date, the same day initCalendarView marks as selected.
        date_text = DateUtil.getStringByDate(calendar.getTime(),
                "yyyy/MM/dd"); // 时间转成字符串

        titleText.setText(R.string.selectDate);
        // The calendar listeners are attached before the first updateUI queues its tint.
        initCalendarView();
        updateUI();
    }

    private void updateUI() {
        // Posting runs the tint later on the view's UI queue rather than inside the current call;
        // each call queues its own run.
        calendarView.post(new Runnable() {
            @Override
            public void run() {
                calendarView.setSelectionColor(ThemeUtil.getAccentColor());
                findTextViewAndTint(calendarView);
            }
        });
    }

    public void findTextViewAndTint(ViewGroup viewGroup) {
    }



    @Override
    protected int getResId() {
        return R.layout.dialog_select_date;
    }

    @Override
    protected void onDetermineClick() {
        // date_text is passed as it stands, whether or not the user touched the calendar.
        if (onDeterminClick != null)
            onDeterminClick.onDateSelect(date_text);
    }

    @Override
    protected void onCancelClick() {


    }


    private void initCalendarView() {

        // Marks today so the visible selection matches the seeded date_text.
        calendarView.setSelectedDate(Calendar.getInstance());

        // A month change redraws day cells, so the selection colour is applied again.
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                updateUI();
            }
        });

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Only single-date selection rewrites date_text; a later tap replaces the earlier
                // value.
                Calendar calendar = date.getCalendar();
                date_text = DateUtil.getStringByDate(calendar.getTime(), "yyyy/MM/dd"); // 时间转成字符串
                updateUI();
            }
        });

        // Range selection only re-tints; date_text keeps the last single date.
        calendarView.setOnRangeSelectedListener(new OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates) {
                updateUI();
            }
        });

    }


    /**
     * Only one listener is held; calling again replaces the previous one.
     */
    public void addOnDeterminClick(OnDeterminClick onDeterminClick) {
        this.onDeterminClick = onDeterminClick;
    }

    public interface OnDeterminClick {
        /**
         * Receives the formatted date string when the user confirms.
         */
        void onDateSelect(String date);

    }
}
