/*
 * Shows the personal page: nickname, signature, avatar, the latest step, sleep and body-check
 * counts, the best single-day and best streak records, and a chart of this month's daily steps.
 * The fragment builds its MinePresenterImpl when the layout ID is requested. The presenter's
 * queries then call back into the setters here, which format values and write them into views.
 * initViews seeds the best-day value from the cached user and asks for the streak record, process
 * starts the user-info and sport queries, and onResume refreshes the name, signature and avatar
 * each time the page comes back.
 */
package com.xf9.smart.app.main_tabs.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.guide.util.UnitConvert;
import com.xf9.smart.app.main_tabs.present.MineContract;
import com.xf9.smart.app.main_tabs.present.MinePresenterImpl;
import com.xf9.smart.app.view.widget.chart.MyLineChartView;
import com.xf9.smart.app.view.widget.chart.data.ChartBean;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.constant.AppConstant;
import com.xf9.smart.db.bean.UserInfo;
import com.xf9.smart.model.net.UserBean;
import com.xf9.smart.util.NavigateManager;
import com.xf9.smart.util.share.UserShare;

import java.util.List;

import org.beldaria.lib.base.ui.BaseFragment;

/**
 * 个人中心主页
 */
public class MineFragment extends BaseFragment implements MineContract.View {

    private ImageView head;
    /**
     * Created in initViews; initNameAndSig reads the signature from it, so it must exist before
     * that method runs.
     */
    UserShare userShare;
    private MyLineChartView myChartView;
    private TextView nick_name;
    private TextView signature;
    TextView stepCountText,sleepCountText,oxygenCountText;
    TextView best_day_date,best_day_value,best_day_year;
    TextView continue_start_date,continue_time_count,continue_step_total,continue_year;
    private Context context;
    private ImageView bgDevice;

