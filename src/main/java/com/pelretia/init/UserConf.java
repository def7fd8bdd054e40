/*
 * Keeps one process-wide UserConf object holding server addresses, SMS gateway settings, the
 * logged-in user's profile and short-lived state passed between screens, such as task drafts, list
 * selections and jump targets. getInstance creates the shared object lazily under the class lock.
 * clearUserInfo and setUserconf replace that object, so the next getInstance returns every field
 * at its declared default. The getter and setter pairs only read or assign a field and check
 * nothing. Only creation inside getInstance is synchronized; field reads and writes are not.
 */
package com.pelretia.init;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * There is no explicit constructor, so new UserConf() only runs the field initialisers; that is
 * why replacing the instance acts as a full reset.
 */
public class UserConf {
	
	//直接连接链接用全局变量，防止多次初始化
		private static  UserConf userconf = null;
		
	/**
	 * Synchronized on the class so two threads arriving first at the same moment cannot both see
	 * null and build two objects. The checked exceptions are only declared, since the body builds
	 * the object from field initialisers alone, but callers must still catch or rethrow them.
	 */
	public static synchronized UserConf getInstance() throws UnknownHostException, IOException {
		
		if (userconf == null) {
			userconf = new UserConf();
			
		}
		return userconf;
		
	}
	
	/**
	 * Swaps the shared static reference for a new object instead of resetting this one's fields.
	 * Code that kept the old reference still reads the old values, while later getInstance calls
	 * get the defaults. It is an instance method that changes the static slot, and it does not
	 * take the lock getInstance uses.
	 */
	public void clearUserInfo(){
		userconf = new  UserConf();
	}
	
	
	/**
	 * Fields have package access, so classes in com.pelretia.init can read and write them without
	 * going through the accessors below.
	 */
	String ServerUrl = "http://www.appserver.example/client/api.do";
	
	/**
	 * Ends in an empty id= query parameter; getDdjUrl returns it unchanged, so any id must be
	 * appended by the caller.
	 */
	String DdjUrl = "http://www.appserver.example/padpointread.do?id=";
	 
	String RegisterUrl ="http://www.tradeportal.example/useritem.shtml";
	/**
	 * @return the registerUrl
	 */
	public String getRegisterUrl() {
		return RegisterUrl;
	}
	/**
	 * 电信短信网关
	 */
	String M_DIANXINPHONENUM = "106900000000000";
	/**
	 * 电信短信密钥
	 */
	String M_DIANXINPHONEKEY = "TIME MOBILERZ";
	/**
	 * 移动短信网关
	 */
	String M_YIDONGPHONENUM = "106900000000000";
	/**
	 * 移动短信密钥
	 */
	String M_YIDONGPHONEKEY = "TIME MOBILERZ";
	/**
	 * 联通短信网关
	 */
	String M_LIANTONGPHONENUM = "106900000000000";
	/**
	 * 联通短信密钥
	 */
	String M_LIANTONGPHONEKEY = "TIME MOBILERZ";
	/**
	 * 积分信息
	 */
	int Uid = 11;
	/**
	 * 加速度
	 */
	int U_Point = 10;
	/**
	 * 数据服务器链接
	 */
	String UrlCode = "http://www.tradeportal.example/timetradeinterface.ashx";
	
	/**
	 * 经纬度
	 */
	double Latitude = 0;
	/**
	 * Like Latitude, this stays 0 until its setter stores a value, so a reader cannot tell an
	 * unset position from the point 0,0.
	 */
	double Lontitude = 0;
	/**
	 * Android 传感器IMEI
	 */
	String PhoneIMEI;
	/**
	 * 用户登录state
	 */
	boolean LogFalg = false;
	/**
	 * 用户当前区域
	 */
	String U_CityCode = "100001";
	/**
	 * 用户性别
	 */
	String U_Gender = "";
	/**
	 * 用户loggo
	 */
	String U_Gravatar = "";
	/**
	 * 用户上次时间
	 */
	String U_Lasttime = "";
	/**
	 * 用户电话
	 */
	String U_Mobile = "";
	/**
	 * 用户昵称
	 */
	String U_Nickname = "未登录";
	/**
	 * 用户email
	 */
	String U_Email = "";
	/**
	 * 用户姓名
	 */
	String U_Truename="";
	/**
	 * 用户ID
	 */
	String U_Userid = "";
	/**
	 * 返回页面state
	 */
	String U_Pagestate = "";
	
