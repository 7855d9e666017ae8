/*
 * The first guide step, which collects a nickname, a gender and a cropped head image. Next starts
 * disabled, and the nickname watcher enables it once the name is longer than two characters. On
 * next, the name and gender go into the app-wide user info before the activity is told to advance.
 * The head image goes from the picker (request 1) to a crop into desUri (request 2), and is then
 * decoded back into userHead.
 */
package com.xf9.smart.app.guide.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.view.photopicker.PhotoPickerActivity;
import com.xf9.smart.app.view.photopicker.utils.ImageLoader;
import com.xf9.smart.app.view.photopicker.utils.PhotoUtils;
import com.xf9.smart.app.view.widget.CircleImageView;
import com.xf9.smart.constant.AppConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.beldaria.lib.util.LogUtil;
import org.beldaria.lib.util.ToastUtil;

public class SetUserInfoFragment extends SetUserInfoBaseFragment {

    private static final int MAN = 0;
    private static final int FEMALE = 1;
    private CheckBox cbx_man;
    private CheckBox cbx_female;
    /**
     * Paths from the last picker result; only the first one is cropped.
     */
    private List<String> mResults;
    private CircleImageView userHead;
    private EditText nickname;
    /**
     * The crop destination, set in process; the cropped image is read back from here, not from the
     * result Intent.
     */
    private Uri desUri;

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_set_user_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        cbx_man = (CheckBox) findView(R.id.cbx_man);
        cbx_female = (CheckBox) findView(R.id.cbx_female);
        userHead = (CircleImageView) findView(R.id.userImg_UserId);
        nickname = (EditText) findView(R.id.nickName);
        nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = nickname.getText().toString();
                if (!TextUtils.isEmpty(name)){
                    // Example: "ab" keeps next disabled, "abc" enables it, and at 16 or more
                    // characters a max-input toast appears on each change.
                    if (name.length() > 2){
                        next.setBackgroundResource(R.drawable.bg_button);
                        next.setEnabled(true);
                        if (name.length() >= 16){
                            ToastUtil.showShort(getContext(), getString(R.string.maxInput));
                        }
                    } else {
                        next.setBackgroundResource(R.drawable.bg_btn_unavailable);
                        next.setEnabled(false);
                    }
                }
            }
        });
        // Next starts disabled, and only the watcher above turns it on.
        next.setBackgroundResource(R.drawable.bg_btn_unavailable);
        next.setEnabled(false);
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        cbx_man.setOnClickListener(onClickListener);
        cbx_female.setOnClickListener(onClickListener);
        userHead.setOnClickListener(onClickListener);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        AppConstant.FileStorage.setCurrentUserHead(getActivity(), userHead);
        // This Uri is the target each crop writes to and the source the request 2 branch decodes.
        desUri = AppConstant.FileStorage.getCurrentUserHeadUri();
    }

    @Override
    protected void onNextClick() {
        // The step advances only when the nickname was saved; an empty name shows a toast and
        // stays here.
        if (saveUserInfo()) {
            super.onNextClick();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: photo picker, 2: crop
        if (requestCode == 1){
            if (resultCode == Activity.RESULT_OK) {
                // Picker paths come back under the picker_result extra and are read only when the
                // result is RESULT_OK.
                ArrayList<String> result = data.getStringArrayListExtra("picker_result");
                showResult(result);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK){
            ImageLoader.getInstance();
            // The cropped image is decoded from desUri, so this branch works when the activity
            // forwards null data.
            Bitmap bitmap = ImageLoader.decodeUriAsBitmap(getActivity(),desUri);
            userHead.setImageBitmap(bitmap);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The gender boxes and the head picker stay inert until the activity has set the guide
            // listener.
            if (onButtonClick != null){
                switch (view.getId()){
                    case R.id.cbx_man:
                        // The two boxes behave as a radio pair, so checking one unchecks the
                        // other.
                        cbx_man.setChecked(true);
                        cbx_female.setChecked(false);
                        break;
                    case R.id.cbx_female:
                        cbx_man.setChecked(false);
                        cbx_female.setChecked(true);
                        break;
                    case R.id.userImg_UserId:
                        startPhotoPicker();
                        break;
                }
            }
        }
    };

    private boolean saveUserInfo() {
        String nick = nickname.getText().toString();
        boolean flag = false;
        if (TextUtils.isEmpty(nick)) {
            ToastUtil.showShort(getContext(), getString(R.string.nickNameCannotBeNull));
        } else {
            MyApp.get().userInfo.setNickName(nick);
            // Gender is 1 when man is checked and 2 otherwise, including when neither box is
            // checked.
            int gender = cbx_man.isChecked() ? 1:2;
            MyApp.get().userInfo.setGender(gender);
            flag = true;
        }
        return flag;
    }

    private void startPhotoPicker() {
        Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
        // Opens the picker with the camera entry, mode 0 and at most one image; the result returns
        // as request 1.
        intent.putExtra("is_show_camera", true);
        intent.putExtra("select_mode", 0);
        intent.putExtra("max_num", 1);
        startActivityForResult(intent,1);
    }
    private void showResult(ArrayList<String> paths) {
        if (mResults == null) {
            mResults = new ArrayList<>();
        }
        mResults.clear();
        mResults.addAll(paths);
        // At least one path is needed, and only the first is used.
        String desPath = paths.get(0);
        File file = new File(desPath);
        // A path with no file behind it is ignored, and no crop starts.
        if (file.exists()){
            Uri uri = Uri.fromFile(file);
            Uri newUri = Uri.parse(uri.toString());
            LogUtil.e("showResult--------->");
            // The crop writes to desUri at the head view's size and returns as request 2, which
            // the activity's onActivityResult forwards back here.
            PhotoUtils.cropImageUri(getActivity(),newUri,desUri,userHead.getWidth(),userHead.getHeight(),2);
        }
    }
}
