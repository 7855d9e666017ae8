/*
 * Shows the current user's profile screen: nickname, avatar, gender, birthday, height, weight,
 * job, location and motto, plus a strip of image files found in local storage. A MyInfoContract
 * presenter reads the user data and pushes it back through this activity's show* callbacks, which
 * write into text views held in fields. initViews binds the layout, resolves the label and value
 * views inside each row, builds the gallery and then asks the presenter to render. onResume
 * repeats the row lookup and the rendering, so changes made on the edit screen appear on return.
 * The value views must be resolved by initChildView before any show* callback runs, or those
 * callbacks write to null fields.
 */
package com.xf9.smart.app.main_tabs.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.main_tabs.adapter.GalleryAdapter;
import com.xf9.smart.app.main_tabs.present.MyInfoContract;
import com.xf9.smart.app.main_tabs.present.MyInfoPresenterImpl;
import com.xf9.smart.app.main_tabs.widget.MyScrollView;
import com.xf9.smart.app.view.photopicker.PickImage;
import com.xf9.smart.app.view.widget.CircleImageView;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.bluetooth.blesupport.LinearLayoutManagerFix;
import com.xf9.smart.constant.AppConstant;
import com.xf9.smart.db.bean.UserInfo;
import com.xf9.smart.util.NavigateManager;
import com.xf9.smart.util.share.UserShare;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.beldaria.lib.base.adapter.BaseRecyclerAdapter;
import org.beldaria.lib.util.LogUtil;

public class MyInfoActivity extends AppBaseActivity implements View.OnClickListener, MyInfoContract.View {


    private RelativeLayout gender;
    private RelativeLayout height;
    private RelativeLayout weight;
    private RecyclerView gallery_rv;
    private TextView age_tv;
    private TextView where_tv;
    private TextView slogan_tv;
    private ImageView gender_icon;
    private MyScrollView scrollView;
    private LinearLayout titleLayout;

    private MyInfoContract.Presenter presenter;
    private RelativeLayout birthday;
    private RelativeLayout job;
    private RelativeLayout address;
    private RelativeLayout sign;
    private TextView name;
    private CircleImageView head;
    private ImageView bgDevice;
    private LinearLayout gallery;

    private TextView edit;

    private Uri desUri;
    private TextView bir_value;
    private TextView job_value;
    private TextView addr_value;
    private TextView sign_value;

    private TextView gen_value;
    private TextView tall_value;
    private TextView wei_value;

    private GalleryAdapter galleryAdapter;


    @Override
    protected int initLayoutID() {
        // Builds the presenter with this activity as both its context and its view, plus the
        // app-wide user info and a new UserShare. initViews and onResume both call it, so it must
        // be set before either runs.
        presenter = new MyInfoPresenterImpl(this, this, MyApp.get().getUserInfo(), new UserShare(this));
        return R.layout.fragment_my_info;
    }

    @Override
    protected void initViews() {
        gender = (RelativeLayout) findView(R.id.gender);
        height = (RelativeLayout) findView(R.id.height);
        weight = (RelativeLayout) findView(R.id.weight);
        gender_icon = (ImageView) findView(R.id.gender_icon);
        age_tv = (TextView) findView(R.id.age);
        where_tv = (TextView) findView(R.id.where);
        slogan_tv = (TextView) findView(R.id.slogan);
        scrollView = (MyScrollView) findView(R.id.myscrollView);
        titleLayout = (LinearLayout) findView(R.id.titleBar);
        birthday = (RelativeLayout) findView(R.id.birthday);
        job = (RelativeLayout) findView(R.id.job);
        address = (RelativeLayout) findView(R.id.address);
        sign = (RelativeLayout) findView(R.id.sign);
        name = (TextView) findView(R.id.nick_name);
        head = (CircleImageView) findView(R.id.head);
        bgDevice = (ImageView) findView(R.id.change_user_bg);
        gallery = (LinearLayout) findView(R.id.gallery);
        gallery_rv = (RecyclerView) findView(R.id.gallery_rv);
        // initChildView has to run before presenter.showUserInfo below, because it assigns the
        // *_value fields that the show callbacks write to. initTitleView assigns titleTextView,
        // which setTitleTextView uses next, and the edit and back views that initViewListener
        // registers.
        initChildView();
        initTitleView();
        setTitleTextView(R.string.my_info_title);

        desUri = AppConstant.FileStorage.getCurrentUserHeadUri();
        // Loads the stored avatar for the current user into the head view, so a picture is present
        // before the presenter renders.
        AppConstant.FileStorage.setCurrentUserHead(this, head);

        initGallery();
        presenter.showUserInfo();
        bgDevice.setImageResource(DeviceType.getDeviceImage());
    }


    @Override
    protected void initViewListener() {
        backImageView.setOnClickListener(this);
        edit.setOnClickListener(this);
        gallery.setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        backImageView = (ImageView) findView(R.id.header_left_btn);
        titleTextView = (TextView) findView(R.id.header_text);
        edit = (TextView) findView(R.id.header_right_btn);
        edit.setVisibility(View.VISIBLE);
        edit.setText(R.string.edit);

    }

    @Override
    protected void setTitleTextView(int resId) {
        titleTextView.setText(resId);
    }

