/*
 * Runs the health tab, which has three measures: heart rate, blood pressure and blood oxygen. One
 * measure is chosen through three tab layouts. The presenter loads its history into a bar chart
 * and a detail list. The circle button starts or stops a live check. Live readings arrive as
 * Bundles on the RxBus subscription made in registerSub. They are added to running sums and drawn
 * on a line chart, and onCheckStop shows the average. Shared flags tie these paths together:
 * isChecking, isWaiting, selectShowType and the inherited currentDateType. They decide whether
 * clicks, bus events and presenter callbacks reload history or feed the live check.
 */
package com.xf9.smart.app.main_tabs.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.device.widget.BloodPressureDialog;
import com.xf9.smart.app.device.widget.HealthDialog;
import com.xf9.smart.app.main_tabs.DetailsItem;
import com.xf9.smart.app.main_tabs.activity.MainActivity;
import com.xf9.smart.app.main_tabs.adapter.ShowDetailAdapter;
import com.xf9.smart.app.main_tabs.present.HealthContract;
import com.xf9.smart.app.main_tabs.present.HealthNewPresenterImpl;
import com.xf9.smart.app.view.widget.chart.data.ChartBean;
import com.xf9.smart.app.view.widget.circleview.CircleView;
import com.xf9.smart.app.view.widget.dzchart.BarChartView;
import com.xf9.smart.app.view.widget.dzchart.LineChartView;
import com.xf9.smart.bluetooth.ble.decoder.base.BaseHeartRateDecoder;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.bluetooth.blesupport.LinearLayoutManagerFix;
import com.xf9.smart.bluetooth.blesupport.ScrollviewFix;
import com.xf9.smart.bluetooth.blesupport.ViewFix;
import com.xf9.smart.db.orm.databases.bean.BloodPressureBean;
import com.xf9.smart.model.net.DeviceInfo;
import com.xf9.smart.util.DZLog;
import com.xf9.smart.util.ThemeUtil;
import com.xf9.smart.util.share.ConfigShare;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.LogUtil;
import org.beldaria.lib.util.ToastUtil;
import org.beldaria.lib.util.ViewFindUtils;
import org.json.JSONArray;
import org.json.JSONException;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 健康fragment
 */
