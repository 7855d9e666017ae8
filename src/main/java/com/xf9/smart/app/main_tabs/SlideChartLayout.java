/*
 * Header that shows either a daily progress ring or period bar charts, plus a sleep chart for
 * detail. It slides between pages with animations. Each kind of view comes as a pair: both copies
 * hold the same data, one is shown while the other slides in, and when the in-animation ends their
 * field references swap. GuideLayout reports swipes and clicks. Swipes go to the OnPageChanged
 * listener unless detail mode is on, and clicks in day mode toggle detail. setCircleView or
 * setBarChartView sets dateType, which decides what toggleView, clicks, real-time updates and the
 * animation end act on.
 */
package com.xf9.smart.app.main_tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.xf9.smart.R;
import com.xf9.smart.app.main_tabs.present.HomePresentImpl;
import com.xf9.smart.app.view.widget.GuideLayout;
import com.xf9.smart.app.view.widget.chat.BarChartView;
import com.xf9.smart.app.view.widget.chat.SleepChartView;
import com.xf9.smart.app.view.widget.chat.data.ChartDataBean;
import com.xf9.smart.app.view.widget.circleview.CircleView;
import com.xf9.smart.util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

import org.beldaria.lib.util.LogUtil;

/**
 * 用于头部：主要用于 步数 卡路里等数据的显示，样式比较固定
 *
 */
public class SlideChartLayout extends LinearLayout implements GuideLayout.OnGuideListener {


    /**
     * Both rings receive identical text and progress so either one can be the visible copy; the
     * animation listener swaps which field names which.
     */
    private CircleView frontView, backGroundView;  //main 界面的 cicleView
    private BarChartView btmBarChartView,topBarChartView;
    private SleepChartView sleepChartView;
    /**
     * Set to 0 by setCircleView and to 1 by setBarChartView.
     */
    private int dateType = 0; // 0 天 1 周月年

    /**
     * Only checked for null in onClick; it starts as an empty list and becomes null only if the
     * setter is given null.
     */
    private List<ChartDataBean> dayDetailList;
    private int mStepTarget = 1000;
    private GuideLayout slide_layout;  //切换动画的控制、动画、回调

    private Animation leftIn, leftOut, rightIn, rightOut;

    /**
     * Sport makes updateDetail fill the bar charts; any other type uses the sleep chart.
     */
    private int currentType = HomePresentImpl.TYPE_SPORT;

    /**
     * True after a day-mode click opened detail; while true, swipes are not forwarded and
     * real-time data is ignored. A second click or setCurrentType clears it.
     */
    private boolean isDetail=false;

    public SlideChartLayout(Context context) {
        super(context);
        initView(context);
    }


    public SlideChartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setDayDetailList(List<ChartDataBean> dayDetailList) {
        this.dayDetailList = dayDetailList;
    }

    private void initView(Context context) {
        inflate(context, R.layout.slide_layout, this);
        dayDetailList = new ArrayList<>();
        findView();
    }

    private void findView() {
        backGroundView = (CircleView) findViewById(R.id.backGroundView);
        frontView = (CircleView) findViewById(R.id.frontView);
        backGroundView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        frontView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        slide_layout = (GuideLayout) findViewById(R.id.slide_layout);
        btmBarChartView = (BarChartView) findViewById(R.id.barChartView);//柱状图
        topBarChartView = (BarChartView)findViewById(R.id.barChartView2);
        sleepChartView = (SleepChartView) findViewById(R.id.sleepChart); //睡眠
        btmBarChartView.setBarColor(ThemeUtil.getAccentColor());
       topBarChartView.setBarColor(ThemeUtil.getAccentColor());
        backGroundView.setCircleProgressLineColor(ThemeUtil.getAccentColor());
        frontView.setCircleProgressLineColor(ThemeUtil.getAccentColor());

        //动画效果的控制，这是通过代码实现的
        rightOut = slide_layout.getRightOutAnim();
        rightIn = slide_layout.getRightInAnim();
        leftOut = slide_layout.getLeftOutAnim();
        leftIn = slide_layout.getLeftInAnim();
        // The out-animations run 200 ms and the in-animations 250 ms; the swap listener sits on
        // the in-animation, so it fires after both have finished.
        leftOut.setDuration(200);
        leftIn.setDuration(250);
        rightOut.setDuration(200);
        rightIn.setDuration(250);
        slide_layout.setOnGuideListener(this);
    }

