/*
 * Declares a user-info screen. The presenter's single call, showUserInfo, feeds a view that shows
 * background and avatar paths, a gallery of image paths, base info from UserInfo, extra data from
 * UserShare, and weight and height text.
 */
package com.xf9.smart.app.main_tabs.present;

import com.xf9.smart.db.bean.UserInfo;
import com.xf9.smart.util.share.UserShare;

import java.util.List;

import org.beldaria.lib.base.mvp.BasePresenter;
import org.beldaria.lib.base.mvp.BaseView;

public interface MyInfoContract {

    interface Presenter extends BasePresenter {

        void showUserInfo();

    }

    interface View extends BaseView<Presenter> {

        void showBackGround(String path);

        void showHeadImg(String path);

        void showGallery(List<String> imgPaths);

        void showBaseInfo(UserInfo userInfo);

        void showExtraInfo(UserShare userShare);

        void showWeight(String weight);

        void showHeight( String height);
    }
}
