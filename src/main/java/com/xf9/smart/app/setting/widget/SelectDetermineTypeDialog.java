/*
 * A dialog lists the entries of a string-array resource with one of them selected, using
 * SelectItemAdapter. The index is set before show. The adapter is created on the first show and
 * receives the index each time. On confirm the adapter's index is read back, stored and passed to
 * OnItemSelectListener.
 */
package com.xf9.smart.app.setting.widget;

import android.content.Context;
import android.widget.ListView;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.adapter.SelectItemAdapter;
import com.xf9.smart.app.setting.base.SelectBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择决策类型
 */

public class SelectDetermineTypeDialog extends SelectBaseDialog {

    private int selectIndex=0;
    private SelectItemAdapter selectItemAdapter;
    private ListView listView;
    private List<String> stringList;
    public SelectDetermineTypeDialog(Context context, int width, int height) {
        super(context, width, height);
    }

    /**
     * Only this constructor fills stringList; the others leave it null, and the adapter is built
     * from it on the first show.
     */
    public SelectDetermineTypeDialog(Context context,int stringId) {
        super(context);
        stringList=new ArrayList<>();
        String[]stringArray=context.getResources().getStringArray(stringId);
        for (int i=0;i<stringArray.length;i++){
            stringList.add(stringArray[i]);
        }
    }
    public SelectDetermineTypeDialog(Context context) {
        super(context);

    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        titleText.setText(R.string.judgmentTypeSetting);
        listView= (ListView) findView(R.id.select_list_view);
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_select_determine_type;
    }

    @Override
    public void show() {
        super.show();
        // The adapter is created once, so later shows only push the index and refresh.
        if (selectItemAdapter==null){
            selectItemAdapter=new SelectItemAdapter(context,stringList);
            listView.setAdapter(selectItemAdapter);
        }
        selectItemAdapter.setSelectIndex(selectIndex);
        selectItemAdapter.notifyDataSetChanged();
    }
    private OnItemSelectListener selectListener;

    public void setSelectListener(OnItemSelectListener itemSelectListener) {
        this.selectListener = itemSelectListener;
    }

    @Override
    protected void onDetermineClick() {
        // Keeping the confirmed index means the next show opens on the last choice.
        selectIndex=selectItemAdapter.getSelectIndex();
        if (selectListener!=null){
            selectListener.onItemClick(selectIndex);
        }
    }

    @Override
    protected void onCancelClick() {

    }

    public interface OnItemSelectListener{
        void onItemClick(int selectIndex);
    }
}
