/*
 * Binds a list of AlarmItem rows into a RecyclerView; each row has a title, a date, four times, an
 * on/off switch and a delete button. Taps, switch changes and deletes are forwarded by position to
 * one optional OnMyItemClickListener. The switch also writes the alarm flag in NoticeShare, and
 * delete removes the item from dataList itself after calling the listener.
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
import com.xf9.smart.app.setting.bean.AlarmItem;
import com.xf9.smart.util.share.NoticeShare;

import java.util.ArrayList;
import java.util.List;

import org.beldaria.lib.base.adapter.BaseRecyclerAdapter;

public class AlarmAdapter extends BaseRecyclerAdapter<AlarmItem> {

    private OnMyItemClickListener onMyItemClickListener;

    public AlarmAdapter(Context context, List<AlarmItem> data) {
        super(context, data);
    }

    /**
     * Each callback receives the adapter position captured when the row was bound.
     */
    public interface OnMyItemClickListener {
        public void itemClick(int position);

        public void itemDelete(int position);

        public void buttonClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.item_listview_slide_alarm, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Captured at bind time; the listeners below use this value, not the holder's current
        // position.
        final int po = position;
        AlarmItem item = dataList.get(position);
        viewHolder.title.setText(item.getTitle());
        viewHolder.time_date.setText(item.getTime_date());
        viewHolder.time_one.setText(item.getTime_one());
        viewHolder.time_two.setText(item.getTime_two());
        viewHolder.time_three.setText(item.getTime_three());
        viewHolder.time_four.setText(item.getTime_four());
        // Restores the item's stored state on each bind, since holders are reused across items.
        viewHolder.switchButton.setOn(item.ischecked(), false);

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMyItemClickListener != null) {
                    onMyItemClickListener.itemClick(po);
                }
            }
        });

        viewHolder.switchButton.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                NoticeShare share = new NoticeShare(context);
                // setAlarmState takes no position, so a change on any row writes the same single
                // stored flag.
                share.setAlarmState(isOn);
                if (onMyItemClickListener != null) {
                    onMyItemClickListener.buttonClick(po);
                }
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener runs while the item is still in dataList; the adapter then removes
                // the item itself.
                if (onMyItemClickListener != null) {
                    onMyItemClickListener.itemDelete(po);
                }
                dataList.remove(po);
                notifyItemRemoved(po);
                // Rebinds the rows from po onward so their captured positions shift down by one;
                // without this, a later row would still report its old index.
                notifyItemRangeChanged(po, getItemCount());
            }
        });
    }


    public void addItem(AlarmItem alarmItem) {
        dataList.add(alarmItem);
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<AlarmItem> alarmItems){
        // Replaces the list reference, so the adapter then holds the caller's list, and later
        // deletes or removeAllItem change that list too.
        dataList=alarmItems;
        notifyDataSetChanged();
    }

    public void removeAllItem() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void addMyItemClickListener(OnMyItemClickListener onMyItemClickListener) {
        this.onMyItemClickListener = onMyItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        LinearLayout layout;
        TextView title;
        TextView time_date;
        TextView time_one;
        TextView time_two;
        TextView time_three;
        TextView time_four;
        ShSwitchView switchButton;
        Button deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            layout = (LinearLayout) rootView.findViewById(R.id.layout);
            title = (TextView) rootView.findViewById(R.id.title_text);
            time_date = (TextView) rootView.findViewById(R.id.time_date);
            time_one = (TextView) rootView.findViewById(R.id.time_one);
            time_two = (TextView) rootView.findViewById(R.id.time_two);
            time_three = (TextView) rootView.findViewById(R.id.time_three);
            time_four = (TextView) rootView.findViewById(R.id.time_four);
            switchButton = (ShSwitchView) rootView.findViewById(R.id.item_switchButton);
            deleteButton = (Button) rootView.findViewById(R.id.btn_delete);
        }
    }

}
