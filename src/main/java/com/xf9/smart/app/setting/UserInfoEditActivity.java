/*
 * Screen for viewing and editing the user's profile: nickname, gender, height, weight, birthday,
 * job, address, signature and avatar. The presenter fills the fields through the
 * UserInfoContract.View setters. The confirm button reads the fields back and hands them to
 * presenter.saveUserData, together with the integer height and weight kept in heightUser and
 * weightUser. Height, weight and birthday are picked in dialogs whose callbacks update both the
 * text and those fields. Tapping the avatar runs a two-step result chain: the photo picker answers
 * under request code 1, the chosen file is cropped into desUri under request code 2, and the
 * cropped file is then uploaded and the returned URL becomes the portrait.
 */
package com.xf9.smart.app.setting;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.guide.util.UnitConvert;
import com.xf9.smart.app.setting.present.UserInfoContract;
import com.xf9.smart.app.setting.present.UserInfoPresenterImpl;
import com.xf9.smart.app.userinfo.fragment.BirthDialogFragment;
import com.xf9.smart.app.userinfo.fragment.HeightFragment;
import com.xf9.smart.app.userinfo.fragment.WeightFragment;
import com.xf9.smart.app.userinfo.interfaceImple.OnBirthdayChooseListener;
import com.xf9.smart.app.userinfo.interfaceImple.OnHeightChooseListener;
import com.xf9.smart.app.userinfo.interfaceImple.OnWeightChooseListener;
import com.xf9.smart.app.view.photopicker.PhotoPickerActivity;
import com.xf9.smart.app.view.photopicker.utils.PhotoUtils;
import com.xf9.smart.app.view.widget.CircleImageView;
import com.xf9.smart.constant.AppConstant;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.MultipartBuilder;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;
import com.xf9.smart.model.net.ImageBean;
import com.xf9.smart.util.DZToast;
import com.xf9.smart.util.ThemeUtil;
import com.xf9.smart.util.share.ConfigShare;
import com.xf9.smart.util.share.UserShare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.beldaria.lib.util.LogUtil;

/**
 * 个人信息页面
 */

public class UserInfoEditActivity extends AppBaseActivity implements View.OnClickListener, UserInfoContract.View, OnBirthdayChooseListener {

    /**
     * Header right button, bound in initTitleView, which initViews calls; initViewListener
     * dereferences it, so that listener setup must run after initViews.
     */
    private TextView confirm;
    /**
     * URL of the last uploaded avatar, set only when the upload response carries at least one URL.
     */
    private String imageUrl;
    private TextView birthday;
    private EditText job_et;
    private EditText address_et;
    private EditText signature_et;
    private EditText name_et;
    private UserInfoPresenterImpl presenter;
    private TextView height;
    private TextView weight;
    private RadioButton man;
    private RadioButton female;
    private TextView tallunit;
    private TextView weightunit;
    CircleImageView head;
    UserShare userShare;
    ConfigShare configShare;
    /**
     * 用户身高
     */
    private int heightUser = 175;
    /**
     * 用户体重
     */
    private int weightUser = 70;

    @Override
    protected int initLayoutID() {
        // Built here with this activity passed for both constructor arguments; initData and
        // saveData both rely on it being set.
        presenter = new UserInfoPresenterImpl(this, this);
        return R.layout.user_info_edit;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        userShare = new UserShare(this);
        head = (CircleImageView) findView(R.id.head);
        name_et = (EditText) findView(R.id.nick_name_et);
        height = (TextView) findView(R.id.height_et);
        weight = (TextView) findView(R.id.weight_et);
        birthday = (TextView) findView(R.id.birthday_et);
        job_et = (EditText) findView(R.id.job_et);
        address_et = (EditText) findView(R.id.address_et);
        signature_et = (EditText) findView(R.id.motto);
        man = (RadioButton) findView(R.id.leftBtn);
        female = (RadioButton) findView(R.id.rightBtn);
        tallunit = (TextView) findView(R.id.right_unit);
        weightunit = (TextView) findView(R.id.right_weight_unit);
        // Shared app configuration; its getAppUnit value picks metric or imperial text in the
        // height picker callback.
        configShare = MyApp.get().getConfigShare();
        AppConstant.FileStorage.setCurrentUserHead(this,head);
        // Destination for the cropped avatar: showResult passes it as the crop output, and the
        // request-code-2 result reads its path back.
        desUri = AppConstant.FileStorage.getCurrentUserHeadUri();
        // Tints the two gender buttons' rounded backgrounds and gives both black text.
        ThemeUtil.tintBackground(man, getResources().getDrawable(R.drawable.bg_corners_left));
        ThemeUtil.tintBackground(female, getResources().getDrawable(R.drawable.bg_corners_right));
        ThemeUtil.tintTextColorResource(man, Color.BLACK, true);
        ThemeUtil.tintTextColorResource(female, Color.BLACK, true);
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        // All five listeners route to onClick, which dispatches on the view id.
        confirm.setOnClickListener(this);
        birthday.setOnClickListener(this);
        head.setOnClickListener(this);
        height.setOnClickListener(this);
        weight.setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        confirm = (TextView) findView(R.id.header_right_btn);
        confirm.setVisibility(View.VISIBLE);
        confirm.setText(R.string.confirm);
        setTitleTextView(R.string.info_edit_title);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        initData();
    }

