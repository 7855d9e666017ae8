/*
 * Stores a UserInfo in the private SharedPreferences file userGuideMsg under fixed keys and reads
 * it back. saveData needs the constructor that takes both a context and a UserInfo. readData needs
 * only a context; it logs the values and returns nothing. The birthday is packed into one int.
 */
package com.xf9.smart.app.guide.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.xf9.smart.db.bean.UserInfo;

import org.beldaria.lib.util.LogUtil;

public class UserInfoSave {

    private Context context;
    private UserInfo userInfo;

    private static final String NICKNAME = "NICKNAME";
    private static final String GENDER = "GENDER";
    private static final String BIRTHDAY = "BIRTHDAY";
    private static final String UNIT = "UNIT";
    private static final String HEIGHT = "HEIGHT";
    private static final String WEIGTH = "WEIGTH";

    public UserInfoSave() {
    }

    public UserInfoSave(Context context) {
        this.context = context;
    }

    public UserInfoSave(Context context, UserInfo bean) {
        this.context = context;
        this.userInfo = bean;
    }

    public void saveData() {
        SharedPreferences sharedPreferences= context.getSharedPreferences("userGuideMsg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(NICKNAME, userInfo.getNickName());
        editor.putInt(GENDER, userInfo.getGender());
        // Packed as yyyymmdd: year 1990, month 5, day 12 gives 1990*10000 + 5*100 + 12 = 19900512.
        editor.putInt(BIRTHDAY, userInfo.getBirthYear() * 10000 + userInfo.getBirthMonth() * 100 + userInfo.getBirthDay());
        editor.putFloat(HEIGHT, userInfo.getHeight());
        editor.putFloat(WEIGTH, userInfo.getWeight());
        // apply writes in the background, so the log line that follows does not mean the data is
        // on disk.
        editor.apply();
        LogUtil.d("保存成功" + editor.toString());
    }

    public void readData(){
        SharedPreferences sharedPreferences= context.getSharedPreferences("userGuideMsg", Context.MODE_PRIVATE);
        // Missing keys fall back to an empty nickname and zeros.
        String nickname = sharedPreferences.getString(NICKNAME,"");
        int gender = sharedPreferences.getInt(GENDER,0);
        int bir = sharedPreferences.getInt(BIRTHDAY,0);


        // saveData writes no UNIT value, so this reads 0 unless other code has stored one.
        int unit = sharedPreferences.getInt(UNIT,0);
        float height = sharedPreferences.getFloat(HEIGHT,0);
        float weigth = sharedPreferences.getFloat(WEIGTH,0);

        LogUtil.d(nickname+";"+gender+";"+bir+";"+unit+";"+height+";"+weigth);
    }
}
