/*
 * Shows schedule reminders in a RecyclerView, one sliding row each with a title, a message, a
 * repeat text, an on/off switch and a delete button. Taps, switch flips and deletes go to one
 * optional OnMyItemClickListener by the row's bound position. A switch flip first saves its value
 * as the schedule state through NoticeShare. A delete removes the item from the backing list here
 * after the listener has been told.
 */
package com.xf9.smart.app.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sevenheaven.iosswitch.ShSwitchView;
import com.xf9.smart.R;
import com.xf9.smart.app.setting.bean.ScheduleItem;
import com.xf9.smart.util.share.NoticeShare;

import java.util.ArrayList;
import java.util.List;

import org.beldaria.lib.base.adapter.BaseRecyclerAdapter;

/**
 * 日程提醒
 */
public class ScheduleAdapter extends BaseRecyclerAdapter<ScheduleItem> {

    public ScheduleAdapter(Context context, List<ScheduleItem> dataList) {
        super(context, dataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.item_listview_slide_schedule, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ScheduleItem scheduleItem = dataList.get(position);
        viewHolder.title.setText(scheduleItem.getTitle());
        viewHolder.value.setText(scheduleItem.getMessage());
        viewHolder.repeateText.setText(scheduleItem.getRepeateText());
        // The row's switch reflects the item's own check flag, though a flip saves one shared
        // schedule state.
        viewHolder.switchButton.setOn(scheduleItem.isCheck(), false);

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMyItemClickListener != null) {
                    onMyItemClickListener.itemClick(position);
                }
            }
        });

        viewHolder.switchButton.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean translucentSeleted) {

                // A new NoticeShare is built on each flip from the base adapter's context rather
                // than kept in a field, and setScState stores only the boolean.
                NoticeShare share = new NoticeShare(context);
                share.setScState(translucentSeleted);

                if (onMyItemClickListener != null) {
                    onMyItemClickListener.buttonClick(position);
                }
            }
        });


        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the removal, while position still indexes the item
                // being deleted.
                if (onMyItemClickListener != null) {
                    onMyItemClickListener.itemDelete(position);
                }

                dataList.remove(position);
                notifyItemRemoved(position);
                // Later rows are rebound so their listeners pick up the shifted indices; deleting
                // 2 of four makes the old row 3 bind as 2.
                notifyItemRangeChanged(position, getItemCount());

            }
        });
    }

    public void addItem(ScheduleItem scheduleItem) {
        dataList.add(scheduleItem);
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<ScheduleItem> scheduleItemArrayList) {
        // The old list is emptied and then replaced by the given list itself, not a copy, so the
        // caller's later edits appear once the adapter is notified.
        dataList.clear();
        dataList = scheduleItemArrayList;
        notifyDataSetChanged();
    }

    public void removeAllItem() {
        dataList.clear();
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView title, value;
        TextView repeateText;
        LinearLayout layout;
        ShSwitchView switchButton;
        Button deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            layout = (LinearLayout) rootView.findViewById(R.id.layout);
            title = (TextView) findView(rootView, R.id.title_text);
            value = (TextView) findView(rootView, R.id.item_value);
            repeateText = (TextView) findView(rootView, R.id.repeate_text);

            deleteButton = (Button) findView(rootView, R.id.btn_delete);
            switchButton = (ShSwitchView) findView(rootView, R.id.item_switchButton);
        }
    }

    private OnMyItemClickListener onMyItemClickListener;

    /**
     * A single listener is kept; without one, taps and flips only save state, and deletes still
     * remove rows.
     */
    public void addMyItemClickListener(OnMyItemClickListener onMyItemClickListener) {
        this.onMyItemClickListener = onMyItemClickListener;
    }

    public interface OnMyItemClickListener {
        public void itemClick(int position);

        public void itemDelete(int position);

        public void buttonClick(int position);
    }

}
