/*
 * Lists AppInfo entries with an icon, a name and a checkbox. Each row's checked state is kept in a
 * boolean array indexed by list position, so recycled rows show the right state.
 */
package com.xf9.smart.app.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.bean.AppInfo;

import java.util.List;

import org.beldaria.lib.base.adapter.MyBaseAdapter;
import org.beldaria.lib.util.LogUtil;
import org.beldaria.lib.util.ViewFindUtils;

public class AppListAdapter extends MyBaseAdapter<AppInfo> {

    //定义一个boolean数组来存储CheckBox的选中状态
    private boolean[] checkItems = null;

    public AppListAdapter(Context context, List<AppInfo> dataList){
        super(context, dataList);
        //初始化数据
        checkItems = new boolean[dataList.size()];
        for (boolean item : checkItems){
            item = false;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_with_checkbox, null);
        }
        ImageView item_icon = (ImageView) ViewFindUtils.find(convertView, R.id.item_icon);
        TextView item_text = (TextView) ViewFindUtils.find(convertView, R.id.item_text);
        CheckBox checkBox = (CheckBox) ViewFindUtils.find(convertView, R.id.checkbox);
        // Detach the recycled view's old listener so restoring the state does not overwrite another row
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checkItems[position]);
        ViewGroup.LayoutParams params = item_icon.getLayoutParams();
        // Fixes the icon at 100 by 100 pixels on every bind.
        params.width = 100;
        params.height = 100;
        item_icon.setLayoutParams(params);
        //初始化数据
        AppInfo appInfo = dataList.get(position);
        String packName = appInfo.getPkgName();
        LogUtil.e("packName->>"+packName);
        item_icon.setImageDrawable(appInfo.getAppIcon());
        item_text.setText(appInfo.getAppName());

        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Records the change under the position this row was bound for.
                checkItems[position] = isChecked;
            }
        });
        return convertView;
    }
}
