/*
 * Sets the password for an account whose phone number was stored earlier under "account_phone" in
 * SharedPreferences. The header's right-hand text acts as the next-step button: it checks the two
 * password fields. StrUrl then posts the account, the hashed password, MyApp.mobile and an empty
 * macAddr as JSON through the app's Volley queue. A "success" result stores the token and user id
 * and opens the profile editor; any other result shows the server's resultMsg.
 */
package com.xf9.smart.app.userinfo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.util.DZSet;
import com.xf9.smart.util.MD5Utils;
import com.xf9.smart.util.NavigateManager;
import com.xf9.smart.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//注册重置密码
public class ResPassActivity extends AppBaseActivity implements View.OnClickListener {



    private EditText repass01,repass02;
    private ImageView header_left_btn;
    private TextView header_text;
    private TextView header_risget_text;


    @Override
    protected int initLayoutID() {
        return R.layout.pass;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.header_risget_text:
                // Both fields must be non-empty and equal. The comparison uses the raw text, with
                // no trimming or length rule, and either failure shows the same error_info toast.
                if(repass01.getText().toString().equals("") || repass02.getText().toString().equals("")){
                    showShortToast(""+getResources().getString(R.string.error_info));
                }
                else if(repass01.getText().toString().equals(repass02.getText().toString())){
                    //注册验证
                    String account_phone = (String) SharedPreferencesUtils.getParamAuto(ResPassActivity.this,"account_phone", "");
                    // The endpoint comes from the xf9.register.url system property, with a
                    // built-in default when it is unset.
                    String url = System.getProperty("xf9.register.url", "https://app.example//api/gfuserinfo/unlogin/register.do");

                    StrUrl(url,account_phone, MD5Utils.md5(repass01.getText().toString()),MyApp.mobile,"");
                }else {
                    showShortToast(""+getResources().getString(R.string.error_info));
                }
                break;
            case R.id.header_left_btn:
                finish();
                break;
        }
    }
    /**
     * Parameter values go into a map that becomes the JSON body; the device value is sent under
     * the key mobielType.
     */
    void StrUrl(String url, final String account, final String password, final String moboleType, final String macAddr){
        Map<String ,String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("mobielType", moboleType);
        params.put("macAddr", macAddr);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing key such as result, data, token or userId makes org.json
                            // throw. The catch below only prints the stack trace, so the user sees
                            // no message in that case.
                            if(response.getString("result").equals("success")){
                                String token = response.getJSONObject("data").getString("token");
                                String userId = response.getJSONObject("data").getString("userId");
                                DZSet.setValue("access_token", token);
                                // The user id is kept under "user_userId", next to the token
                                // stored through DZSet.
                                SharedPreferencesUtils.setParam(ResPassActivity.this,"user_userId", userId);

                                NavigateManager.startToEditInfo(ResPassActivity.this);
                            }else{
                                String resultMsg = response.getString("resultMsg").toString();
                                showShortToast(resultMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, whether network or HTTP status, shows the same network_err
                // toast.
                showShortToast(""+getResources().getString(R.string.network_err));
            }
        });
        MyApp.get().addToRequestQueue(jsonObjectRequest, "regPhone");
    }
    @Override
    protected void initViews() {
        super.initViews();
        repass01 = (EditText) findView(R.id.repass01);
        repass02 = (EditText) findView(R.id.repass02);

        header_left_btn = (ImageView) findView(R.id.header_left_btn);
        header_left_btn.setOnClickListener(this);
        header_text = (TextView) findView(R.id.header_text);
        header_text.setText(getResources().getString(R.string.set_pass));
        header_risget_text = (TextView) findView(R.id.header_risget_text);
        // Made visible and relabelled as the next-step action; its clicks reach the
        // header_risget_text case in onClick.
        header_risget_text.setVisibility(View.VISIBLE);
        header_risget_text.setText(getResources().getString(R.string.guide_text_nextstep));
        header_risget_text.setOnClickListener(this);

    }

}
