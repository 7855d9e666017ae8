package com.xf9.smart.app.userinfo.activity;

import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.stub.cloud.CloudServer;
import com.xf9.smart.util.MD5Utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Accounts made on the cloud stand-in beforehand, through the app's own API, as a user who
 * registered earlier left them; and the cloud's log, where it writes the codes it sends.
 */
final class Accounts {

    private Accounts() {
    }

    /** The cloud's log so far. */
    static String log() throws IOException {
        return new String(Files.readAllBytes(CloudServer.logFile()), StandardCharsets.UTF_8);
    }

    /** The last code sent to the account ("email:..." or "phone:86-..."). */
    static String code(String account) throws IOException {
        String code = null;
        for (String line : log().split("\n")) {
            if (line.contains("captcha " + account + " type ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** Registers the e-mail address with the password; a nickname given ends the first profile. */
    static String email(String email, String password, String nickname) throws IOException {
        APIReq.getInstance().captcha(email, 1, "en").execute();
        String token = APIReq.getInstance().signup(email, code("email:" + email), MD5Utils.md5(password))
                .execute().body().getData().getAccess_token();
        if (nickname != null) {
            APIReq.getInstance().updateUser(token, nickname, null, "1990-05-06", null, null, 170, 60f, 1, null, null).execute();
        }
        return token;
    }

    /** Registers the phone number (country code 86) with the password, first profile not done. */
    static void phone(String phone, String password) throws IOException {
        APIReq.getInstance().captchaPhone("86", phone, 1, "en").execute();
        APIReq.getInstance().signupPhone("86", phone, code("phone:86-" + phone), MD5Utils.md5(password)).execute();
    }
}
