/*
 * Lists strings with a checkbox each and keeps exactly one row checked, recorded in selectIndex.
 * Tapping a row's text or changing its box sets selectIndex to that row and redraws the list, and
 * getView then checks only the row whose position equals selectIndex.
 */
package com.xf9.smart.app.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.xf9.smart.R;

import java.util.List;

import org.beldaria.lib.base.adapter.MyBaseAdapter;

/**
 * 选择项的适配器，单项选择
 */
public class SelectItemAdapter extends MyBaseAdapter<String> {

    /**
     * Starts at 0, so the first row shows as checked; an index outside the list leaves no row
     * checked.
     */
    private int selectIndex = 0;

    public SelectItemAdapter(Context context, List<String> dataList) {
        super(context, dataList);
    }

    /**
     * Does not redraw, so call it before the list is shown or refresh afterwards.
     */
    public void setSelectIndex(int index) {
        selectIndex = index;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View itemView = inflater.inflate(R.layout.item_select_with_check,null);

        TextView textView = (TextView) findView(itemView,R.id.item_text_view);
        CheckBox itemCheckBox = (CheckBox) findView(itemView,R.id.item_check_box);

        setItemClickListener(textView,position);
        String text = dataList.get(position);
        textView.setText(text);
        // 设置checkbox 处理逻辑,单项选择，其他项都不选
        itemCheckBox.setChecked(false);
        // The box is set before its listener is attached, so this setChecked cannot change
        // selectIndex.
        if (selectIndex == position){
            itemCheckBox.setChecked(true);
        }
        setCheckChangedListener(itemCheckBox,position);

        return itemView;
    }

    private void setCheckChangedListener(CheckBox checkBox,final int position){
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Runs on check and uncheck alike, so unchecking the selected row keeps it
                // selected, and the redraw checks it again.
                selectIndex = position;
                notifyDataSetChanged();
            }
        });
    }

    private void setItemClickListener(View view,final int position){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectIndex = position;
                notifyDataSetChanged();
            }
        });
    }

    public int getSelectIndex() {
        return selectIndex;
    }

}
