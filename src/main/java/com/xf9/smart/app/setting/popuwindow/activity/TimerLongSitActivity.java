/*
 * Shows the user's long-sit reminders in a list and sends each reminder's schedule to the device
 * as BLE long-sit tasks. The presenter loads stored entries of type 1, and showAlarmList caches
 * them raw and converts them to adapter rows, sending commands while it converts. Deleting an
 * entry or toggling its switch updates storage, then changeButtonState re-sends all cached
 * entries. Adding goes through AddDrinkAndSitActivity with request code 17, and a successful
 * return reloads the list.
 */
package com.xf9.smart.app.setting.popuwindow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.adapter.DrinkAndSitAdapter;
import com.xf9.smart.app.setting.bean.DrinkAndSitItem;
import com.xf9.smart.app.setting.popuwindow.RepeateUtil;
import com.xf9.smart.app.setting.popuwindow.presenter.BaseRemindContract;
import com.xf9.smart.app.setting.popuwindow.presenter.BaseRemindPresenterImpl;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.db.bean.DefiniteTime;
import com.xf9.smart.model.definite.DefiniteTimeModelImpl;
import com.xf9.smart.util.share.NoticeShare;

import java.util.ArrayList;

import org.beldaria.lib.util.LogUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimerLongSitActivity extends TimingListBaseActivity implements
		BaseRemindContract.View {
	
	private BaseRemindContract.Presenter mPresenter;
	/**
	 * Type 1 selects long-sit entries for the presenter query and the "type" extra of the add
	 * screen.
	 */
	private int mType = 1;

	/**
	 * Raw entries from the last showAlarmList call. Item callbacks read it by adapter position, so
	 * it must keep the order of the displayed rows.
	 */
	private ArrayList<DefiniteTime> itemListCache;
	
	/**
	 * 专门存储修改数据项
	 */
	private DefiniteTime sourceItem;

	private ArrayList<DrinkAndSitItem> arrayList = new ArrayList<>();
	/**
	 * Scratch list shared by both conversion methods. It is cleared for each entry and filled with
	 * start and end strings in pairs, leaving only the last entry's times after a loop.
	 */
	private ArrayList<String> startTimeList = new ArrayList<>();

	@Override
	protected int initTitleName() {
		return R.string.title_sit_alarm;
	};
	
	@Override
	protected void initPresenter() {
		mPresenter = new BaseRemindPresenterImpl(this, this);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
	}
	
	@Override
	protected void process(Bundle savedInstanceState) {
		super.process(savedInstanceState);

		getAlarmDataList();
	}

	@Override
	protected void onAddBtnClick() {
		super.onAddBtnClick();
		startToAddAlarm();
	}
	
	@Override
	protected void initViewListener() {
		super.initViewListener();

		final NoticeShare share = new NoticeShare(this);

		// Created before setListViewAdapter below; while recyclerAdapter is null, showAlarmList
		// caches nothing.
		recyclerAdapter = new DrinkAndSitAdapter(this, arrayList);
		((DrinkAndSitAdapter) recyclerAdapter)
				.addMyItemClickListener(new DrinkAndSitAdapter.OnMyItemClickListener() {

					@Override
					public void itemClick(int position) {
                        if (itemListCache == null || itemListCache.size() == 0) {
                            return;
                        }
					}

					@Override
					public void itemDelete(int position) {
						if (itemListCache == null || itemListCache.size() == 0) {
							return;
						}
						DefiniteTime definiteTime = itemListCache
								.get(position);
						mPresenter.deleteAlarm(definiteTime);

						// The cache shrinks after the presenter call, and the remaining entries
						// are then sent again.
						itemListCache.remove(position);
						changeButtonState(itemListCache);
					}

					@Override
					public void buttonClick(int position) {
						if (itemListCache == null || itemListCache.size() == 0) {
							return;
						}
						// Remembered so the next add click hands this entry to the add screen as
						// "dataItem"; startToAddAlarm clears it afterwards.
						sourceItem = itemListCache
								.get(position);

						// Same object as the cached entry, so the new state taken from the share
						// reaches changeButtonState.
						DefiniteTime temp = sourceItem;
						temp.setState(share.getSitState());
						DefiniteTimeModelImpl.getInstance().updateDefiniteTime(
								temp);
						changeButtonState(itemListCache);

					}

				});

		setListViewAdapter();
	}
	
	/**
	 * 开始添加新的闹钟
	 */
	protected void startToAddAlarm() {
		Intent intent = new Intent(this, AddDrinkAndSitActivity.class);
		intent.putExtra("typeName", getString(R.string.restTime));
		intent.putExtra("type", mType);
		// Null for a fresh add; carries the last toggled entry if a switch was used since the
		// previous add.
		intent.putExtra("dataItem", sourceItem);
		startActivityForResult(intent, 17);

		// 设置为null 进行重新添加操作
		sourceItem = null;
	}
	
	@Override
	public void showAlarmList(ArrayList arrayList) {
		// A null list clears all rows without touching itemListCache.
		if (arrayList == null) {
			((DrinkAndSitAdapter) recyclerAdapter)
					.removeAllItem();
			return;
		}

		if (recyclerAdapter != null) {
			itemListCache = arrayList;
			((DrinkAndSitAdapter) recyclerAdapter).addItemList(srcListToShowList(arrayList));
		}

	}

	@Override
	public void setPresenter(Object presenter) {
		mPresenter = (BaseRemindContract.Presenter) presenter;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 17 matches startToAddAlarm; any other result leaves the list as it is.
		if (requestCode == 17 && resultCode == RESULT_OK) {
			// 重新获取数据，刷新界面
			getAlarmDataList();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void getAlarmDataList() {
		LogUtil.e("getAlarmDataList---" + mType);
		mPresenter.getAlarmList(mType);

	}

	/**
	 * Produces one row per entry and sends each entry's long-sit schedule while converting, then
	 * sets the empty-list hint.
	 */
	private ArrayList<DrinkAndSitItem> srcListToShowList(final ArrayList<DefiniteTime> list) {
		ArrayList<DrinkAndSitItem> result = new ArrayList<>();
		int sendRepeat = 0;
		// Holds the enabled state of the item being processed.
		boolean isOpen = false;
		//添加item
		for (int i = 0; i < list.size(); i++) {
			DrinkAndSitItem andSitItem = new DrinkAndSitItem();
			DefiniteTime definiteTime = list.get(i);
			andSitItem.setTitle(definiteTime.getName());
			andSitItem.setIschecked(definiteTime.getState());
			isOpen = definiteTime.getState();
			// Unlike the drink screen, the value carries the minutes unit rather than "cc".
			andSitItem.setVolume(definiteTime.getValue()+ getString(R.string.minuters));
			andSitItem.setTime_min(definiteTime.getInterval() + getString(R.string.minuters));
			//发送提醒间隔
			int time = definiteTime.getInterval();
			//提醒周期
			int rep = definiteTime.getRepeatCycle();
			andSitItem.setTime_date(RepeateUtil.numToText(rep));
			try {
				startTimeList.clear();
				// startTimeList is cleared before parsing, so an entry with malformed period JSON
				// still gets a row but sends nothing.
				JSONArray jsonArray = new JSONArray(definiteTime.getPeriod());
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject jsonObject = jsonArray.getJSONObject(j);
					String start = jsonObject.getString("startTime");
					String end = jsonObject.getString("endTime");
					if (j == 0) {
						andSitItem.setTime_one(start + "-" + end);
					} else if (j == 1) {
						andSitItem.setTime_two(start + "-" + end);
					} else if (j == 2) {
						andSitItem.setTime_three(start + "-" + end);
					} else {
						// Every period from index 3 on writes the same fourth slot. With five
						// periods, the fifth overwrites the fourth, and both are still sent.
						andSitItem.setTime_four(start + "-" + end);
					}
					startTimeList.add(start);//添加开始时间
					startTimeList.add(end);//添加结束时间
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// One longSitTask call per string in startTimeList, each with the full list. Three
			// periods give six calls and add six to sendRepeat.
			for (int j = 0; j < startTimeList.size(); j++) {
				ArrayList<String> divisionStartList = new ArrayList<>();//分组
				divisionStartList.add(startTimeList.get(j));
				SendBleCmd.get().longSitTask(isOpen?1:0,rep, startTimeList, time);
				sendRepeat = sendRepeat + 1;
			}
			//添加list
			result.add(andSitItem);
		}
		//发无效数据
		for (int i = sendRepeat; i <1 ; i++) {
			// Runs once, only if no entry sent anything (sendRepeat is 0). It sends one task with
			// state, cycle and interval set to 0.
			SendBleCmd.get().longSitTask(0, 0, startTimeList, 0);
		}
		// Visible exactly when sendRepeat stayed 0, that is, for an empty list or for entries that
		// have no periods.
		if (sendRepeat<1){//没有组可显示,文字提示
			addText.setVisibility(View.VISIBLE);
		}else {
			addText.setVisibility(View.INVISIBLE);
		}
		return result;
	}
	//关闭与打开状态改变时调用此方法
	private void changeButtonState(final ArrayList<DefiniteTime> list){
		// Re-sends every given entry's long-sit schedule without touching the rows, with the same
		// call count per string and the same zero fallback as srcListToShowList.
		int sendRepeat = 0;
		boolean isOpen = false;
		//添加item
		for (int i = 0; i < list.size(); i++) {
			DefiniteTime definiteTime = list.get(i);
			isOpen = definiteTime.getState();
			//发送提醒间隔
			int time = definiteTime.getInterval();
			//提醒周期
			int rep = definiteTime.getRepeatCycle();
			try {
				JSONArray jsonArray = new JSONArray(definiteTime.getPeriod());
				startTimeList.clear();
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject jsonObject = jsonArray.getJSONObject(j);
					String start = jsonObject.getString("startTime");
					String end = jsonObject.getString("endTime");
					startTimeList.add(start);//添加开始时间
					startTimeList.add(end);//添加结束时间
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for (int j = 0; j < startTimeList.size(); j++) {
				ArrayList<String> divisionStartList = new ArrayList<>();//分组
				divisionStartList.add(startTimeList.get(j));
				SendBleCmd.get().longSitTask(isOpen?1:0,rep, startTimeList, time);
				sendRepeat = sendRepeat + 1;
			}
		}
		//发无效数据
		for (int i = sendRepeat; i <1 ; i++) {
			SendBleCmd.get().longSitTask(0, 0, startTimeList, 0);
		}
		if (sendRepeat<1){
			addText.setVisibility(View.VISIBLE);
		}else {
			addText.setVisibility(View.INVISIBLE);
		}

	}

}
