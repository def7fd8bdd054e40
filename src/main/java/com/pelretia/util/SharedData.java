/*
 * Keeps small app settings in Android SharedPreferences files. Each static method opens the file
 * named by its filename argument through initShared. It then either writes one value under the key
 * passed as fild and calls commit, or reads one value back with a default chosen for that method.
 * The class holds no state of its own. A value saved by one method is seen by any reader of the
 * same type called with the same file name and key, so a matching Save/read pair must agree on
 * both. The String constants supply file names and keys, and the list readers fall back to
 * built-in '%'-joined strings.
 */
package com.pelretia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 本地保存数据框架
 * @category 本地保存数据
 */

@SuppressLint("CommitPrefEdits")
public class SharedData {
		/**
		 * Opens the named file in MODE_PRIVATE, so only this app can reach it. A file that has
		 * never been written reads as empty, and each reader then returns its own default.
		 */
		static SharedPreferences initShared(Context context, String DATA_NAME) {
			SharedPreferences settings = context.getSharedPreferences(DATA_NAME,
					Context.MODE_PRIVATE);
			return settings;
		}
		
		//登陆信息
		public static final String DATA_LOGIN_NAME = "loginInfo";
		/**
		 * These key strings are what is stored on disk. Changing a value string, not just the Java
		 * name, leaves earlier saved data under the old key, and the readers fall back to their
		 * defaults.
		 */
		public static final String LOGIN_NAME = "LoginName";
		public static final String LOGIN_PWD = "LoginPwd";
		public static final String LOGIN_SYSCode = "LOGIN_SYSCode";
		public static final String ServiceFlag = "ServiceFlag";
		public static final String ShareType = "ShareType";
		public static final String LOGIN_AUTO_FALG = "LoginAutoFalg";//是否进行自动登陆！
		
		//列表与选项的键
		public static final String LOGIN_Distance= "LOGIN_Distance";
		/**
		 * Values stored under these list keys are '%'-joined strings, and the read*List methods
		 * below return a built-in string of the same shape when the key is absent.
		 */
		public static final String LOGIN_BarterSrarchList= "LOGIN_BarterSrarchList";
		public static final String LOGIN_FirstSplashList= "LOGIN_FirstSplashList";
		public static final String GoodsAddrList = "GoodsAddrList";
		public static final String GoodsPriceList = "GoodsPriceList";
		public static final String PropShopList = "PropShopList";
		public static final String QuestionTitleList = "QuestionTitleList";
		public static final String TimeTradTypeList = "TimeTradTypeList";
		public static final String TimeTradTitleList = "TimeTradTitleList";
		public static final String GoodsTradTypeList = "GoodsTradTypeList";
		public static final String GoodsTradTitleList = "GoodsTradTitleList";
		
		public static final String GoodsTypeList = "GoodsTypeList";
		public static final String HomeTypeList = "HomeTypeList";
		
		public static final String LOGIN_UID = "LOGIN_UID";
		public static final String LOGIN_CityName = "LOGIN_CityName";
		public static final String LOGIN_CityCode = "LOGIN_CityCode";
		public static final String LOGIN_First = "LOGIN_First";    //用来保存应用第一次启动
		
		/**
		 * These keys are distinct strings from LOGIN_CityName and LOGIN_CityCode, so the two city
		 * pairs are stored separately even within one file.
		 */
		public static final String My_CityName = "my_cityname";
		public static final String My_CityCode = "my_citycode";
		
		public static final String IS_AUTO_LOGIN = "IsAutoLogin";//登录状态检测 
		public static final String LOG_OUTOOF="LOG_OUTOOF";
		
		//运动的数据
		public static final String DATA_SPORT_NAME = "sportDate";
		/**
		 * DATA_SPORT_NAME above is a file name and these are keys within it. readAll removes
		 * SPORT_DISTANCE, SPORT_CALORIES and UPLOAD_STATE from its result, while Step_NUM and
		 * Input_NUM stay in.
		 */
		public static final String SPORT_DISTANCE = "Distance";
		public static final String SPORT_CALORIES = "Calories";
		public static final String Step_NUM = "Step_num";
		public static final String UPLOAD_STATE = "uploadState";
		public static final String Input_NUM = "Input_num";
		