	/**
	 * 约会时间 日期
	 */
	String U_Date = "";
	/**
	 * 约会时间 时间
	 */
	String U_Time = "";
	/**
	 * 合约朋友
	 */
	String U_Friend = "";
	
	String U_MyImage = "";
	
	String U_HeImage = "";
	
	
	
	
	
	/**
	 * 数据库用户信息
	 */
	
	/**
	 * 用户生日信息
	 */
	String U_Birthday = ""; 
	
	/**
	 * 用户职业
	 */
	String U_work = "";
	
	/**
	 * 用户血型
	 */
	String U_Blood = "";
	/**
	 * 用户的爱好
	 */
	String U_Interest = "";
	/**
	 * 用户的联系方式
	 */
	String U_Connection = "";
	/**
	 * 创建任务是否需要审核
	 */
	int S_RType = 0;
	/**
	 * 创建任务获取handler
	 */
	int m_Page = 0;
	/**
	 * These task-draft values start empty, zero or false and change only through their setters;
	 * nothing in the class clears them short of replacing the whole instance.
	 */
	String m_title = "";
	String m_content = "";
	int m_price = 0;
	int m_guarantee = 0;
	boolean m_selectG = false;
	boolean m_selectP  = false;
	String m_phone = "";
	String m_connection = "";
	String m_data = "";
	/**
	 * 创建任务String
	 */
	int ListItemID = 0;
	int TimeFlag = 0;
	
	/**
	 * Six separate slots, each with its own accessor pair rather than an array, so another slot
	 * needs another field and accessor pair.
	 */
	int ListItemID1 = 0;
	int ListItemID2 = 0;
	int ListItemID3 = 0;
	int ListItemID4 = 0;
	int ListItemID5 = 0;
	int ListItemID6 = 0;
	
	String str1 = "";
	
	
	
	/**
	 * 当前登录用户城市名称
	 */
	String U_CityName = "北京";
	
	/**
	 * 任务列表下个页面param param
	 */
	int F_PageID = 0;
	int F_JumpID = 0;
	/**
	 * 道具是否可用标记
	 */
	int PropInfoNum = 1;
	
	/**
	 * 用户加速道具id
	 */
	int PropID = 0;
	/**
	 * 用户道具类型
	 */
	int PropType = 0;
	
	/**
	 * Ends with a slash; getImageUrl returns it exactly as stored.
	 */
	String ImageUrl = "http://timeapi2.tradeportal.example/";
	
	/**
	 * 是否成功登录
	 */
	boolean isLogin = false;
	/**
	 * 用户性别
	 */
	int sex = 1;
	/**
	 * 头像
	 */
	String photo="";
	/**
	 * 姓名
	 */
	String fullname = "";
	/**
	 * 昵称
	 */
	String nickname = "";
	/**
	 * 生日
	 */
	String birthday = "";
	/**
	 * 发布任务页，分类编号
	 */
	int classifyid = 0;
	/**
	 * 发布任务页，分类名称
	 */
	String classify = "全部服务";
	/**
	 * 发布任务页，城市名称
	 */
	String cityname = "北京";
	/**
	 * 发布任务页，task经度
	 */
	String longitude1 = "0";
	/**
	 * 发布任务页，task纬度
	 */
	String latitude1 = "0";
	
	/**
	 * 发布任务地址
	 */
	String address = "北京";
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * 详细信息--基本信息
	 */
	String Jnickname = "";//昵称
	String Jsex = "";//性别
	String Jbirthday = "";// 生日
	String Jbirthplace="";//出生地 省+ ' '+ 市
	String Jlive="";//居住地 省+ ' '+ 市
	String Jcard="";//身份证 最后四位
	/**
	 * 详细信息--联系方式
	 */
	String Jphone="";//电话
	String Jqita="";//Skype/QQ
	String Jemail="";//电邮
	
