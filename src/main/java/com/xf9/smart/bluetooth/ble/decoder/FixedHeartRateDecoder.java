/*
 * Decodes heart-rate or blood-oxygen history packets from a BLE device and stores them per day in
 * the HeartRate table through greenDAO. A packet whose fourth byte is 0 or 13 sets the current
 * date. Other packets split into four half-hour groups, which decoderRealTime turns into a start
 * time in seconds plus max, avg and min readings, buffered in parallel lists. decodeFinish then
 * walks those lists, merges each entry into the day's record for the current user and device MAC,
 * and clears the buffers. A date packet must arrive before its readings, since each start time is
 * built from the stored date.
 */
package com.xf9.smart.bluetooth.ble.decoder;

import android.util.Log;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.bluetooth.ble.sdk.utils.ByteUtil;
import com.xf9.smart.db.bean.HeartRate;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.dao.HeartRateDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance keeps the buffered readings between packets, so the packets of one batch and the
 * decodeFinish call that ends it go through the instance returned by get().
 */
public class FixedHeartRateDecoder {
	  /**
	   * Created lazily by get(); the constructor fetches the HeartRate DAO once.
	   */
	  private static FixedHeartRateDecoder rateDecoder = null;

	  private JSONArray realJsonArray;
	  private JSONObject realJsonObject ;
	  private JSONArray realBloodOxygenArray;
	  private JSONObject realBloodOxygenObject ;
	  /**
	   * Seconds since the epoch for the entry being handled, truncated to int.
	   */
	  private int startTime;
	  private int maxHeartValue = 0;
	  private int minHeartValue = 0;
	  private int avgHeartValue = 0;
	  private int maxOxygenValue = 0;
	  private int minOxygenValue = 0;
	  private int avgOxygenValue = 0;
	  /**
	   * Parallel buffers: index i of each list, together with start, describes one half-hour entry
	   * until realDateStop clears them.
	   */
	  private ArrayList<Integer> maxHeart = new ArrayList<Integer>();
	  private ArrayList<Integer> avgHeart = new ArrayList<Integer>();
	  private ArrayList<Integer> minHeart = new ArrayList<Integer>();
	  private ArrayList<Integer> maxOxygen = new ArrayList<Integer>();
	  private ArrayList<Integer> avgOxygen = new ArrayList<Integer>();
	  private ArrayList<Integer> minOxygen = new ArrayList<Integer>();
	  private  ArrayList<Integer> start = new ArrayList<Integer>();
	  /**
	   * 0 selects the heart-rate lists, any other value the oxygen lists; set on each getBuffer
	   * call.
	   */
	  private int Type =0;
	  /**
	   * Current day as yyyy-MM-dd from the last date packet; it prefixes every start time and keys
	   * the database record, and realDateStop does not reset it.
	   */
	  private String Data ;
	  /**
	   * Every decoded date string is appended here.
	   */
	  private  ArrayList<String> data = new  ArrayList<String>();
	  private HeartRateDao heartRateDao;

