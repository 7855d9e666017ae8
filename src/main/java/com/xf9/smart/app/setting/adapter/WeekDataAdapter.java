/*
 * Shows each WeekBean as one row, with its day of the week as the title and the value text from
 * getValueText as the content, inflating a new row view on every getView call.
 */
package com.xf9.smart.app.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.bean.WeekBean;

import java.util.List;

import org.beldaria.lib.base.adapter.MyBaseAdapter;

/**
 * Describe: 星期数据适配器
 */
public class WeekDataAdapter extends MyBaseAdapter<WeekBean> {
    public WeekDataAdapter(Context context, List<WeekBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View itemView = inflater.inflate(R.layout.item_health_setting,null);

        TextView title = (TextView) findView(itemView,R.id.setting_health_title);
        TextView content = (TextView) findView(itemView,R.id.setting_health_content);

        WeekBean weekBean = dataList.get(position);
        title.setText(weekBean.getDayOfWeek());
        // getValueText is given the base adapter's context, which it may use to build the text.
        content.setText(weekBean.getValueText(context));
        return itemView;
    }
}
