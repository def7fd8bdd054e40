/*
 * Runs the sign-in screen. init fills the name and password fields from the "loginInfo"
 * preferences and routes all three buttons to ButtonClick. Pressing login_yes runs CheckLogin,
 * which posts the saved user id and stops MyService, and then Login, which posts the credentials,
 * location and IMEI. On Recode "1", Login stores the user details in userconf and the preferences,
 * starts MyService again and calls JumpToF_Page. JumpToF_Page reads the page ID and jump ID from
 * userconf to choose the next screen, and clears the jump ID once it is used.
 */
package com.pelretia.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelretia.service.MyService;
import com.pelretia.util.EncryptMd5;
import com.pelretia.util.HttpClientUtil;
import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.util.SharedData;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private ImageButton menuBtn;
	private TextView title2;
	private EditText login_name,login_password;
	private Button login_yes,login_register;
	private ProgressDialog mDialog;
	/**
	 * Holds this activity, which is passed as the Context for preferences, toasts, intents and
	 * HttpClientUtil.
	 */
	private Context context=LoginActivity.this;
	private TextView login_address,login_city,login_longtitude,login_latitude;
	private LocationClient mLocClient;
	private ImageButton button_search;
	private Vibrator mVibrator01 = null;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init looks up views in this layout, so the layout must be set first or findViewById
		// returns null.
		setContentView(R.layout.login);
		init();//调用控件
	}

	/**
	 * Sets the Baidu location options (all address types, POI extra info with up to 10 POIs,
	 * priority 2, cache disabled) and applies them to mLocClient.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setPriority(2);
		option.setPoiNumber(10);
		option.disableCache(true);
		mLocClient.setLocOption(option);
	}
	
	private void init() {
		// These are the values Login saves after a successful sign-in, so the form opens with the
		// last accepted credentials.
		String Name = SharedData.readUserName(context, "LoginName", "loginInfo");
		String Pwd = SharedData.readUserPwd(context, "LoginPwd", "loginInfo");
		menuBtn=(ImageButton) findViewById(R.id.menuBtn);
		title2=(TextView) findViewById(R.id.title2);
		title2.setText("登录");
		
		login_name=(EditText) findViewById(R.id.login_name);
		login_password=(EditText) findViewById(R.id.login_password);
		
		login_yes=(Button)findViewById(R.id.login_yes);
		login_register=(Button)findViewById(R.id.login_register);
		login_city = (TextView) findViewById(R.id.login_city);// 城市
		login_address = (TextView) findViewById(R.id.login_address);// 区域
		login_longtitude = (TextView) findViewById(R.id.login_longtitude);// 经度
		login_latitude = (TextView) findViewById(R.id.login_latitude);// 纬度
		
		login_name.setText(Name);
		login_password.setText(Pwd);
		
		// Each button gets its own ButtonClick, but the instances hold no state and pick an action
		// by view id.
		menuBtn.setOnClickListener(new ButtonClick());
		login_yes.setOnClickListener(new ButtonClick());
		login_register.setOnClickListener(new ButtonClick());
	}

	public void creatDialog() {
		mDialog = new ProgressDialog(this);
		mDialog.setTitle("验证中");
		mDialog.setMessage("正在登陆请稍后");
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(true);
		mDialog.show();
	}

	/**
	 * 此方法用于用户登录
	 */
	public void Login() {
		new Location();
		// Location values come from userconf rather than from the login_* text views, so a null
		// getter is sent as the literal text null.
		String address=userconf.getAddress();
		String latitude=userconf.getLatitude1();
		String longtitude=userconf.getLongitude1();

		TelephonyManager telephonemanage = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonemanage.getDeviceId();// 获取机器唯一标示
		String M_city  = login_city.getText().toString().trim();
		String M_name  = login_name.getText().toString().trim();
		String M_pwd   = login_password.getText().toString().trim();
		// The password is trimmed before hashing, so a leading or trailing space typed by the user
		// never reaches EncryptMd5.
		String MD5_PWD = EncryptMd5.GetMD5Code(M_pwd);
		// JSONObject.quote escapes the username and adds its quotes, so a"b becomes "a\"b". The
		// other values are placed between literal quote characters.
		String postData_Params ="{\"username\":" + JSONObject.quote(M_name)
				+ ",\"passwd\":\"" + MD5_PWD
				+ "\",\"longitude\":\"" + longtitude
				+ "\",\"latitude\":\"" + latitude
				+ "\",\"latlong\":\"" + address
				+ "\",\"imei\":\"" + imei 
				+ "\"}";

		// Request code "002" is sent with the body to Post_Myparams; CheckLogin uses "025" through
		// HttpClientUtil instead.
		String Code_Params = "002";
		HttpGetDataFlowUtil POST=new HttpGetDataFlowUtil();
		String MyData = POST.Post_Myparams(postData_Params, Code_Params);
		// An empty reply skips all handling: no toast appears, the login flag is unchanged and no
		// navigation happens.
		if(!MyData.equals("")){
			try {
				JSONObject MyDataObj=new JSONObject(MyData);
				// A missing key makes getString throw JSONException, which the catch below only
				// logs, so every later step is skipped.
				String M_MSG = MyDataObj.getString("Remsg");
				String Recode = MyDataObj.getString("Recode");
				Toast.makeText(context, M_MSG, 3).show();
				// Recode "1" completes the login and "0" clears the flag. Any other code only
				// shows the Remsg toast.
				if (Recode.equals("1")) {
					userconf.setLogFalg(true);
					String UID = MyDataObj.getString("userid");
					userconf.setU_Userid(UID);

					// The avatar URL is the userconf base plus the gravatar value, e.g. base
					// "img/" and gravatar "a.png" give "img/a.png".
					String imageUrl = userconf.getImageUrl() + MyDataObj.getString("gravatar");
					userconf.setU_MyImage(imageUrl);
					userconf.setU_Nickname(MyDataObj.getString("nickname").toString().trim());
					
					// init reads these stored credentials on the next visit to pre-fill the form.
					SharedData.SaveUserName(context, "LoginName", M_name, "loginInfo");
					SharedData.SaveUserPwd(context, "LoginPwd", M_pwd, "loginInfo");
					// userid is read a second time as an int for the preferences; org.json getInt
					// also accepts numeric strings such as "42".
					int M_Uid = MyDataObj.getInt("userid");
					SharedData.saveUID(context, "LOGIN_UID", M_Uid, "loginInfo");
					SharedData.saveOutOFF(context, "LOG_OUTOOF", true, "loginInfo");
					// ServiceFlag is written before MyService is started below, so the service can
					// read "ServiceNormal" from the moment it runs.
					SharedData.SaveServiceFlag(context, "ServiceFlag", "ServiceNormal", "loginInfo");
					Intent M_SIntet =new Intent(context,MyService.class);
					M_SIntet.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					startService(M_SIntet);
					
					// If the page ID is not 1, 2 or 3, JumpToF_Page does nothing and the user
					// stays on this screen.
					JumpToF_Page();
				} else if (Recode.equals("0")) {
					userconf.setLogFalg(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * 检查用户是否已经登陆
	 */
	public void CheckLogin(){
		// login_yes calls this before Login, so MyService is always stopped first and started
		// again only after a successful Login.
		int Uid=SharedData.readUID(context, "LOGIN_UID", "loginInfo");
		String postData_Params = "{\"userid\":\"" + Uid + "\"}";
		String Code_Params = "025";
		HttpClientUtil POST=new HttpClientUtil();
		POST.Post_Data(postData_Params, Code_Params, context);
		SharedData.saveOutOFF(context, "LOG_OUTOOF", true, "loginInfo");
		
		Intent M_SIntet =new Intent(context,MyService.class);
		M_SIntet.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		stopService(M_SIntet);
	}
	/*
	 * 插入跳转函数
	 */
	
	public void JumpToF_Page(){
		// The page ID chooses which Jump_PageN interprets userconf's jump ID. Pages 1 to 3 also
		// finish this activity after the jump.
		int PageID = userconf.getF_PageID();

		Intent intent = new Intent();
		switch (PageID) {
		case 1:
			Jump_Page1();
			finish();
			break;
		case 2:
			Jump_Page2();
			finish();
			break;
		case 3:
			Jump_Page3();
			finish();
			break;

		default:
			break;
		}
	}
	/*
	 * 页面3的界面跳转
	 */
	private void Jump_Page3() {
		Intent toIntent ;
		// A jump ID of 0 means no target, so nothing starts. Otherwise 5 opens TaskListActivity
		// and 6 to 8 open Task_InforActivity, and the ID is reset to 0 so the next login does not
		// repeat the jump.
		int JumpID = userconf.getF_JumpID();
		if (JumpID != 0) {
			toIntent = new Intent();
			switch (JumpID) {
			case 5:
				toIntent.setClass(context, TaskListActivity.class);
				userconf.setF_JumpID(0);
				break;
			case 6:
				toIntent.setClass(context, Task_InforActivity.class);
				userconf.setF_JumpID(0);
				break;
			case 7:
				toIntent.setClass(context, Task_InforActivity.class);
				userconf.setF_JumpID(0);
				break;
			case 8:
				toIntent.setClass(context, Task_InforActivity.class);
				userconf.setF_JumpID(0);
				break;

			default:
				break;
			}
			startActivity(toIntent);
			// 界面跳转动画效果
			overridePendingTransition(R.anim.in, R.anim.out);
		}
	}

	/*
	 * 页面2的界面跳转
	 */
	private void Jump_Page2() {
		// Any non-zero jump ID starts an activity: 3, 5 and 15 open P_ArchivesActivity, 4 opens
		// MyTaskActivity, and 2 or any unlisted value opens Market_PersonActivity. Each branch
		// resets the ID to 0 first.
		int JumpID = userconf.getF_JumpID();
		if (JumpID != 0) {
			Intent toIntent = new Intent();
			switch (JumpID) {
			case 2:
				toIntent.setClass(context,Market_PersonActivity.class);
				userconf.setF_JumpID(0);
				// 跳转到Activity
				startActivity(toIntent);
				break;
				
			case 3:
				toIntent.setClass(context,
						P_ArchivesActivity.class);
				userconf.setF_JumpID(0);
				// 跳转到Activity
				startActivity(toIntent);
				break;
			case 4:
				toIntent.setClass(context,MyTaskActivity.class);
				userconf.setF_JumpID(0);
				// 跳转到Activity
				startActivity(toIntent);
				break;
			case 5:
				toIntent.setClass(context,P_ArchivesActivity.class);
				userconf.setF_JumpID(0);
				// 跳转到Activity
				startActivity(toIntent);
				break;
			case 15:
				toIntent.setClass(context,P_ArchivesActivity.class);
				userconf.setF_JumpID(0);
				// 跳转到Activity
				startActivity(toIntent);
				break;
			default:
				toIntent.setClass(context,Market_PersonActivity.class);
				userconf.setF_JumpID(0);
				// 跳转到Activity
				startActivity(toIntent);
				break;
			}
			// 界面跳转动画效果
			overridePendingTransition(R.anim.in, R.anim.out);
		}
	}

	/*
	 * 页面1的界面跳转
	 */
	
	public void Jump_Page1() {
		// 9 opens MyCollectionActivity and 16 or 17 open MoreActivity. Every other non-zero ID
		// opens MainActivity; for example, jump ID 12 opens MainActivity and then resets to 0.
		int JumpID = userconf.getF_JumpID();
		if (JumpID != 0) {
			Intent toIntent = new Intent();
			switch (JumpID) {

			case 1:
				toIntent.setClass(context, MainActivity.class);
				userconf.setF_JumpID(0);
				break;
			case 8:
				toIntent.setClass(context,MainActivity.class);
				userconf.setF_JumpID(0);
				break;
			case 9:
				toIntent.setClass(context,MyCollectionActivity.class);
				userconf.setF_JumpID(0);
				break;
			case 10:
				toIntent.setClass(context,MainActivity.class);
				userconf.setF_JumpID(0);
				break;
			case 11:
				toIntent.setClass(context,MainActivity.class);
				userconf.setF_JumpID(0);
				break;
			case 12:
				toIntent.setClass(context,MainActivity.class);
				userconf.setF_JumpID(0);
				break;
			case 13:
				toIntent.setClass(context,MainActivity.class);
				userconf.setF_JumpID(0);
				break;
			case 14:
				toIntent.setClass(context,MainActivity.class);
				userconf.setF_JumpID(0);
				break;
			case 15:
				toIntent.setClass(context,MainActivity.class);
				userconf.setF_JumpID(0);
				break;
			case 16:
				toIntent.setClass(context,MoreActivity.class);
				userconf.setF_JumpID(0);
				break;
			case 17:
				toIntent.setClass(context,MoreActivity.class);
				userconf.setF_JumpID(0);
				break;
			default:
				toIntent.setClass(context,MainActivity.class);
				userconf.setF_JumpID(0);
				break;
			}
			// 跳转到Activity
			startActivity(toIntent);
			// 界面跳转动画效果
			overridePendingTransition(R.anim.in, R.anim.out);
		}
	}

	/**
	 * Only the first back-key press (repeat count 0) opens MainActivity and closes this screen, so
	 * a held key does not start several copies. The method returns false for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent =new Intent();
			intent.setClass(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();//当前Activity推出
		}
		return false;
	}

	/**
	 * Dispatches on view id: menuBtn returns to MainActivity, login_register opens
	 * RegisterActivity, and login_yes signs in.
	 */
	class ButtonClick implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menuBtn:
				Intent intent1=new Intent();
				intent1.setClass(getApplicationContext(), MainActivity.class);
				startActivity(intent1);
				finish();
				break;
			case R.id.login_register:
				startActivity(new Intent(context, RegisterActivity.class));
				overridePendingTransition(R.anim.in, R.anim.out);
				break;
			case R.id.login_yes:
				// Both branches run CheckLogin then Login. When isNetworkAvailable reports false,
				// the only difference is the warning toast shown first.
				if(isNetworkAvailable()){
					CheckLogin();
					Login();
				}else{
					Toast.makeText(context, "网络连接失败，请检查网络！", Toast.LENGTH_LONG).show();
					CheckLogin();
					Login();
				}
				
				break;
			}
		}
	}

}