    @Override
    protected void setTitleTextView(int textID) {
        // Writes straight to the base class's titleTextView.
        titleTextView.setText(textID);
    }

    @Override
    protected void onBackImageClick() {
        // Leaves without saving; edits are only sent through the confirm button.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head:
                //启动相册选取图片
                startPhotoPicker();
                break;
            case R.id.header_right_btn:
                // Confirm validates the nickname before anything is sent; see saveData.
                saveData();
                break;
            case R.id.height_et:
                HeightFragment heightFragment = new HeightFragment(this);
                // Seeds the picker with the current integer height.
                heightFragment.setHeight(heightUser, 0);
                heightFragment.setOnHeightChooseListener(new OnHeightChooseListener() {
                    @Override
                    public void onHeight(int height_s) {
                        // The stored value stays the picker's integer whatever the unit; only the
                        // displayed text changes with the unit.
                        heightUser = height_s;
                        String Sheight;
                        // Unit 0 shows the value through getDecimal with 2 as the second argument;
                        // any other unit shows getInch's text for the same integer.
                        if (configShare.getAppUnit() == 0) {//单位是公制
                            Sheight = UnitConvert.getDecimal(height_s*1.0f,2);
                            height.setText(Sheight);
                        } else {
                            LogUtil.e("selectHeightDialog" + height_s);
                            Sheight = UnitConvert.getInch(height_s);
                            LogUtil.e("selectHeightDialog" + Sheight);
                            height.setText(Sheight);
                        }
                    }
                });

                heightFragment.show();
                break;
            case R.id.weight_et:
                WeightFragment weightFragment = new WeightFragment(this);
                weightFragment.setWeight(weightUser,0);
                weightFragment.setOnWeightChooseListener(new OnWeightChooseListener() {
                    @Override
                    public void onWeight(int weight1) {
                        weightUser = weight1;
                        // Shown as the bare integer; the kg or lb label beside it comes from
                        // setUnit.
                        weight.setText(weight1+"");
                    }
                });
                weightFragment.show();
                break;
            case R.id.birthday_et:
                // Closes any earlier birthday dialog so only one is open at a time.
                if(birDialogFragment != null){
                    birDialogFragment.dismiss();
                }
                birDialogFragment = new BirthDialogFragment(this);
                // Precondition: the birthday text holds three dash-separated integers, as
                // onBirthday writes them; for "1990-05-07" the dialog starts at 1990, 5, 7. Other
                // text makes parseInt or the array index throw.
                String[] split = birthday.getText().toString().split("-");
                birDialogFragment.setBirDate(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
                // The activity itself receives the chosen date through onBirthday.
                birDialogFragment.setOnBirthdayChooseListener(this);
                birDialogFragment.show();
            break;
        }
    }

    private void initData() {
        // The presenter pushes the stored values back through the View setters below.
        presenter.initUserData();
        initUserHead();
    }

    private void startPhotoPicker() {
        Intent photoPickerIntent = new Intent(UserInfoEditActivity.this, PhotoPickerActivity.class);
        // Asks the picker for at most one photo with the camera option shown; request code 1
        // routes the answer to onActivityResult.
        photoPickerIntent.putExtra("is_show_camera", true);
        photoPickerIntent.putExtra("select_mode", 0);
        photoPickerIntent.putExtra("max_num", 1);
        startActivityForResult(photoPickerIntent, 1);
    }

    private void initUserHead() {
        AppConstant.FileStorage.setCurrentUserHead(this,head);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //回调获取本地图片
        if (requestCode == 1) {
            // The picked paths arrive under "picker_result" and go to showResult, which starts the
            // crop.
            if (resultCode == RESULT_OK) {
                ArrayList<String> photos = data.getStringArrayListExtra("picker_result");
                showResult(photos);
            }
        }else if(requestCode == 2){
            // Request code 2 is the crop started in showResult; its output lives at desUri, so
            // that path is shown in the avatar at once and then uploaded.
            if (resultCode == RESULT_OK) {
                path = desUri.getPath();
                Glide.with(this).load(path).into(head);
                upLoadUserImage(2, path);
            }
        }
    }


    /**
     * 发送请求
     */
    private void upLoadUserImage(final int type, String path) {
        // A null path sends nothing.
        if (path != null) {
            // Sends the file as a multipart part named "image"; the callbacks below run when the
            // request completes.
            APIReq.getInstance().uploadImage(MultipartBuilder.createPart("image", new File(path)))
                    .enqueue(new OnResponseListener<ImageBean>() {
                        @Override
                        public void onResponse(ImageBean body) {
                            try {
                                // Only the first returned URL is used. It becomes imageUrl and the
                                // cached user's portrait. An empty or malformed response throws
                                // before imageUrl is set and is logged and reported to the user.
                                List<String> urls = body.getData().getUrls();
                                imageUrl = urls.get(0);
                                Glide.with(UserInfoEditActivity.this).load(imageUrl).into(head);
                                MyApp.get().getUser_2().getData().setPortrait(imageUrl);
                            } catch (Exception e) {
                                Log.e("TAG---", "upload image response invalid", e);
                                DZToast.toast(getString(R.string.network_err));
                            }

                        }

                        @Override
                        public void onFailure(int ret, String msg) {
                            // Server failure: the message is logged and shown as is, and imageUrl
                            // and the cached portrait keep their earlier values.
                            Log.e("TAG---", msg);
                            DZToast.toast(msg);
                        }
                    });
        }
    }

