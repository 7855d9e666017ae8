/*
 * Declares body-check lookups by single day, by date range, for a recent period and for monthly
 * summaries, plus two upload methods. One upload takes a single heart-rate record, the other a
 * blood-pressure list. Every method returns void, so no result comes back from the call itself.
 */
package com.xf9.smart.model.bodycheck;

import com.xf9.smart.db.bean.HeartRate;
import com.xf9.smart.db.orm.databases.bean.BloodPressureBean;

import java.util.Calendar;
import java.util.List;

public interface BodyCheckModel {
	
	/**
	 * 根据日期查询日汇总数据
	 */
	void findBodyCheckData(Calendar time);
	/**
	 * 根据日期查询日汇总数据
	 */
	void findBloodPressureBodyCheckData(Calendar time);
	/**
	 * 根据日期查询一天心率列表数据
	 */
	void findBodyCheckDataList(Calendar startTime, Calendar endTime);
	/**
	 * 根据日期查询最近一段时间心率列表数据
	 */
	void findLatestBodyCheckList(Calendar startTime, Calendar endTime);
	
	/**
	 * 根据时间段查询月汇总数据
	 */
	void findMonthBodyCheckList(Calendar startTime, Calendar endTime);
	
	
	void uploadListViewData(HeartRate heartRate);
	void uploadListViewData(List<BloodPressureBean>  bloodPressureBeans);
}
