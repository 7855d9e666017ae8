/*
 * Dialog that lets the user pick a height on one of two rulers and reports the picked value
 * through OnSelectFinishListener. initViews looks up both rulers and the label, then wires the
 * ruler callbacks. show hides both rulers and reveals the one that matches the app unit setting.
 * Each ruler callback rewrites the label and the shared height field, and onDetermineClick passes
 * that field on, so the result is whatever the last reporting ruler sent.
 */
package com.xf9.smart.app.setting.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.guide.util.UnitConvert;
import com.xf9.smart.app.setting.base.SelectBaseDialog;
import com.xf9.smart.app.view.widget.ruler.BaseRulerView;
import com.xf9.smart.app.view.widget.ruler.InchRuler;
import com.xf9.smart.app.view.widget.ruler.VerticalRulerView;

import org.beldaria.lib.util.ToastUtil;

public class SelectHeightDialog extends SelectBaseDialog {

    private VerticalRulerView rulerView;
    /**
     * Holds the last value reported by either ruler. It stays 0 until a ruler callback fires, and
     * it is what onDetermineClick hands to the listener.
     */
    private int height;
    private TextView height_tv;
    private InchRuler inchRuler;
    private int unitType = 0;

    public SelectHeightDialog(Context context) {
        super(context);
    }

    /**
     * The height parameter here goes to the base dialog and has nothing to do with the height
     * field.
     */
    public SelectHeightDialog(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected int getResId() {
        return R.layout.select_height;
    }

    @Override
    protected void onDetermineClick() {
        if (onSelectFinishListener != null) {
            onSelectFinishListener.okBtnClick(height);
        }
        // The confirm toast is shown whether or not a listener is registered.
        ToastUtil.showShort(getContext(), context.getString(R.string.confirm));
    }

    @Override
    protected void onCancelClick() {
        ToastUtil.showShort(getContext(), context.getString(R.string.cancel));
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        titleText.setText(R.string.modifyHeight);
        rulerView = (VerticalRulerView) findView(R.id.rulerView1);
        inchRuler = (InchRuler) findView(R.id.inchRulerView);
        height_tv = (TextView) findView(R.id.value);
        rulerView.setDirection(2);
        inchRuler.setDirection(2);
        // The listeners write to height_tv, so they are attached only after the views have been
        // looked up.
        initListener();
    }

    private void initListener() {

        rulerView.setOnSelectItem(new BaseRulerView.SelectItem() {
            @Override
            public int setSelectItem() {
                return 170;
            }
        });
        rulerView.setOnRulerValueChangeListener(new BaseRulerView.RulerValue() {
            @Override
            public void value(int value) {
                height_tv.setText(value + context.getString(R.string.cm));
                height = value;
            }
        });
        inchRuler.setOnSelectItem(new BaseRulerView.SelectItem() {
            @Override
            public int setSelectItem() {
                return 555;
            }
        });
        inchRuler.setOnRulerValueChangeListener(new BaseRulerView.RulerValue() {
            @Override
            public void value(int value) {
                // The label shows the converted value with the ft suffix, but height keeps the
                // ruler's raw value rather than the text shown.
                height_tv.setText(UnitConvert.getInch(value) + context.getString(R.string.ft));
                height = value;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Both rulers are hidden first. A unit setting other than 0 or 1 then leaves neither
        // visible, and a repeated show after the setting changes does not leave the old ruler
        // showing.
        rulerView.setVisibility(View.GONE);
        inchRuler.setVisibility(View.GONE);
        // The unit is read from config on every show, so a changed setting takes effect the next
        // time the dialog opens.
        unitType = MyApp.get().getConfigShare().getAppUnit();
        // 0: metric ruler, 1: imperial ruler
        switch (unitType) {
            case 0:
                rulerView.setVisibility(View.VISIBLE);
                break;
            case 1:
                inchRuler.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void addOnSelectFinishListener(OnSelectFinishListener listener) {
        // Only one listener is kept; a second call replaces the first.
        onSelectFinishListener = listener;
    }

    private OnSelectFinishListener onSelectFinishListener;

    public interface OnSelectFinishListener {
        void okBtnClick(int height);
    }
}
