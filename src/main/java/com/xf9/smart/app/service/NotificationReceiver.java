/*
 * Turns intercepted notifications into app-message notices for the BLE device. The broadcast
 * carries a two-item array holding the package name and the ticker text. The package selects a
 * parser that splits the text into sender and content, plus a message method that sends only when
 * that app's switch in NoticeShare is on. Most apps split at the first colon, WhatsApp at the
 * first space, and Facebook sends the text under the sender "Facebook". Other com.tencent packages
 * are sorted by whether their names contain "mm" or "mobile".
 */
package com.xf9.smart.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xf9.smart.R;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.util.share.NoticeShare;

/**
 * BroadcastReceiver for application
 *
 */

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Package names of the supported apps, used as the switch labels below.
     */
    public static final String QQ = "com.tencent.mobileqq";
    public static final String WeChat = "com.tencent.mm";
    public static final String Whatsapp = "com.whatsapp";
    public static final String Facebook = "com.facebook.katana";
    public static final String Skype = "com.skype.raider";
    public static final String Twitter = "com.twitter.android";

    private Context mContext;
    private NoticeShare noticeShare;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        noticeShare = new NoticeShare(context);
        Bundle bundle = intent.getExtras();
        // The extras must hold the array under NotificationService.RECEIVE_NOTICE, with the
        // package at index 0 and the text at index 1.
        String[] noticeContent = bundle.getStringArray(NotificationService.RECEIVE_NOTICE);
        String packageName = noticeContent[0];
        String[] tmpString;
        switch (packageName) {
            case WeChat:
                // split with limit 2 breaks only at the first colon: "Alice: hi: there" gives
                // "Alice" and " hi: there", keeping the leading space. Text without a colon gives
                // one element, and reading index 1 then throws ArrayIndexOutOfBoundsException.
                tmpString = noticeContent[1].split(":", 2);
                messageWeChat(tmpString[0], tmpString[1]);
                break;
            // All QQ variants fall through to the same colon split as QQ itself.
            case QQ:
            case "com.tencent.tim"://QQ
            case "com.tencent.minihd.qq"://QQ
            case "com.tencent.qqlite"://QQ
            case "com.tencent.mobileqqi"://QQ
            case "com.tencent.qq.kddi"://QQ
            case "com.tencent.eim"://QQ
                tmpString = noticeContent[1].split(":", 2);
                messageQQ(tmpString[0], tmpString[1]);
                break;
            case Whatsapp:
                // Splits at the first space, so the first word becomes the sender.
                tmpString = noticeContent[1].split(" ", 2);
                messageWhatsApp(tmpString[0], tmpString[1]);
                break;
            case Facebook:
                tmpString = noticeContent[1].split("\n", 2);
                // A length of 1 means the text has no newline, so it is sent whole. Text
                // containing a newline sends empty content, which still passes the null check in
                // messageFacebook.
                if (tmpString.length < 2 && tmpString.length > 0)
                    messageFacebook("Facebook", tmpString[0]);
                else messageFacebook("Facebook", "");
                break;
            case Twitter:
                tmpString = noticeContent[1].split(":", 2);
                messageTwitter(tmpString[0], tmpString[1]);
                break;
            case Skype:
                tmpString = noticeContent[1].split(":", 2);
                messageSkype(tmpString[0], tmpString[1]);
                break;
            default:
                // Both tests run independently, so a package name containing both "mm" and
                // "mobile" is sent once as WeChat and once as QQ.
                if (packageName.startsWith("com.tencent.") && packageName.contains("mm"))
                {
                    tmpString = noticeContent[1].split(":", 2);
                    messageWeChat(tmpString[0], tmpString[1]);
                }
                if (packageName.startsWith("com.tencent.") && packageName.contains("mobile"))
                {
                    tmpString = noticeContent[1].split(":", 2);
                    messageQQ(tmpString[0], tmpString[1]);
                }
                break;
        }
    }


    /**
     * 来自Tiwitter的消息
     * @param sender 发送者
     * @param content 内容
     */
    void messageTwitter(String sender, String content) {
        //判断消息状态的标志
        if (noticeShare.getTwitterState() && null != content) {
            // Sends only while the Twitter switch is on. The title is the localized
            // twitter_message string, and sender and content pass through unchanged.
            SendBleCmd.get().appMsgNotice(mContext.getString(R.string.twitter_message),
                    sender, content);
        }
    }

    /**
     * 来自Facebook的消息
     * @param sender 发送者
     * @param content 内容
     */
    void messageFacebook(String sender, String content) {
        //判断消息状态的标志
        if (noticeShare.getFacebookState() && null != content) {
            // Same pattern, gated by the Facebook switch.
            SendBleCmd.get().appMsgNotice(mContext.getString(R.string.facebook_message),
                    sender,content);
        }
    }

    /**
     * 来自WeChat的消息
     * @param sender 发送者
     * @param content 内容
     */
    void messageWeChat(String sender, String content) {
        // Same pattern, gated by the WeChat switch; this is also reached from the default branch.
        if (noticeShare.getWeChatState() && null != content) {
            SendBleCmd.get().appMsgNotice(mContext.getString(R.string.wechat_message),
                    sender,content);
        }
    }

    /**
     * 来自QQ的消息
     * @param sender 发送者
     * @param content 内容
     */
    void messageQQ(String sender, String content) {

        // Same pattern, gated by the QQ switch and shared by every QQ variant.
        if (noticeShare.getQQState() && null != content) {
            SendBleCmd.get().appMsgNotice(mContext.getString(R.string.qq_message),
                    sender,content);
        }

    }

    /**
     * 来自Skype的消息
     * @param sender 发送者
     * @param content 内容
     */
    void messageSkype(String sender, String content) {
        // Same pattern, gated by the Skype switch.
        if (noticeShare.getSkypeState() && null != content) {
            SendBleCmd.get().appMsgNotice(mContext.getString(R.string.skype_message),
                    sender,content);
        }
    }

    /**
     * 来自Whatsapp的消息
     * @param sender 发送者
     * @param content 内容
     */
    void messageWhatsApp(String sender, String content) {
        // Same pattern, gated by the WhatsApp switch.
        if (noticeShare.getWhatsappState() && null != content) {
            SendBleCmd.get().appMsgNotice(mContext.getString(R.string.whatsapp_message),
                    sender,content);
        }
    }
}