	/**
	 * 详细信息--兴趣
	 */
	String Jhobbies="";//兴趣
	/**
	 * 详细信息--工作
	 */
	String JWork="";// 工作
	/**
	 * 详细信息是否填写完成 ‘1’为true
	 */
	String Jbaseisfull="0";//基本信息
	/**
	 * The completion markers start as "0", and their setters accept any string, null included,
	 * with no check.
	 */
	String Jcontactisfull="0";//联系方式
	String Jinterestisfull="0";//兴趣
	String Jworkisfull="0";//工作
	/**
	 * 切换城市
	 */
	int slipeID = 0;
	/**
	 * 产品或者朋友标记
	 */
	String belong_to ="";
	/**
	 * 是否选择城市按钮
	 */
	Boolean selectcity = false;
	/**
	 * 任务或者任务的人
	 */
	String person_or_task="";
	/**
	 * 出价信息人
	 */
	String YaoTayijia = "0";
	/**
	 * 任务出价
	 */
	String baojia = "";
	/**
	 * 任务出价信息，并且登录页面回调
	 */

	String ttaskid = "";
	/**
	 * app引导标记
	 */
	Boolean First = true;
	/**
	 * 个人信息跳转页面
	 */
	String personinfor_jump;
	/**
	 * 总共的个人信息页面
	 */
	String Personinforid;
	/**
	 * MyInforActivity，回调用户id
	 */
	String touserid;
	/**
	 * 简历任务
	 */
	String taskid;
	/**
	 * 订单编号
	 */
	String orderid;
	/**
	 * 绑定方式：1旺旺，2QQ
	 */
	String bindingtype;
	/**
	 * 简历计划:1认领；2申请
	 */
	String resume_jump;
	/**
	 * 简历编号
	 */
	String resumeid;
	/**
	 * @return the resumeid
	 */
	public String getResumeid() {
		// The field has no initialiser, so this returns null until setResumeid is called, unlike
		// the many string fields here that start as "".
		return resumeid;
	}
	/**
	 * @param resumeid the resumeid to set
	 */
	public void setResumeid(String resumeid) {
		this.resumeid = resumeid;
	}
	/**
	 * @return the resume_jump
	 */
	public String getResume_jump() {
		// Null until set, like resumeid, bindingtype and orderid.
		return resume_jump;
	}
	/**
	 * @param resume_jump the resume_jump to set
	 */
	public void setResume_jump(String resume_jump) {
		this.resume_jump = resume_jump;
	}
	/**
	 * @return the bindingtype
	 */
	public String getBindingtype() {
		return bindingtype;
	}
	/**
	 * @param bindingtype the bindingtype to set
	 */
	public void setBindingtype(String bindingtype) {
		this.bindingtype = bindingtype;
	}
	/**
	 * @return the orderid
	 */
	public String getOrderid() {
		return orderid;
	}
	/**
	 * @param orderid the orderid to set
	 */
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	/**
	 * The matching getter for this gateway number sits near the end of the class instead of beside
	 * this setter.
	 */
	public void setM_DIANXINPHONENUM(String m_DIANXINPHONENUM) {
		M_DIANXINPHONENUM = m_DIANXINPHONENUM;
	}
	/**
	 * Returns the key exactly as stored; nothing here encodes or checks it.
	 */
	public String getM_DIANXINPHONEKEY() {
		return M_DIANXINPHONEKEY;
	}
	public void setM_DIANXINPHONEKEY(String m_DIANXINPHONEKEY) {
		M_DIANXINPHONEKEY = m_DIANXINPHONEKEY;
	}
	public String getM_YIDONGPHONENUM() {
		return M_YIDONGPHONENUM;
	}
	public void setM_YIDONGPHONENUM(String m_YIDONGPHONENUM) {
		M_YIDONGPHONENUM = m_YIDONGPHONENUM;
	}
	public String getM_YIDONGPHONEKEY() {
		return M_YIDONGPHONEKEY;
	}
	public void setM_YIDONGPHONEKEY(String m_YIDONGPHONEKEY) {
		M_YIDONGPHONEKEY = m_YIDONGPHONEKEY;
	}
	public String getM_LIANTONGPHONENUM() {
		return M_LIANTONGPHONENUM;
	}
	public void setM_LIANTONGPHONENUM(String m_LIANTONGPHONENUM) {
		M_LIANTONGPHONENUM = m_LIANTONGPHONENUM;
	}
	public String getM_LIANTONGPHONEKEY() {
		return M_LIANTONGPHONEKEY;
	}
	public void setM_LIANTONGPHONEKEY(String m_LIANTONGPHONEKEY) {
		M_LIANTONGPHONEKEY = m_LIANTONGPHONEKEY;
	}
	public String getU_Connection() {
		return U_Connection;
	}
	public void setU_Connection(String u_Connection) {
		U_Connection = u_Connection;
	}
	public String getU_Birthday() {
		return U_Birthday;
	}
	public void setU_Birthday(String u_Birthday) {
		U_Birthday = u_Birthday;
	}
	public String getU_work() {
		return U_work;
	}
	public void setU_work(String u_work) {
		U_work = u_work;
	}
	public String getU_Blood() {
		return U_Blood;
	}
	public void setU_Blood(String u_Blood) {
		U_Blood = u_Blood;
	}
	public String getU_Interest() {
		return U_Interest;
	}
	public void setU_Interest(String u_Interest) {
		U_Interest = u_Interest;
	}
	