	  public static FixedHeartRateDecoder get() {
          if (rateDecoder == null) {
	            rateDecoder = new FixedHeartRateDecoder();
	          }
	          return rateDecoder;
	  }
	  private FixedHeartRateDecoder(){
		  heartRateDao= DBHelper.get().getHeartRateDao();  
	  }
	  //解析数据包
	  public void getBuffer(byte[] receiveBuffer, int HeartType){
		  StringBuffer bf = new StringBuffer("");
		  Type = HeartType;//区别心率血氧 0心率  非0血氧
		  byte[] data1 =new byte[4];
		  byte[] data2 =new byte[4];
		  byte[] data3 =new byte[4];
		  byte[] data4 =new byte[4];
		  // Packets shorter than 7 bytes, or with a zero in byte 4 or 5, are ignored.
		  if(receiveBuffer.length>=7&&ByteUtil.cbyte2Int(receiveBuffer[4])!=0&&ByteUtil.cbyte2Int(receiveBuffer[5])!=0){	  
			  // Byte 3 picks the packet kind: 0 or 13 marks a date header, and any other value is
			  // a time-slot number for readings.
			  int bg = ByteUtil.cbyte2Int(receiveBuffer[3]);
			  if(bg!=0&&bg!=13){
				  // Readings need bytes up to index 18, so shorter packets are dropped.
				  if(receiveBuffer.length<19){
					  return;
				  }
				  // Each group holds the slot byte followed by three values; bytes 7, 11 and 15
				  // are skipped. Groups 1 to 4 map to the four half hours of the slot.
				  data1[0]= receiveBuffer[3];
				  data1[1]= receiveBuffer[4];
				  data1[2]= receiveBuffer[5];
				  data1[3]= receiveBuffer[6];
				  decoderRealTime(data1,1);
				  
				  data2[0]= receiveBuffer[3];
				  data2[1]= receiveBuffer[8];
				  data2[2]= receiveBuffer[9];
				  data2[3]= receiveBuffer[10];
				  decoderRealTime(data2,2); 


				  data3[0]= receiveBuffer[3];
				  data3[1]= receiveBuffer[12];
				  data3[2]= receiveBuffer[13];
				  data3[3]= receiveBuffer[14];
				  decoderRealTime(data3,3); 

				  data4[0]= receiveBuffer[3];
				  data4[1]= receiveBuffer[16];
				  data4[2]= receiveBuffer[17];
				  data4[3]= receiveBuffer[18];
				  decoderRealTime(data4,4);    
			  }else{
				  // Byte 4 is the year minus 2000; month and day are zero-padded to two digits, so
				  // month 3 becomes 03.
				  int year =ByteUtil.cbyte2Int(receiveBuffer[4]);
				  int month =ByteUtil.cbyte2Int(receiveBuffer[5]);
				  int day =ByteUtil.cbyte2Int(receiveBuffer[6]);
				  bf.append(year+2000);
				  bf.append("-");
				  if(month<10){
					  bf.append("0");
					  bf.append(month);
				  }else{bf.append(month);}
				  bf.append("-");
				  if(day<10){
					  bf.append("0");
					  bf.append(day);
				  }else{bf.append(day);}
				  // Stored in Data so that later reading packets are dated by it.
				  Data = bf.toString();
				  data.add(Data);
			  }
		  }
	  }
	  /**
	   * 处理实时心率 
	   * @param receiveBuffer 时段字节 + 最大值、平均值、最小值
	   * @param num 半小时段序号 (1-4)
	   */
	  public void decoderRealTime(byte[] receiveBuffer, int num) {
		  StringBuffer time = new StringBuffer("");
		  StringBuffer checkTime = new StringBuffer(""); 
		  if(receiveBuffer.length>=4){	 			  
			  int t = ByteUtil.cbyte2Int(receiveBuffer[0]);
			  // Each slot covers two hours, starting at hour 2t-2. For t = 5, groups 1 to 4 give
			  // 08-00, 08-30, 09-00 and 09-30.
			  int firstTime = t * 2 - 2;
			  int secondTime = t * 2 - 1;
			  // Locked so the start time and the list appends for one entry are written together.
			  synchronized (this) {
				  switch (num) {
				  case 1:
					  if(firstTime<10){
						  time.append("0");
						  time.append(firstTime);
					  }else{
						  time.append(firstTime);
					  }
					  time.append("-");
					  time.append("00");
					  break;
				  case 2:
					  if(firstTime<10){
						  time.append("0");
						  time.append(firstTime);
					  }else{
						  time.append(firstTime);
					  }
					  time.append("-");
					  time.append("30");
					  break;
				  case 3:
					  if(secondTime<10){
						  time.append("0");
						  time.append(secondTime);
					  }else{
						  time.append(secondTime);
					  }
					  time.append("-");
					  time.append("00");
					  break;
				  case 4:
					  if(secondTime<10){
						  time.append("0");
						  time.append(secondTime);
					  }else{
						  time.append(secondTime);
					  }
					  time.append("-");
					  time.append("30");
					  break;

				  // Any other num leaves time empty, so the parse below fails.
				  default:
					  break;
				  }
				  // Joins the date and the time, giving the date followed by -08-30 for example,
				  // to match the yyyy-MM-dd-HH-mm pattern.
				  checkTime.append(Data);
				  checkTime.append("-");
				  checkTime.append(time.toString());
	              SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd-HH-mm"); 
	              // On a parse failure startTime keeps its previous value, so the entry reuses the
	              // last good time.
	              try {
					Date d=sdf.parse(checkTime.toString());
					startTime = (int) (d.getTime()/1000);
				} catch (ParseException e) {
					e.printStackTrace();
				}   
	           if(Type==0){
	              maxHeartValue = ByteUtil.cbyte2Int(receiveBuffer[1]);  
		    	  avgHeartValue = ByteUtil.cbyte2Int(receiveBuffer[2]);  
			      minHeartValue = ByteUtil.cbyte2Int(receiveBuffer[3]); 
			      maxHeart.add(maxHeartValue);
			      avgHeart.add(avgHeartValue);
			      minHeart.add(minHeartValue);
	           }else{
	              maxOxygenValue = ByteUtil.cbyte2Int(receiveBuffer[1]);  
	    	      avgOxygenValue = ByteUtil.cbyte2Int(receiveBuffer[2]);  
	    	      minOxygenValue = ByteUtil.cbyte2Int(receiveBuffer[3]); 
	    	      maxOxygen.add(maxOxygenValue);
	    	      avgOxygen.add(avgOxygenValue);
	    	      minOxygen.add(minOxygenValue);
	           }
	              // Added for both kinds, so start stays aligned with whichever value lists were
	              // filled.
	              start.add(startTime);           
	              }
		   }
	  }
	  /**
	   * Ends a batch: every buffered entry is saved and then the buffers are reset.
	   */
	  public void decodeFinish(){
		  realDateStop();
	  } 
	  public void realDateStop() {

		  SendBleCmd.get().setHeartRate(0);  
		  // 更新数据库对象
		  putValueToObject();  
		  // Resetting comes after putValueToObject because that method reads these buffers.
		  startTime = 0;
		  realJsonArray = null;
		  realJsonObject = null;
		  realBloodOxygenArray = null;
		  realBloodOxygenObject = null;	 
		  maxHeartValue = 0;
		  minHeartValue = 0;
		  avgHeartValue = 0;
		  maxOxygenValue = 0;
		  minOxygenValue = 0;
		  avgOxygenValue = 0;
		  maxHeart.clear();
		  avgHeart.clear();
		  minHeart.clear();
		  maxOxygen.clear();
		  avgOxygen.clear();
		  minOxygen.clear();
		  start.clear();
	  }

