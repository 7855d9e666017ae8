/*
 * Renders rows of a health detail list: steps, heart rate, blood, oxygen, blood pressure, and
 * sleep for any other type. Each DetailsItem carries a type, a time string, a creation time and
 * three integers. onBindViewHolder first rewrites the time as a clock string when in day mode,
 * then chooses the icon, three titles and three formatted values by type. The isDay flag, set
 * through setCurrentDateType, also switches how step distances are formatted. Icon bitmaps are
 * decoded once in the constructor and shared by every row.
 */
package com.xf9.smart.app.main_tabs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.guide.util.UnitConvert;
import com.xf9.smart.app.main_tabs.DetailsItem;
import com.xf9.smart.util.DZLog;
import com.xf9.smart.util.LanguageInfer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.beldaria.lib.base.adapter.BaseRecyclerAdapter;
import org.beldaria.lib.util.DateUtil;

public class ShowDetailAdapter extends BaseRecyclerAdapter<DetailsItem> {


    /**
     * Type codes compared with DetailsItem.getType(). Any value not listed here, such as 1, is
     * rendered as sleep.
     */
    public static final int HOME_STEP = 0;
    public static final int HEALTH_HEART = 2;
    public static final int HEALTH_BLOOD = 3;
    public static final int HEALTH_O2 = 4;
    public static final int HEALTH_BLOOD_PRESSUES = 5;
    private final Bitmap run;
    private final Bitmap heart_rate_item;
    private final Bitmap blood_p_item;
    private final Bitmap o2_item;
    private final Bitmap sleep_list_item;
    private float klmile;
    /**
     * When true, times are rewritten as clock strings and step distance uses m, km or ft. When
     * false, the time is shown as stored and distance is always in km or miles.
     */
    private boolean isDay = true;