    /**
     * Last picker result list, cleared and refilled on each pick rather than reallocated.
     */
    private List<String> mResults;
    /**
     * Local path of the cropped avatar, read from desUri.
     */
    private String path;
    /**
     * Kept so that a second tap on the birthday field can dismiss the earlier dialog.
     */
    private BirthDialogFragment birDialogFragment;
    private Uri desUri;

    private void showResult(ArrayList<String> photos) {
        if (mResults == null) {
            mResults = new ArrayList<>();
        }
        mResults.clear();
        mResults.addAll(photos);
        // Only the first picked photo is used; if its file does not exist, the flow ends with no
        // crop.
        File file = new File(photos.get(0));
        if (file.exists()) {
            Uri sourceUri = Uri.fromFile(file);
            // This local desUri is only the crop source, parsed from sourceUri's string; the field
            // this.desUri is the crop output.
            Uri desUri = Uri.parse(sourceUri.toString());
            // Crops to the avatar view's current pixel size and returns under request code 2.
            PhotoUtils.cropImageUri(this, desUri, this.desUri, head.getWidth(),head.getHeight(), 2);
        }
    }

    private void saveData() {
        String username = name_et.getText().toString();
        int gender;
        // Gender code 1 when the man button is checked and 2 otherwise, matching setGender, which
        // treats 1 as man and any other value as female.
        if (man.isChecked()) {
            gender = 1;
        } else {
            gender = 2;
        }
        String Sjob_et = job_et.getText().toString();
        String Saddress_et = address_et.getText().toString();
        String Ssignature_et = signature_et.getText().toString();
        String Sbirthday_et = birthday.getText().toString();
        // Whitespace-only names are rejected here. The length check below counts the untrimmed
        // text, so "  Bob  " (7 characters) passes, while a 17-character name gets the
        // text_inputname toast.
        if (TextUtils.isEmpty(username.trim())) {
            DZToast.toast(R.string.nickNameCannotBeNull);
        } else if (username.length() >= 1 && username.length() <= 16) {
            // Height and weight are sent as the integer fields, not as the displayed text.
            presenter.saveUserData(username, gender, Sjob_et, Saddress_et, Ssignature_et, Sbirthday_et, heightUser, weightUser);
        } else {
            DZToast.toast(getString(R.string.text_inputname));
        }
    }

    @Override
    public void setName(String nickName) {
        name_et.setText(nickName);
    }

    @Override
    public void setGender(int gender) {
        if (gender == 1) {
            female.setChecked(false);
            man.setChecked(true);
        } else {
            female.setChecked(true);
            man.setChecked(false);
        }
    }

    @Override
    public void setHeight(String height, float theight) {
        // The float is truncated first, so 175.9 gives 175. If the display text parses as an
        // integer, such as "180", that value wins. Text such as "5.9" fails parseInt, the
        // exception is swallowed, and the truncated float stays.
        heightUser = (int) theight;
        this.height.setText(height);
        try {
            heightUser = Integer.parseInt(height);
        }catch (Throwable throwable){

        }

    }

    @Override
    public void setWeight(String weight, float tweight) {
        // Same rule as setHeight: the truncated float first, replaced only when the text is a
        // plain integer.
        weightUser = (int) tweight;
        this.weight.setText(weight);
        try {
            weightUser = Integer.parseInt(weight);
        }catch (Throwable throwable){

        }
    }

    @Override
    public void setBirthDay(String birthday) {
        this.birthday.setText(birthday);
    }

    @Override
    public void setJob(String job) {
        job_et.setText(job);
    }

    @Override
    public void setLocation(String location) {
        address_et.setText(location);
    }

    @Override
    public void setSignature(String signature) {
        signature_et.setText(signature);
    }

    @Override
    public void setUnit(int type) {
        // Type 0 labels cm and kg; any other value labels ft and lb, the same split the height
        // picker makes on getAppUnit.
        if (type == 0) {
            tallunit.setText("cm");
            weightunit.setText("kg");
        } else {
            tallunit.setText("ft");
            weightunit.setText("lb");
        }
    }

    @Override
    public void setPresenter(UserInfoContract.Presenter presenter) {
        // Precondition: the presenter must be a UserInfoPresenterImpl, otherwise the cast throws
        // ClassCastException.
        this.presenter = (UserInfoPresenterImpl) presenter;
    }

    @Override
    public void onBirthday(int year, int month, int day) {
        // Pads month and day to two digits, so 1990, 5, 7 becomes "1990-05-07", the shape the
        // birthday click splits back into numbers.
        birthday.setText(String.format("%02d-%02d-%02d", year, month, day));
    }
}
