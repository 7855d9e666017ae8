/*
 * Wraps a settings row view, finding its title and content TextViews once. The title comes from
 * either a string resource or a plain string, and callers then fill the content through
 * setContent.
 */
package com.xf9.smart.app.setting.common;

import android.view.View;
import android.widget.TextView;

import com.xf9.smart.R;

import org.beldaria.lib.util.ViewFindUtils;

public class ItemHealthSetting {

    private View rootView;
    private TextView setting_health_title;
    private TextView setting_health_content;

    private String titleText = null;
    /**
     * 0 means no resource id was given.
     */
    private int titleResID = 0;

    public ItemHealthSetting(View rootView,int resID){
        this.rootView = rootView;
        this.titleResID = resID;
        initViews();
    }

    public ItemHealthSetting(View rootView,String title){
        this.rootView = rootView;
        this.titleText = title;
        initViews();
    }

    private void initViews(){
        setting_health_title = (TextView) ViewFindUtils.find(rootView,R.id.setting_health_title);
        setting_health_content = (TextView) ViewFindUtils.find(rootView,R.id.setting_health_content);

        // A non-zero resource id wins over the string. With neither, the title keeps whatever the
        // layout holds.
        if (titleResID!=0){
            setting_health_title.setText(titleResID);
        }else if (titleText!=null){
            setting_health_title.setText(titleText);
        }
    }

    public void setContent(String content){
        setting_health_content.setText(content);
    }
    public void setContent(int contentRes){
        setting_health_content.setText(contentRes);
    }


}