	/**
	 * Same body as saveOutOFF and saveBoolean. The readers differ in their defaults: readShareType
	 * returns true for an absent key, while readOutOFF returns false, so one unset key gives
	 * opposite answers depending on which reader is used.
	 */
	public static void saveShareType(Context context, String fild, boolean value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(fild, value);
		// commit writes synchronously on the calling thread and blocks until the write finishes.
		// Its boolean result is not passed back to the caller.
		editor.commit();
	}
	public static boolean readShareType(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		return settings.getBoolean(fild, true);
	}

	/**
	 * The default is two '%'-separated tokens, returned until SaveSYSCode stores a value under
	 * this key and file.
	 */
	public static String readSYSCode(Context context,String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		return settings.getString(fild, "1.0.2%1.0.2");
	}
	public static void SaveServiceFlag(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String readServiceFlag(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// Until SaveServiceFlag stores something else, an unset flag reads back as
		// "ServiceNormal".
		return settings.getString(fild, "ServiceNormal");
	}
	public static void saveOutOFF(Context context, String fild, boolean value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(fild, value);
		editor.commit();
	}
	public static boolean readOutOFF(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		return settings.getBoolean(fild, false);
	}

	public static void SaveSYSCode(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static void SaveTimeTradTitleList(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String readTimeTradTitleList(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// The default splits on '%' into four tokens, read as two label/code pairs: 买时间 with 1 and
		// 卖时间 with 2.
		return settings.getString(fild, "买时间%1%卖时间%2");
	}
	public static void SaveDistanceList(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String readDistanceList(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// The default splits into six tokens, or three label/code pairs. 距离 with 0 comes first,
		// then "600米" with 600 and "1000米" with 1000, so each code equals the number in its label.
		return settings.getString(fild, "距离%0%600米%600%1000米%1000");
	}
	
	public static String readTimeList(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// The default is a header pair, 需求时间 with 0, followed by 23 hourly slots from 1:00-2:00 to
		// 23:00-24:00. Each slot is paired with its start time, for example "1:00-2:00" then
		// "1:00", so splitting on '%' gives 48 tokens.
		return settings.getString(fild, "需求时间%0%1:00-2:00%1:00%2:00-3:00%2:00%3:00-4:00%3:00%4:00-5:00%4:00%5:00-6:00%5:00%6:00-7:00%6:00%7:00-8:00%7:00%8:00-9:00%8:00%9:00-10:00%9:00%10:00-11:00%10:00%11:00-12:00%11:00%12:00-13:00%12:00%13:00-14:00%13:00%14:00-15:00%14:00%15:00-16:00%15:00%16:00-17:00%16:00%17:00-18:00%17:00%18:00-19:00%18:00%19:00-20:00%19:00%20:00-21:00%20:00%21:00-22:00%21:00%22:00-23:00%22:00%23:00-24:00%23:00");
	}
	
	public static void SaveTimeList(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	
	public static void SaveBarterSrarchList(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String readBarterSrarchList(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// The default is two label/code pairs with codes 1 and 2.
		return settings.getString(fild, "类型一%1%类型二%2");
	}
	
	public static void SaveHomeTypeList(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String readHomeTypeList(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// The three concatenated pieces keep their separators because the second and third pieces
		// start with '%'. Splitting gives 22 label/code pairs (44 tokens, codes 41 to 62 in mixed
		// order) followed by 18 "myicon" tokens, 62 tokens in all.
		return settings.getString(fild, "代驾%41%宠物%42%预约%50%挂号%44%道歉%49%代购%46%托管%47%购票%43%导游%55%表白%48%设计%58%寻物%56%接送%53%跑腿%51%创意%57%陪聊%45%陪同%54%推广%60%装修%61%带路%52%写作%59%其他%62"+
				"%myicon%myicon%myicon%myicon%myicon%myicon%myicon%myicon%myicon%myicon"+
				"%myicon%myicon%myicon%myicon%myicon%myicon%myicon%myicon");
	}
	
	public static void SaveGoodsTradTypeList(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String readGoodsTradTypeList(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// The default is seven pairs: a 分类 header with 0, then six categories with codes 22 to 27.
		return settings.getString(fild, "分类%0%二手物品%22%宠物%23%同城活动%24%票务%25%教育培训%26%本地生活服务%27");
	}
	
	
	public static void SaveUserName(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String readUserName(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// Because the default is an empty string, a stored "" and an absent key look the same to
		// the caller. The same holds for readUserNameAndPwd and readUserPwd.
		return settings.getString(fild, "");
	}
	/**
	 * Stores one string under one key. Any combining of name and password into that string is left
	 * to the caller.
	 */
	public static void SaveUserNameAndPwd(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String readUserNameAndPwd(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		return settings.getString(fild, "");
	}
	public static void SaveUserPwd(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String readUserPwd(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		return settings.getString(fild, "");
	}
	
	public static void SaveTimeTradTypeList(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String readTimeTradTypeList(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// The default is six label/code pairs with codes 3 to 8.
		return settings.getString(fild, "聊天%3%逛街%4%购物%5%跑腿%6%托管%7%代驾%8");
	}
	
	
	public static void SaveLOGIN_CityName(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String readLOGIN_CityName(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// The defaults of readLOGIN_CityName and readLOGIN_CityCode are 北京 and 100001, so an unset
		// name and code still read as a matching pair. Saving only one of the two can break that
		// match.
		return settings.getString(fild, "北京");
	}
	public static void SaveLOGIN_CityCode(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String readLOGIN_CityCode(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// Returned as a String, not an int, so callers that need a number must parse it.
		return settings.getString(fild, "100001");
	}
	
	
	public static void SaveGoodsTradTitleList(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	
	public static String readGoodsTradTitleList(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// The default splits into four tokens: 全部, 0, 物品交换 and 出售物品. Only the first two form a
		// label/code pair.
		return settings.getString(fild, "全部%0%物品交换%出售物品");
	}
	
	
	public static void SaveQuestionTitleList(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String readQuestionTitleList(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// Each piece ends with '%' before the next begins, so no tokens merge. The result is a 分类
		// header with 0 plus 13 categories with codes 9 to 21, giving 28 tokens.
		return settings.getString(fild, "分类%0%电子数码%9%电脑/网络%10%游戏%11%"+
				"生活%12%医疗健康%13%体育/活动%14%商业/理财%15%教育/科学%16%"+
				"社会民生%17%文化/艺术%18%娱乐休闲%19%资源共享%20%地区%21");
	}
	
	
	public static void SavePropShopList(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String readPropShopList(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// The default is three label/code pairs with codes 0, 1 and 2.
		return settings.getString(fild, "全部%0%置顶%1%刷新%2");
	}
	
	
	public static void SaveGoodsAddrList(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String readGoodsAddrList(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// This default is a plain list with no codes, so it should be split on "%" without
		// pairing.
		return settings.getString(fild, "北京%上海%广州");
	}
	
	public static void SaveGoodsTypeList(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String readGoodsTypeList(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// Like the address default, this is two plain tokens with no codes. The same shape holds
		// for readGoodsPriceList.
		return settings.getString(fild, "交通%住房");
	}
	
	public static void SaveGoodsPriceList(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String readGoodsPriceList(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		return settings.getString(fild, "100元以内%500元以内");
	}
	
	// 保存uid值
	public static void saveUID(Context context, String fild, int value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		// putInt stores the value with type int, so the key must be read back with readUID or
		// readInt. Calling getString or getBoolean on an int key throws ClassCastException.
		editor.putInt(fild, value);
		editor.commit();
	}
	// 读取uid值
	public static int readUID(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// Returns 0 for an absent key, so a stored uid of 0 cannot be told apart from no uid.
		return settings.getInt(fild, 0);
	}
	

	/*
	 * 保存一个string到本地
	 */
	public static void saveString(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		// A general string writer. The value can be read back with readString, whose default is
		// "", or with any of the typed String readers above, whose defaults differ for the same
		// missing key.
		editor.commit();
	}
	
	
	//保存应用启动状态
	public static void saveFirstBoolean(Context context, String fild, boolean value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(fild, value);
		// saveFirstBoolean, saveFirstBoolean2 and saveBoolean have identical bodies, so any one of
		// them writes a key that the others' readers can read.
		editor.commit();
	}
	

	/*
	 * 保存第二个boolean值到本地
	 */
	public static void saveFirstBoolean2(Context context, String fild, boolean value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(fild, value);
		editor.commit();
	}
	

	/*
	 * 保存boolean项到本地
	 */
	public static void saveBoolean(Context context, String fild, boolean value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(fild, value);
		editor.commit();
	}
	

	/*
	 * 读取应用启动状态
	 */
	public static boolean readFirstBoolean(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// Returns false until true has been saved, so on a fresh install the flag reads false.
		return settings.getBoolean(fild, false);
	}
	

	/*
	 * 读取第二个boolean值
	 */
	public static boolean readFirstBoolean2(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// Same as readFirstBoolean and readBoolean: the default is false.
		return settings.getBoolean(fild, false);
	}
	

	/**
	 * 保存一个Int到本地
	 * @param context 上下文
	 * @param fild 写入的索引
	 * @param value 保存的值
	 * @param filename 存储文件名
	 */
	public static void saveInt(Context context, String fild, int value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(fild, value);
		// Same as saveUID. Either can write a key that readInt or readUID reads.
		editor.commit();
	}
	
	//保存一个浮点型变量
	public static void saveFloat(Context context, String fild, float value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(fild, value);
		// Pair this with readFloat, which returns 0.0f for an absent key, so a stored 0.0f looks
		// unset.
		editor.commit();
	}
	
	//清除该文件中的全部本地数据
	public static void clearData(Context context, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		// clear removes every key in this one file and leaves other files untouched. After the
		// commit each reader returns its default, for example readLOGIN_CityCode returns "100001".
		editor.clear();
		editor.commit();
	}
	
	

	/**
	 * 读取一个String类型的值
	 * @param context 上下文
	 * @param fild 写入的索引
	 * @param filename 存储文件名
	 * @return 返回读取的String值，不存在时为空串
	 */
	public static String readString(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// For keys written by saveString or any String saver. A key written as a boolean, int or
		// float makes getString throw ClassCastException.
		return settings.getString(fild, "");
	}
	

	/*
	 * 读取一个bool类型的值
	 */
	public static boolean readBoolean(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// Returns false when the key is absent. This differs from readShareType, which returns
		// true.
		return settings.getBoolean(fild, false);
	}
	

	
	/**
	 * 读取一个int类型的值
	 * @return 返回读取的int类型值
	 */
	public static int readInt(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// Shares readUID's default of 0 and its type rule: the key must have been written with
		// putInt.
		return settings.getInt(fild, 0);
	}
	

	/*
	 * 读取浮点型
	 */
	public static float readFloat(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// For keys written by saveFloat. A key written with saveInt is not converted, and reading
		// it here throws ClassCastException.
		return settings.getFloat(fild, 0.0f);
	}
	
	
	// 读取全部数据，去掉距离、卡路里和上传状态
	public static Map<String, ?> readAll(Context context, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// getAll returns every entry in the file with its stored type, such as Boolean, Integer,
		// Float or String.
		Map<String, ?> saveData=settings.getAll();
		// Only these three sport keys are dropped. Removing a key that is not present does
		// nothing, so the method works the same on a file without sport data.
		saveData.remove(SPORT_DISTANCE);
		saveData.remove(SPORT_CALORIES);
		saveData.remove(UPLOAD_STATE);
		return saveData;
	}
	
	
	
	public static void saveMy_CityName(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String ReadMy_CityName(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// Uses the same 北京 default as readLOGIN_CityName, but reads whichever key the caller
		// passes, normally My_CityName.
		return settings.getString(fild, "北京");
	}
	
	
	public static void saveMy_CityCode(Context context, String fild, String value, String filename) {
		SharedPreferences settings = initShared(context, filename);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(fild, value);
		editor.commit();
	}
	public static String ReadMy_CityCode(Context context, String fild, String filename) {
		SharedPreferences settings = initShared(context, filename);
		// Shares the "100001" default with readLOGIN_CityCode, so unset My_ and LOGIN_ city codes
		// read the same.
		return settings.getString(fild, "100001");
	}
}