    @Override
    protected void onBackImageClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Back closes the screen and the header's right
        // button opens the profile editor; any other id does nothing.
        switch (v.getId()) {
            case R.id.header_left_btn:
                onBackImageClick();
                break;
            case R.id.header_right_btn:
                NavigateManager.startToInfoEdit(this);
                break;
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Labels and value views are looked up again and the user info is rendered again, so edits
        // saved elsewhere show up when the screen regains focus. The gallery adapter only redraws
        // its current list; the directory is not scanned again here. galleryAdapter stays null
        // when the storage directory could not be listed.
        initChildView();
        presenter.showUserInfo();
        if (galleryAdapter != null) {
            galleryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPresenter(MyInfoContract.Presenter presenter) {
        // Replaces the presenter created in initLayoutID.
        this.presenter = presenter;
    }

    @Override
    public void showBackGround(String imageName) {

    }

    @Override
    public void showGallery(List<String> imageNameList) {

    }

    @Override
    public void showHeadImg(String imageName) {
        // Tries the named image from local storage first. When it cannot be loaded, the default
        // stored avatar for the current user is applied instead.
        Bitmap bitmap = getBitmap(imageName);
        if (bitmap == null) {
            AppConstant.FileStorage.setCurrentUserHead(context, head);
        } else {
            head.setImageBitmap(bitmap);
        }
    }

    @Override
    public void showBaseInfo(UserInfo userInfo) {


        // A gender of 1 selects the male text and icon; any other value selects the female ones.
        // The birthday pads month and day to two digits, so month 3 and day 7 print as "03" and
        // "07"; the year is printed as-is.
        gen_value.setText(userInfo.getGender() == 1 ? getString(R.string.man) : getString(R.string.female));
        bir_value.setText(String.format("%02d-%02d-%02d", userInfo.getBirthYear(), userInfo.getBirthMonth(), userInfo.getBirthDay()));
        //设置用户名字
        name.setText(userInfo.getNickName());
        if (userInfo.getGender() == 1) {
            gender_icon.setImageResource(R.mipmap.man_icon);
        } else {
            gender_icon.setImageResource(R.mipmap.female_icon);
        }
        Calendar cal = Calendar.getInstance();
        // Age is the current calendar year minus the birth year, with month and day ignored. A
        // user whose birthday falls later this year is therefore shown one year older than their
        // completed age.
        age_tv.setText((cal.get(Calendar.YEAR) - userInfo.getBirthYear()) + " " + getString(R.string.age));
    }


    @Override
    public void showHeight(String height) {
       tall_value.setText(height);
    }

    @Override
    public void showWeight(String weight) {
        wei_value.setText(weight);
    }

    //显示额外的信息
    @Override
    public void showExtraInfo(UserShare userShare) {
        //设置职业
        job_value.setText(userShare.getCurrentUserJob());
        //设置地址
        addr_value.setText(userShare.getCurrentUserWhere());
        //设置格言
        sign_value.setText(userShare.getCurrentUserSignature());
        // Location and motto appear twice: in their rows and again in the header under the name.
        where_tv.setText(userShare.getCurrentUserWhere());
        slogan_tv.setText(userShare.getCurrentUserSignature());
    }


    @Nullable
    private Bitmap getBitmap(String imageName) {
        // Returns null when PickImage cannot load the file, which is what sends showHeadImg to its
        // fallback.
        Bitmap bitmap = PickImage.getImageFromLocal(this, imageName);
        if (bitmap == null) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 初始化title子控件
     */
    private void initChildView() {
        ((TextView) this.gender.getChildAt(0)).setText(R.string.str_gender);
        ((TextView) this.height.getChildAt(0)).setText(R.string.str_tall);
        ((TextView) this.weight.getChildAt(0)).setText(R.string.str_weight);
        ((TextView) this.birthday.getChildAt(0)).setText(R.string.str_bir);
        ((TextView) this.job.getChildAt(0)).setText(R.string.str_job);
        ((TextView) this.address.getChildAt(0)).setText(R.string.str_locate);
        ((TextView) this.sign.getChildAt(0)).setText(R.string.str_motto);
        // Each row layout must keep its label as child 0 and its value TextView as child 1. A
        // different child order breaks these casts or swaps label and value.
        this.addr_value = (TextView) this.address.getChildAt(1);
        this.sign_value = (TextView) this.sign.getChildAt(1);
        this.job_value = (TextView) this.job.getChildAt(1);
        this.bir_value = (TextView) this.birthday.getChildAt(1);
        this.wei_value = (TextView) this.weight.getChildAt(1);
        this.tall_value = (TextView) this.height.getChildAt(1);
        this.gen_value = (TextView) this.gender.getChildAt(1);
    }


    /**
     * 初始化对象
     * 初始化图片
     */
    private void initGallery() {

        // Collects the absolute paths of files in SAVE_REAL_PATH whose name contains "gallery", in
        // whatever order listFiles returns them.
        List<String> mImage = new ArrayList<>();

        File file = new File(AppConstant.FileStorage.SAVE_REAL_PATH);

        File[] files = file.listFiles();

        // listFiles returns null when the directory is missing or cannot be read. In that case no
        // layout manager or adapter is set and galleryAdapter stays null.
        if (files != null) {
            for (File file1 : files) {
                if (file1.getName().contains("gallery")) {
                    mImage.add(file1.getAbsolutePath());
                    LogUtil.e("包含的名字：" + file1.getName() + "路径" + file1.getAbsolutePath());
                }
            }

            LinearLayoutManagerFix linearLayoutManager = new LinearLayoutManagerFix(this);
            linearLayoutManager.setOrientation(LinearLayoutManagerFix.HORIZONTAL);
            gallery_rv.setLayoutManager(linearLayoutManager);
            galleryAdapter = new GalleryAdapter(this, mImage);
            gallery_rv.setAdapter(galleryAdapter);
            // A click on any gallery item opens the gallery screen; the position is not passed on.
            galleryAdapter.setAdapterItemClickListener(new BaseRecyclerAdapter.OnAdapterItemClickListener() {
                @Override
                public void onAdapterItemClick(View view, int position) {
                    NavigateManager.startToGallery(MyInfoActivity.this);
                }
            });
        }

    }


}
