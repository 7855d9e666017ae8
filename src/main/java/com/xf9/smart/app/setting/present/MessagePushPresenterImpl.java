/*
 * Presenter for message push settings backed by a MessagePushShare. readShareData loads every
 * switch state and both call-time values and passes them to the view in three calls, while
 * upDateMessageState and updateCallTime write values back without calling the view.
 */
package com.xf9.smart.app.setting.present;

import android.content.Context;
import android.text.TextUtils;

import com.xf9.smart.util.share.MessagePushShare;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagePushPresenterImpl implements MessagePushContract.Presenter {

    private Context context;
    private MessagePushContract.View view;
    private MessagePushShare messagePushShare;

    public MessagePushPresenterImpl(Context context, MessagePushContract.View view) {

        messagePushShare = new MessagePushShare(context);

        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {


    }

    @Override
    public void stop() {

    }

    @Override
    public void readShareData() {

        // All stored values are read before the first view call.
        int callState = messagePushShare.getCallState();
        int lowBatteryState = messagePushShare.getLowBatteryState();
        int messageState = messagePushShare.getMessageState();
        int weatherState = messagePushShare.getWeatherState();
        int antiLostState = messagePushShare.getAntiLost();
        int screenState = messagePushShare.getScreenState();
        int qqState = messagePushShare.getQQState();
        int wxState = messagePushShare.getWxState();
        int facebookState = messagePushShare.getFacebookState();
        int twitterstate = messagePushShare.getTwitterstate();
        int whatsappState = messagePushShare.getWhatsappState();
        int skypeState = messagePushShare.getSkypeState();
        int callStartTime = messagePushShare.getCallStartTime();
        int callContinueTime = messagePushShare.getCallContinueTime();


        // Argument order follows the View signature, with qq and wx before screen, unlike the type
        // codes in upDateMessageState where screen is 5.
        view.setMessageState(callState, lowBatteryState, messageState, weatherState, antiLostState, qqState, wxState, screenState, facebookState, twitterstate);
        // whatsapp and skype go through the second call.
        view.setMessageState2(whatsappState, skypeState);
        view.setCallTime(callStartTime, callContinueTime);
    }

    @Override
    public void updateCallTime(int startTime, int time) {

        // Both values are saved together; the view is not called.
        messagePushShare.setCallStartTime(startTime);
        messagePushShare.setCallContinueTime(time);

    }

    @Override
    public void upDateMessageState(int type, int state) {

        // Type codes: 0 call, 1 low battery, 2 message, 3 weather, 4 anti-lost, 5 screen, 6 QQ, 7
        // wx, 8 Facebook, 9 Twitter, 10 WhatsApp, 11 Skype, 12 Ble_dis_tip; any other value is
        // ignored without error.
        switch (type) {
            case 0:
                messagePushShare.setCallState(state);
                break;

            case 1:
                messagePushShare.setLowBatteryState(state);
                break;

            case 2:
                messagePushShare.setMessageState(state);
                break;
            case 3:
                messagePushShare.setWeatherState(state);
                break;

            case 4:
                messagePushShare.setAntiLost(state);
                break;

            case 5:
                messagePushShare.setScreenState(state);
                break;

            case 6:
                messagePushShare.setQQState(state);
                break;

            case 7:
                messagePushShare.setWxState(state);
                break;

            case 8:
                messagePushShare.setFacebookState(state);
                break;

            case 9:
                messagePushShare.setTwitterState(state);
                break;

            case 10:
                messagePushShare.setWhatsappState(state);
                break;

            case 11:
                messagePushShare.setSkypeState(state);
                break;
            case 12:
                // Type 12 is written here, but readShareData does not read it back.
                messagePushShare.setBle_dis_tip(state);

                break;
        }
    }

    @Override
    public void updateAppSyncState() {


    }

    @Override
    public void updateAppNoticeState() {


    }

    private void decodeAppState(String message) {

        if (TextUtils.isEmpty(message))
            return;

        try {
            JSONArray jsonArray = new JSONArray(message);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                jsonObject.getString("");
                jsonObject.getInt("");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