    /**
     * Public and also set through setOnPagerChanged; while null, swipes and detail requests go
     * nowhere.
     */
    public OnPageChanged pageChanged;

    @Override
    public void onGuideLeft() {
        //向左滑动
        if(!isDetail&&pageChanged!=null){
            // A left swipe asks for the previous page and a right swipe for the next one.
            pageChanged.onLastPager();
        }
    }

    @Override
    public void onGuideRight() {
        //向右滑动
        if(!isDetail&&pageChanged!=null){
            pageChanged.onNextPager();
        }
    }

    @Override
    public void onClick() {
        // 仅天视图响应点击
        if (dateType == 0 && dayDetailList != null) {
            // Each accepted click flips between the ring and the detail state.
            showDayDetail();
        }

    }

    public void toggleView(boolean isLeft) {

        LogUtil.e("dateType ----->>>" + dateType);
        // Which pair animates depends on which setter ran last.
        if (dateType == 0) {
            //天
            toggle_day(isLeft);
        } else {
            toggle_other(isLeft);
        }
    }

    public void setCurrentType(int type) {
        // Changing the data type leaves detail mode without changing any visibility.
        isDetail=false;
        currentType=type;
    }

    /**
     * 天
     * 设置圆形下方小框框里的数值
     *
     * @param titleString 顶部文字
     * @param target      目标文字
     * @param progress    进度
     */
    public void setCircleView(String titleString, String content, String target, int progress) {
        // Day mode hides every chart, loads both rings alike, and leaves only backGroundView
        // visible.
        dateType = 0;
        btmBarChartView.setVisibility(View.INVISIBLE);
        topBarChartView.setVisibility(View.INVISIBLE);
        sleepChartView.setVisibility(View.INVISIBLE);

        frontView.setTitleText(titleString);
        frontView.setContentText(content);
        frontView.setTargetText(target);
        frontView.setProgress(progress, 150 * 100);


        backGroundView.setTitleText(titleString);
        backGroundView.setContentText(content);
        backGroundView.setTargetText(target);
        backGroundView.setProgress(progress, 150 * 100);
        backGroundView.setVisibility(View.VISIBLE);
        frontView.setVisibility(View.INVISIBLE);

    }

    /**
     * The sleep branch does not hide the bar charts.
     */
    public void updateDetail(List<ChartDataBean> beans){
        // Sport gives both bar charts the same beans so the toggle animation can swap them;
        // other types use the sleep chart.
        if(currentType==HomePresentImpl.TYPE_SPORT){
            btmBarChartView.setDataType(currentType);
            btmBarChartView.setVisibility(View.VISIBLE);
            btmBarChartView.setDataBeen(beans);
            btmBarChartView.startAnimation(1000);

            topBarChartView.setDataType(currentType);
            topBarChartView.setVisibility(View.VISIBLE);
            topBarChartView.setDataBeen(beans);
            topBarChartView.startAnimation(1000);


        }else {
            sleepChartView.setVisibility(View.VISIBLE);
            sleepChartView.setDataBeen(beans);
        }

    }

    /**
     * 周月年
     * 设置柱状图
     *
     * @param listDatas 周 月 年的数据
     */
    public void setBarChartView(List<ChartDataBean> listDatas) { // 周月的数据
        // The rings are GONE here, so they take no layout space. The top chart gets the same data
        // but keeps its current visibility; toggle_other sets its data type before sliding it in.
        dateType = 1;
        frontView.setVisibility(View.GONE);
        backGroundView.setVisibility(View.GONE);
        btmBarChartView.setDataType(currentType);
        topBarChartView.setDataBeen(listDatas);
        topBarChartView.startAnimation(1000);

        btmBarChartView.setVisibility(View.VISIBLE);
        btmBarChartView.setDataBeen(listDatas);
        btmBarChartView.startAnimation(1000);
        sleepChartView.setVisibility(View.INVISIBLE);

        btmBarChartView.invalidate();
    }

