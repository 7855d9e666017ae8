/*
 * Feedback form that sends the typed text, prefixed with the BLE device name and MyApp.mobile, to
 * the server while a loading indicator is shown. The commit button is the only click handled.
 * Empty input shows the field's hint as a toast instead of sending. On success the screen toasts a
 * tip and closes; on failure it shows the returned message and stays open for another try.
 */
package com.xf9.smart.app.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;
import com.xf9.smart.util.DZLoading;
import com.xf9.smart.util.DZSet;
import com.xf9.smart.util.DZToast;

import org.beldaria.lib.util.ToastUtil;

public class FeedbackActivity extends AppBaseActivity implements View.OnClickListener {


    private TextView tvMobileType;
    private EditText etContent;
    private Button commit;

    public FeedbackActivity() {
    }

    protected int initLayoutID() {
        context = this;
        return R.layout.activity_feedback;
    }

    protected void initViews() {
        super.initViews();
        initTitleView();
        setTitleTextView(R.string.title_feedback);
        tvMobileType = (TextView) findViewById(R.id.tvMobileType);
        etContent = (EditText) findViewById(R.id.etContent);
        commit = (Button) findViewById(R.id.commit);
        commit.setOnClickListener(this);

        // Shows the same MyApp.mobile value that toFeedBack later prepends to the message.
        tvMobileType.setText(MyApp.mobile);
    }

    protected void initViewListener() {
        super.initViewListener();
    }

    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
    }

    private void toFeedBack(String content) {
        DZLoading.show(this, null);
        // The text becomes three lines: BLE name, MyApp.mobile, then the typed text; name "B1",
        // mobile "M" and text "hi" give "B1\nM\nhi".
        content = MyApp.get().getConfigShare().getBleName() + "\n" + MyApp.mobile + "\n" + content;
        // The token and account come from DZSet with empty-string defaults, so a missing login
        // still sends the request with blank values.
        APIReq.getInstance().feedback(DZSet.getValue("access_token", ""), DZSet.getValue("account", ""), content).enqueue(new OnResponseListener<String>() {
            @Override
            public void onResponse(String json) throws Throwable {
                // The loading indicator is dismissed in both branches so it never stays on screen.
                DZLoading.dismiss();
                DZToast.toast(getString(R.string.tips_fb));
                finish();
            }

            @Override
            public void onFailure(int msgResId, String msg) {
                DZLoading.dismiss();
                DZToast.toast(msg);
            }
        });
    }

    @Override
    protected void onBackImageClick() {
        super.onBackImageClick();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                String mContent = etContent.getText().toString();
                // TextUtils.isEmpty is true only for null or length zero, so text made only of
                // spaces is still sent.
                if (TextUtils.isEmpty(mContent)) {
                    ToastUtil.showShort(this, etContent.getHint());
                    break;
                }
                toFeedBack(mContent);

                break;
        }
    }
}
