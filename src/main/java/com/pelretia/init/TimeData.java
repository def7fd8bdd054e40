/*
 * Saves and reads values by key in private SharedPreferences files. Every method first opens the
 * named file through initShared. The readers return built-in defaults when the key is absent. The
 * string defaults alternate text entries and numbers, separated by percent signs.
 */
package com.pelretia.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
public class TimeData {

	public static final String DATA_Time_NAME = "loginInfo";
	public static final String JOBTYPE = "JOBTYPE";
	public static final String Complaint = "Complaint";
	public static final String UserAssess = "UserAssess";
	public static final String UpdataCode = "UpdataCode";
	/**
	 * MODE_PRIVATE limits the file to this app; the same title always yields the same preferences
	 * file.
	 */
	static SharedPreferences initShared(Context context, String title) {
		SharedPreferences settings = context.getSharedPreferences(title, Context.MODE_PRIVATE);
		return settings;
	}

	
	
	
	/**
	 * 保存任务类型
	 */
	public static void SaveJobType(Context context, String key,
			String value, String databaseName) {

		SharedPreferences settings = initShared(context, databaseName);
		
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString(key, value);
		// commit writes synchronously, blocking the calling thread until the value is saved.
		editor.commit();
	}

	/**
	 * 取出任务类型
	 */
	public static String readJobType(Context context, String key,
			 String databaseName) {
		
		SharedPreferences settings = initShared(context, databaseName);
		// The default ends with repeated myicon entries, so splitting it on % yields those extra
		// trailing items.
		String items= settings.getString(key,
				"代驾%41%宠物%42%预约%50%挂号%44%道歉%49%代购%46%托管%47%购票%43%"
				+ "导游%55%表白%48%设计%58%寻物%56%"
				+ "接送%53%跑腿%51%创意%57%陪聊%45%陪同%54%"
				+ "推广%60%装修%61%带路%52%写作%59%其他%62%myicon%myicon%myicon%"
				+ "myicon%myicon%myicon%myicon%myicon%myicon%myicon");
	
		return items;
	}
	/**
	 * 取出投诉理由
	 */
	public static String readComplaint(Context context, String key,
			 String databaseName) {
		
		SharedPreferences settings = initShared(context, databaseName);
		// Default pairs each complaint text with a code from 0 to 5.
		String items= settings.getString(key,
				"投诉理由%0%没有完成任务%1%服务态度不好%2%完成任务,但是不符合要求%3%虚假完成任何%4%其他%5");
		return items;
	}
	
	/**
	 * 取出用户评价
	 */
	public static String readUserAssess(Context context, String key,
			 String databaseName) {
		
		SharedPreferences settings = initShared(context, databaseName);
		String items= settings.getString(key,
				"好评%3%中评%2%差评%1");
		return items;
	}
	
	/**
	 * 取出存在本地的最新更新版本号
	 */
	public static int readUpdataCode(Context context, String key,
			 String databaseName) {
		SharedPreferences settings = initShared(context, databaseName);
		// Returns 27 when nothing is stored; getInt throws ClassCastException if the key holds a
		// non-int value.
		int code= settings.getInt(key,
				27);
		
		return code;
	
	}

}