    private void showDayDetail() {
        LogUtil.e("isDetail---->>>"+isDetail);
        // A second click returns to the ring: backGroundView is shown again and every chart is
        // hidden.
        if(isDetail){
            backGroundView.setVisibility(View.VISIBLE);
            frontView.setVisibility(View.INVISIBLE);
            btmBarChartView.setVisibility(View.INVISIBLE);
            topBarChartView.setVisibility(View.INVISIBLE);
            sleepChartView.setVisibility(View.INVISIBLE);
            isDetail=false;
        }else{
            //显示详情的折现图
            if(pageChanged!=null){
                // The rings are hidden here; the charts become visible only when updateDetail is
                // called.
                pageChanged.showDetail();
            }
            backGroundView.setVisibility(View.INVISIBLE);
            frontView.setVisibility(View.INVISIBLE);
            isDetail=true;
        }
    }

    /**
     * Shared by all four in-animations. At the end of each slide it swaps the two references of
     * the pair chosen by dateType and hides the one that is now the background or top copy.
     */
    Animation.AnimationListener listener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }
        @Override
        public void onAnimationEnd(Animation animation) {
            // For example, after a day slide the ring that just slid in becomes frontView, and the
            // other becomes backGroundView and is hidden.
            if (dateType == 0) {
                CircleView tem = frontView;
                frontView = backGroundView;
                backGroundView = tem;
                backGroundView.setVisibility(View.INVISIBLE);
            } else {
                BarChartView temSleep = btmBarChartView;
               btmBarChartView = topBarChartView;
                topBarChartView = temSleep;
                topBarChartView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private void toggle_day(boolean dir) {

        // true uses the right-side animations, false the left-side ones; the outgoing ring and the
        // incoming ring start together.
        if (dir) {
            rightIn.setAnimationListener(listener);
            frontView.startAnimation(rightOut);
            backGroundView.setVisibility(View.VISIBLE);
            backGroundView.startAnimation(rightIn);
        } else {
            leftIn.setAnimationListener(listener);
            frontView.startAnimation(leftOut);
            backGroundView.setVisibility(View.VISIBLE);
            backGroundView.startAnimation(leftIn);
        }
    }

    private void toggle_other(boolean dir) {

        // The incoming chart takes the current data type, since setBarChartView sets it only on
        // the bottom chart.
        topBarChartView.setDataType(currentType);
        if (dir) {
           btmBarChartView.setVisibility(View.INVISIBLE);
            rightIn.setAnimationListener(listener);
           btmBarChartView.startAnimation(rightOut);
            topBarChartView.setVisibility(View.VISIBLE);
            topBarChartView.startAnimation(rightIn);
        } else {
            leftIn.setAnimationListener(listener);
            btmBarChartView.startAnimation(leftOut);
            btmBarChartView.setVisibility(View.INVISIBLE);
            topBarChartView.setVisibility(View.VISIBLE);
            topBarChartView.startAnimation(leftIn);
        }
    }

    /**
     * 设置步数，卡路里，心律的实时数据
     * @param content
     * @param progress
     */
    public void setRealTimeData(String content, float progress){
        LogUtil.e("setRealTimeData    "+isDetail);
        // Real-time values are dropped while detail is shown. Outside day mode they are dropped as
        // well, and in day mode both rings are updated with backGroundView left visible.
        if(isDetail){
            return;
        }
        if(dateType ==0){
            frontView.setContentText(content);
            frontView.setProgress(progress);
            backGroundView.setContentText(content);
            backGroundView.setProgress(progress);
            backGroundView.setVisibility(View.VISIBLE);
            frontView.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnPagerChanged(OnPageChanged changed){
        this.pageChanged=changed;
    }

    /**
     * Host callbacks: previous page on a left swipe, next page on a right swipe, and showDetail on
     * the first day-mode click.
     */
    public interface OnPageChanged{
        void onLastPager();
        void onNextPager();
        void showDetail();
    }
}
