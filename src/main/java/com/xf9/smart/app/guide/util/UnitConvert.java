/*
 * Static helpers that convert between metric and imperial units and format numbers and durations
 * as display strings. Feet-and-inches strings are built by rounding the fraction of a foot to
 * tenths. getIgnoreRound reconfigures the shared static formatter on every call, while getDecimal
 * and formatTosepara build their own formatters. Text suffixes come from string resources through
 * a context captured once from MyApp.
 */
package com.xf9.smart.app.guide.util;

import android.content.Context;
import android.text.TextUtils;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.util.LanguageInfer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * 单位转换
 */

public class UnitConvert {
    /**
     * Captured once when the class loads; used for the suffixes in formatTotenthousand and
     * getSleepString.
     */
    static Context context = MyApp.getContext();
    private static DecimalFormat df = new DecimalFormat("#0.##");

    private static DecimalFormatSymbols symbols = new DecimalFormatSymbols();// 格式化符号

    // km/h转mile/h
    public static float klToMile(float kl) {

        // Divides by 1.6093 km per mile: 16.093 km/h gives 10 mph.
        return kl / 1.6093F;
    }

    // mile/h转km/h
    public static float mileToKl(float mile) {
        // Divides by 0.62, so 10 mph gives about 16.13 km/h.
        return (float) (mile / 0.62);
    }

    // 米转成英尺
    public static float mToft(float m) {
        // 1m=3.28英尺
        return (float) (m * 3.28);
    }

    // 英尺转成米
    public static float ftTom(float ft) {
        // 1m=3.28英尺
        return (float) (ft / 3.28);
    }

    // kg转成磅
    public static double kgTolb(float kg) {

        return (double) (kg * 2.2);
    }

    // 磅转成kg
    public static double lbTokg(float lb) {

        return (double) (lb / 2.2);
    }

    // 1inch=2.54cm 英寸转厘米
    public static float inchToMetric(int inch) {
        return (float) (inch * 2.54);
    }

    // 厘米转英寸
    public static float metricToInch(int metric) {
        return (float) (metric / 2.54);
    }

    //1/8英寸转厘米
    public static String inchTometri(int inch){
        // The input counts eighths of an inch: 16 gives 2.0 in, then 5.08 cm, formatted as "5.08".
        float a = inch * 1.0f / 8;
        return getDecimal((2.54) * a,2);
    }
    // 1/8英寸转英尺英寸
    public static String getInch(int value){
        // Eighths become feet, for example 570 / 8 = 71.25 in = 5.9375 ft. The whole part 5 stays,
        // the fraction rounds to 9 tenths, and 9 * 12 / 10 with integer division gives 10, so the
        // result is "5'10''".
        double fInch=(value*1.0f/8)/12;
        long zeInch= (long) fInch;
        long xInch=Math.round((fInch-zeInch)*10);
        // A fraction that rounds up to ten tenths carries into the feet: 575 gives 5.99 ft, which
        // becomes "6'0''".
        if (xInch==10) { zeInch++; xInch=0; }
        return zeInch+ "'" + (xInch*12/10) + "''";
    }

    public static String metricToInch(float ff, boolean b) {
        // Same rounding as getInch but starting from centimetres: 170 cm is 66.93 in, or 5.58 ft,
        // which becomes "5'7''".
        double fInch = (float) (ff / 2.54) / 12;
        long zeInch = (long) fInch;
        long xInch = Math.round((fInch - zeInch) * 10);
        if (xInch == 10) { zeInch++; xInch = 0; }
        return zeInch + "'" + (xInch * 12 / 10) + "''";
    }

    // 保留小数且省略后不进位

    public static float getIgnoreRound(float num) {

        // Setting the separator to '.' keeps the output parseable by Float.valueOf whatever the
        // locale. FLOOR drops digits beyond two decimals instead of rounding them.
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        df.setRoundingMode(RoundingMode.FLOOR);

        // The input is divided by 1000 first: 1234.9 becomes 1.2349, then "1.23", then 1.23f.
        String formatstring = df.format(num / 1000.0);

        return Float.valueOf(formatstring);

    }

    /**
     *
     * @param object
     *            初始数值
     * @param decNum
     *            要保留的小数位数
     * @return 需要转换的字符串
     */

    public static String getDecimal(Object object, int decNum) {

        // The pattern is "#0." followed by decNum zeros; with 2 it is "#0.00", so 5.0 formats as
        // "5.00". The default locale's symbols apply.
        StringBuilder sb = new StringBuilder();
        sb.append("#0.");
        for (int i = 0; i < decNum; i++) {
            sb.append("0");
        }

        DecimalFormat decimalFormat = new DecimalFormat(sb.toString());// 构造方法的字符格式这里如果小数不足2位,会以0补足.

        String formatText = decimalFormat.format(object);
        return formatText;
    }

    // 格式化四位数字加","
    public static String formatTosepara(float num) {
        // A local formatter that shadows the static one; 12345.6 formats as "12,346".
        DecimalFormat df = new DecimalFormat("#,###");
        String formatString = df.format(num);// 格式化到千位
        return formatString;
    }

    //万位数据转换
    public static String formatTotenthousand(int number) {
        String formatString = "";
        // Values of 10000 or more are scaled by 10000 to two decimals plus the R.string.million
        // suffix, so 25000 gives "2.50" and the suffix; 9999 stays "9999".
        if (number >= 10000) {
            float s = (float) number;
            formatString = getDecimal(s / 10000F, 2)+context.getString(R.string.million);
        } else {
            formatString = number + "";
        }

        return formatString;
    }
//睡眠时间转换
    public static String getSleepString(int min) {

        // For example, 125 minutes splits into 2 hours and 5 minutes. That gives "2h 5m" outside
        // Chinese, or the resource-suffixed form in Chinese.
        int hour = min / 60;
        int minute = min % 60;
        StringBuilder builder=new StringBuilder();
        boolean isZH= LanguageInfer.isZH();
        if (hour>0) {
            if(isZH) builder.append(hour + context.getString(R.string.hour)) ;
            else builder.append(hour + "h");
        }
        // Without an hour part, the non-Chinese form starts with a space: 45 gives " 45m".
        if (minute>0){
            if(isZH) builder.append(minute + context.getString(R.string.minute));  //ZH_CN
            else builder.append(" "+minute + "m");
        }

        String dataString=builder.toString();
        // Zero or negative input produces no text and shows "--:--".
        if(TextUtils.isEmpty(dataString)){
            dataString="--:--";
        }

        return dataString;
    }


}