    public ShowDetailAdapter(Context context, List<DetailsItem> dataList) {
        super(context, dataList);
        run = BitmapFactory.decodeResource(context.getResources(), R.mipmap.run);
        heart_rate_item = BitmapFactory.decodeResource(context.getResources(), R.mipmap.heart_rate_item);
        blood_p_item = BitmapFactory.decodeResource(context.getResources(), R.mipmap.blood_p_item);
        o2_item = BitmapFactory.decodeResource(context.getResources(), R.mipmap.o2_item);
        sleep_list_item = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sleep_list_item);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.item_list_detail, parent, false));
        return viewHolder;
    }


    public void setCurrentDateType(boolean currentDateType) {
        this.isDay = currentDateType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        long start = System.currentTimeMillis();
        DetailsItem detailsItem = dataList.get(position);
        String time = detailsItem.getTime();
        int currentType = detailsItem.getType();
        if (isDay) {
            if (currentType == HOME_STEP) {
                try {
                    // For steps, the stored time is parsed as an int and formatted according to
                    // the app's time setting. For non-Chinese locales the Chinese AM and PM
                    // markers are then removed. If parsing fails, the raw string is kept.
                    time = DateUtil.getTimeStr(MyApp.get().getConfigShare().getAppTime(), Integer.parseInt(time));
                    if (!LanguageInfer.isZH()) {
                        time = time.replaceAll("上午", "").replaceAll("下午", "");
                    }
                } catch (Exception e) {
                }
            } else if (currentType == HEALTH_BLOOD_PRESSUES) {
                String timeFormat;
                // An app time setting of 0 selects 24-hour "HH:mm"; any other value selects
                // 12-hour "hh:mm" with no AM or PM marker. For example, 14:05 shows as "14:05" or
                // as "02:05".
                if (MyApp.get().getConfigShare().getAppTime() == 0) {
                    timeFormat = "HH:mm";
                } else {
                    timeFormat = "hh:mm";
                }
                try {
                    // Blood pressure rows take their time from the item's creation time in
                    // milliseconds, not from the time string.
                    time = new SimpleDateFormat(timeFormat).format(new Date(detailsItem.getCreateTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String timeFormat;
                if (MyApp.get().getConfigShare().getAppTime() == 0) {
                    timeFormat = "HH:mm";
                } else {
                    timeFormat = "hh:mm";
                }
                try {
                    // Other types parse the time string as an int and format it with DateUtil. On
                    // failure the raw string stays.
                    time = DateUtil.getFormatStrByUnix(Integer.parseInt(time), timeFormat);
                } catch (Exception e) {
                }
            }
        }


        viewHolder.time.setText(time);

        int data1 = detailsItem.getData1();
        int data2 = detailsItem.getData2();
        int data3 = detailsItem.getData3();

        Bitmap icon = null;
        if (currentType == HOME_STEP) {
            icon = run;
            viewHolder.title1.setText(R.string.steps);
            viewHolder.title2.setText(R.string.calories);
            viewHolder.title3.setText(R.string.distances);

            // Calories are always shown as whole kcal.
            String str2 = String.format("%d kcal", data2);
            String str1;

            String str3;
            if (isDay) {
                //统计一天的数据
                str1 = UnitConvert.formatTotenthousand(data1) + " " + context.getString(R.string.step);
                if (MyApp.get().getConfigShare().getAppUnit() == 0) {
                    //公制
                    if (data3 > 999) {
                        klmile = data3 * 1.0f / 1000;
                        str3 = UnitConvert.getDecimal(klmile, 2) + " km";
                    } else {
                        float ft = 1.0f * data3;
                        str3 = UnitConvert.getDecimal(ft, 2) + " m";
                    }

                } else {
                    //英制
                    float ft = UnitConvert.mToft(1.0f * data3);
                    str3 = UnitConvert.getDecimal(ft, 2) + " ft";

                }
            } else {
                str1 = UnitConvert.formatTotenthousand(data1) + " " + context.getString(R.string.step);


                if (MyApp.get().getConfigShare().getAppUnit() == 0) {
                    //公制 单位千米
                    float klmile = data3 * 1.0f / 1000;
                    str3 = UnitConvert.getDecimal(klmile, 2) + " km";
                } else {
                    //英制 单位英里
                    float klmile = UnitConvert.klToMile(data3 * 1.0f / 1000);
                    str3 = UnitConvert.getDecimal(klmile, 2) + " mil";
                }
            }


            viewHolder.data1.setText(str1);
            viewHolder.data2.setText(str2);
            viewHolder.data3.setText(str3);

        } else if (currentType == HEALTH_HEART) {
            //心跳
            icon = heart_rate_item;
            viewHolder.title1.setText(R.string.minimumValue);
            viewHolder.title2.setText(R.string.average);
            viewHolder.title3.setText(R.string.maximumValue);
            // A reading whose minimum, average and maximum are equal and which falls on a
            // quarter-hour is treated as a single sample. Only the average is shown and the other
            // two columns show "--". For example, 72/72/72 at "10:15" shows "--", "72 bmp", "--".
            if (is15Min(data1, data2, data3, time)) {
                viewHolder.data1.setText("--");
                viewHolder.data2.setText(data2 + " bmp");
                viewHolder.data3.setText("--");
            } else {
                viewHolder.data1.setText(data1 + " bmp");
                viewHolder.data2.setText(data2 + " bmp");
                viewHolder.data3.setText(data3 + " bmp");
            }


        } else if (currentType == HEALTH_BLOOD) {
            //血压
            icon = blood_p_item;
            viewHolder.title1.setText(R.string.minimumValue);
            viewHolder.title2.setText(R.string.average);
            viewHolder.title3.setText(R.string.maximumValue);
            viewHolder.data1.setText(data1 + " mmHg");
            viewHolder.data2.setText(data2 + " mmHg");
            viewHolder.data3.setText(data3 + " mmHg");

        } else if (currentType == HEALTH_O2) {
            //血氧
            icon = o2_item;
            viewHolder.title1.setText(R.string.minimumValue);
            viewHolder.title2.setText(R.string.average);
            viewHolder.title3.setText(R.string.maximumValue);

            if (is15Min(data1, data2, data3, time)) {
                viewHolder.data1.setText("--");
                viewHolder.data2.setText(data2 + " %");
                viewHolder.data3.setText("--");
            } else {
                viewHolder.data1.setText(data1 + " %");
                viewHolder.data2.setText(data2 + " %");
                viewHolder.data3.setText(data3 + " %");
            }
        } else if (currentType == HEALTH_BLOOD_PRESSUES) {
            // Blood pressure uses only the outer columns: diastolic from data1 and systolic from
            // data3. The middle column is blanked.
            icon = blood_p_item;
            viewHolder.title1.setText(R.string.blood_diastolic);
            viewHolder.title2.setText("");
            viewHolder.title3.setText(R.string.blood_systolic);
            viewHolder.data1.setText(data1 + " mmHg");
            viewHolder.data2.setText("");
            viewHolder.data3.setText(data3 + " mmHg");


        } else {
            //睡眠
            icon = sleep_list_item;
            viewHolder.title1.setText(R.string.lightSleep);
            viewHolder.title2.setText(R.string.deepSleep);
            viewHolder.title3.setText(R.string.sober);

            // Light sleep is read from data2 and deep sleep from data1, so the column order
            // differs from the field order. Awake time comes from data3.
            viewHolder.data1.setText(UnitConvert.getSleepString(data2));
            viewHolder.data2.setText(UnitConvert.getSleepString(data1));
            viewHolder.data3.setText(UnitConvert.getSleepString(data3));

        }

        if (icon != null) {
            viewHolder.icon.setImageBitmap(icon);
        }

        // The position is captured at bind time and passed with the row's root view to the item
        // listener, if one is set.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapterItemClickListener != null) {
                    adapterItemClickListener.onAdapterItemClick(viewHolder.rootView, position);
                }
            }
        });
        // Logs how many milliseconds this bind took.
        DZLog.i("列表刷新单项耗时:%d", (System.currentTimeMillis() - start));
    }

    private boolean is15Min(int data1, int data2, int data3, String time) {
        // time is the string already shown in the row, so the check depends on the day-mode
        // rewriting above. Any text ending in 00, 15, 30 or 45 passes.
        return data1 == data2 && data1 == data3 && (time.endsWith("00") || time.endsWith("15") || time.endsWith("30") || time.endsWith("45"));
    }


    /**
     * Holds the row's views, looked up once when the row is inflated and reused on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        ImageView icon;

        TextView time;

        TextView line1;
        TextView line2;
        TextView title1;
        TextView title2;
        TextView title3;

        TextView data1;
        TextView data2;
        TextView data3;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            this.icon = (ImageView) findView(rootView, R.id.item_icon);

            this.line2 = (TextView) findView(rootView, R.id.line);
            this.line1 = (TextView) findView(rootView, R.id.line1);

            this.time = (TextView) findView(rootView, R.id.time);
            this.title1 = (TextView) findView(rootView, R.id.title1);
            this.title2 = (TextView) findView(rootView, R.id.title2);
            this.title3 = (TextView) findView(rootView, R.id.title3);

            this.data1 = (TextView) findView(rootView, R.id.data1);
            this.data2 = (TextView) findView(rootView, R.id.data2);
            this.data3 = (TextView) findView(rootView, R.id.data3);


        }
    }
}
