/*
 * Popup month calendar. It selects the current day, tints the selection in the theme accent
 * colour, shows the displayed month in a header above a year/month picker, and forwards day taps
 * and month swipes to optional listeners. Caller-supplied dates get a dot decorator. Every show
 * call and every reported month change re-applies the accent colour through updateUI.
 */
package com.xf9.smart.app.view.pop;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.xf9.smart.R;
import com.xf9.smart.app.view.widget.MyTimePicker;
import com.xf9.smart.app.view.widget.calendar.EventDecorator;
import com.xf9.smart.util.ThemeUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.ViewFindUtils;

public class CalendarWindow extends BaseWindow implements View.OnClickListener {

    private MaterialCalendarView calendarView;
    private RelativeLayout calendar_layout;
    private MyTimePicker date_pick_layout;
    private LinearLayout head_top_layout;
    private TextView head_top;

    /**
     * Each show variant shows first and then queues the re-tint, so a theme change made while the
     * window was hidden is picked up on the next show.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        updateUI();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        updateUI();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        updateUI();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        updateUI();

    }

    /**
     * Posting runs the tint later on the calendar's UI queue, after the current work such as the
     * show call has finished, instead of inline.
     */
    private void updateUI() {
      calendarView.post(new Runnable() {
        @Override
        public void run() {
          calendarView.setSelectionColor(ThemeUtil.getAccentColor());
          findTextViewAndTint(calendarView);
        }
      });
    }

    public CalendarWindow(Context context) {
        super(context);
        initPopupWindow();
    }

    public CalendarWindow(Context context, int width, int height) {
        super(context, width, height);
        initPopupWindow();
    }

    @Override
    protected void initPopupWindow() {
        super.initPopupWindow();
        this.setAnimationStyle(R.style.popupAnimation);
    }

    @Override
    protected View getRootView() {
        return LinearLayout.inflate(context, R.layout.calendar_window, null);
    }

    @Override
    protected void initView() {
        calendarView = (MaterialCalendarView) ViewFindUtils.find(rootView, R.id.calendar);
        calendar_layout = (RelativeLayout) ViewFindUtils.find(rootView, R.id.calendar_layout);
        head_top = (TextView) ViewFindUtils.find(rootView, R.id.head_top);
        head_top_layout = (LinearLayout) ViewFindUtils.find(rootView, R.id.head_top_layout);
        date_pick_layout = (MyTimePicker) ViewFindUtils.find(rootView, R.id.date_picker_layout);
        date_pick_layout.setShowButton(true);
        // The picker starts at the current year, and the header then shows the picker's date as a
        // four-digit year and two-digit month joined by a hyphen.
        date_pick_layout.initPicker(DateUtil.getNow().getYear());
        head_top.setText(DateUtil.getStringByDate(date_pick_layout.getDate().getTime(), "yyyy-MM"));
        calendarView.setLayoutParams(new LinearLayout.LayoutParams(windowWidth, windowHeight));
        // The calendar's own title bar is hidden, and head_top above it serves as the month title
        // instead.
        calendarView.setTopbarVisible(false);
        initViewListener();
        // Selects the current day once, when the window is built, not each time it is shown.
        calendarView.setSelectedDate(Calendar.getInstance());
        updateUI();
    }
    public void findTextViewAndTint(ViewGroup v) {
    }
    private void initViewListener() {
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // The header only follows month swipes while a month listener is set; without one
                // it keeps the month it last showed, and the colour is not re-applied either.
                if (monthChangeListener != null) {
                    head_top.setText(DateUtil.getStringByDate(date.getCalendar().getTime(), "yyyy-MM"));
                    monthChangeListener.onCalendarMonthChange(date.getCalendar());
                    updateUI();
                }
            }
        });
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Only the day is passed on. The selected flag is ignored, so a deselection also
                // reports its day.
                if (selectListener != null) {
                    Calendar calendar = date.getCalendar();
                    selectListener.onCalendarSelect(calendar);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void bindEvent() {
        rootView.setOnClickListener(this);
    }

    /**
     * Clears every decorator first, so each call replaces the previous marks rather than adding to
     * them. Dates become CalendarDay values in a set, so two Calendar objects on the same day give
     * one mark. An empty list still adds a decorator, with no days in it.
     */
    public void setPointDecorator(List<Calendar> dates) {
        calendarView.removeDecorators();
        Set<CalendarDay> trueDays = new HashSet<>();
        for (int i = 0; i < dates.size(); i++) {
            CalendarDay calendarDay = CalendarDay.from(dates.get(i));
            trueDays.add(calendarDay);
        }
        EventDecorator orangeDecorator = new EventDecorator(trueDays, ThemeUtil.getAccentColor());
        calendarView.addDecorator(orangeDecorator);
    }
    //日期被选择监听
    private CalendarWindow.OnCalendarSelectListener selectListener;

    public void setOnCalendarSelectListener(CalendarWindow.OnCalendarSelectListener calendarSelectListener) {
        this.selectListener = calendarSelectListener;
    }

    public interface OnCalendarSelectListener {
        void onCalendarSelect(Calendar calendar);
    }

    //日期切换监听
    private CalendarWindow.OnCalendarMonthChangeListener monthChangeListener;

    public void setOnCalendarMonthChangeListener(CalendarWindow.OnCalendarMonthChangeListener calendarMonthChangeListener) {
        this.monthChangeListener = calendarMonthChangeListener;
    }

    public interface OnCalendarMonthChangeListener {
        void onCalendarMonthChange(Calendar calendar);
    }
}