	public String getU_MyImage() {
		return U_MyImage;
	}
	public void setU_MyImage(String u_MyImage) {
		U_MyImage = u_MyImage;
	}
	public String getU_HeImage() {
		return U_HeImage;
	}
	public void setU_HeImage(String u_HeImage) {
		U_HeImage = u_HeImage;
	}
	public int getS_RType() {
		return S_RType;
	}
	public void setS_RType(int s_RType) {
		S_RType = s_RType;
	}
	/**
	 * m_Page starts at 0 and, like the other task-draft fields, is reset only when the whole
	 * instance is replaced.
	 */
	public int getM_Page() {
		return m_Page;
	}
	public void setM_Page(int m_Page) {
		this.m_Page = m_Page;
	}
	public String getM_title() {
		return m_title;
	}
	public void setM_title(String m_title) {
		this.m_title = m_title;
	}
	public String getM_content() {
		return m_content;
	}
	public void setM_content(String m_content) {
		this.m_content = m_content;
	}
	public int getM_price() {
		return m_price;
	}
	public void setM_price(int m_price) {
		this.m_price = m_price;
	}
	public int getM_guarantee() {
		return m_guarantee;
	}
	public void setM_guarantee(int m_guarantee) {
		this.m_guarantee = m_guarantee;
	}
	public boolean isM_selectG() {
		return m_selectG;
	}
	public void setM_selectG(boolean m_selectG) {
		this.m_selectG = m_selectG;
	}
	public boolean isM_selectP() {
		return m_selectP;
	}
	public void setM_selectP(boolean m_selectP) {
		this.m_selectP = m_selectP;
	}
	public String getM_phone() {
		return m_phone;
	}
	public void setM_phone(String m_phone) {
		this.m_phone = m_phone;
	}
	public String getM_connection() {
		return m_connection;
	}
	public void setM_connection(String m_connection) {
		this.m_connection = m_connection;
	}
	public String getM_data() {
		return m_data;
	}
	public void setM_data(String m_data) {
		this.m_data = m_data;
	}
	/**
	 * Changes the register address for the current instance only; after clearUserInfo or
	 * setUserconf the built-in default is back.
	 */
	public void setRegisterUrl(String registerUrl) {
		RegisterUrl = registerUrl;
	}
	public String getStr1() {
		return str1;
	}
	public void setStr1(String str1) {
		this.str1 = str1;
	}
	
