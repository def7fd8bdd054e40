/*
 * Shows a user's profile page: it fills the screen with one user's data and routes taps on the
 * page to editing, binding, photo and gallery screens. onCreate reads the intent extras, then init
 * binds the views and shows or hides the editing controls. MyTask then fetches the profile off the
 * UI thread through UpUserInfo and stores it in pinformap, and setdate copies it into the views
 * and into userconf on the UI thread. Photo uploads run on a worker thread and report back through
 * the messageListener Handler, which also paints the gallery thumbnails from the shared bit field.
 */
package com.pelretia.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.pelretia.init.CityCode;
import com.pelretia.util.HttpGetDataFlowUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen; userconf comes from BaseActivity and drives both which user is loaded and which
 * controls are shown.
 */
public class PersonInforActivity extends BaseActivity{
	/**
	 * Used as the Context for toasts, dialogs and intents started from the inner classes.
	 */
	private Context context = PersonInforActivity.this;
	private LinearLayout personinfor_bg;
	private TextView personinfor_age;
	private TextView personinfor_age_baomi;
	private ImageView personinfor_sex;
	private TextView  personinfor_constellation;
	private TextView  personinfor_islogin;
	private ImageView personinfor_photo;
	private TextView  personinfor_collected1;
	private TextView  personinfor_autograph2;
	private ProgressBar  personinfor_progressBar;
	private TextView personinfor_points;
	private TextView personinfor_xinxiwanshan;
	private TextView personinfor_nickname;
	private TextView personinfor_email;
	private TextView personinfor_phone;
	private TextView personinfor_qita;
	private TextView personinfor_birthday;
	private TextView personinfor_jobs;
	private TextView personinfor_hobby;
	private Button   personinfor_button_email;
	private Button   personinfor_button_phone;
	private TextView personinfor_publish_p;
	private TextView personinfor_publish_t;
	private TextView personinfor_p_haopinglv;
	private TextView personinfor_t_haopinglv;
	private TextView personinfor_fuwu_haopinglv;
	private TextView personinfor_address;
	private ImageView personinfor_picture1;
	private ImageView personinfor_picture2;
	private ImageView personinfor_picture3;
	private ImageView personinfor_picture4;
	private ImageView personinfor_picture5;
	private LinearLayout personinfor_linearlaout_edite;
	private LinearLayout personinfor_linearlaout_photo;
	private LinearLayout personinfor_linearlaout_shanchuan;
	private LinearLayout personinfor_linearlaout_xiugaiqianming;
	
	private Button    button_edite;
	private ImageButton menuBtn;
	private TextView  title4;
	private TextView  personinfor_phone2;
	private Gallery personinfor_gallery;
	/**
	 * Filled by setdate by splitting the comma-separated piclist value, so "a.jpg,b.jpg" becomes
	 * two entries.
	 */
	private String[] piclistarrays;
    
	/**
	 * Written in MyTask.doInBackground and read in onPostExecute and setdate; the AsyncTask hands
	 * it from the worker thread to the UI thread.
	 */
	Map<String , Object> pinformap ;
	String t_bindFlag;
	/**
	 * Value of the "iiii" extra, defaulting to 0. A value of 1 keeps the bargaining button
	 * visible, counts as viewing another user, and makes Back go to TaskPickUpActivity.
	 */
	private int typee;
	private String tid;
	private String qid;
	/**
	 * Order status sent by yes_order when the bargaining button is tapped.
	 */
	private String status = "7";
	
	private Button person_yaotayijia;//邀约议价
	private Button person_shoucang;//收藏
	
	/**
	 * Bitmap shared with messageListener; cases 4 to 8 show whatever it holds at the time they
	 * run.
	 */
	Bitmap bit = null;
	/**
	 * Gets the return value of PostBarterImage, which is set before the upload thread finishes.
	 */
	static String MyURL = "";//上传到服务器的路返回
	/**
	 * Static, so it is shared across instances; PostBarterImage shows it and the upload thread
	 * dismisses it.
	 */
	private static ProgressDialog dialog = null;
	
