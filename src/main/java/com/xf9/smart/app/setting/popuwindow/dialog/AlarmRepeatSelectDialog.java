/*
 * Weekday picker dialog that turns a bitmask from the tag adapter into display text. Selection
 * changes from the seven tags overwrite currentSelected. On confirm, onDetermineClick builds the
 * text from the mask and passes both to the listener set through addSettingFinishListener.
 */
package com.xf9.smart.app.setting.popuwindow.dialog;

import android.content.Context;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.base.SelectBaseDialog;
import com.xf9.smart.app.view.widget.tagview.TagBaseAdapter;
import com.xf9.smart.app.view.widget.tagview.TagCloudLayout;

import java.util.ArrayList;

import org.beldaria.lib.util.LogUtil;

/**
 * 日期选择
 */
public class AlarmRepeatSelectDialog extends SelectBaseDialog {

    private TagCloudLayout mWeekTag;
    private TagBaseAdapter mWeekTagAdapter;
    private ArrayList<String> mList;
    /**
     * Bitmask from the tag adapter: bit 0 Sunday through bit 6 Saturday, with bit 7 meaning once
     * only; it stays 0 until a selection change arrives.
     */
    private int currentSelected;
    public onSettingFinishListener mListener;

    public AlarmRepeatSelectDialog(Context context, int w, int h) {
        super(context, w, h);
    }

    public AlarmRepeatSelectDialog(Context context) {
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
        titleText.setText(R.string.timePeriod);
        mWeekTag = (TagCloudLayout) findView(R.id.container);
        initTagView();
    }

    @Override
    protected void onDetermineClick() {
        StringBuilder builder = new StringBuilder();
        // Only exactly all seven day bits, 0x7f, give the every-day text; 0xff does not match and
        // goes through the loop instead.
        if (currentSelected == 0x7f) {
            builder.delete(0, builder.length());
            builder.append(context.getString(R.string.everyDay));
        } else {
            // Each step isolates one bit, so day is either 0 or a single power of two, and 0
            // matches no case. Example: 0x05 gives Sunday then Tuesday, joined with no separator.
            for (int i = 0; i < 7; i++) {
                int day = (currentSelected & (1 << i));
                LogUtil.e("onDetermineClick--->值为" + currentSelected + " 计算结果为=" + day);
                switch (day) {
                    case 0x40:
                        builder.append(context.getString(R.string.saturday));
                        break;
                    case 0x20:
                        builder.append(context.getString(R.string.friday));
                        break;
                    case 0x10:
                        builder.append(context.getString(R.string.thursday));
                        break;
                    case 0x08:
                        builder.append(context.getString(R.string.wednesday));
                        break;
                    case 0x04:
                        builder.append(context.getString(R.string.tuesday));
                        break;
                    case 0x02:
                        builder.append(context.getString(R.string.monday));
                        break;
                    case 0x01:
                        builder.append(context.getString(R.string.sunday));
                        break;
                }
            }
        }

        // Bit 7 replaces whatever was built above, so 0x85 yields only the once-only text.
        if ((currentSelected & 0x80) != 0) {
            builder.delete(0, builder.length());
            builder.append(context.getString(R.string.onlyOnce));
        }
        LogUtil.e(builder.toString());
        if (mListener != null) {
            // The listener gets both the text and the raw mask; with no selection the text is
            // empty and the mask is 0.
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
        // Tags are added Sunday to Saturday, the same order as bits 0 to 6 in onDetermineClick.
        mList = new ArrayList<>();
        mList.add(context.getString(R.string.sunday));
        mList.add(context.getString(R.string.monday));
        mList.add(context.getString(R.string.tuesday));
        mList.add(context.getString(R.string.wednesday));
        mList.add(context.getString(R.string.thursday));
        mList.add(context.getString(R.string.friday));
        mList.add(context.getString(R.string.saturday));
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