	public int getListItemID2() {
		return ListItemID2;
	}
	public void setListItemID2(int listItemID2) {
		ListItemID2 = listItemID2;
	}
	public int getListItemID3() {
		return ListItemID3;
	}
	public void setListItemID3(int listItemID3) {
		ListItemID3 = listItemID3;
	}
	public int getListItemID4() {
		return ListItemID4;
	}
	public void setListItemID4(int listItemID4) {
		ListItemID4 = listItemID4;
	}
	public int getListItemID5() {
		return ListItemID5;
	}
	public void setListItemID5(int listItemID5) {
		ListItemID5 = listItemID5;
	}
	public int getListItemID6() {
		return ListItemID6;
	}
	public void setListItemID6(int listItemID6) {
		ListItemID6 = listItemID6;
	}
	public int getListItemID1() {
		return ListItemID1;
	}
	public void setListItemID1(int listItemID1) {
		ListItemID1 = listItemID1;
	}
	public int getTimeFlag() {
		return TimeFlag;
	}
	public void setTimeFlag(int timeFlag) {
		TimeFlag = timeFlag;
	}
	/**
	 * ListItemID is a slot separate from ListItemID1 through ListItemID6; setting one leaves the
	 * others unchanged.
	 */
	public int getListItemID() {
		return ListItemID;
	}
	public void setListItemID(int listItemID) {
		ListItemID = listItemID;
	}
	public String getU_Friend() {
		return U_Friend;
	}
	public void setU_Friend(String u_Friend) {
		U_Friend = u_Friend;
	}
	public int getPropType() {
		return PropType;
	}
	public void setPropType(int propType) {
		PropType = propType;
	}
	public int getPropID() {
		return PropID;
	}
	public void setPropID(int propID) {
		PropID = propID;
	}
	public int getPropInfoNum() {
		return PropInfoNum;
	}
	public void setPropInfoNum(int propInfoNum) {
		PropInfoNum = propInfoNum;
	}
	public String getU_CityName() {
		return U_CityName;
	}
	public void setU_CityName(String u_CityName) {
		U_CityName = u_CityName;
	}
	public int getF_JumpID() {
		return F_JumpID;
	}
	public void setF_JumpID(int f_JumpID) {
		F_JumpID = f_JumpID;
	}
	public int getF_PageID() {
		return F_PageID;
	}
	public void setF_PageID(int f_PageID) {
		F_PageID = f_PageID;
	}
	public String getU_Date() {
		return U_Date;
	}
	public void setU_Date(String u_Date) {
		U_Date = u_Date;
	}
	public String getU_Time() {
		return U_Time;
	}
	public void setU_Time(String u_Time) {
		U_Time = u_Time;
	}
	public String getU_Email() {
		return U_Email;
	}
	public void setU_Email(String u_Email) {
		U_Email = u_Email;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public int getU_Point() {
		return U_Point;
	}
	public void setU_Point(int u_Point) {
		U_Point = u_Point;
	}
	/**
	 * PhoneIMEI has no initialiser, so this returns null until setPhoneIMEI stores a value.
	 */
	public String getPhoneIMEI() {
		return PhoneIMEI;
	}
	public void setPhoneIMEI(String phoneIMEI) {
		PhoneIMEI = phoneIMEI;
	}
	/**
	 * Defaults to 11, not 0, until a value is stored.
	 */
	public int getUid() {
		return Uid;
	}
	public void setUid(int uid) {
		Uid = uid;
	}
	public String getUrlCode() {
		return UrlCode;
	}
	public void setUrlCode(String urlCode) {
		UrlCode = urlCode;
	}
	public double getLatitude() {
		return Latitude;
	}
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}
	public double getLontitude() {
		return Lontitude;
	}
	public void setLontitude(double lontitude) {
		Lontitude = lontitude;
	}
	/**
	 * Independent of the isLogin flag: no method here keeps the two in step, so setting one leaves
	 * the other unchanged.
	 */
	public boolean isLogFalg() {
		return LogFalg;
	}
	public void setLogFalg(boolean logFalg) {
		LogFalg = logFalg;
	}
	public String getU_CityCode() {
		return U_CityCode;
	}
	public void setU_CityCode(String u_CityCode) {
		U_CityCode = u_CityCode;
	}
	public String getU_Gender() {
		return U_Gender;
	}
	public void setU_Gender(String u_Gender) {
		U_Gender = u_Gender;
	}
	public String getU_Gravatar() {
		return U_Gravatar;
	}
	public void setU_Gravatar(String u_Gravatar) {
		U_Gravatar = u_Gravatar;
	}
	public String getU_Lasttime() {
		return U_Lasttime;
	}
	public void setU_Lasttime(String u_Lasttime) {
		U_Lasttime = u_Lasttime;
	}
	public String getU_Mobile() {
		return U_Mobile;
	}
	public void setU_Mobile(String u_Mobile) {
		U_Mobile = u_Mobile;
	}
	/**
	 * Defaults to a non-empty placeholder text, while the separate nickname field defaults to "".
	 */
	public String getU_Nickname() {
		return U_Nickname;
	}
	public void setU_Nickname(String u_Nickname) {
		U_Nickname = u_Nickname;
	}
	public String getU_Truename() {
		return U_Truename;
	}
	public void setU_Truename(String u_Truename) {
		U_Truename = u_Truename;
	}
	public String getU_Userid() {
		return U_Userid;
	}
	public void setU_Userid(String u_Userid) {
		U_Userid = u_Userid;
	}
	public String getU_Pagestate() {
		return U_Pagestate;
	}
	public void setU_Pagestate(String u_Pagestate) {
		U_Pagestate = u_Pagestate;
	}
	public String getDdjUrl() {
		return DdjUrl;
	}
	public void setDdjUrl(String ddjUrl) {
		DdjUrl = ddjUrl;
	}
	public String getServerUrl() {
		return ServerUrl;
	}
	public void setServerUrl(String serverUrl) {
		ServerUrl = serverUrl;
	}
	/**
	 * Returns isLogin, which starts false and changes only through setLogin; it does not read
	 * LogFalg.
	 */
	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	/**
	 * sex is an int defaulting to 1, separate from the string U_Gender and Jsex fields; no code
	 * here converts between them.
	 */
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getFullname() {
		return fullname;
	}
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	/**
	 * Returns the static slot directly without creating anything, so it yields null before the
	 * first getInstance call or after setUserconf(null).
	 */
	public static UserConf getUserconf() {
		return userconf;
	}
	/**
	 * Replaces the shared instance with any object, null included, and takes no lock. After a
	 * null, the next getInstance builds a new default object.
	 */
	public static void setUserconf(UserConf userconf) {
		UserConf.userconf = userconf;
	}
	public String getM_DIANXINPHONENUM() {
		return M_DIANXINPHONENUM;
	}