	/**
	 * Reads the extras before init, because init and setdate branch on typee. It then starts
	 * MyTask, which loads the profile.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personinfor);
		// tid and qid are kept only so that yes_order can send them later; they may be null when
		// the caller omits them.
		Intent intent = getIntent();
		typee = intent.getIntExtra("iiii",0);
		tid = intent.getStringExtra("tid");
		qid = intent.getStringExtra("qid");
		
		// init must run before MyTask, because onPostExecute writes into the views that init looks
		// up.
		init();
		// The argument 6 is ignored by doInBackground.
		MyTask myTask = new MyTask();
		myTask.execute(6);
	}
    /**
     * Binds every view and gives each clickable one its own ButtonClick instance. Visibility then
     * depends on how the page was reached: personinfor_jump "1" means the user's own page and
     * shows the editing controls. Jump "2", or typee 1, with a target user different from the
     * logged-in user hides them.
     */
    private void init(){
    	menuBtn = (ImageButton)findViewById(R.id.menuBtn);
		title4 = (TextView)findViewById(R.id.Title4);
		button_edite = (Button)findViewById(R.id.button_edite);
		title4.setText("个人空间");
    	personinfor_bg = (LinearLayout)findViewById(R.id.personinfor_bg);
        personinfor_age = (TextView) findViewById(R.id.personinfor_age);
        personinfor_age_baomi = (TextView) findViewById(R.id.personinfor_age_baomi);
		personinfor_sex = (ImageView) findViewById(R.id.personinfor_sex);
		personinfor_constellation = (TextView)findViewById(R.id.personinfor_constellation);
		personinfor_islogin = (TextView)findViewById(R.id.personinfor_islogin);
		personinfor_photo = (ImageView)findViewById(R.id.personinfor_photo);
		personinfor_collected1 = (TextView)findViewById(R.id.personinfor_collected1);
		personinfor_autograph2 = (TextView)findViewById(R.id.personinfor_autograph2);
		personinfor_progressBar = (ProgressBar)findViewById(R.id.personinfor_progressBar);
		personinfor_points = (TextView)findViewById(R.id.personinfor_points);
		personinfor_xinxiwanshan = (TextView)findViewById(R.id.personinfor_xinxiwanshan);
		personinfor_nickname = (TextView)findViewById(R.id.personinfor_nickname);
		personinfor_email = (TextView)findViewById(R.id.personinfor_email);
		personinfor_phone2 = (TextView)findViewById(R.id.personinfor_phone2);
		personinfor_phone = (TextView)findViewById(R.id.personinfor_phone);
		personinfor_qita = (TextView)findViewById(R.id.personinfor_qita);
		personinfor_birthday = (TextView)findViewById(R.id.personinfor_birthday);
		personinfor_jobs = (TextView)findViewById(R.id.personinfor_jobs);
		personinfor_hobby = (TextView)findViewById(R.id.personinfor_hobby);
		
		personinfor_button_email = (Button)findViewById(R.id.personinfor_button_email); 
		personinfor_button_phone = (Button)findViewById(R.id.personinfor_button_phone);
		person_yaotayijia = (Button)findViewById(R.id.person_yaotayijia);
		person_shoucang = (Button)findViewById(R.id.person_shoucang);
		System.out.println("typee====="+typee);
		// The bargaining button exists only for typee 1; GONE removes it from the layout entirely.
		if(typee != 1){
			System.out.println("hahhaah");
			person_yaotayijia.setVisibility(View.GONE);
		}
		personinfor_publish_p = (TextView)findViewById(R.id.personinfor_publish_p);
		personinfor_publish_t = (TextView)findViewById(R.id.personinfor_publish_t);
		personinfor_p_haopinglv = (TextView)findViewById(R.id.personinfor_p_haopinglv);
		personinfor_t_haopinglv = (TextView)findViewById(R.id.personinfor_t_haopinglv);
		personinfor_fuwu_haopinglv = (TextView)findViewById(R.id.personinfor_fuwu_haopinglv);
		personinfor_address = (TextView)findViewById(R.id.personinfor_address);
		personinfor_picture1 = (ImageView)findViewById(R.id.personinfor_picture1);
		personinfor_picture2 = (ImageView)findViewById(R.id.personinfor_picture2);
		personinfor_picture3 = (ImageView)findViewById(R.id.personinfor_picture3);
		personinfor_picture4 = (ImageView)findViewById(R.id.personinfor_picture4);
		personinfor_picture5 = (ImageView)findViewById(R.id.personinfor_picture5);
		personinfor_linearlaout_edite = (LinearLayout)findViewById(R.id.personinfor_linearlaout_edite);
		personinfor_linearlaout_photo = (LinearLayout)findViewById(R.id.personinfor_linearlaout_photo);
		
		personinfor_linearlaout_xiugaiqianming = (LinearLayout)findViewById(R.id.personinfor_linearlaout_xiugaiqianming);
		
		menuBtn.setOnClickListener(new ButtonClick());
		button_edite.setOnClickListener(new ButtonClick());
		personinfor_button_email.setOnClickListener(new ButtonClick());
		personinfor_button_phone.setOnClickListener(new ButtonClick());
		personinfor_linearlaout_edite.setOnClickListener(new ButtonClick());
		personinfor_linearlaout_photo.setOnClickListener(new ButtonClick());
		personinfor_linearlaout_xiugaiqianming.setOnClickListener(new ButtonClick());
		personinfor_picture1.setOnClickListener(new ButtonClick());
		personinfor_picture2.setOnClickListener(new ButtonClick());
		personinfor_picture3.setOnClickListener(new ButtonClick());
		personinfor_picture4.setOnClickListener(new ButtonClick());
		personinfor_picture5.setOnClickListener(new ButtonClick());
		person_yaotayijia.setOnClickListener(new ButtonClick());
		person_shoucang.setOnClickListener(new ButtonClick());
		
		// The two branches leave the controls in their layout default when jump is neither value
		// and typee is not 1.
		if("1".equals(userconf.getPersoninfor_jump())){//从我的登入个人空间
			button_edite.setVisibility(View.VISIBLE);
			personinfor_button_email.setVisibility(View.VISIBLE);
			personinfor_button_phone.setVisibility(View.VISIBLE);
			personinfor_linearlaout_edite.setVisibility(View.VISIBLE);
			personinfor_linearlaout_photo.setVisibility(View.VISIBLE);
			personinfor_linearlaout_xiugaiqianming.setVisibility(View.VISIBLE);
		/////////个人登入伦盘查看别人的个人信息
		}else if("2".equals(userconf.getPersoninfor_jump())||typee == 1){
			// INVISIBLE hides these controls but keeps their space, so the layout does not shift
			// when viewing someone else. This branch runs only when the logged-in id differs from
			// getTouserid().
			if(!userconf.getU_Userid().equals(userconf.getTouserid())){
				/**根据userconf.getTouserid()对方用户ID来判断隐藏那些东西。*/
				button_edite.setVisibility(View.INVISIBLE);
				personinfor_button_email.setVisibility(View.INVISIBLE);
				personinfor_button_phone.setVisibility(View.INVISIBLE);
				personinfor_linearlaout_edite.setVisibility(View.INVISIBLE);
				personinfor_linearlaout_photo.setVisibility(View.INVISIBLE);
				personinfor_linearlaout_xiugaiqianming.setVisibility(View.INVISIBLE);
			}
		}
    }
    /**
     * Loads the profile off the UI thread and shows a blocking progress dialog while it runs.
     */
    class MyTask extends AsyncTask<Integer, Integer, Integer>{
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, so both run on the UI thread
		 * around the network call.
		 */
		private ProgressDialog loadingDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog =  ProgressDialog.show(PersonInforActivity.this, "提示","正在获取数据.......");
		}
		/**
		 * Takes the id from userconf.getPersoninforid() rather than from params. p starts at 1 and
		 * is incremented once, so this always returns 2, after publishing 1 and then 2.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			int p = 1;
			publishProgress(p);
				String Uid = userconf.getPersoninforid();
				pinformap = UpUserInfo(Uid);
			p++;
			publishProgress(p);
			return p;
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {}
		@Override
		protected void onPostExecute(Integer result) {
			loadingDialog.dismiss();
			// Always true, since doInBackground returns 2 on every path.
			if(result == 2){
				if(!pinformap.isEmpty()){
					setdate();
				}else{
					Toast.makeText(context, "当前网络状态不稳定,请重新加载...", 3).show();
				}
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
    /**
     * Reads every field by key and calls toString on it, then updates userconf and sets the views.
     * Gender, online state and binding flags are matched against "0", "1" and "2"; any other value
     * leaves that view as the layout set it.
     */
    private void setdate() {
		 if(!pinformap.isEmpty()){
					 pinformap.get("Remsg").toString();//系统错误
					 pinformap.get("userid").toString();//用户id
					 String nickname = pinformap.get("nickname").toString();//昵称名字
					 String age = pinformap.get("age").toString();//年龄
					 String gender = pinformap.get("gender").toString();//性别 	。。。。0保密 1男2女
					 String constellation = pinformap.get("constellation").toString();//星座
					 String isonline = pinformap.get("isonline").toString();//是否在线。。。。。。0不在线  1在线
					 String favoritenum = pinformap.get("favoritenum").toString();//被收藏数量
					 String signnote = pinformap.get("signnote").toString();//个性签名
					 String grade = pinformap.get("grade").toString();//  用户等级
					 String fulls = pinformap.get("fulls").toString();//用户信息完整度
					 String points = pinformap.get("points").toString();//能量值/积分
					 String email = pinformap.get("email").toString();//邮箱
					 String mobile = pinformap.get("mobile").toString();//手机
					 String contacetel = pinformap.get("contacetel").toString();//联系电话
					 String birthdaty = pinformap.get("birthdaty").toString();//生日
					 String blood = pinformap.get("blood").toString();//血型
					 String workjob = pinformap.get("workjob").toString();//工种
					 String favorite = pinformap.get("favorite").toString();//兴趣爱好
					 String mctask = pinformap.get("mctask").toString();// 用户发布的任务数量
					 String tctask = pinformap.get("tctask").toString();//用户接受的任务数量
					 String mcgood = pinformap.get("mcgood").toString();//用户发布的任务好评率
					 String tcgood = pinformap.get("tcgood").toString();//用户接受的任务好评率
					 String serrate = pinformap.get("serrate").toString();//总的好评率
					 String latlng = pinformap.get("latlng").toString();//位置
					 String isbind = pinformap.get("isbind").toString();//0手机未绑定   1手机已绑定
					 String isemail = pinformap.get("isemail").toString();// 0 不绑定邮箱 1 绑定邮箱
					 String bindphone = pinformap.get("bindphone").toString().trim();//返回绑定的手机号码
					 String bindemail = pinformap.get("bindemail").toString().trim();//返回绑定的邮箱
					 String piclist = pinformap.get("piclist").toString().trim();//返回图片
					 // No trimming of items: "a.jpg, b.jpg" yields " b.jpg" as the second entry.
					 piclistarrays = piclist.split(",");
					 piclist.split(",");
					 // These copies into userconf are what the editing screens read, so they must
					 // happen before the user taps edit.
					 userconf.setU_Nickname(nickname);//昵称名字
					 // The editor compares the stored gender with the spinner texts "男"/"女".
					 userconf.setU_Gender("1".equals(gender) ? "男" : "2".equals(gender) ? "女" : "");//性别
					 userconf.setU_Birthday(birthdaty);//生日
					 userconf.setU_work(workjob);//工作
					 userconf.setU_Blood(blood);//血型
					 userconf.setU_Interest(favorite);//兴趣
					 userconf.setU_Email(email);//邮箱
					 userconf.setU_Mobile(mobile);//手机号码
					 userconf.setU_Connection(contacetel);//联系方式
					
					 personinfor_age.setText(age);
					 // Gender "0" hides the sex icon and shows the age_baomi label in its place.
					 if(gender.equals("1")){
						 personinfor_sex.setImageResource(R.drawable.sex_man);
					 }else if(gender.equals("2")){
						 personinfor_sex.setImageResource(R.drawable.sex_woman);
					 }else if(gender.equals("0")){
						 personinfor_age_baomi.setVisibility(View.VISIBLE);
						 personinfor_sex.setVisibility(View.GONE);
					 }
					 personinfor_constellation.setText(constellation);
					 if(isonline.equals("0")){
						 personinfor_islogin.setText("离线");			 
					 }else if(isonline.equals("1")){
						 personinfor_islogin.setText("在线");
					 }
					 if("".equals(favoritenum)){
						 personinfor_collected1.setText("被收藏：0");//被收藏数量					 
					 }else{
						 personinfor_collected1.setText("被收藏："+favoritenum);//被收藏数量
					 }
					 
					 // The literal string "null" is checked because JSONObject.getString turns a
					 // JSON null into the text "null".
					 if("".equals(signnote) ||  "null".equals(signnote)){
						 personinfor_autograph2.setText("我正在构思一个伟大的签名！");//个性签名
					 }else{
						 personinfor_autograph2.setText(signnote);//个性签名
					 }
					 
					// grade is a whole-number string, for example "3", which sets the bar to 3;
					// the progress bar clamps values above its maximum.
					if(grade == null){
						personinfor_progressBar.setProgress(0);// 用户等级
					}else{
						int  dengji = Integer.parseInt(grade);
						personinfor_progressBar.setProgress(dengji);// 用户等级
					}
					 personinfor_points.setText(points);//能量值/积分
					
					 personinfor_xinxiwanshan.setText("信息完善程度："+fulls+"%");//用户信息完整度
					 personinfor_nickname.setText(nickname);//昵称名字
					 userconf.setU_Nickname(nickname);
					 // email comes from toString, so the null check never fires; an empty value
					 // clears the field.
					 if(null != email && !"".equals(email)){
						 personinfor_email.setText(email);//邮箱
					 }else{
						 personinfor_email.setText("");//邮箱
					 }
					 // Only the own-page case shows mobile. When viewing another user, both phone
					 // views are removed instead.
					 if("1".equals(userconf.getPersoninfor_jump())){//从我的登入个人空间
						 if(null != mobile && !"".equals(mobile)){
							 personinfor_phone.setText(mobile);//手机
						 }else{
							 personinfor_phone.setText("");//手机
						 }
					 }else if("2".equals(userconf.getPersoninfor_jump())||typee == 1){
						 if(!userconf.getU_Userid().equals(userconf.getTouserid())){
							 /**根据userconf.getTouserid()对方用户ID来判断隐藏那些东西。*/
							 personinfor_phone2.setVisibility(View.GONE);
							 personinfor_phone.setVisibility(View.GONE);//手机 
						 }
					 }
					 personinfor_qita.setText(contacetel);//联系方式
					 personinfor_birthday.setText(birthdaty);//生日
					 personinfor_jobs.setText(workjob);//工作
					 personinfor_hobby.setText(favorite);//兴趣爱好
					 // When isbind is "1", the bound number overwrites whatever the mobile branch
					 // above wrote into personinfor_phone. The email block below does the same
					 // with bindemail.
					 if(isbind.equals("0")){
						 personinfor_button_phone.setText("绑定手机");
					 }else if(isbind.equals("1")){
						 personinfor_button_phone.setText("解绑手机");
						 if(bindphone != null){
							 personinfor_phone.setText(bindphone);//手机
						 }
					 }
					 if(isemail.equals("0")){
						 personinfor_button_email.setText("绑定邮箱");	 
					 }else if(isemail.equals("1")){
						 personinfor_button_email.setText("解绑邮箱");
						 if(bindemail != null){
							 personinfor_email.setText(bindemail);//邮箱
						 }
					 }
					 personinfor_publish_p.setText(mctask+"条");// 用户发布的任务数量
					 personinfor_publish_t.setText(tctask+"条");//用户接受的任务数量
					 personinfor_p_haopinglv.setText(mcgood+"%");//用户发布的任务好评率
					 personinfor_t_haopinglv.setText(tcgood+"%");//用户接受的任务好评率
					 personinfor_fuwu_haopinglv.setText(serrate+"%");//总的好评率
					 // An empty latlng falls back to the address stored in userconf.
					 if("".equals(latlng)){
						 personinfor_address.setText(userconf.getAddress());//位置
					 }else{
						 personinfor_address.setText(latlng);//位置
					 }
					 
					 // Built from userconf's image base plus gravatar. It is stored in userconf
					 // before display so that other screens share the same avatar path.
					 String url_photo = userconf.getImageUrl() + pinformap.get("gravatar").toString();
					 userconf.setU_MyImage(url_photo);//头像
					 String noPhotoUrl="http://imageapi.example/";
					 System.out.println("url_photo========="+url_photo);
					 // The URL equals noPhotoUrl when the base is exactly that string and gravatar
					 // is empty; that case shows the bundled default avatar. Any other URL is
					 // downloaded synchronously by returnBitMap.
					 if(!"".equals(url_photo)  && !noPhotoUrl.equals(url_photo)){
						  Bitmap bitmap = returnBitMap(url_photo);
						  personinfor_photo.setImageBitmap(bitmap);
					 }else if( noPhotoUrl.equals(url_photo) || "".equals(url_photo)){
						 //默认头象图片
						 personinfor_photo.setImageResource(R.drawable.left_touxiang);
					 }
		 }
	}
	/**
	 * Posts the user id under request code "008" and copies each expected key into a map of
	 * strings. An empty response gives an empty map. A JSONException from a missing key stops the
	 * copying and logs the error, so the map then holds only the keys put before that key.
	 */
	public Map<String , Object> UpUserInfo(String Uid) {
		Map<String , Object> map =  new HashMap<String, Object>();
		// The JSON is built by concatenation, so a Uid containing a quote character would change
		// the request body.
		String Data_Params = "{\"userid\":\""+Uid+"\"}";
		String Code_Params = "008";
		 String MyData = HttpGetDataFlowUtil.Post_Myparams(Data_Params, Code_Params);
		 System.out.println("==========MyData个人空间==========" + MyData);
		if(!MyData.equals("")){
			try {
				JSONObject MydataObj = new JSONObject(MyData);
				 map.put("Remsg", MydataObj.getString("Remsg"));//系统错误
				 map.put("Recode", MydataObj.getString("Recode"));//错误编号
				 map.put("userid", MydataObj.getString("userid"));//用户id
				 map.put("gravatar", MydataObj.getString("gravatar"));//头像
				 map.put("nickname", MydataObj.getString("nickname"));//昵称名字
				 map.put("age", MydataObj.getString("age"));//年龄
				 map.put("isbind", MydataObj.getString("isbind"));//0手机未绑定   1手机已绑定
				 map.put("isemail", MydataObj.getString("isemail"));// 0 不绑定邮箱 1 绑定邮箱
				 map.put("bindemail", MydataObj.getString("bindemail"));//返回绑定的邮箱
				 map.put("bindphone", MydataObj.getString("bindphone"));//返回绑定的手机号码
				 map.put("gender", MydataObj.getString("gender"));//性别 	。。。。0保密 1男2女
				 map.put("constellation", MydataObj.getString("constellation"));//星座
				 map.put("isonline", MydataObj.getString("isonline"));//是否在线。。。。。。0不在线  1在线
				 map.put("favoritenum", MydataObj.getString("favoritenum"));//被收藏数量
				 map.put("signnote", MydataObj.getString("signnote"));//个性签名
				 map.put("grade", MydataObj.getString("grade"));//用户等级
				 map.put("fulls", MydataObj.getString("fulls"));//用户信息完整度
				 map.put("points", MydataObj.getString("points"));//能量值/积分
				 map.put("email", MydataObj.getString("email"));//邮箱
				 map.put("mobile", MydataObj.getString("mobile"));//手机
				 map.put("contacetel", MydataObj.getString("contacetel"));//联系电话
				 map.put("birthdaty", MydataObj.getString("birthdaty"));//生日
				 map.put("blood", MydataObj.getString("blood"));//血型
				 map.put("workjob", MydataObj.getString("workjob"));//工种
				 map.put("favorite", MydataObj.getString("favorite"));//兴趣爱好
				 map.put("mctask", MydataObj.getString("mctask"));// 用户发布的任务数量
				 map.put("tctask", MydataObj.getString("tctask"));//用户接受的任务数量
				 map.put("mcgood", MydataObj.getString("mcgood"));//用户发布的任务好评率
				 map.put("tcgood", MydataObj.getString("tcgood"));//用户接受的任务好评率
				 map.put("serrate", MydataObj.getString("serrate"));//总的好评率
				 map.put("latlng", MydataObj.getString("latlng"));//位置
				 map.put("piclist", MydataObj.getString("piclist"));//返回图片
				 map.put("classifcationslist", MydataObj.getString("classifcationslist"));//　抢标类型
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The map is never null, so callers test isEmpty.
		return map;
	}
    /**
     * 提交订单状态，成功后跳转到历史订单
     */
	public void yes_order(String qid,String tid,String status) {
		// Sends qid, tid and status under request code "012". Any non-empty reply shows Remsg,
		// opens History_OrderActivity and finishes this screen without checking Recode. An empty
		// reply does nothing.
		String Data_Params = "{\"qid\":\""+qid+"\",\"tid\":\""+tid+"\",\"status\":\""+status+"\"}";
		String Code_Params = "012";
		String MyData = HttpGetDataFlowUtil.Post_Myparams(Data_Params, Code_Params);
		if(!MyData.equals("")){
			try {
				JSONObject MyDataObj = new JSONObject(MyData);
				String Msg = MyDataObj.getString("Remsg").toString();
				MyDataObj.getString("Recode").toString();
				Toast.makeText(context, Msg, 3).show();
				Intent intent = new Intent();
				intent.setClass(context, History_OrderActivity.class);
				startActivity(intent);
				finish();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    /**
     * Builds a file name from the current time and starts the upload. Fields are not zero-padded,
     * so hour 9 and minute 5 add "95" rather than "0905".
     */
    private void uploadingpicture() {
		Calendar myc = Calendar.getInstance();
		String dateYear = String.valueOf(myc.get(Calendar.YEAR));//年
		// Calendar.MONTH counts from 0, hence the +1.
		String dateMonth = String.valueOf(myc.get(Calendar.MONTH) + 1);//月
		String mDay = String.valueOf(myc.get(Calendar.DATE));//日
		String mHour = String.valueOf(myc.get(Calendar.HOUR_OF_DAY));//小时
		String mMinute = String.valueOf(myc.get(Calendar.MINUTE));//分钟
		String mSecond = String.valueOf(myc.get(Calendar.SECOND));//秒
		String fileName = dateYear + dateMonth + mDay + mHour + mMinute + mSecond;
		// The photo is expected at external storage under TimeFactory, named with the time stamp
		// and a .jpg extension.
		myImagePath = Environment.getExternalStorageDirectory() + "/TimeFactory/" + fileName + ".jpg";//上传手机端图片路径
		MyURL = PostBarterImage(context, myImagePath);
	}
	/**
	 * Set by uploadingpicture just before PostBarterImage reads it.
	 */
	private String myImagePath;
    /**
     * Shows the static dialog, then uploads on a new thread through CityCode.SocketMyPic with the
     * logged-in user id. It returns at once with the outer Url, which is always empty; the real
     * result reaches the UI only as a message to messageListener.
     */
    public String PostBarterImage(final Context context1, final String fileName) {
		String Url = "";
		dialog = ProgressDialog.show(context1, "", "上传图片,请稍后...", true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String Url = CityCode.SocketMyPic(fileName,userconf.getU_Userid());
					Message msg = new Message();
					// An empty result from SocketMyPic is treated as failure, giving what 0;
					// otherwise what 1 carries the returned path in obj.
					if (Url.equals("")) {
						msg.what = 0;
					} else {
						msg.what = 1;
						msg.obj = Url;
					}
					messageListener.sendMessage(msg);
				} finally {
					// Dismissing in finally closes the dialog even if SocketMyPic throws.
					dialog.dismiss();
				}
			}
		}).start();
		return Url;
	}
    /**
     * Runs on the thread that created the activity, so the worker thread updates the UI only
     * through it. Codes: 0 is upload failed, 1 is upload succeeded, and 4 to 8 map to gallery
     * pictures 1 to 5.
     */
    private Handler messageListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(context, "上传失败!",3).show();
				break;
			// On success it returns the path to the caller as "m_URL" with RESULT_OK. It also
			// broadcasts it and finishes.
			case 1:
				Toast.makeText(context, "上传成功!",3).show();
				String Url = (String) msg.obj;
				 Intent toIntent = new Intent(); 
			   	 toIntent.putExtra("state","Url"); 
			   	 toIntent.putExtra("m_URL",Url); 
			   	 PersonInforActivity.this.setResult(RESULT_OK,toIntent);
				 Intent intent = new Intent();
				 intent.setAction("cn.abel.action.broadcast");
				 // The broadcast payload is three parts joined by "%": "M_URL", "myURL" and the
				 // uploaded path.
				 String m_Data = "M_URL" + "%"+ "myURL" + "%" + Url;
				 intent.putExtra("State", m_Data);
				 sendBroadcast(intent);
				 finish();
				break;
			// Each of cases 4 to 8 shows the current bit, so bit must be assigned before the
			// message is sent.
			case 4:
				personinfor_picture1.setImageBitmap(bit);
				break;
			case 5:
				personinfor_picture2.setImageBitmap(bit);
				break;
			case 6:
				personinfor_picture3.setImageBitmap(bit);
				break;
			case 7:
				personinfor_picture4.setImageBitmap(bit);
				break;
			case 8:
				personinfor_picture5.setImageBitmap(bit);
				break;

			}
		}
	};
	/**
	 * Downloads and decodes an image on the calling thread. The result is null if decoding fails
	 * or an IOException occurs.
	 */
	public Bitmap returnBitMap(String url)
	{
		URL myFileUrl =null;
		Bitmap bitmap=null;
		try {
			// If the URL is malformed, myFileUrl stays null and the next openConnection call
			// fails.
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn =(HttpURLConnection)myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is =conn.getInputStream();
			// decodeStream reads the whole stream before is.close runs.
			bitmap=BitmapFactory.decodeStream(is);
			is.close();
		}catch (IOException e) {
		    e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * Branches only on resultCode, so any screen returning RESULT_OK with an "m_URL" extra sets
	 * the avatar. The returned path is relative and gets the userconf image base prepended.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode){
		case RESULT_OK:
			   Bundle b = data.getExtras();//得到bundle中的内容
				String MYURL = userconf.getImageUrl() + b.getString("m_URL");//取出MyURL的值
				userconf.setU_MyImage(MYURL);//头像
				  // MYURL starts with the image base, so it is empty only when both parts are
				  // empty.
				  if(!"".equals(MYURL)){
					  Bitmap bitmap = returnBitMap(MYURL);
					  personinfor_photo.setImageBitmap(bitmap);
				  }
		
			break;
		default:
			break;
		}
		
	
	}
	
	/**
	 * Back with repeat count 0 restarts the screen the page came from: TaskPickUpActivity when
	 * typee is 1, otherwise MainActivity. This activity is then finished.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(typee == 1){
				Intent intent1 = new Intent();
				intent1.setClass(getApplicationContext(), TaskPickUpActivity.class);
				startActivity(intent1);
				finish();
			}else{
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
		// false is returned for every key, including Back after navigating.
		return false;

	}

	/**
	 * The MobclickAgent onResume/onPause pair brackets each visible period of this screen for the
	 * analytics library.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); //友盟
	}

	@Override
	public void onPause() {
		super.onPause(); //友盟onPause
		MobclickAgent.onPause(this);
	}

    /**
     * One listener class serves every clickable view. Most targets finish this activity after
     * starting the next screen, but the photo row (which waits for its result) and the picture
     * thumbnails keep it open.
     */
    class ButtonClick implements View.OnClickListener{
    	/**
    	 * Dispatches on the view id. The transition override at the end runs after every click,
    	 * even for ids not listed here.
    	 */
    	@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.menuBtn:
					 Intent toMainIntent = new Intent(PersonInforActivity.this.context,MainActivity.class);
					 PersonInforActivity.this.startActivity(toMainIntent);
					 PersonInforActivity.this.finish();
					break;
				case R.id.button_edite:
					 Intent toIntent = new Intent(PersonInforActivity.this.context,Personinfor_EditActivity.class);
					 PersonInforActivity.this.startActivity(toIntent);
					 PersonInforActivity.this.finish();
					break;
				// Sends the stored qid and tid with status "7". yes_order may finish this
				// activity.
				case R.id.person_yaotayijia:
					yes_order(qid, tid, status);
					break; 
				case R.id.personinfor_linearlaout_edite:
					 Intent toIntent1 = new Intent(PersonInforActivity.this.context,Personinfor_EditActivity.class);
					 PersonInforActivity.this.startActivity(toIntent1);
					 PersonInforActivity.this.finish();
					break;
				case R.id.personinfor_linearlaout_photo:
					Intent photoIntent = new Intent();
					photoIntent.setClass(PersonInforActivity.this.context,Personinfor_UpdatePhotoActivity.class);
					// The only target started for a result; onActivityResult picks up the new
					// avatar path it returns.
					PersonInforActivity.this.startActivityForResult(photoIntent, 0);
					break;
				case R.id.personinfor_linearlaout_xiugaiqianming:
					 Intent autographIntent = new Intent(PersonInforActivity.this.context,Personinfor_UpdateAutographActivity.class);
					 PersonInforActivity.this.startActivity(autographIntent);
					 PersonInforActivity.this.finish();
					break;
				case R.id.personinfor_button_email:
					// Bindingtype tells BindingActivity which binding to handle: "2" for email
					// here and "1" for phone below.
					userconf.setBindingtype("2");
					Intent bindEmailIntent = new Intent(PersonInforActivity.this.context,BindingActivity.class);
					PersonInforActivity.this.startActivity(bindEmailIntent);
					PersonInforActivity.this.finish();
					break;
				case R.id.personinfor_button_phone:
					userconf.setBindingtype("1");
					Intent bindPhoneIntent = new Intent(PersonInforActivity.this.context,BindingActivity.class);
					PersonInforActivity.this.startActivity(bindPhoneIntent);
					PersonInforActivity.this.finish();
					break;
				case R.id.personinfor_picture1:
					Intent pictrues1 = new Intent(PersonInforActivity.this.context,Personinfor_PicturesActivity.class);
					PersonInforActivity.this.startActivity(pictrues1);
					
					break;	
				case R.id.personinfor_picture2:
					Intent pictrues = new Intent(PersonInforActivity.this.context,Personinfor_PicturesActivity.class);
					PersonInforActivity.this.startActivity(pictrues);
					break;	
				case R.id.personinfor_picture3:
					Intent pictrues3 = new Intent(PersonInforActivity.this.context,Personinfor_PicturesActivity.class);
					PersonInforActivity.this.startActivity(pictrues3);	
					break;	
				case R.id.personinfor_picture4:
					Intent pictrues4 = new Intent(PersonInforActivity.this.context,Personinfor_PicturesActivity.class);
					PersonInforActivity.this.startActivity(pictrues4);
					break;	
				case R.id.personinfor_picture5:
					Intent pictrues5 = new Intent(PersonInforActivity.this.context,Personinfor_PicturesActivity.class);
					PersonInforActivity.this.startActivity(pictrues5);
					break;	
			  
			}
			// Applies the in/out animations to whichever transition the case above started or
			// finished.
			PersonInforActivity.this.overridePendingTransition(R.anim.in, R.anim.out);
		}
    }
    
}
