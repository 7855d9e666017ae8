/*
 * Collects a new user's profile (avatar, nickname, gender, birthday, height, weight) and passes it
 * to the next setup screen. Tapping a field opens a picker dialog; its callback (onHeight,
 * onWeight, onBirthday) stores the value and shows it in the matching TextView. The avatar goes
 * through the photo picker (request 1), then a crop into desUri (request 2), then an upload whose
 * first returned URL becomes imageUrl. The next-step button needs all three text fields filled and
 * a nickname of at most 16 characters. It then puts a fresh UserInfo on the application object and
 * navigates on with imageUrl, which is still null if no upload has succeeded.
 */
package com.xf9.smart.app.userinfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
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
import com.xf9.smart.db.bean.UserInfo;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.MultipartBuilder;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;
import com.xf9.smart.model.net.ImageBean;
import com.xf9.smart.util.DZToast;
import com.xf9.smart.util.NavigateManager;
import com.xf9.smart.util.ThemeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.beldaria.lib.util.ToastUtil;

public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener, OnHeightChooseListener, OnWeightChooseListener, OnBirthdayChooseListener {

    private RadioGroup sex_group;
    private ImageView header_left_btn;
    private TextView header_text, header_risget_text;
    /**
     * Destination of the avatar crop; set once in initViews and read back when request 2 returns.
     */
    private Uri desUri;
    private CircleImageView head_user;
    private String path;
    private List<String> mResults;
    private TextView tx_regis_birth, tx_regis_height, tx_regis_weight;
    /**
     * Defaults that seed the pickers before the user chooses anything; sexUser is 1 for the man
     * button and 2 for the girl button.
     */
    private int year = 1990, month = 1, day = 1, heightUser = 175, weightUser = 70, sexUser = 1;
    private EditText ed_nick_name;

    /**
     * Set only by a successful upload response, so it stays null until the first upload returns a
     * URL.
     */
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the layout is inflated
        // with it.
        ThemeUtil.initTheme(this);
        ThemeUtil.initInThemeActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initViews();
    }

    void initViews() {
        tx_regis_birth = (TextView) findViewById(R.id.tx_regis_birth);
        tx_regis_birth.setOnClickListener(this);
        tx_regis_height = (TextView) findViewById(R.id.tx_regis_height);
        tx_regis_height.setOnClickListener(this);
        tx_regis_weight = (TextView) findViewById(R.id.tx_regis_weight);
        tx_regis_weight.setOnClickListener(this);
        header_left_btn = (ImageView) findViewById(R.id.header_left_btn);
        header_left_btn.setVisibility(View.GONE);
        header_text = (TextView) findViewById(R.id.header_text);
        header_text.setText(getString(R.string.Profile));
        header_risget_text = (TextView) findViewById(R.id.header_risget_text);
        header_risget_text.setVisibility(View.VISIBLE);
        header_risget_text.setText(getString(R.string.guide_text_nextstep));
        header_risget_text.setOnClickListener(this);
        head_user = (CircleImageView) findViewById(R.id.head_user);
        head_user.setOnClickListener(this);

        ed_nick_name = (EditText) findViewById(R.id.ed_nick_name);

        sex_group = (RadioGroup) findViewById(R.id.sex_group);
        sex_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checkedId leaves sexUser unchanged.
                switch (checkedId) {
                    case R.id.sex_group_man:
                        sexUser = 1;
                        break;
                    case R.id.sex_group_girl:
                        sexUser = 2;
                        break;
                }
                // Until the user picks a value, default height/weight follow the selected gender
                if (tx_regis_height.getText().length() == 0)
                    heightUser = sex_group.getCheckedRadioButtonId() == R.id.sex_group_man ? 175 : 160;
                if (tx_regis_weight.getText().length() == 0)
                    weightUser = sex_group.getCheckedRadioButtonId() == R.id.sex_group_man ? 70 : 55;
            }
        });

        // Fetched once; the crop writes the image here and onActivityResult reads its path for
        // display and upload.
        desUri = AppConstant.FileStorage.getCurrentUserHeadUri();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the picker launch (1) and the last argument to cropImageUri (2),
        // chaining pick, crop, upload.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The picker returns the chosen file paths under the picker_result extra.
                ArrayList<String> result = data.getStringArrayListExtra("picker_result");
                showResult(result);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                path = desUri.getPath();
                // Shows the local crop at once; a successful upload later reloads the avatar from
                // the remote URL.
                Glide.with(this).load(path).into(head_user);
                upLoadUserImage(2, path);
            }
        }
    }

    private void upLoadUserImage(int type, String path) {
        // With no crop path, nothing is uploaded and imageUrl keeps its old value.
        if (path != null) {
            APIReq.getInstance()
                    .uploadImage(MultipartBuilder.createPart("image", new File(path)))
                    .enqueue(new OnResponseListener<ImageBean>() {
                        @Override
                        public void onResponse(ImageBean body) {
                            // A missing data object, null list or empty list (urls.get(0) throws)
                            // all end here as a network error toast, leaving imageUrl as before.
                            try {
                                List<String> urls = body.getData().getUrls();
                                imageUrl = urls.get(0);
                                Glide.with(UserInfoActivity.this).load(imageUrl).into(head_user);
                            } catch (Exception e) {
                                DZToast.toast(getString(R.string.network_err));
                            }
                        }

                        @Override
                        public void onFailure(int ret, String msg) {
                            // Shows the server's message; imageUrl is not touched.
                            DZToast.toast(msg);
                        }
                    });
        }
    }

    private void showResult(ArrayList<String> paths) {
        // Created on first use and cleared each time, so it holds only the latest selection.
        if (mResults == null) {
            mResults = new ArrayList<>();
        }
        mResults.clear();
        mResults.addAll(paths);

        // Only the first path is used, which fits the picker's max_num of 1; if that file no
        // longer exists, no crop starts.
        File file = new File(paths.get(0));
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            Uri uri2 = Uri.parse(uri.toString());
            // The crop output size is the avatar view's current pixel size; request code 2 brings
            // the result back to onActivityResult.
            PhotoUtils.cropImageUri(this, uri2, desUri, head_user.getWidth(), head_user.getHeight(), 2);
        }
    }

    private void startPhotoPicker() {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        // The picker shows a camera entry, uses select_mode 0 and allows at most one image; its
        // result returns under request code 1.
        intent.putExtra("is_show_camera", true);
        intent.putExtra("select_mode", 0);
        intent.putExtra("max_num", 1);
        startActivityForResult(intent, 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_user:
                startPhotoPicker();
                break;
            case R.id.tx_regis_birth:
                BirthDialogFragment birDialogFragment = new BirthDialogFragment(this);
                // Each dialog is seeded with the current value, so reopening shows the last choice
                // or the default.
                birDialogFragment.setBirDate(year, month, day);
                birDialogFragment.setOnBirthdayChooseListener(this);
                birDialogFragment.show();
                break;
            case R.id.tx_regis_height:
                HeightFragment heightFragment = new HeightFragment(this);
                heightFragment.setHeight(heightUser, 0);
                heightFragment.setOnHeightChooseListener(this);
                heightFragment.show();
                break;
            case R.id.tx_regis_weight:
                WeightFragment weightFragment = new WeightFragment(this);
                weightFragment.setWeight(weightUser, 0);
                weightFragment.setOnWeightChooseListener(this);
                weightFragment.show();
                break;
            case R.id.header_risget_text:
                // The TextViews are checked rather than the int fields, because the fields always
                // hold defaults and empty text means the value was never chosen. Birthday, height
                // and weight are checked in that order, and only the first missing one is
                // reported.
                if (TextUtils.isEmpty(tx_regis_birth.getText().toString())) {
                    ToastUtil.showShort(this, getString(R.string.tips_select_birth));
                    return;
                } else if (TextUtils.isEmpty(tx_regis_height.getText().toString())) {
                    ToastUtil.showShort(this, getString(R.string.tips_select_height));
                    return;
                } else if (TextUtils.isEmpty(tx_regis_weight.getText().toString())) {
                    ToastUtil.showShort(this, getString(R.string.tips_select_weight));
                    return;
                }
                String nameStr = ed_nick_name.getText().toString();
                if (TextUtils.isEmpty(nameStr)) {
                    ToastUtil.showShort(this, getString(R.string.nickNameCannotBeNull));
                } else if (nameStr.length() < 1 || nameStr.length() > 16) {
                    DZToast.toast(getString(R.string.text_inputname));
                } else {
                    // The new UserInfo replaces any earlier one on the application object;
                    // UserSetActivity reads it from there.
                    MyApp app = MyApp.get();
                    UserInfo userInfo = new UserInfo();
                    app.userInfo = userInfo;
                    userInfo.setNickName(nameStr);
                    userInfo.setGender(sexUser);
                    userInfo.setBirthDay(day);
                    userInfo.setBirthYear(year);
                    userInfo.setBirthMonth(month);
                    userInfo.setHeight(1.0f * heightUser);
                    userInfo.setWeight((float) weightUser);

                    // imageUrl is passed as is and may be null when no upload succeeded.
                    NavigateManager.startToUserSet(this, imageUrl);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeight(int height) {
        heightUser = height;
        tx_regis_height.setText(String.valueOf(heightUser));
    }

    @Override
    public void onWeight(int weight) {
        weightUser = weight;
        tx_regis_weight.setText(String.valueOf(weightUser));
    }

    @Override
    public void onBirthday(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        setBirthday();
    }

    private void setBirthday() {
        // The parts are not zero-padded, e.g. 1990-1-1; UserSetActivity builds its own padded date
        // from the int fields.
        tx_regis_birth.setText(year + "-" + month + "-" + day);
    }

}
