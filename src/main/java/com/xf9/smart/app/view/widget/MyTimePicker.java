/*
 * Builds a year, month and day picker from an inflated layout of three PickerView wheels plus
 * optional cancel and OK buttons. Callers set the show-day and show-button flags first, then call
 * initPicker. initPicker fills the wheels, selects today's month and day, and wires each wheel to
 * store its pick as a string. getDate turns the three stored strings into a Calendar. The buttons
 * only forward clicks to an optional OnButtonClickListener.
 */
package com.xf9.smart.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.xf9.smart.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.beldaria.lib.util.ViewFindUtils;

public class MyTimePicker extends LinearLayout{


    /**
     * Wheel and container views are looked up once in findView and stay null until the layout has
     * been inflated.
     */
    PickerView year_pv,month_pv,day_pv;
    LinearLayout btn_layout,day_layout;
    Button cancleBtn,okBtn;
    private OnButtonClickListener onClickListener;

    private boolean isShowButton= false;
    private boolean isShowDay= false;



    /**
     * initPicker overwrites these with today's unpadded date, and wheel selections overwrite them
     * with the zero-padded strings from the data lists.
     */
    private String year_val="2016",month_val="01",day_val="01";

    public MyTimePicker(Context context) {
        super(context);
        initview(context);
    }

    public MyTimePicker(Context context,AttributeSet attrs) {
        super(context,attrs);
        initview(context);
    }


    /**
     * Only initPicker reads this flag, so set it before calling initPicker. Passing false does not
     * hide a day column that is already shown.
     */
    public void setShowDay(boolean showDay) {
        isShowDay = showDay;

    }

    public void setShowButton(boolean showButton) {
        isShowButton = showButton;

    }


    /**
     * Inflation must come before findView, and findView before initListener, because the listeners
     * go on buttons found in the inflated layout.
     */
    private void initview(Context context){
        inflate(context, R.layout.date_picker, this);
        findView();
        initListener();
    }



    private void findView(){
        year_pv= ViewFindUtils.find(this, R.id.year_pv);
        month_pv= ViewFindUtils.find(this, R.id.month_pv);
        day_pv= ViewFindUtils.find(this, R.id.day_pv);
        btn_layout= ViewFindUtils.find(this, R.id.date_btn_layout);
        day_layout= ViewFindUtils.find(this, R.id.day_layout);
        cancleBtn= ViewFindUtils.find(this, R.id.btn_cancle);
        okBtn= ViewFindUtils.find(this, R.id.btn_ok);

    }


    private void initListener(){



        // Clicks are dropped silently while no listener has been set.
        cancleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener!=null) {
                    onClickListener.cancleBtnClick();
                }
            }
        });

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener!=null) {
                    onClickListener.okBtnClick();
                }
            }
        });
    }

    /**
     * Each call rebuilds the data and listeners of every wheel. Years run from startYear to the
     * current year inclusive, and a startYear later than now leaves the year list empty.
     */
    public void initPicker(int startYear){


        Calendar cal = Calendar.getInstance();
        year_val= cal.get(Calendar.YEAR)+"";
        month_val=(cal.get(Calendar.MONTH)+1)+"";
        day_val=cal.get(Calendar.DAY_OF_MONTH)+"";

        if (isShowButton) {
            btn_layout.setVisibility(VISIBLE);
        }
        if (isShowDay) {
            day_layout.setVisibility(VISIBLE);
        }


        List<String> year=new ArrayList<>();
        List<String> month=new ArrayList<>();
        List<String> day=new ArrayList<>();
        for (int i = startYear; i <=cal.get(Calendar.YEAR); i++) {
            year.add(i+"");
        }
        // Months and days are zero-padded to two digits, so 3 becomes "03". The day wheel always
        // offers 1 to 31, whatever the month.
        for (int j = 1; j <13; j++) {
            if ( j< 10) {
                month.add("0"+j);
            }else{
                month.add(j+"");
            }
        }

        for (int k = 1; k <=31; k++) {
            if ( k< 10) {
                day.add("0"+k);
            }else{
                day.add(k+"");
            }
        }

        year_pv.setData(year);//设置数据源
        year_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String year) {
                year_val=year;
            }
        });
        month_pv.setData(month);//设置数据源
        month_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String month) {
                month_val=month;
            }
        });

        day_pv.setData(day);//设置数据源
        day_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String day) {
                day_val=day;
            }
        });





        //设置默认位置
        year_pv.setSelected(year.size()-25);
        // Calendar.MONTH is zero-based, so it matches the index into the twelve-entry month list,
        // and the day index is the day of month minus one. The year line above selects the 25th
        // entry from the end, 24 years before the current year; with 67 years listed, that is
        // index 42.
        month_pv.setSelected(cal.get(Calendar.MONTH));
        day_pv.setSelected(cal.get(Calendar.DAY_OF_MONTH)-1);

    }

    public void setOnButtonClickListener(OnButtonClickListener onClickListener) {
        this.onClickListener=onClickListener;
    }


    /**
     * parseInt reads "3" and "03" as the same month, which is then shifted back to Calendar's
     * zero-based form. The time-of-day fields keep the values from the moment getDate is called.
     */
    public Calendar getDate(){
        Calendar cal = Calendar.getInstance();
        cal.set(Integer.parseInt(year_val),Integer.parseInt(month_val)-1,Integer.parseInt(day_val));
        return cal;
    }

    public interface OnButtonClickListener{
        void okBtnClick();
        void cancleBtnClick();

    }

}