public class HealthNewFragment extends HomeAndHealthBaseFragment implements HealthContract.View, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    /**
     * modifyDateType calls click() when a check starts while a date type other than 0 is shown,
     * before it switches the fragment to date type 0.
     */
    public interface OnCheckListener {
        public void click();
    }

    /**
     * Told true in reSetData when a check begins and false in onCheckStop when it ends.
     */
    public interface onCheckingListener {
        public void checkingChange(boolean isChecking);
    }

    /**
     * These values are stored in selectShowType and passed to the presenter's setType and
     * setBodyCheckType. getMaxMinLevel and updateRealType switch on the same numbers 0, 1 and 2
     * written as literals.
     */
    public static final int TYPE_HEART_RATE = 0;
    public static final int TYPE_BLOOD_PRESSURE = 1;
    public static final int TYPE_BLOOD_OXYGEN = 2;
    /**
     * toggleChartView shows the line chart for VIEW_TYPE_REALTIME and the bar chart for any other
     * value.
     */
    private static final int VIEW_TYPE_DEF = 0;
    private static final int VIEW_TYPE_REALTIME = 1;
    private CircleView circleValueView;
    private RecyclerView listView;
    private ShowDetailAdapter showDetailAdapter;
    private HealthNewPresenterImpl healthPresenter;
    private OnCheckListener mOnCheckListener;
    public onCheckingListener mListener;
    private LineChartView lineChartView;
    private BarChartView barChartView;
    /**
     * True from reSetData until onCheckStop. While set, tab clicks are refused with a toast, the
     * bus history reload is skipped, and live bus readings are applied instead of stopping the
     * presenter.
     */
    private boolean isChecking = false;
    /**
     * Set by waiting(). It is cleared when the first live reading with a zero blood pressure sum
     * arrives, or when the check stops. stopBloodPressureCheck does nothing while it is false.
     */
    private boolean isWaiting = false;
    private ScrollviewFix scrollView;
    private Handler uiHandler;
    private int selectShowType = TYPE_HEART_RATE;
    /**
     * Assigned from MyApp in changeSelectType. process reads it for setTimeFormat after calling
     * changeSelectType, so that order must be kept.
     */
    ConfigShare configShare;
    private HealthDialog healthDialog;
    private BloodPressureDialog bloodPressureDialog;
    /**
     * Null whenever no bus subscription is held. onDestroy resets it to null, and onResume uses
     * that null to subscribe again.
     */
    private Subscription busSubscription;

    /**
     * The presenter and host can read which of the three TYPE_ values is shown.
     */
    public int getSelectShowType() {
        return selectShowType;
    }

    private LinearLayout heartRateLayout, bloodPressureLayout, bloodOxygenLayout;
    private ItemView heartRateItem, bloodPressureItem, bloodOxygenItem;
    //心率 血氧 血压
    private int heartRateSum = 0, average = 0, bloodOxygenSum = 0, bloodOxygenAvg = 0;
    /**
     * Created in reSetData. updateRealHealthData drops every reading until heartRateList exists,
     * so no reading is counted before the first check starts.
     */
    private List<Integer> heartRateList, bloodOxygenList;
    /**
     * Two-element pair shown as "first/second". It is filled by unpacking in setCenterValue or
     * taken from a bus reading whose pair sums above zero.
     */
    private int[] bloodPressure;

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_health_new;
    }

    /**
     * The three layouts must be found before showDeviceTab hides unsupported ones and before
     * ItemView wraps each of them to reach its icon and value text.
     */
    private void initSelectItem() {
        heartRateLayout = (LinearLayout) findView(R.id.heart_rate_layout);
        bloodPressureLayout = (LinearLayout) findView(R.id.blood_pressure_layout);
        bloodOxygenLayout = (LinearLayout) findView(R.id.blood_oxygen_layout);
        showDeviceTab();
        heartRateItem = new ItemView(heartRateLayout);
        bloodPressureItem = new ItemView(bloodPressureLayout);
        bloodOxygenItem = new ItemView(bloodOxygenLayout);
        ThemeUtil.tintImageResource(heartRateItem.imageView, R.mipmap.heart_rate_item);
        ThemeUtil.tintImageResource(bloodPressureItem.imageView, R.mipmap.blood_p_item);
        ThemeUtil.tintImageResource(bloodOxygenItem.imageView, R.mipmap.o2_item);
        ThemeUtil.tintBackground(heartRateLayout);
        ThemeUtil.tintBackground(bloodPressureLayout);
        ThemeUtil.tintBackground(bloodOxygenLayout);
    }

    /**
     * The Handler is bound to the looper of the thread running initViews. Presenter callbacks post
     * their view work to it. The presenter gets this fragment as its view.
     */
    @Override
    protected void initViews() {
        super.initViews();
        uiHandler = new Handler();
        healthPresenter = new HealthNewPresenterImpl(getActivity(), this);
        circleValueView = (CircleView) findView(R.id.startDetection);
        listView = (RecyclerView) findView(R.id.healthList);
        lineChartView = (LineChartView) findView(R.id.myLineChart);
        barChartView = (BarChartView) findView(R.id.myBarChart);
        scrollView = (ScrollviewFix) findView(R.id.scrollView);
        initSelectItem();
    }

    /**
     * One shared listener dispatches on the clicked view's id for the three tabs and the circle
     * button.
     */
    @Override
    protected void initViewListener() {
        super.initViewListener();
        heartRateLayout.setOnClickListener(clickListener);
        bloodPressureLayout.setOnClickListener(clickListener);
        bloodOxygenLayout.setOnClickListener(clickListener);
        circleValueView.setOnClickListener(clickListener);
    }

    /**
     * The circle starts at full progress with the start text. The value texts start as
     * placeholders until the presenter or a live check fills them.
     */
    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        heartRateItem.setTextView("--");
        bloodPressureItem.setTextView("--/--");
        bloodOxygenItem.setTextView("--");
        // Software layer type on the circle view.
        circleValueView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        circleValueView.setTitleText("");
        circleValueView.setContentText(getString(R.string.startExamination));
        circleValueView.setTargetText("");
        circleValueView.setProgress(100);
        // The list needs its layout manager before updateListView first sets an adapter.
        RecyclerView.LayoutManager l = new LinearLayoutManagerFix(getActivity());
        listView.setLayoutManager(l);

        //才开始默认显示心率
        changeSelectType(TYPE_HEART_RATE);
        resetChartSetting(false);
        resetCenterData();
        // The first argument is the date type. TYPE_HEART_RATE is 0, so the initial history query
        // uses date type 0 with the current time.
        healthPresenter.findData(TYPE_HEART_RATE, HealthNewPresenterImpl.TYPE_HEART_RATE, Calendar.getInstance());
        healthPresenter.setBodyCheckType(TYPE_HEART_RATE);
        healthPresenter.setTimeFormat(configShare.getAppTime());
        // Subscribes to live readings and save notices only after the views and presenter exist,
        // because the bus handler uses both.
        registerSub();
    }


    /**
     * Redraws the detail rows and repeats the tab visibility check, so a device that changed while
     * paused hides or shows its tabs.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (showDetailAdapter != null) {
            showDetailAdapter.notifyDataSetChanged();
        }
        showDeviceTab();
        // onDestroy ends the bus subscription; this instance subscribes again when it is shown anew.
        if (busSubscription == null) registerSub();
    }

    /**
     * 设置tab显示
     */
    private void showDeviceTab() {
        // With no current device info the tab visibility is left as it was.
        DeviceInfo currentDeviceInfo = DeviceType.getCurrentDeviceInfo();
        if (null != currentDeviceInfo) {
            bloodOxygenLayout.setVisibility(currentDeviceInfo.isSupportBloodOxygen() ? View.VISIBLE : View.GONE);
            bloodPressureLayout.setVisibility(currentDeviceInfo.isSupportBloodPressure() ? View.VISIBLE : View.GONE);
            heartRateLayout.setVisibility(currentDeviceInfo.isSupportHeartRate() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Ends the bus subscription so bus events no longer reach this fragment's views after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (busSubscription != null) {
            busSubscription.unsubscribe();
            busSubscription = null;
        }
    }

    /**
     * Tab clicks do nothing when the tab is already selected. During a check they are refused with
     * a toast. Otherwise they switch the measure through changeSelectType. The casts assume the
     * host activity is MainActivity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Without a BLE connection this shows a toast and changes nothing. Otherwise
                // modifyDateType first forces date type 0, then the button toggles between
                // starting and stopping a check.
                case R.id.startDetection:
                    if (!BLEHandler.get().isConnection()) {
                        ToastUtil.showShort(getActivity(), getString(R.string.noConnectToDevice));
                        break;
                    } else {
                        modifyDateType();
                        if (isChecking) {
                            //点击停止检测
                            toggleChartView(VIEW_TYPE_DEF);
                            // Only asks the presenter to stop. isChecking and the circle text are
                            // reset later in onCheckStop.
                            healthPresenter.stopBodyCheck();
                            ViewFix.setTouchEnable(scrollView, true);
                        } else {
                            // Starting shows the line chart holding a single zero point. It locks
                            // scrolling and scrolls to the top so the chart stays in view during
                            // the check.
                            toggleChartView(VIEW_TYPE_REALTIME);
                            setRealValueEmpty();
                            ViewFix.setTouchEnable(scrollView, false);
                            // Posted so the scroll runs after the pending layout pass has placed
                            // the content.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.smoothScrollTo(0, 0);
                                }
                            });
                            //开始检测
                            BaseHeartRateDecoder.get().setChecking(true);
                            // changeSelectType leaves exactly one tab selected, so one check code
                            // is sent: 1 for heart rate, 4 for blood oxygen, 5 for blood pressure.
                            if (heartRateItem.isSelected()) {
                                healthPresenter.startBodyCheck(1);
                            }
                            if (bloodOxygenItem.isSelected()) {
                                healthPresenter.startBodyCheck(4);
                            }
                            if (bloodPressureItem.isSelected()) {
                                healthPresenter.startBodyCheck(5);
                                // Dismissing an older dialog fires onDismiss on this fragment,
                                // which goes through stopBloodPressureCheck. The new dialog
                                // reports its own dismiss and cancel to this fragment too.
                                if (null != bloodPressureDialog) {
                                    bloodPressureDialog.dismiss();
                                }
                                bloodPressureDialog = new BloodPressureDialog(getActivity());
                                bloodPressureDialog.setOnDismissListener(HealthNewFragment.this);
                                bloodPressureDialog.setOnCancelListener(HealthNewFragment.this);
                                bloodPressureDialog.show();
                            }
                        }
                    }
                    // isChecking has not changed yet at this point, because reSetData and
                    // onCheckStop set it later.
                    LogUtil.e("isChecking  startDetection 按钮 " + isChecking);
                    break;
                // Heart rate shows the line chart's container again and re-enables the host's date
                // type selector.
                case R.id.heart_rate_layout:
                    toggleChartView(VIEW_TYPE_DEF);
                    if (!heartRateItem.isSelected()) {
                        if (isChecking)
                            ToastUtil.showShort(getActivity(), getString(R.string.examinations));
                        else {
                            ((View) lineChartView.getParent()).setVisibility(View.VISIBLE);
                            changeSelectType(TYPE_HEART_RATE);
                            ((MainActivity) getActivity()).setDateTypeEnable(true);
                        }
                    }

                    break;
                // Blood pressure hides the line chart's container. It forces the host back to date
                // type 0 and disables the date selector, so pressure history is shown for date
                // type 0 only.
                case R.id.blood_pressure_layout:
                    toggleChartView(VIEW_TYPE_DEF);
                    if (!bloodPressureItem.isSelected()) {
                        if (isChecking)
                            ToastUtil.showShort(getActivity(), getString(R.string.examinations));
                        else {
                            ((View) lineChartView.getParent()).setVisibility(View.GONE);
                            changeSelectType(TYPE_BLOOD_PRESSURE);
                            ((MainActivity) getActivity()).setSelectDateType(0);
                            ((MainActivity) getActivity()).setDateTypeEnable(false);
                        }
                    }
                    break;
                // Blood oxygen restores the line chart's container and the date selector like
                // heart rate, but leaves the chart view as it is.
                case R.id.blood_oxygen_layout:
                    if (!bloodOxygenItem.isSelected()) {
                        if (isChecking)
                            ToastUtil.showShort(getActivity(), getString(R.string.examinations));
                        else {
                            ((View) lineChartView.getParent()).setVisibility(View.VISIBLE);
                            changeSelectType(TYPE_BLOOD_OXYGEN);
                            ((MainActivity) getActivity()).setDateTypeEnable(true);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Only the selected measure's value text goes back to its placeholder. The other two keep
     * their values.
     */
    @Override
    public void resetCenterData() {
        switch (selectShowType) {
            case TYPE_HEART_RATE:
                heartRateItem.setTextView("--");
                break;
            case TYPE_BLOOD_OXYGEN:
                bloodOxygenItem.setTextView("--");
                break;
            case TYPE_BLOOD_PRESSURE:
                bloodPressureItem.setTextView("--/--");
                break;
        }
    }

    /**
     * Passing an empty list clears the bar chart for heart rate and oxygen. For blood pressure
     * setBarViewDataEntry sets no data.
     */
    @Override
    public void resetChartView() {
        List<ChartBean> mList = new ArrayList<>();
        setBarViewDataEntry(mList);
    }

    /**
     * Called when the device is getting ready. isWaiting makes the next live reading with a zero
     * pressure sum count as the ready signal in the bus handler.
     */
    @Override
    public void waiting() {
        isWaiting = true;
        circleValueView.setContentText(getString(R.string.beingPrepared));
        circleValueView.invalidate();
        healthPresenter.onReadyStart();
    }

    /**
     * Posted callbacks can run after the fragment leaves its activity, so it returns when not
     * added or when detached. Bar width is a fraction of densityDpi. At 320 dpi, date types 1 and
     * 3 give 1/16 × 320 = 20 px, type 2 gives 7/320 × 320 = 7 px, and type 0 gives 1 px.
     * setDataType gets 7, 30, 12 or 1440 slots for those types. A date type outside 0 to 3 keeps
     * the previous width and slot count.
     */
    private void setBarViewDataEntry(List<ChartBean> valuesList) {
        if (null == valuesList || !isAdded() || isDetached()) return;
        float barWidth;
        int format = getResources().getDisplayMetrics().densityDpi;
        switch (currentDateType) {
            case 1:
                barWidth = 1 / 16f;
                barWidth = barWidth * format;
                barChartView.setBarWidth(barWidth);
                barChartView.setDataType(7);
                break;
            case 2:
                barWidth = 7 / 320f;
                barWidth = barWidth * format;
                barChartView.setBarWidth(barWidth);
                barChartView.setDataType(30);
                break;
            case 3:
                barWidth = 1 / 16f;
                barWidth = barWidth * format;
                barChartView.setBarWidth(barWidth);
                barChartView.setDataType(12);
                break;
            case 0:
                barWidth = 1 / 320f;
                barWidth = barWidth * format;
                barChartView.setBarWidth(barWidth);
                barChartView.setDataType(1440);
                break;
        }
        // Limit lines are 0 to 200 in steps of 50 for heart rate and 90, 94, 97, 100 for oxygen.
        // Blood pressure sets no limit lines or data.
        switch (selectShowType) {
            case TYPE_HEART_RATE:
                barChartView.setLimitLine(0, 50, 100, 150, 200);
                barChartView.setData(valuesList);
                break;
            case TYPE_BLOOD_OXYGEN:
                barChartView.setLimitLine(90, 94, 97, 100);
                barChartView.setData(valuesList);
                break;
            case TYPE_BLOOD_PRESSURE:
                break;
        }
        barChartView.postInvalidate();
    }

    /**
     * Points of the running live check. addRealValue appends to it and onCheckStop clears it.
     */
    List<ChartBean> mRealValueList = new ArrayList<>();
    /**
     * Used as both the line chart's max time and its x-axis maximum during a check.
     */
    private int maxTime = 30;

    /**
     * Each reading redraws the whole list. Limit lines are removed from the right axis first so
     * repeated calls don't stack them. The y range is 50 to 200 for heart rate and 90 to 100 for
     * anything else.
     */
    public void addRealValue(int value) {
        ChartBean chartBean = new ChartBean();
        chartBean.setValue(value);
        mRealValueList.add(chartBean);
        lineChartView.setMaxTime(maxTime);
        lineChartView.getAxisRight().removeAllLimitLines();
        lineChartView.getXAxis().setAxisMaximum(maxTime);
        if (selectShowType == TYPE_HEART_RATE) {
            lineChartView.setLimitLine(50, 100, 150, 200);
            lineChartView.setData(mRealValueList, 50, 200);
        } else {
            lineChartView.setLimitLine(90, 94, 97, 100);
            lineChartView.setData(mRealValueList, 90, 100);
        }
        lineChartView.animateX(0);
    }

    /**
     * Draws one zero point from a new list with the same axis setup as addRealValue, leaving
     * mRealValueList as it is.
     */
    public void setRealValueEmpty() {
        ChartBean chartBean = new ChartBean();
        chartBean.setValue(0);
        List mList = new ArrayList<ChartBean>();
        mList.add(chartBean);
        lineChartView.setMaxTime(maxTime);
        lineChartView.getAxisRight().removeAllLimitLines();
        lineChartView.getXAxis().setAxisMaximum(maxTime);
        if (selectShowType == TYPE_HEART_RATE) {
            lineChartView.setLimitLine(50, 100, 150, 200);
            lineChartView.setData(mList, 50, 200);
        } else {
            lineChartView.setLimitLine(90, 94, 97, 100);
            lineChartView.setData(mList, 90, 100);
        }
        lineChartView.animateX(0);
    }

    /**
     * Reloads history for the new date type using the presenter's current type and the inherited
     * selectDate.
     */
    @Override
    protected void setHealthData(int dateType) {
        super.setHealthData(dateType);
        findSelectData(currentDateType, healthPresenter.getType(), selectDate);
    }

    /**
     * Queries the presenter with type 22 for the given month calendar. The answer comes back
     * through setMonth.
     */
    @Override
    protected void findHealthDayOfMonth(Calendar calendar) {
        super.findHealthDayOfMonth(calendar);
        findSelectData(currentDateType, 22, calendar);
    }

    /**
     * The adapter gets true only for date type 0. currentDateType is assigned here as well, so it
     * holds dateType whatever the base class does.
     */
    @Override
    public void setCurrentDateType(int dateType) {
        super.setCurrentDateType(dateType);
        if (null != showDetailAdapter) {
            showDetailAdapter.setCurrentDateType(false);
            if (dateType == 0) {
                showDetailAdapter.setCurrentDateType(true);
            }
        }
        currentDateType = dateType;
    }

    /**
     * The presenter's list is cast unchecked to ChartBean items. The drawing runs through
     * uiHandler.
     */
    @Override
    public void setLineChartData(final Object list) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                setBarViewDataEntry((List<ChartBean>) list);
            }
        });
    }

    /**
     * Date type 0 keeps the presenter's order and other date types reverse it, so [a, b, c] is
     * listed as [c, b, a]. A null list clears the chart and the centre value and still passes an
     * empty list on, which empties the rows.
     */
    @Override
    public void setHeartRateList(final Object list) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                List<DetailsItem> items = new ArrayList<DetailsItem>();
                if (list != null) {
                    List<DetailsItem> temp = (List<DetailsItem>) list;
                    if (currentDateType == 0) {
                        items.addAll(temp);
                    } else {
                        for (int i = temp.size() - 1; i >= 0; i--) {
                            items.add(temp.get(i));
                        }
                    }
                } else {
                    resetChartView();
                    resetCenterData();
                }
                updateListView(items);
            }
        });

    }

    /**
     * Zero shows a placeholder. For blood pressure both numbers are packed into one int, high byte
     * then low byte. The byte cast with & 0xff keeps each within 0 to 255. For example 30800
     * (0x7850) becomes 120 and 80, shown as "120/80". Bits above the low 16 are ignored.
     */
    @Override
    public void setCenterValue(final int value) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (selectShowType) {
                    case TYPE_HEART_RATE:
                        if (value == 0) {
                            heartRateItem.setTextView("--");
                        } else {
                            heartRateItem.setTextView(String.valueOf(value));
                        }
                        break;
                    case TYPE_BLOOD_OXYGEN:
                        if (value == 0) {
                            bloodOxygenItem.setTextView("--");
                        } else {
                            bloodOxygenItem.setTextView(String.valueOf(value));
                        }
                        break;
                    case TYPE_BLOOD_PRESSURE:
                        if (null == bloodPressure) {
                            bloodPressure = new int[2];
                        }
                        bloodPressure[0] = ((byte) (value >> 8)) & 0xff;
                        bloodPressure[1] = ((byte) value) & 0xff;
                        String bp = String.format("%d/%d", bloodPressure[0], bloodPressure[1]);
                        if (bloodPressure[0] != 0 || bloodPressure[1] != 0)
                            bloodPressureItem.setTextView(bp);
                        else
                            bloodPressureItem.setTextView("--/--");
                        break;

                }
            }
        });
    }

    /**
     * Marks the check as running and empties the sums and lists, creating them on first use.
     * updateRealHealthData depends on them existing.
     */
    @Override
    public void reSetData() {
        if (null != mListener)
            mListener.checkingChange(true);
        isChecking = true;
        heartRateSum = 0;
        if (heartRateList == null) {
            heartRateList = new ArrayList<>();
        }
        heartRateList.clear();
        bloodOxygenSum = 0;
        if (bloodOxygenList == null) {
            bloodOxygenList = new ArrayList<>();
        }
        bloodOxygenList.clear();
        resetChartSetting(true);
    }

    /**
     * Does nothing once the fragment is no longer added. It unlocks scrolling, stops the decoder's
     * checking flag, clears the live points and both flags, restores the start text, and then
     * shows the final value for the selected measure.
     */
    @Override
    public void onCheckStop() {
        if (isAdded()) {
            ViewFix.setTouchEnable(scrollView, true);
            BaseHeartRateDecoder.get().setChecking(false);
            if (null != bloodPressureDialog) {
                bloodPressureDialog.dismiss();
            }
            isWaiting = false;
            mRealValueList.clear();
            lineChartView.getXAxis().resetAxisMaximum();
            if (null != mListener)
                mListener.checkingChange(false);
            isChecking = false;
            isWaiting = false;
            circleValueView.setTargetText("");
            circleValueView.setContentText(getString(R.string.startExamination));
            circleValueView.invalidate();
            ToastUtil.showShort(getActivity(), getString(R.string.examinationsEnd));
            // The averages use integer division: readings 70, 75 and 81 sum to 226, and 226 / 3 =
            // 75. An average of 0 leaves the last shown value in place. Blood pressure shows the
            // last stored pair.
            switch (selectShowType) {
                case TYPE_HEART_RATE:
                    if (heartRateList != null && heartRateList.size() != 0) {
                        average = heartRateSum / heartRateList.size();
                        if (average != 0)
                            heartRateItem.setTextView("" + average);
                    }
                    break;
                case TYPE_BLOOD_OXYGEN:
                    if (bloodOxygenList != null && bloodOxygenList.size() != 0) {
                        bloodOxygenAvg = bloodOxygenSum / bloodOxygenList.size();
                        if (bloodOxygenAvg != 0)
                            bloodOxygenItem.setTextView("" + bloodOxygenAvg);
                    }
                    break;
                case TYPE_BLOOD_PRESSURE:
                    if (bloodPressure != null)
                        bloodPressureItem.setTextView(String.format("%d/%d", bloodPressure[0], bloodPressure[1]));
                    break;
            }
        }
    }

    @Override
    public void setListData(int sensorLogDao, Object listData) {

    }

    /**
     * The presenter drives the circle's timer text during a check.
     */
    @Override
    public void updateCircleTimer(String content) {
        circleValueView.setTargetText(content);
    }

    /**
     * The presenter sets the circle's progress value during a check.
     */
    @Override
    public void updateCircleProgress(int size) {
        circleValueView.setProgress(size);
    }

    @Override
    public void updateRealValue() {
        BaseHeartRateDecoder.get().getRealDate(0);
        BaseHeartRateDecoder.get().getRealDate(1);
    }

    /**
     * The presenter's month list is cast to strings and handed to the base class through
     * uiHandler.
     */
    @Override
    public void setMonth(final Object list) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                List<String> tempList = (List<String>) list;
                setDayOfMonth(tempList);
            }
        });

    }

    /**
     * getString throws IllegalStateException once the fragment is detached, and that exception is
     * swallowed here, so a late timeout shows nothing.
     */
    @Override
    public void showReadyOutTime() {
        try {
            ToastUtil.showShort(getActivity(), getString(R.string.outTime));
        } catch (Exception e) {

        }
    }

    @Override
    protected void setDayOfMonth(List<String> stringList) {
        super.setDayOfMonth(stringList);
    }

    /**
     * Replaces the presenter created in initViews. All later calls go to the new one.
     */
    @Override
    public void setPresenter(Object presenter) {
        healthPresenter = (HealthNewPresenterImpl) presenter;
    }

    /**
     * Sets the date type first so the adapter's flag matches before the presenter delivers data.
     */
    public void findSelectData(int dateType, int type, Calendar calendar) {
        setCurrentDateType(dateType);
        healthPresenter.findData(dateType, type, calendar);
    }

    /**
     * A list arriving while either dialog is showing is dropped. The adapter is created on the
     * first list and reused afterwards. A non-empty list makes the presenter fill the chart and
     * centre value.
     */
    private void updateListView(List<DetailsItem> list) {
        // skip while a detail dialog is showing
        if ((null == list) || getActivity() == null || (healthDialog != null && healthDialog.isShowing()) || (bloodPressureDialog != null && bloodPressureDialog.isShowing()))
            return;

        DZLog.i("大数据心率UI显示数量:" + list.size());

        if (showDetailAdapter == null) {
            showDetailAdapter = new ShowDetailAdapter(getActivity(), list);
            listView.setAdapter(showDetailAdapter);
        } else {
            showDetailAdapter.setDataList(list);
            showDetailAdapter.notifyDataSetChanged();
        }
        if (list.size() > 0) {
            healthPresenter.showDayChartAndCenterData();
        }
    }

    /**
     * Runs once the device signals ready. The circle then offers to close the check.
     */
    private void startCheckBody() {
        circleValueView.setContentText(getString(R.string.closeExaminations));
        circleValueView.invalidate();
        ToastUtil.showShort(getActivity(), getString(R.string.startExamination));
    }

    /**
     * Resets the chart and sets the presenter's type. It deselects and re-tints all three tabs,
     * then gives the chosen one its centre icon and selected state. When no check runs, history is
     * reloaded: date type 0 uses selectDate and refreshes the one-day list, and types 1 to 3 use
     * the current time. During a check only the line chart's live list is swapped.
     */
    private void changeSelectType(int type) {
        resetChartView();
        healthPresenter.setType(type);
        healthPresenter.setBodyCheckType(type);//在台面上测量哪项健康数据
        configShare = MyApp.get().getConfigShare();
        selectShowType = type;
        heartRateItem.setSelect(false);
        bloodOxygenItem.setSelect(false);
        bloodPressureItem.setSelect(false);
        ThemeUtil.tintImageResource(heartRateItem.imageView, R.mipmap.heart_rate_item);
        ThemeUtil.tintImageResource(bloodPressureItem.imageView, R.mipmap.blood_p_item);
        ThemeUtil.tintImageResource(bloodOxygenItem.imageView, R.mipmap.o2_item);
        switch (type) {
            case TYPE_HEART_RATE:
                heartRateItem.setImageView(R.mipmap.heart_rate_center_item);
                heartRateItem.setSelect(true);
                break;
            case TYPE_BLOOD_OXYGEN:
                bloodOxygenItem.setImageView(R.mipmap.o2_center_item);
                bloodOxygenItem.setSelect(true);
                break;
            case TYPE_BLOOD_PRESSURE:
                bloodPressureItem.setImageView(R.mipmap.blood_p_center_item);
                bloodPressureItem.setSelect(true);
                break;
        }
        if (!isChecking) {
            switch (currentDateType) {
                case 0:
                    healthPresenter.findData(0, type, selectDate);
                    healthPresenter.updateOneDayListView(type);
                    break;
                case 1:
                    healthPresenter.findData(1, type, Calendar.getInstance());
                    break;
                case 2:
                    healthPresenter.findData(2, type, Calendar.getInstance());
                    break;
                case 3:
                    healthPresenter.findData(3, type, Calendar.getInstance());
                    break;
            }
        } else {
            updateRealType(type);
        }
    }

    private void resetChartSetting(boolean isReal) {

    }

    /**
     * Reads the stored range for the selected measure as a JSON array; the blood pressure tab uses
     * the diastolic range. For example "[60,100]" gives {60, 100}. If parsing throws, the values
     * not yet read stay 0.
     */
    private int[] getMaxMinLevel() {
        int value[] = new int[2];
        String data = "[80,90]";
        switch (selectShowType) {
            case 0:
                data = MyApp.get().getHealthShare().getHeartRateRange();
                break;
            case 1:
                data = MyApp.get().getHealthShare().getDiastolicBloodPressureRange();
                break;
            case 2:
                data = MyApp.get().getHealthShare().getBloodOxygenRange();
                break;
        }
        try {
            JSONArray jsonArray = new JSONArray(data);
            value[0] = jsonArray.getInt(0);
            value[1] = jsonArray.getInt(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Blood pressure keeps no live list, so type 1 only updates selectShowType.
     */
    private void updateRealType(int type) {
        selectShowType = type;
        switch (selectShowType) {
            case 0:
                lineChartView.setRealValueList(heartRateList);
                break;
            case 2:
                lineChartView.setRealValueList(bloodOxygenList);
                break;
        }
    }

    /**
     * Only the selected measure is summed, listed, shown and drawn. The other values in the same
     * reading are dropped.
     */
    private void updateRealHealthData(int heartRate, int bloodOxygen, int[] bloodPressure) {
        if (null == heartRateList) {
            return;
        }
        switch (selectShowType) {
            case TYPE_HEART_RATE:
                heartRateSum = heartRateSum + heartRate;
                heartRateList.add(heartRate);
                heartRateItem.setTextView("" + heartRate);
                addRealValue(heartRate);
                break;
            case TYPE_BLOOD_OXYGEN:
                bloodOxygenSum = bloodOxygenSum + bloodOxygen;
                bloodOxygenList.add(bloodOxygen);
                bloodOxygenItem.setTextView("" + bloodOxygen);
                addRealValue(bloodOxygen);
                break;
            case TYPE_BLOOD_PRESSURE:
                if (bloodPressure != null)
                    bloodPressureItem.setTextView(String.format("%d/%d", bloodPressure[0], bloodPressure[1]));
                break;
        }
    }

    /**
     * Live checks run in date type 0. If another date type is shown, the host is told first, then
     * date type 0 is set and its heart rate history and one-day list (code 19) are loaded.
     */
    private void modifyDateType() {
        if (currentDateType != 0) {
            if (mOnCheckListener != null)
                mOnCheckListener.click();
            setCurrentDateType(0);
            healthPresenter.setBodyCheckType(0);
            healthPresenter.findData(0, HealthNewPresenterImpl.TYPE_HEART_RATE, Calendar.getInstance());
            healthPresenter.updateOneDayListView(19);
        }
    }

    /**
     * Holds a single listener; a second call replaces the first.
     */
    public void addOnCheckListener(OnCheckListener onCheckListener) {
        mOnCheckListener = onCheckListener;
    }

    /**
     * Closing the blood pressure dialog in any way ends a waiting pressure check.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        stopBloodPressureCheck();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        stopBloodPressureCheck();
    }

    /**
     * Holds a single listener; a second call replaces the first.
     */
    public void addOnCheckingListener(onCheckingListener listener) {
        mListener = listener;
    }

    /**
     * Any earlier subscription is dropped first so events aren't handled twice. Each event is cast
     * to Bundle. Under RxJava a non-Bundle event fails the map, which reaches the error action and
     * ends the subscription.
     */
    private void registerSub() {

        if (busSubscription != null) {
            busSubscription.unsubscribe();
        }
        busSubscription = RxBus.getInstance().toObserverable().map(new Func1<Object, Bundle>() {
            @Override
            public Bundle call(Object o) {
                return (Bundle) o;
            }
        }).subscribe(new Action1<Bundle>() {
            @Override
            public void call(Bundle bundle) {
                // A saved real-time result switches to the line chart and shows a dialog that
                // cannot be closed by touching outside. Cancelling it reloads the shown tab's
                // history and returns to the bar chart.
                if (bundle.containsKey("real_time_heart_rate_save_success")) {
                    toggleChartView(VIEW_TYPE_REALTIME);
                    if (healthDialog != null && healthDialog.isShowing()) {
                        healthDialog.dismiss();
                    }
                    healthDialog = new HealthDialog(getActivity());
                    healthDialog.setCanceledOnTouchOutside(false);
                    healthDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            healthPresenter.findData(currentDateType, selectShowType, Calendar.getInstance());
                            toggleChartView(VIEW_TYPE_DEF);
                        }
                    });
                    healthDialog.show();
                }
                // The return leaves the whole handler, so other keys in the same Bundle are
                // ignored during a check.
                if (bundle.containsKey("history_heart_rate_save_success")) {
                    if (isChecking)
                        return;
                    healthPresenter.findData(currentDateType, HealthNewPresenterImpl.TYPE_HEART_RATE, Calendar.getInstance());
                }
                // A reading needs both keys. If no check runs, the presenter is stopped and the
                // reading dropped. A pair summing above zero is a pressure result: it is stored,
                // saved with the device MAC and time, the pressure check is stopped, and type 1
                // history is reloaded. Otherwise, while waiting, this first reading is the ready
                // signal, so the presenter starts its timer and the circle changes text.
                if (bundle.containsKey("real_time_heart_rate") && bundle.containsKey("real_time_blood_pressure")) {
                    boolean newBP = false;
                    int[] bloodPressures = bundle.getIntArray("real_time_blood_pressure");
                    newBP = (bloodPressures[0] + bloodPressures[1] > 0) ? true : false;
                    if (!isChecking) {
                        if (null != healthPresenter) {
                            healthPresenter.stop();
                        }
                        return;
                    }
                    if (newBP) {
                        bloodPressure = bloodPressures;
                        // The save result is only logged. A failed save does not change the flow.
                        BloodPressureBean bloodPressureBean = new BloodPressureBean(bloodPressures[0], bloodPressures[1], MyApp.get().getConfigShare().getBleMac(), DateUtil.getStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                        boolean save = bloodPressureBean.update();
                        DZLog.i("保存血压=" + save);
                        stopBloodPressureCheck();//停止血压检测
                        healthPresenter.findData(currentDateType, 1, selectDate);
                    } else if (isWaiting) {
                        healthPresenter.onReadySuccess();
                        isWaiting = false;
                        startCheckBody();
                        healthPresenter.startTimeTask();
                    }
                    int heartRate = bundle.getInt("real_time_heart_rate");
                    // Bundle.getInt returns 0 when no oxygen key was sent.
                    int bloodOxygen = bundle.getInt("real_time_blood_oxygen");
                    updateRealHealthData(heartRate, bloodOxygen, bloodPressures);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Wraps one tab layout's icon and value text. Its selected state lives on the root view, which
     * changeSelectType sets and the click handler reads.
     */
    class ItemView {
        public ItemView(View rootView) {
            this.rootView = rootView;
            initViews();
        }

        private View rootView;
        private ImageView imageView;
        private TextView textView;

        private void initViews() {
            imageView = (ImageView) ViewFindUtils.find(rootView, R.id.type_image);
            textView = (TextView) ViewFindUtils.find(rootView, R.id.type_text_value);
            // Value text is forced to white whatever the layout sets.
            textView.setTextColor(Color.WHITE);
        }

        public void setImageView(int res) {
            imageView.setImageResource(res);
        }

        /**
         * Takes a string resource id, unlike the String overload below.
         */
        public void setTextView(int res) {
            textView.setText(res);
        }

        public void setTextView(String text) {
            textView.setText(text);
        }

        public void setSelect(boolean select) {
            rootView.setSelected(select);
        }

        public boolean isSelected() {
            return rootView.isSelected();
        }
    }

    private void toggleChartView(int viewType) {
        if (viewType == VIEW_TYPE_REALTIME) {
            barChartView.setVisibility(View.GONE);
            lineChartView.setVisibility(View.VISIBLE);
        } else {
            barChartView.setVisibility(View.VISIBLE);
            lineChartView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless isWaiting is set. It clears isWaiting before calling onCheckStop, so a
     * repeat call after stopping has no effect.
     */
    private void stopBloodPressureCheck() {
        if (isWaiting) {
            if (null != bloodPressureDialog) {
                bloodPressureDialog.dismiss();
            }
            healthPresenter.stopBodyCheck();
            isWaiting = false;
            onCheckStop();
        }
    }

}
