/*
 * Reads the current user's timed settings from the DefiniteTime table and writes them to the band
 * as BLE commands. Each sync method filters rows by one type constant, turns each row's state,
 * interval and repeat cycle into command fields, parses the row's period JSON into a list of times
 * and sends commands through SendBleCmd. After the rows, the drink, long-sit and check methods
 * send one all-zero command if nothing was sent. The alarm and schedule methods instead send
 * disabled commands for every unused slot, up to 10 and 5 slots respectively.
 */
package com.xf9.smart.util;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.db.bean.DefiniteTime;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.dao.DefiniteTimeDao;

import java.util.ArrayList;
import java.util.List;

import org.beldaria.lib.util.LogUtil;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于从数据库中找到对应的数据，发送到蓝牙端
 *
 * @see #syncDrinkSetting()
 * @see #syncAlarmSetting()
 * @see #syncLongSitSetting()
 * @see #syncScheduleSetting()
 */
public class SettingBleSyncUtil {

    /**
     * Values matched against the Type column; all five features share one table and are told apart
     * only by this number.
     */
    private static final int TYPE_DRINK = 0;
    private static final int TYPE_LONGSIT = 1;
    private static final int TYPE_ALARM = 2;
    private static final int TYPE_SCHEDULE = 3;
    private static final int TYPE_CHECK = 4;


    public static List<DefiniteTime> findDefiniteTime(int type) {

        QueryBuilder<DefiniteTime> qb = DBHelper.get().getAlarmDao().queryBuilder();

        // Both conditions are combined with AND, so only rows of the given type for the logged-in
        // user's id come back; MyApp must already hold user info for getId to be called.
        qb.where(DefiniteTimeDao.Properties.UseId.eq(MyApp.get().getUserInfo().getId()),

                DefiniteTimeDao.Properties.Type.eq(type));

       LogUtil.e("modle impl findDefiniteTime run");
        return qb.build().list();

    }


    //同步喝水设置
    public static void syncDrinkSetting() {
        ArrayList<String>startTimeList = new ArrayList<>();

        List<DefiniteTime>drinkList = findDefiniteTime(TYPE_DRINK );
        int i,j;

        // open is set from each row's state, so a row that is off is sent with open = 0.
        int open = 0,repeatFrq,division,m = 0;
        for (i = 0;i<drinkList.size();i++){
            DefiniteTime time = drinkList.get(i);
            boolean isOpen = time.getState();
            open = isOpen ? 1 : 0;
            division = time.getInterval();
            repeatFrq = time.getRepeatCycle();
            try{
                startTimeList.clear();
                // period is a JSON array of objects with startTime and endTime, and both strings
                // of each object go into the list, so two periods give four entries. If the text
                // is not valid JSON, the list stays empty after the clear and the row sends
                // nothing.
                JSONArray timeArray = new JSONArray(time.getPeriod());
                for (int cl = 0;cl<timeArray.length();cl++){
                    JSONObject jsonObject = timeArray.getJSONObject(cl);
                    String startTime = jsonObject.getString("startTime");
                    String endTime = jsonObject.getString("endTime");
                    startTimeList.add(startTime);
                    startTimeList.add(endTime);
                }

            }catch (JSONException e){
                e.printStackTrace();
            }

            // Sends drinkTask once per entry, each time with the row's whole list; with two
            // periods that is four calls carrying the same four times, and m counts them.
            for (j = 0; j < startTimeList.size() ; j++){
                ArrayList<String>divisionStartList = new ArrayList<>();
                divisionStartList.add(startTimeList.get(j));

                SendBleCmd.get().drinkTask(open,repeatFrq,startTimeList,division);
                m++;
            }
        }

        // Runs only when m is 0, that is, when no row produced any time, and then sends one
        // disabled command with an empty list.
        for (i = m;i < 1; i++){
            SendBleCmd.get().drinkTask(0,0,startTimeList,0);
        }
    }


