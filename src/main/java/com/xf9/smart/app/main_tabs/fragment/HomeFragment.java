/*
 * Shows the home screen's sport or sleep summary: three totals with units, a sliding chart and a
 * detail list. A HomePresentImpl runs the queries and calls back into the view methods such as
 * setCenterData, setCircleViewData and setListViewData. Every refresh goes through findSelectData,
 * which updates the date type and unit labels before querying. Radio buttons switch between sport
 * and sleep. Chart swipes reload data when the static enable flags allow it. An RxBus
 * subscription, registered on resume, pushes live step values for today or triggers a reload, and
 * a unit change made in settings is applied to the distance text on resume.
 */
package com.xf9.smart.app.main_tabs.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.guide.util.UnitConvert;
import com.xf9.smart.app.main_tabs.DetailsItem;
import com.xf9.smart.app.main_tabs.SlideChartLayout;
import com.xf9.smart.app.main_tabs.adapter.ShowDetailAdapter;
import com.xf9.smart.app.main_tabs.present.HomeContract;
import com.xf9.smart.app.main_tabs.present.HomePresentImpl;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;
import com.xf9.smart.bluetooth.blesupport.LinearLayoutManagerFix;
import com.xf9.smart.db.bean.Sport;
import com.xf9.smart.util.DZLog;
import com.xf9.smart.util.RequestWeather;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.LogUtil;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class HomeFragment extends HomeAndHealthBaseFragment implements HomeContract.View {

    private RadioGroup radioGroup;
    private TextView sum_text1, sum_text2, sum_text3;
    private TextView sum_unit1, sum_unit2, sum_unit3;
    private SlideChartLayout slideChartLayout;
    private RecyclerView recyclerView;
    /**
     * Created in initLayoutID; setPresenter can replace it with another instance.
     */
    private HomePresentImpl homePresent;
    //静态成员 标志能不能返回前一天或后一天
    public static boolean enableToPre = false, enableToNext = false;
    //运动和睡眠的标志 默认是运动
    private int currentSelectType = HomePresentImpl.TYPE_SPORT;
    private ProgressDialog m_pDialog;
    /**
     * Told the direction of every swipe; while it is null, swipes reload nothing at all.
     */
    private OnChartSlideListener onChartSlideListener;
    private ShowDetailAdapter showDetailAdapter;
    /**
     * The single bus subscription. Null means not yet registered, so registerSub adds at most one;
     * onDestroy unsubscribes it.
     */
    private Subscription subscription;
    /**
     * Latest raw distance from a live step event, read by varifySysSetting; 0 means none has
     * arrived yet.
     */
    private float mDistance;
    /**
     * Unit code seen last time, where 1 is shown as miles in this class. It stays -1 until
     * initViews reads the setting, and -1 tells varifySysSetting not to convert the text.
     */
    private int lastAppUnit = -1;

    @Override
    protected int initLayoutID() {
        homePresent = new HomePresentImpl(this, getContext());
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findView(R.id.listView);
        radioGroup = (RadioGroup) findView(R.id.home_radio_group);
        sum_text1 = (TextView) findView(R.id.sum_text1);
        sum_text2 = (TextView) findView(R.id.sum_text2);
        sum_text3 = (TextView) findView(R.id.sum_text3);
        sum_unit1 = (TextView) findView(R.id.sum_unit1);
        sum_unit2 = (TextView) findView(R.id.sum_unit2);
        sum_unit3 = (TextView) findView(R.id.sum_unit3);
        slideChartLayout = (SlideChartLayout) findView(R.id.chart);
        lastAppUnit = MyApp.get().getConfigShare().getAppUnit();
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked id from the group rather than the checkedId argument. An
                // unknown id keeps the previous type but still relabels and reloads.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.btnSport:
                        currentSelectType = HomePresentImpl.TYPE_SPORT;
                        break;
                    case R.id.btnSleep:
                        currentSelectType = HomePresentImpl.TYPE_SLEEP;
                        break;
                    default:
                        break;
                }
                // Labels are set before the chart type and the query, so the results arrive under
                // the right units.
                setCenterText();
                slideChartLayout.setCurrentType(currentSelectType);
                findSelectData(currentDateType, currentSelectType, selectDate);


            }
        });

        slideChartLayout.setOnPagerChanged(new SlideChartLayout.OnPageChanged() {
            @Override
            public void onNextPager() {
                slideViewChange(true);
            }

            @Override
            public void onLastPager() {
                slideViewChange(false);
            }

            @Override
            public void showDetail() {
                // Detail is opened for the current sport/sleep type and the stored selected date.
                homePresent.showDetail(currentSelectType, selectDate);
            }
        });
    }


    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        // Resets the date to now each time process runs, discarding any earlier selection.
        selectDate = Calendar.getInstance();
        //显示默认总数
        RecyclerView.LayoutManager manager = new LinearLayoutManagerFix(getContext());
        recyclerView.setLayoutManager(manager);
        setCenterText();
        // The first load always uses sport, matching the default currentSelectType.
        findSelectData(currentDateType, HomePresentImpl.TYPE_SPORT, selectDate);
    }


    @Override
    public void onResume() {
        super.onResume();
        //界面恢复后获取当前日期的计步数据
        findSelectData(currentDateType, currentSelectType, selectDate);
        // A new weather request is started on every resume.
        final RequestWeather requestWeather = new RequestWeather(getContext());
        requestWeather.startRequest();
        // Does nothing if a subscription already exists, so repeated resumes do not stack
        // handlers.
        registerSub();
        // The flag is cleared before handling, so the unit refresh runs once for each settings
        // change.
        if (MyApp.get().getConfigShare().getHasChanged()) {
            MyApp.get().getConfigShare().setHasChanged(false);
            LogUtil.e("设置改变了~~~~");
            // The shown distance is converted first, then the labels are relabelled and any
            // existing list adapter redraws.
            varifySysSetting();
            setCenterText();
            if (showDetailAdapter != null) {
                showDetailAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing only here means bus events keep arriving while the fragment is paused.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }


    /**
     * 重写父类方法 查询当前选中日期的运动数据
     *
     * @param calendar 当前时间选中的日期
     */
    @Override
    protected void findSportDayOfMonth(Calendar calendar) {
        super.findSportDayOfMonth(calendar);
        // The calendar argument is ignored; the reload uses the stored selectDate.
        findSelectData(currentDateType, currentSelectType, selectDate);
    }

    //设置home界面的数据
    @Override
    protected void setSportData(int pageNum) {
        super.setSportData(pageNum);
        findSelectData(currentDateType, currentSelectType, selectDate);
    }

    @Override
    public void showProgress() {
        // The dialog is built once and reused; later calls only show it again.
        if (m_pDialog == null) {
            m_pDialog = new ProgressDialog(getContext());
            m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            m_pDialog.setMessage(getString(R.string.waiting));
            m_pDialog.setIndeterminate(false);
            m_pDialog.setCancelable(true);
        }
        // isShowing is read on the calling thread while show is posted to the UI thread, so the
        // presenter can call this from a background thread.
        if (!m_pDialog.isShowing())
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_pDialog.show();
                }
            });
    }

    @Override
    public void hideProgress() {
        // Dismisses on the UI thread whenever a dialog has ever been created, whether or not it is
        // showing.
        if (m_pDialog != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_pDialog.dismiss();
                }
            });
    }

    @Override
    public void setCircleViewData(String valuetext, String angle_content, String valueMessage, final int angle) {
        slideChartLayout.setCircleView(valuetext, angle_content, valueMessage, angle);
    }

    @Override
    public void setCircleChartData(List valueList) {
        slideChartLayout.setBarChartView(valueList);
    }

    @Override
    public void setListViewData(List listViewData) {
        List<DetailsItem> temp = new ArrayList<>();
        // Null data is treated as empty, so the previous rows are cleared.
        if (listViewData == null) listViewData = new ArrayList();
        // Day view (date type 0) keeps the presenter's order; every other date type reverses it.
        // For example, items A, B, C become C, B, A.
        if (currentDateType == 0) {
            temp.addAll(listViewData);
        } else {
            for (int i = listViewData.size() - 1; i >= 0; i--) {
                DetailsItem detailsItem = (DetailsItem) listViewData.get(i);
                temp.add(detailsItem);
            }
        }
        // The adapter is created on the first result and reused afterwards, so later updates only
        // swap its list.
        if (showDetailAdapter == null) {
            showDetailAdapter = new ShowDetailAdapter(getContext(), temp);
            recyclerView.setAdapter(showDetailAdapter);
        } else {
            showDetailAdapter.setDataList(temp);
            showDetailAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void setCenterData(String text1, String text2, String text3) {
        sum_text1.setText(text1);
        sum_text2.setText(text2);
        sum_text3.setText(text3);
    }

    @Override
    public void setMonthList(final Object list) {
        // Delivery to the listener is posted to the UI thread. list must be a List<String>, or the
        // cast fails there. A result that arrives after the fragment left its activity is dropped.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> tempList = (List<String>) list;
                setDayOfMonth(tempList);
            }
        });
    }

    @Override
    public void updateDetail(List list) {
        slideChartLayout.updateDetail(list);
    }

    @Override
    public void setPresenter(Object presenter) {
        this.homePresent = (HomePresentImpl) presenter;
    }

    public void findSelectData(int dateType, int sportType, Calendar selectDate) {
        // Setting the date type first refreshes the adapter flag and the sport unit label before
        // the presenter delivers results.
        setCurrentDateType(dateType);
        homePresent.findData(dateType, sportType, selectDate);
    }

    @Override
    public void setCurrentDateType(int currentDateType) {
        super.setCurrentDateType(currentDateType);
        this.currentDateType = currentDateType;
        if (showDetailAdapter != null) {
            // The adapter flag ends up true only for date type 0; it is reset to false and then
            // set again for 0.
            showDetailAdapter.setCurrentDateType(false);
            if (currentDateType == 0) {
                showDetailAdapter.setCurrentDateType(true);
            }
        }
        // Only the third sport label depends on the date type: minutes for day view, total steps
        // otherwise. Sleep labels are left as setCenterText set them.
        if (currentSelectType == HomePresentImpl.TYPE_SPORT) {
            String unitText = currentDateType == 0
                    ? getString(R.string.minuters)
                    : getString(R.string.totalNumberOfSteps);
            sum_unit3.setText(unitText);
        }
        slideChartLayout.setCurrentType(currentSelectType);
    }

    public void findMonth(Calendar calendar) {
        // Queries the month list instead of the current sport/sleep type, with date type 0. The
        // calendar is not stored in selectDate.
        homePresent.findData(0, HomePresentImpl.TYPE_MONTH_LIST, calendar);
    }

    public void setOnChartSlideListener(OnChartSlideListener onChartSlideListener) {
        this.onChartSlideListener = onChartSlideListener;
    }

    public int getCurrentSelectType() {
        return currentSelectType;
    }

    /**
     * isRight is passed on as the listener's next argument. A right swipe reloads only when
     * enableToPre is set and toggles the chart with false; a left swipe needs enableToNext and
     * toggles with true. The listener runs before the reload, which reads the stored selectDate.
     */
    private void slideViewChange(boolean isRight) {
        if (onChartSlideListener != null) {
            onChartSlideListener.slideDirection(isRight);
            if (isRight && HomeFragment.enableToPre) {
                findSelectData(currentDateType, currentSelectType, selectDate);
                slideChartLayout.toggleView(false);
            } else if (!isRight && HomeFragment.enableToNext) {
                findSelectData(currentDateType, currentSelectType, selectDate);
                slideChartLayout.toggleView(true);
            }
        }
    }

    /**
     * Receives true for a swipe to the next page and false for a swipe to the last page.
     */
    public interface OnChartSlideListener {
        //图表滑动时通知滑动方向
        void slideDirection(boolean next);
    }

    /**
     * 校验系统设置的单位是否有改变
     */
    private void varifySysSetting() {
        // Everything runs inside one try, so a parse failure leaves the distance text, the unit
        // label and lastAppUnit all unchanged.
        try {
            float dis;
            // mDistance stays 0 until a live step event arrives. Until then the shown text is
            // parsed and brought back to kilometres, and non-numeric text lands in the catch
            // below. Once mDistance is set it is divided by 1000, e.g. 2500 gives 2.5.
            if (mDistance == 0f) {
                dis = Float.parseFloat(sum_text1.getText().toString());
                // With the last unit at 1 the shown text is in miles, so dividing by klToMile(1)
                // undoes that conversion and gives kilometres.
                if (lastAppUnit == 1) {
                    dis = dis / UnitConvert.klToMile(1f);
                }
            } else {
                dis = mDistance / 1000f;
            }
            int appUnit = MyApp.get().getConfigShare().getAppUnit();
            // The number is rewritten only when a known earlier unit differs from the current one;
            // otherwise only the unit label is refreshed.
            if (lastAppUnit != -1 && lastAppUnit != appUnit) {
                if (appUnit == 1) {
                    // Multiplying by 1000 puts dis back on the scale of the raw mDistance that the
                    // live step handler passes to getIgnoreRound.
                    float klmile = UnitConvert.getIgnoreRound(UnitConvert.klToMile(dis) * 1000);
                    sum_text1.setText(String.valueOf(klmile));
                    sum_unit1.setText(getString(R.string.Miles));
                } else {
                    float klmile = UnitConvert.getIgnoreRound(dis * 1000);
                    sum_text1.setText(String.valueOf(klmile));
                    sum_unit1.setText(getString(R.string.kilometres));
                }
            } else {
                if (appUnit == 1) {
                    sum_unit1.setText(getString(R.string.Miles));
                } else {
                    sum_unit1.setText(getString(R.string.kilometres));
                }
            }
            lastAppUnit = appUnit;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the configured unit on each call, so the sport distance label follows the current
     * setting.
     */
    private void setCenterText() {
        // Sport gets its labels; any other type gets the three sleep labels.
        if (currentSelectType == HomePresentImpl.TYPE_SPORT) {
            if (MyApp.get().getConfigShare().getAppUnit() == 1) {
                sum_unit1.setText(R.string.Miles);
            } else {
                sum_unit1.setText(R.string.kilometres);
            }
            sum_unit2.setText(R.string.caloriesUnit);
            String unitText = currentDateType == 0
                    ? getString(R.string.minuters)
                    : getString(R.string.totalNumberOfSteps);
            sum_unit3.setText(unitText);
        } else {
            sum_unit1.setText(R.string.lightSleep);
            sum_unit2.setText(R.string.deepSleep);
            sum_unit3.setText(R.string.sober);
        }
    }

    private String getklToMile(int step) {
        String strDistance;
        if (MyApp.get().getConfigShare().getAppUnit() == 1) {
            float value = step * 1.0f / 1000;
            strDistance = UnitConvert.getDecimal(value, 2);
        } else {
            float value = step * 1.0f / 1000;
            strDistance = UnitConvert.getDecimal(value, 2);
        }
        return strDistance;
    }

    private void registerSub() {
        // Registers only once; later onResume calls keep using the existing subscription.
        if (subscription == null) {
            subscription = RxBus.getInstance().toObserverable()
                    .map(new Func1<Object, Bundle>() {
                        @Override
                        public Bundle call(Object o) {
                            // Every bus event is cast to Bundle; any other type fails the cast and
                            // is sent to the error action below.
                            return (Bundle) o;
                        }
                    }).subscribe(new Action1<Bundle>() {
                @Override
                @SuppressLint("DefaultLocale")
                public void call(Bundle bundle) {
                    if (bundle.containsKey("real_time_step")) {
                        // Array layout as read below: index 0 is steps, 1 distance, 2 calories and
                        // 3 the value shown as the third total.
                        int[] sportDataArrays = bundle.getIntArray("real_time_step");
                        boolean isSameDay = DateUtil.isSameDayDates(selectDate.getTime(), Calendar.getInstance().getTime());
                        // Live values apply only when the selected date is today and sport is
                        // shown; in every other case the event is ignored.
                        if (isSameDay && currentSelectType == HomePresentImpl.TYPE_SPORT) {
                            slideChartLayout.setRealTimeData(sportDataArrays[0] + getString(R.string.step), homePresent.getProgress(sportDataArrays[0]));
                            mDistance = sportDataArrays[1];
                            // When the unit setting is 1 the distance is converted to miles, then
                            // it is rounded through getIgnoreRound.
                            float dis = UnitConvert.getIgnoreRound(MyApp.get().getConfigShare().getAppUnit() == 1
                                    ? UnitConvert.klToMile(mDistance) : mDistance);
                            float cal = (float) sportDataArrays[2];
                            sum_text1.setText(String.valueOf(dis));
                            sum_text2.setText(String.valueOf(cal));
                            sum_text3.setText(String.valueOf(sportDataArrays[3]));
                            try {
                                // Today's cached sport record is also sent to the presenter.
                                // Failures here are only logged, so the live totals set above stay
                                // on screen.
                                Sport sport = MyApp.get().getCacheSport(Calendar.getInstance());
                                homePresent.setData(sport, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (bundle.containsKey("history_step_update_ui")) {
                        DZLog.i("接收到更新UI 事件");
                        // A history update reloads whatever type and date are currently selected.
                        findSelectData(currentDateType, currentSelectType, selectDate);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }

}