	/**
	 * Returns "0" until setJbaseisfull is called.
	 */
	public String getJbaseisfull() {
		return Jbaseisfull;
	}
	public void setJbaseisfull(String jbaseisfull) {
		Jbaseisfull = jbaseisfull;
	}
	public String getJcontactisfull() {
		return Jcontactisfull;
	}
	public void setJcontactisfull(String jcontactisfull) {
		Jcontactisfull = jcontactisfull;
	}
	public String getJinterestisfull() {
		return Jinterestisfull;
	}
	public void setJinterestisfull(String jinterestisfull) {
		Jinterestisfull = jinterestisfull;
	}
	public String getJworkisfull() {
		return Jworkisfull;
	}
	public void setJworkisfull(String jworkisfull) {
		Jworkisfull = jworkisfull;
	}
	/**
	 * Returns the Boolean object, which starts true. After setFirst(null), a caller that unboxes
	 * the result to boolean gets a NullPointerException.
	 */
	public Boolean getFirst() {
		return First;
	}
	public void setFirst(Boolean first) {
		First = first;
	}
	/**
	 * ttaskid starts as "", while the separate taskid field starts as null; the two are not
	 * linked.
	 */
	public String getTtaskid() {
		return ttaskid;
	}

	public void setTtaskid(String ttaskid) {
		this.ttaskid = ttaskid;
	}
	public String getBaojia() {
		return baojia;
	}
	public void setBaojia(String baojia) {
		this.baojia = baojia;
	}
	/**
	 * Starts as the string "0" rather than an empty string.
	 */
	public String getYaoTayijia() {
		return YaoTayijia;
	}
	public void setYaoTayijia(String yaoTayijia) {
		YaoTayijia = yaoTayijia;
	}
	public String getPerson_or_task() {
		return person_or_task;
	}
	public void setPerson_or_task(String person_or_task) {
		this.person_or_task = person_or_task;
	}
	/**
	 * Boxed like First: it starts false, but a stored null passes straight through to the caller.
	 */
	public Boolean getSelectcity() {
		return selectcity;
	}
	public void setSelectcity(Boolean selectcity) {
		this.selectcity = selectcity;
	}
	public String getBelong_to() {
		return belong_to;
	}
	public void setBelong_to(String belong_to) {
		this.belong_to = belong_to;
	}
	public int getSlipeID() {
		return slipeID;
	}
	public void setSlipeID(int slipeID) {
		this.slipeID = slipeID;
	}
	/**
	 * personinfor_jump has no initialiser, so this returns null until set.
	 */
	public String getPersoninfor_jump() {
		return personinfor_jump;
	}
	public void setPersoninfor_jump(String personinfor_jump) {
		this.personinfor_jump = personinfor_jump;
	}
	public String getJnickname() {
		return Jnickname;
	}
	public void setJnickname(String jnickname) {
		Jnickname = jnickname;
	}
	public String getJsex() {
		return Jsex;
	}
	public void setJsex(String jsex) {
		Jsex = jsex;
	}
	public String getJbirthday() {
		return Jbirthday;
	}
	public void setJbirthday(String jbirthday) {
		Jbirthday = jbirthday;
	}
	public String getJbirthplace() {
		return Jbirthplace;
	}
	public void setJbirthplace(String jbirthplace) {
		Jbirthplace = jbirthplace;
	}
	public String getJlive() {
		return Jlive;
	}
	public void setJlive(String jlive) {
		Jlive = jlive;
	}
	public String getJcard() {
		return Jcard;
	}
	public void setJcard(String jcard) {
		Jcard = jcard;
	}
	public String getJphone() {
		return Jphone;
	}
	public void setJphone(String jphone) {
		Jphone = jphone;
	}
	public String getJqita() {
		return Jqita;
	}
	public void setJqita(String jqita) {
		Jqita = jqita;
	}
	public String getJemail() {
		return Jemail;
	}
	public void setJemail(String jemail) {
		Jemail = jemail;
	}
	public String getJhobbies() {
		return Jhobbies;
	}
	public void setJhobbies(String jhobbies) {
		Jhobbies = jhobbies;
	}
	public String getJWork() {
		return JWork;
	}
	public void setJWork(String jWork) {
		JWork = jWork;
	}
	/**
	 * Null until setPersoninforid is called, as is touserid.
	 */
	public String getPersoninforid() {
		return Personinforid;
	}
	public void setPersoninforid(String personinforid) {
		Personinforid = personinforid;
	}
	public String getTouserid() {
		return touserid;
	}
	public void setTouserid(String touserid) {
		this.touserid = touserid;
	}
	/**
	 * Kept as a string starting at "0". It is separate from the double Lontitude field, and no
	 * code here converts one into the other.
	 */
	public String getLongitude1() {
		return longitude1;
	}
	public void setLongitude1(String longitude1) {
		this.longitude1 = longitude1;
	}
	public String getLatitude1() {
		return latitude1;
	}
	public void setLatitude1(String latitude1) {
		this.latitude1 = latitude1;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	/**
	 * Starts with a fixed default label; setClassify does not update classifyid, so callers set
	 * both to keep them matching.
	 */
	public String getClassify() {
		return classify;
	}
	public void setClassify(String classify) {
		this.classify = classify;
	}
	/**
	 * Starts at 0 alongside the default classify label.
	 */
	public int getClassifyid() {
		return classifyid;
	}
	public void setClassifyid(int classifyid) {
		this.classifyid = classifyid;
	}
	
	/**
	 * Returns null until setTaskid is called.
	 */
	public String getTaskid() {
		return taskid;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	
	
	

}