    public static void syncLongSitSetting() {

        ArrayList<String>startTimeList = new ArrayList<>();

        List<DefiniteTime>longSitList = findDefiniteTime(TYPE_LONGSIT);


        int i,j;

        int open = 0,repeatFrq,division,m = 0;
        // Same pattern as the drink sync: open follows each row, the list is per row, and one
        // command is sent per start or end time.
        for (i = 0;i<longSitList.size();i++){
            DefiniteTime time = longSitList.get(i);
            boolean isOpen = time.getState();
            open = isOpen ? 1 : 0;
            division = time.getInterval();
            repeatFrq = time.getRepeatCycle();

            try{
                startTimeList.clear();
                JSONArray timeArray = new JSONArray(time.getPeriod());

                for (int cl = 0;cl<timeArray.length();cl++){
                    JSONObject jsonObject = timeArray.getJSONObject(cl);
                    String startTime = jsonObject.getString("startTime");
                    String endTime = jsonObject.getString("endTime");
                    startTimeList.add(startTime);
                    startTimeList.add(endTime);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }

            for (j = 0; j < startTimeList.size() ; j++){
                ArrayList<String>divisionStartList = new ArrayList<>();
                divisionStartList.add(startTimeList.get(j));
                SendBleCmd.get().longSitTask(open,repeatFrq,startTimeList,division);
                m++;
            }
        }

        // As in the drink sync, a single disabled command goes out only when no row sent anything.
        for (i = m;i < 1; i++){
            SendBleCmd.get().longSitTask(0,0,startTimeList,0);
        }

    }

    public static void syncAlarmSetting() {

        ArrayList<String>starttimeList = new ArrayList<>();
        List<DefiniteTime>alarmList = findDefiniteTime(TYPE_ALARM);

        ArrayList<String>divisionList = new ArrayList<>();

            int j,i,m=0;
            int open = 0,ecycle = 0,etag = 0;
            for (i = 0;i<alarmList.size();i++){
                DefiniteTime time = alarmList.get(i);
                boolean isOpen = time.getState();
                open = isOpen ? 1 : 0;
                etag = time.getInterval();
                ecycle = time.getRepeatCycle();
                try {

                    starttimeList.clear();
                    // Only the first two objects of the period are read, and only their startTime,
                    // so a row yields at most two alarm times.
                    JSONArray timeArray = new JSONArray(time.getPeriod());
                    for (int k = 0;k < timeArray.length();k++){
                        JSONObject jsonObject = timeArray.getJSONObject(k);
                        String startTime = jsonObject.getString("startTime");

                        if (k == 0){
                            starttimeList.add(startTime);
                        }else if (k == 1){
                            starttimeList.add(startTime);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each time becomes its own alarmTask with a one-entry list and slot number m,
                // which keeps counting across rows; for example, rows with one and two times fill
                // slots 0, 1 and 2.
                for (j = 0;j<starttimeList.size();j++){
                    ArrayList<String>list = new ArrayList<>();
                    list.add(starttimeList.get(j));
                    SendBleCmd.get().alarmTask(open,m,list,ecycle,etag);
                    m++;

                }

            }

        // Fills the remaining slots up to 9 with disabled alarms and an empty list; in the example
        // above, slots 3 to 9 are cleared, and with 10 or more times nothing is added.
        for (i= m; i < 10; i++){
            SendBleCmd.get().alarmTask(0,i,divisionList,0,0);
        }

    }

    public static void syncScheduleSetting() {

        ArrayList<String>startTimeList = new ArrayList<>();
        ArrayList<String>divisionList = new ArrayList<>();

        String time = null;
        List<DefiniteTime>scheduleList = findDefiniteTime(TYPE_SCHEDULE);

        int j = 0,m;

        int open = 0,k, addTag,repeat;

        for (k = 0;k<scheduleList.size();k++){
            DefiniteTime scheduleTime = scheduleList.get(k);
            boolean isOpen = scheduleTime.getState();
            open = isOpen ? 1 : 0;
            addTag = scheduleTime.getInterval();
            repeat = scheduleTime.getRepeatCycle();
            try{
                startTimeList.clear();
                JSONArray timeArray = new JSONArray(scheduleTime.getPeriod());
                for (int cl = 0;cl<timeArray.length();cl++){
                    JSONObject jsonObject = timeArray.getJSONObject(cl);
                    String startTime = jsonObject.getString("startTime");
                    // time is overwritten by each object, so the command carries the date of the
                    // row's last period entry.
                    time = jsonObject.getString("date");
                    startTimeList.add(startTime);
                }
            }catch (JSONException a){
                a.printStackTrace();
            }
            for (m = 0;m<startTimeList.size();m++){
                // Sends one command per start time, each with slot j and the row's full start
                // list; j keeps running across rows.
                SendBleCmd.get().scheduleTask(open,j,time,startTimeList ,addTag);
                j++;
            }
        }

        // Sends disabled commands with a null date for the unused slots up to 4; for example, 3
        // times sent leaves slots 3 and 4 cleared.
        for (int s = j;s < 5; s++){
            SendBleCmd.get().scheduleTask(0,s,null,divisionList,0);
        }

    }

    /**
     * Has the same shape as the drink sync, for the check type: start, division and check come
     * from each row, every start and end time triggers one checkTask with the row's full list, and
     * code counts them.
     */
    public static void syncAutoCheckSetting() {
        List<DefiniteTime>autoCheck = findDefiniteTime(TYPE_CHECK);

        ArrayList<String>startTimeList = new ArrayList<>();

        int k ,code = 0,m=0;
        int start = 0,check = 0,division = 0;
        for (k = 0;k<autoCheck.size();k++){
            DefiniteTime autoCheckTime = autoCheck.get(k);
            boolean open = autoCheckTime.getState();
            start = open ? 1 : 0;
            division = autoCheckTime.getInterval();
            check = autoCheckTime.getRepeatCycle();
            try{
                startTimeList.clear();
                JSONArray timeArray = new JSONArray(autoCheckTime.getPeriod());
                for (int cl = 0;cl<timeArray.length();cl++){
                    JSONObject jsonObject = timeArray.getJSONObject(cl);
                    String startTime = jsonObject.getString("startTime");
                    String endTime = jsonObject.getString("endTime");
                    startTimeList.add(startTime);
                    startTimeList.add(endTime);
                }

            }catch (JSONException e){
                e.printStackTrace();
            }

            for (m = 0; m < startTimeList.size() ; m++){
                ArrayList<String>divisionStartList = new ArrayList<>();
                divisionStartList.add(startTimeList.get(m));
                SendBleCmd.get().checkTask(start,check,startTimeList,division);
                code++;
            }
        }

        // One disabled checkTask goes out only when code is still 0 after all rows.
        for (int i = code;i < 1; i++){
            SendBleCmd.get().checkTask(0,0,startTimeList,0);
        }

    }

}
