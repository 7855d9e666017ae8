/*
 * Supplies one TextView per string and keeps each tag's selected flag in a boolean array that
 * outlives the views. getView creates or reuses a view, paints it with showState and installs a
 * click handler. The handler flips the flag, repaints the view and reports the whole selection to
 * the one registered listener as the int from getSelectMask. Colours come from ThemeUtil's accent
 * on each repaint, and sizes go through dp against the context's display metrics.
 */
package com.xf9.smart.app.view.widget.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xf9.smart.util.ThemeUtil;

import java.util.List;

/**
 * Adapter of selectable text tags for TagCloudLayout. Tapping a tag toggles it; the listener then
 * gets the selection as a bit mask, bit i set when tag i is selected.
 */
public class TagBaseAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> list;
    /**
     * One flag per list position, all false at first; because the flags live here and not in the
     * views, a reused or rebuilt view shows the stored state.
     */
    private final boolean[] selected;
    private onSelectChangeListener selectChangeListener;

    public TagBaseAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        this.selected = new boolean[list.size()];
    }

    /**
     * Only one listener is held, so this replaces any earlier one; with null the clicks still
     * toggle but report nothing.
     */
    public void addOnSelectChangeListener(onSelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A TextView handed back for reuse is only relabelled and repainted; anything else,
        // including null, gets a freshly styled view.
        final TextView tagView = convertView instanceof TextView ? (TextView) convertView : createTagView();
        tagView.setText(list.get(position));
        showState(tagView, selected[position]);
        // The listener is set again on every call, so a reused view toggles and reports the
        // position it now shows.
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected[position] = !selected[position];
                showState(tagView, selected[position]);
                if (selectChangeListener != null) {
                    selectChangeListener.selectChange(getSelectMask());
                }
            }
        });
        return tagView;
    }

    /**
     * Example: flags [true, false, true] set bits 0 and 2, giving 1 | 4 = 5.
     */
    private int getSelectMask() {
        int mask = 0;
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                mask |= 1 << i;
            }
        }
        return mask;
    }

    private TextView createTagView() {
        TextView tagView = new TextView(context);
        int padH = dp(14);
        int padV = dp(6);
        tagView.setPadding(padH, padV, padH, padV);
        tagView.setGravity(Gravity.CENTER);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tagView;
    }

    /**
     * A selected tag is filled with the accent colour; an unselected one is only outlined.
     */
    private void showState(TextView tagView, boolean isSelected) {
        // A new drawable is built on each call, so the accent current at that moment is the one
        // shown.
        int accent = ThemeUtil.getAccentColor();
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(16));
        background.setStroke(dp(1), accent);
        background.setColor(isSelected ? accent : Color.TRANSPARENT);
        tagView.setBackground(background);
        tagView.setTextColor(isSelected ? Color.WHITE : accent);
    }

    /**
     * Rounded to whole pixels; for example, 14 dp at density 2.0 gives 28 px.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * result is the selection mask from getSelectMask, bit i set when tag i is selected.
     */
    public interface onSelectChangeListener {
        void selectChange(int result);
    }
}
