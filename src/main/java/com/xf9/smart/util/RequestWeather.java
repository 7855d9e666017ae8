/*
 * Fetches the day's weather and pushes it to the band over BLE. A caller polls requestWeather,
 * which acts only in hours 0, 6, 12 and 18 and only until one fetch succeeds. It first looks for
 * today's stored rows for the last known city and sends those; otherwise it asks
 * LocationMangerUtil for a location. The location callback records the city and calls the weather
 * API, whose response is saved as a Weather row and sent as a settingWeather command. The city is
 * static, so every instance shares it.
 */
package com.xf9.smart.util;

import android.content.Context;

import com.xf9.smart.bluetooth.ble.cmd.BleCmd;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.db.orm.databases.bean.Weather;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;
import com.xf9.smart.model.net.Coordinate;
import com.xf9.smart.model.net.PointInterface;
import com.xf9.smart.model.net.WeatherBean;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;

/**
 * 请求天气，间隔自己决定。
 */
public class RequestWeather {
    /**
     * Set true only by a successful API response, and cleared by a failure or by any call made
     * outside the request hours.
     */
    private boolean isSuccess = false;
    private LocationMangerUtil locationMangerUtil;
    //记录上一个请求到的城市
    private static String city;

    public RequestWeather(Context context) {
        // pointInterface is a field initializer, so it is already assigned by the time this
        // constructor body passes it on.
        locationMangerUtil = new LocationMangerUtil(context, pointInterface);
    }

    //获取各种坐标和地址城市
    private PointInterface pointInterface = new PointInterface() {
        @Override
        public void nativePoint(Coordinate point) {

        }

        @Override
        public void baiduPoint(Coordinate point) {

        }

        @Override
        public void weatherPoint(Coordinate point) {
            // Storing the address here is what lets later checkDataOfWeather calls search the
            // database instead of locating again.
            city = point.getAddress();
            decodeData(point);
        }
    };

    /**
     * 间隔时间判断
     */
    public void requestWeather() {
        int nowhour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The hour runs from 0 to 23, so only 0, 6, 12 and 18 pass; for example, at 12:40 the
        // check runs, and at 13:05 the flag is cleared for the next window.
        if (nowhour == 0 || nowhour % 6 == 0) {
            // Once a request succeeds, this instance skips the rest of that window. The flag
            // resets outside the window or after a failure.
            if (!isSuccess) {
                startRequest();
            }
        } else {
            isSuccess = false;
        }
    }


    public void startRequest() {
        try {
            checkDataOfWeather();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始解析数据
     */
    private void decodeData(Coordinate point) {
        Call<WeatherBean> call = APIReq.getInstance().requestWeather(point.getLatitude(), point.getLongitude(), point.getAddress());
        call.enqueue(new OnResponseListener<WeatherBean>() {
            @Override
            public void onResponse(WeatherBean bean) throws Throwable {
                DZLog.jsonLog("请求天气数据成功",bean);
                isSuccess = true;
                // Integer.parseInt needs plain integer strings for both temperatures; a decimal or
                // empty value throws NumberFormatException.
                int max = Integer.parseInt(bean.getData().getTmp_max());
                int min = Integer.parseInt(bean.getData().getTmp_min());
                int weatherCode = 0;
                //将天气状况代码转换为手环的天气类型
                switch (Integer.parseInt(bean.getData().getCond_code_d())) {
                    case 100:
                        weatherCode = 1;
                        break;
                    case 101:
                    case 102:
                    case 103:
                    case 201:
                    case 202:
                    case 203:
                    case 204:
                        weatherCode = 2;
                        break;
                    case 104:
                    case 200:
                    case 205:
                    case 206:
                    case 207:
                    case 208:
                    case 210:
                    case 500:
                    case 501:
                    case 502:
                    case 503:
                    case 504:
                    case 507:
                    case 508:
                        weatherCode = 3;
                        break;
                    case 209:
                    case 211:
                    case 212:
                    case 213:
                    case 300:
                    case 301:
                    case 302:
                    case 304:
                    case 305:
                    case 306:
                    case 307:
                    case 308:
                    case 309:
                    case 310:
                    case 311:
                    case 312:
                    case 313:
                        weatherCode = 7;
                        break;
                    case 400:
                    case 401:
                    case 402:
                    case 403:
                    case 404:
                    case 405:
                    case 406:
                    case 407:
                        weatherCode = 20;
                        break;
                    case 900:
                    case 901:
                    case 999:
                        weatherCode = 0;
                        break;
                }
                Weather w = new Weather();
                w.setCity(bean.getData().getCity());
                w.setDate(bean.getData().getDate());
                w.setMaxTemperature(max);
                w.setMinTemperature(min);
                w.setWeatherDay(weatherCode);
                // The save result is only logged; the BLE command below is sent whether or not the
                // row was stored.
                boolean isSave = w.update();
                DZLog.e("存储天气数据","成功与否:"+isSave);

                SendBleCmd.get().sendCMD(BleCmd.get().settingWeather(weatherCode,max,min));
            }

            @Override
            public void onFailure(int code, String msg) {
                DZLog.e("请求天气数据失败",msg);
                isSuccess = false;
            }
        });
    }

    /**
     * 检查数据库中的天气数据
     */
    private void checkDataOfWeather() throws SQLException {
        List<Weather> weathers = null;
        if (city != null){
            String nowDate = DateUtil.getCurrent("yyyy-MM-dd");
            // Today's date is formatted as yyyy-MM-dd, so a stored row matches only if the API's
            // date string uses the same form and its city equals the address from the last
            // location.
            weathers = Weather.createDao(Weather.class).build().queryBuilder().orderBy("date", false).where().eq("date", nowDate).and().eq("city", city).query();
        }
        // While no city is known yet, the query is skipped and the location lookup runs, which in
        // turn triggers the API request.
        if (weathers == null || weathers.isEmpty()) {
            //去请求
            locationMangerUtil.getNativeLocation(false);
        } else {
            //去发送
            sendWeather(weathers);
        }
    }

    /**
     * 发送天气数据给蓝牙
     *
     * @param weathers 查询到的数据库天气数据
     */
    private void sendWeather(List<Weather> weathers) throws SQLException {

        // Sends one settingWeather command per matching row, using the stored weather type and
        // temperatures without a new API call.
        for (Weather w : weathers) {
            SendBleCmd.get().sendCMD(BleCmd.get().settingWeather(w.getWeatherDay(), w.getMaxTemperature(), w.getMinTemperature()));
        }
    }
}
