/*
 * Shows the theme colors as tappable swatches in a three-by-five grid and applies the tapped one
 * as the app theme. Each swatch is bound with its index as its view tag. onClick hands that index
 * to ThemeUtil.resetTheme, so a swatch's position in colors is the index ThemeUtil receives.
 */
package com.xf9.smart.app.setting;

import android.os.Bundle;
import android.view.View;

import co.ceryle.fitgridview.FitGridAdapter;
import co.ceryle.fitgridview.FitGridView;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.util.ThemeUtil;

/**
 * 更换主题色界面
 */
public class ThemeActivity extends AppBaseActivity implements View.OnClickListener{

    private FitGridView gridView;


    /**
     * Packed ARGB ints given straight to setBackgroundColor. The adapter draws one cell per entry,
     * so these eleven fill only part of the fifteen grid cells.
     */
    private int[] colors = new int[]{-3863760, -4087715, -8080156, -16673325, -16689034, -78039, -627425, -12704383, -65434, -8322945, -16776962};

    @Override
    protected int initLayoutID() {
        return R.layout.activity_theme;
    }

    @Override
    protected void initViews() {
        super.initViews();

        initTitleView();
        setTitleTextView(R.string.manager_theme);

        gridView = (FitGridView) findViewById(R.id.gridView);
        gridView.setNumColumns(3);
        gridView.setNumRows(5);
        FitGridAdapter fitGridAdapter = new FitGridAdapter(this, R.layout.item_gridview, colors.length) {
            @Override
            public void onBindView(int position, View view) {
                View v = view.findViewById(R.id.vColor);
                int color = colors[position];
                // The tag carries the index to onClick, which has no other way to tell which
                // swatch was tapped.
                v.setTag(position);
                v.setBackgroundColor(color);
                v.setOnClickListener(ThemeActivity.this);
            }
        };
        gridView.setFitGridAdapter(fitGridAdapter);

    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
    }

    @Override
    protected void onBackImageClick() {
        super.onBackImageClick();
        finish();
    }


    @Override
    public void onClick(View v) {
        // Views without a tag are ignored; every swatch bound above has one.
        if(v.getTag()!=null){
            Integer position= (Integer) v.getTag();
            ThemeUtil.resetTheme(this,position);
        }
    }
}
