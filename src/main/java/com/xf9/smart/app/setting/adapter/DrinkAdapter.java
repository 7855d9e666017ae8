/*
 * Shows reminder items in a RecyclerView, one sliding row each with a title, a volume, six time
 * labels, an on/off switch and a delete button. Row taps, switch flips and deletes go to one
 * optional OnMyItemClickListener, keyed by the position the row was bound at. A switch flip also
 * saves its value as the drink state through the NoticeShare made in the constructor. A delete
 * takes the item out of the backing list here, so the listener only reacts to it.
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
import com.xf9.smart.app.setting.bean.DrinkAndSitItem;
import com.xf9.smart.util.share.NoticeShare;

import java.util.ArrayList;
import java.util.List;

import org.beldaria.lib.base.adapter.BaseRecyclerAdapter;

/**
 * 喝水
 */
public class DrinkAdapter extends BaseRecyclerAdapter<DrinkAndSitItem> {

    /**
     * Made once and shared by every row's switch listener; setDrinkState takes only the boolean,
     * so all rows write the same drink state.
     */
    NoticeShare share;

    public DrinkAdapter(Context context, List<DrinkAndSitItem> dataList) {
        super(context, dataList);
        share = new NoticeShare(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.item_listview_slide, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        DrinkAndSitItem item = dataList.get(position);
        viewHolder.title.setText(item.getTitle());
        viewHolder.volume.setText(item.getVolume());
        viewHolder.time_minute.setText(item.getTime_min());
        viewHolder.time_date.setText(item.getTime_date());

        viewHolder.time_one.setText(item.getTime_one());
        viewHolder.time_two.setText(item.getTime_two());
        viewHolder.time_three.setText(item.getTime_three());
        viewHolder.time_four.setText(item.getTime_four());

        viewHolder.switchButton.setOn(item.ischecked(), false);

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


                // The drink state is written before buttonClick runs, so the listener is told
                // after the save call has returned.
                share.setDrinkState(translucentSeleted);

                if (onMyItemClickListener != null) {
                    onMyItemClickListener.buttonClick(position);
                }
            }
        });


        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, while position still points at the item being
                // deleted in dataList.
                if (onMyItemClickListener != null) {
                    onMyItemClickListener.itemDelete(position);
                }

                dataList.remove(position);
                notifyItemRemoved(position);
                // Later rows are rebound so their listeners take the new indices; with five items
                // and a delete at 1, the old row 2 rebinds as position 1.
                notifyItemRangeChanged(position, getItemCount());

            }
        });
    }

    public void addItem(DrinkAndSitItem drinkAndSitItem) {
        dataList.add(drinkAndSitItem);

        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<DrinkAndSitItem> alarmItems) {
        // The old list is emptied and then dropped, and the given list becomes the backing list
        // itself, so the caller's later edits to it show once the adapter is notified.
        dataList.clear();
        dataList = alarmItems;
        notifyDataSetChanged();
    }

    public void removeAllItem() {
        dataList.clear();
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        TextView title, volume;
        TextView time_minute, time_date;
        TextView time_one, time_two;
        TextView time_three, time_four;

        LinearLayout layout;
        ShSwitchView switchButton;
        Button deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            layout = (LinearLayout) rootView.findViewById(R.id.layout);
            title = (TextView) rootView.findViewById(R.id.title_text);
            volume = (TextView) rootView.findViewById(R.id.volume);
            time_minute = (TextView) rootView.findViewById(R.id.time_minute);
            time_date = (TextView) rootView.findViewById(R.id.time_date);
            time_one = (TextView) rootView.findViewById(R.id.time_one);
            time_two = (TextView) rootView.findViewById(R.id.time_two);
            time_three = (TextView) rootView.findViewById(R.id.time_three);
            time_four = (TextView) rootView.findViewById(R.id.time_four);
            switchButton = (ShSwitchView) rootView.findViewById(R.id.item_switchButton);
            deleteButton = (Button) rootView.findViewById(R.id.btn_delete);
        }
    }

    private OnMyItemClickListener onMyItemClickListener;

    /**
     * Only one listener is kept, and a second call replaces the first. With none set, taps and
     * flips do nothing beyond the state save, and a delete still removes the row.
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