    @Override
    protected int initLayoutID() {
        // The presenter is built here because initViews and process both call minePresenter. Its
        // constructor calls setPresenter, which already stores the same object in minePresenter
        // before the assignment below.
        context = getContext();
        minePresenter = new MinePresenterImpl(context,this);
        return R.layout.fragment_tab_my_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        userShare = new UserShare(getContext());
        myChartView = findView(R.id.my_chart);
        nick_name = findView(R.id.nick_name);
        head = findView(R.id.my_head);
        signature = findView(R.id.motto);

        //体制数据
        stepCountText = findView(R.id.tab_my_info_step_count);
        sleepCountText = findView(R.id.tab_my_info_sleep_count);
        oxygenCountText = findView(R.id.tab_my_info_oxygen_count);

        //单日记录
        best_day_date = findView(R.id.best_day_date);
        best_day_value = findView(R.id.best_day_value);
        best_day_year = findView(R.id.best_day_date_year);

        //连续记录
        continue_start_date = findView(R.id.continue_start_date);
        continue_time_count = findView(R.id.continue_time);
        continue_step_total = findView(R.id.continue_count);
        continue_year = findView(R.id.continue_start_date_year);

        bgDevice = findView(R.id.bgDevice);
        bgDevice.setImageResource(DeviceType.getDeviceImage());
        // Seeds the best single-day value from the cached user's max_step; setBestDayData later
        // replaces it with the formatted record.
        UserBean user = MyApp.get().getUser_2();
        if (user!=null){
            best_day_value.setText(user.getData().getMax_step()+getString(R.string.step));
        }


        // findBestContinueResult is declared on MinePresenterImpl, not on MineContract.Presenter,
        // which is why minePresenter is typed as the implementation.
        minePresenter.findBestContinueResult();

    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigateManager.startToMyInfo(getContext());
            }
        });

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        minePresenter.findUserInfo();
        minePresenter.findSportData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MyApp's user info is passed without a null check, and initNameAndSig calls getNickName
        // on it, so it must be set by the time the page resumes.
        initNameAndSig(MyApp.get().getUserInfo());
        initUserHead();
    }


    /**设置图表的显示样式
     * @param isReal 是实时显示还是绘制月累计
     * */
    private void resetChartSetting(boolean isReal,List<ChartBean> chartBeanList){
        // Styling is applied in both modes. Only the month-total mode (isReal false) loads the bar
        // data and starts a 500 ms animation; requestLayout makes the view measure again with the
        // new settings.
        myChartView.setLineType(isReal);
        myChartView.setDrawXGridLine(true);
        myChartView.setRealMaxSize(60);
        myChartView.setGradientColor(Color.parseColor("#88599de5"));
        myChartView.setShowShade(true);
        myChartView.setTextColor(Color.parseColor("#ff599de5"));
        if (!isReal){
            myChartView.setBarChartData(chartBeanList);
            myChartView.startWithAnim(500);
        }
        myChartView.requestLayout();
    }

    /**
     * setPresenter casts to this type, so passing any other Presenter implementation throws
     * ClassCastException.
     */
    private MinePresenterImpl minePresenter;
    @Override
    public void setPresenter(MineContract.Presenter presenter) {
        minePresenter = (MinePresenterImpl) presenter;
    }


    /*用户信息*/
    @Override
    public void setUserInfo(UserInfo userInfo) {
        initNameAndSig(userInfo);
        initUserHead();
    }

    /**
     * 初始化用户昵称和个性签名
     * */
    private void initNameAndSig(UserInfo userInfo){
        //初始化昵称
        nick_name.setText(userInfo.getNickName());
        //初始化个性签名
        signature.setText(userShare.getCurrentUserSignature());

    }

    private void initUserHead(){
        //更新头像
        AppConstant.FileStorage.setCurrentUserHead(getActivity(),head);
    }

    /**
     * 设置当日步数
     * */
    @Override
    public void setSportCount(int sportCount) {
        // formatTotenthousand turns the raw count into display text before the step unit is
        // appended.
        String step = UnitConvert.formatTotenthousand(sportCount);
        stepCountText.setText(step+getString(R.string.step));
    }

    /**
     * 设置当日睡眠
     * */
    @Override
    public void setSleepCount(int sleepCount) {
        // sleepCount is in minutes: 135 gives hour 2 and minute 15, shown as 2, the hours string,
        // then 15分钟.
        int hour = sleepCount/60;
        int minute = sleepCount%60;
        sleepCountText.setText(hour+getString(R.string.hours)+minute+"分钟");

    }

    /**
     * 设置体测次数
     * */
    @Override
    public void setOxygenCount(int oxygenCount) {
        oxygenCountText.setText(oxygenCount+getString(R.string.times));
    }

    /**
     * 设置月累积步数图表
     * */
    @Override
    public void setSportChart(List<ChartBean> chartBeanList) {
        resetChartSetting(false,chartBeanList);
    }

    @Override
    public void setBestDayData(String date, String year, String value) {
        best_day_date.setText(date);
        best_day_year.setText(year);
        // value must be decimal integer text, or Integer.parseInt throws NumberFormatException.
        // MinePresenterImpl passes the value stored in RecoredShare.
        String step = UnitConvert.formatTotenthousand(Integer.parseInt(value));
        best_day_value.setText(step+getString(R.string.step));
    }

    @Override
    public void setBestDayCountData(String continue_date, String unit, String continue_value, String continue_total) {
        // MinePresenterImpl passes the streak date as continue_date and the date max_reach_times -
        // 1 days earlier as unit, so the year field shows that second date.
        continue_start_date.setText(continue_date);
        continue_year.setText(unit);
        continue_time_count.setText(getString(R.string.total)+continue_value+getString(R.string.days));
        // continue_total is parsed as an integer too. The presenter always sends "0", so this
        // shows the formatted 0 plus the step unit.
        String step = UnitConvert.formatTotenthousand(Integer.parseInt(continue_total));
        continue_step_total.setText(step+getString(R.string.step));
    }
}