	  /**
	   * 更新数据库对象
	   */
	  private void putValueToObject() {
		  // The values arrays stay empty; each entry carries only startTime, max, avg and min.
		  realJsonArray = new JSONArray();
		  realJsonObject = new JSONObject();
		  realBloodOxygenObject = new JSONObject();
		  realBloodOxygenArray = new JSONArray();
		  // Index i is read from the heart, oxygen and start lists alike, so all of them need at
		  // least as many entries as maxHeart.
		  for(int i=0;i<maxHeart.size();i++){
			  startTime = start.get(i);
	     	  maxHeartValue = maxHeart.get(i);
			  minHeartValue = minHeart.get(i);
			  avgHeartValue = avgHeart.get(i);
			  maxOxygenValue = maxOxygen.get(i);
			  minOxygenValue = minOxygen.get(i);
			  avgOxygenValue = avgOxygen.get(i);
			  try {
				  // The same JSON objects are overwritten on each pass; saveData serializes them
				  // into the record before the next pass.
				  realJsonObject.put("startTime", startTime);
				  realJsonObject.put("values", realJsonArray);
				  realJsonObject.put("max", maxHeartValue);
				  realJsonObject.put("avg", avgHeartValue);
				  realJsonObject.put("min", minHeartValue);
			  } catch (Exception e) {
				  e.printStackTrace();
			  }

			  try {
				  realBloodOxygenObject.put("startTime", startTime);
				  realBloodOxygenObject.put("values", realBloodOxygenArray);
				  realBloodOxygenObject.put("max", maxOxygenValue);
				  realBloodOxygenObject.put("avg", avgOxygenValue);
				  realBloodOxygenObject.put("min", minOxygenValue);
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
			  // One save per entry, so the entries of a day are merged into its record one at a
			  // time.
			  saveData();  
		}
	  }

	  private void saveData() {
		  String date = Data;
		  // Looks up the record by date, current BLE MAC and user id.
		  HeartRate exit = getExit(date);
		  if (exit == null) {
			  exit = new HeartRate();
              exit.setUseId(  MyApp.get().getUserInfo().getId());
			  exit.setDate(date);
			  exit.setDeviceMac(MyApp.get().getConfigShare().getBleMac());
			  try {
				  // Each summary is 12 digits: the heart value, then the oxygen value three times,
				  // each padded to three digits. Avg heart 72 and avg oxygen 98 give 072098098098.
				  String string =String.format("%03d", avgHeartValue) + String.format("%03d", avgOxygenValue)
						  + String.format("%03d", avgOxygenValue)+ String.format("%03d", avgOxygenValue);
				  exit.setAvgValue(string);
				  String string2 = String.format("%03d", maxHeartValue)+ String.format("%03d", maxOxygenValue)
						  + String.format("%03d", maxOxygenValue)+ String.format("%03d", maxOxygenValue);
				  exit.setMaxValue(string2);
				  String string3 = String.format("%03d", minHeartValue) + String.format("%03d", minOxygenValue)
						  + String.format("%03d", minOxygenValue)+ String.format("%03d", minOxygenValue);
				  exit.setMinValue(string3);
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
			  JSONArray array = new JSONArray();
			  array.put(realJsonObject);
			  JSONArray array2 = new JSONArray();
			  array2.put(realBloodOxygenObject);
			  exit.setCheckCount(1);
			  exit.setRealData(array.toString());
			  exit.setBloodOxygen(array2.toString());
			  heartRateDao.insert(exit);
		  }else{
			  // Summary values come from the last array element, which after the put is the entry
			  // just appended, so the summary tracks the newest entry; if parsing throws, they
			  // stay 0.
			  int maxHeart =0,minHeart =0,avgHeart =0;
			  int maxOxygen =0,minOxygen =0,avgOxygen =0;
			    String realData = exit.getRealData(); 
				 try {
					JSONArray array =new JSONArray(realData);
					array.put(realJsonObject);
					for(int i=0;i<array.length();i++){
						JSONObject jsonObject = array.getJSONObject(i);
						avgHeart =  jsonObject.getInt("avg");
						maxHeart =  jsonObject.getInt("max");
						minHeart =  jsonObject.getInt("min");
					}
					exit.setRealData(array.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 String bloodOxygen = exit.getBloodOxygen(); 
				 try {
					JSONArray array =new JSONArray(bloodOxygen);
					array.put(realBloodOxygenObject);
					for(int i=0;i<array.length();i++){						
						JSONObject jsonObject = array.getJSONObject(i);
						avgOxygen =  jsonObject.getInt("avg");
						minOxygen =  jsonObject.getInt("min");
						maxOxygen =  jsonObject.getInt("max");
					}
					exit.setBloodOxygen(array.toString());
					// The count follows the oxygen array length; it becomes 3 after two earlier
					// entries plus this one.
					exit.setCheckCount(array.length());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				    try {
						String string =String.format("%03d", avgHeart) + String.format("%03d", avgOxygen)
								+ String.format("%03d", avgOxygen)+ String.format("%03d", avgOxygen);
						exit.setAvgValue(string);
						String string2 = String.format("%03d", maxHeart)+ String.format("%03d", maxOxygen)
								+ String.format("%03d", maxOxygen)+ String.format("%03d", maxOxygen);
						exit.setMaxValue(string2);
						String string3 = String.format("%03d", minHeart) + String.format("%03d", minOxygen)
								+ String.format("%03d", minOxygen)+ String.format("%03d", minOxygen);
						exit.setMinValue(string3);
					} catch (Exception e) {
						e.printStackTrace();
					} 
					heartRateDao.update(exit);
		  }    
	  }
	  /**
	   * Returns null when no record matches the date, device MAC and user; otherwise it returns
	   * the matching row.
	   */
	  private HeartRate getExit(String date) {
		  QueryBuilder<HeartRate> qb = heartRateDao.queryBuilder();
		  qb.where(HeartRateDao.Properties.Date.eq(date),
				  HeartRateDao.Properties.DeviceMac.eq(MyApp.get().getConfigShare().getBleMac()),HeartRateDao.Properties.UseId.eq(MyApp.get().getUserInfo().getId())).build();
		  HeartRate unique = qb.unique();
		  Log.e("==String==",unique+"");
		  return unique;
	  }
}
