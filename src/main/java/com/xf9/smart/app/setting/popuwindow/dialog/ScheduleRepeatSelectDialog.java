/*
 * Repeat-cycle dialog with two tags, every month and only once. The tag adapter's result
 * overwrites currentSelected, and on confirm it is mapped to display text and passed with the raw
 * value to the listener set through addSettingFinishListener.
 */
package com.xf9.smart.app.setting.popuwindow.dialog;

import android.content.Context;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.base.SelectBaseDialog;
import com.xf9.smart.app.view.widget.tagview.TagBaseAdapter;
import com.xf9.smart.app.view.widget.tagview.TagCloudLayout;

import java.util.ArrayList;

/**
 * 日期选择
 */
public class ScheduleRepeatSelectDialog extends SelectBaseDialog {

    private TagCloudLayout mWeekTag;
    private TagBaseAdapter mWeekTagAdapter;
    private ArrayList<String> mList;
    /**
     * Value reported by the tag adapter; it stays 0 until a selection change arrives.
     */
    private int currentSelected;
    public onSettingFinishListener mListener;

    public ScheduleRepeatSelectDialog(Context context, int w, int h) {
        super(context, w, h);
    }

    public ScheduleRepeatSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_select_repeate;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        titleText.setText(R.string.repeatCycle);
        mWeekTag = (TagCloudLayout) findView(R.id.container);
        initTagView();
    }

    @Override
    protected void onDetermineClick() {
        StringBuilder builder = new StringBuilder();
        // Exactly 1 gives the every-month text. Any other value with bit 0 or 1 set, such as 2 or
        // 3, gives the once-only text, and 0 gives empty text.
        if (currentSelected == 1) {
            builder.delete(0, builder.length());
            builder.append(context.getString(R.string.everyMonth));
        } else if ((currentSelected & 3) != 0) {
            builder.delete(0, builder.length());
            builder.append(context.getString(R.string.onlyOnce));
        }
        if (mListener != null) {
            // The raw value is passed on unchanged, so callers get the same number that chose the
            // text.
            mListener.onFinish(builder.toString(), currentSelected);
        }
    }

    @Override
    protected void onCancelClick() {

    }

    public void addSettingFinishListener(onSettingFinishListener l) {
        mListener = l;
    }

    private void initTagView() {
        mList = new ArrayList<>();
        // The every-month tag is added first, then the once-only tag.
        mList.add(context.getString(R.string.everyMonth));
        mList.add(context.getString(R.string.onlyOnce));
        mWeekTagAdapter = new TagBaseAdapter(this.getContext(), mList);
        mWeekTag.setAdapter(mWeekTagAdapter);
        mWeekTagAdapter.addOnSelectChangeListener(new TagBaseAdapter.onSelectChangeListener() {
            @Override
            public void selectChange(int result) {
                currentSelected = result;
            }
        });
    }

    public interface onSettingFinishListener {
        void onFinish(String time, int repeatMode);
    }
}
