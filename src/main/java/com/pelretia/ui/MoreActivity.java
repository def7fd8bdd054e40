/*
 * Builds the "more" screen, whose buttons open help and about-us text pages, a feedback form, an
 * update check, and login or logout. Every button is wired to a ButtonClick listener that switches
 * on the clicked view's id. Login state is read from userconf twice: once when the screen is
 * built, to label the account button, and again on each click to pick the action. The update check
 * blocks on a request, compares the returned versionCode with a locally stored code, and then
 * shows either an upgrade dialog or an up-to-date notice.
 */
package com.pelretia.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.http.DownloadInstall;
import com.pelretia.init.TimeData;
import com.pelretia.service.MyService;
import com.pelretia.util.HttpClientUtil;
import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.util.SharedData;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity {
	private ImageButton menuBtn;
	private Button more_help;
	private Button more_aboutus;
	private Button more_shop;
	private Button more_suggest;
	private Button more_update;
	private Button more_zhuxiao;
	private TextView title2;
	private ImageButton button_search;
	/**
	 * Aliases the activity itself, so the anonymous dialog listeners and ButtonClick can hand it
	 * to builders, intents and helpers.
	 */
	private Context context = MoreActivity.this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		init();
	}
	
	/**
	 * Must run after setContentView, since each findViewById looks in the more layout; a missing
	 * id returns null and the setOnClickListener calls below would throw.
	 */
	private void init(){
		menuBtn = (ImageButton)findViewById(R.id.menuBtn);
		title2 = (TextView) findViewById(R.id.title2);
		title2.setText("更多");
		
		more_help = (Button)findViewById(R.id.more_help);
		more_aboutus = (Button)findViewById(R.id.more_aboutus);
		more_shop = (Button)findViewById(R.id.more_shop);
		more_suggest = (Button)findViewById(R.id.more_suggest);
		more_update = (Button)findViewById(R.id.more_update);
		more_zhuxiao = (Button)findViewById(R.id.more_zhuxiao);
		
		// Each button gets its own ButtonClick instance, so each button also has its own reusable
		// intent field.
		menuBtn.setOnClickListener(new ButtonClick());
		more_help.setOnClickListener(new ButtonClick());
		more_aboutus.setOnClickListener(new ButtonClick());
		more_shop.setOnClickListener(new ButtonClick());
		more_suggest.setOnClickListener(new ButtonClick());
		more_update.setOnClickListener(new ButtonClick());
		more_zhuxiao.setOnClickListener(new ButtonClick());
		
		// The account button's label is set once here, the logout text when the flag is true and
		// the login text otherwise; nothing in this class refreshes it later.
		boolean M_islogin3 = userconf.isLogFalg();
    	if(M_islogin3){
    		more_zhuxiao.setText("用户注销");
    	}else{
    		more_zhuxiao.setText("用户登录");
    	}
	}
	
	/**
	 * On confirm, the steps run in this order: store false under LOG_OUTOOF, clear the in-memory
	 * flag, post the user id with request code 025, stop MyService, then call ExitApplication's
	 * exit. Cancel does nothing beyond closing the dialog.
	 */
	private void showCancellationTip(){
		 AlertDialog alertDialog = new AlertDialog.Builder(context) 
		 .setTitle("注销提示") 
		 .setMessage("你确定退出并注销该用户?") 
		 .setPositiveButton("确定",
		 new DialogInterface.OnClickListener() { 
			 @Override 
			 public void onClick(DialogInterface dialog, int which) { 
				 SharedData.saveOutOFF(context, "LOG_OUTOOF", false, "loginInfo");
				 userconf.setLogFalg(false);
				 String Data_Params = "{\"userid\":\""+userconf.getU_Userid()+"\"}"; 
				    String Code_Params = "025";
					HttpClientUtil.Post_Data(Data_Params, Code_Params, context);
						
				 Intent M_SIntet = new Intent(context,MyService.class);
	  			 M_SIntet.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	  			 stopService(M_SIntet);
				 ExitApplication.getInstance().exit();
			} 
		 }) 
		 .setNegativeButton("取消", new DialogInterface.OnClickListener() { 
			 @Override 
			 public void onClick(DialogInterface dialog, int which) {
				
			} 
		 }).create();
		alertDialog.show();
	}
	/**
	 * 自更新
	 */
	 public void GetApkCode2() {
	        // Uses a fixed request code and channel id; the reply must be a JSON object carrying
	        // Remsg, Recode, versionCode, versionName and downurl.
	        String Code_Params = "10000001";
	        String MyData = HttpGetDataFlowUtil.Post_Myparams("{\"channelid\":\"123456\"}", Code_Params); 
	        System.out.println("MyData===="+MyData);
		        // An empty reply ends the check silently, with no dialog shown.
		        if (!MyData.equals("")) {
		            JSONObject MyDataObj;
					try {
						MyDataObj = new JSONObject(MyData);
			            // These results are discarded, but getString throws when a key is absent,
			            // so a missing Remsg, Recode or downurl still lands in the catch and no
			            // dialog appears.
			            MyDataObj.getString("Remsg");
			            MyDataObj.getString("Recode");
			            String versionCode = MyDataObj.getString("versionCode");
			            String versionName = MyDataObj.getString("versionName");
			            MyDataObj.getString("downurl");
			            // m_code is the stored update code. s_code parses the server's versionCode
			            // in base 10; a NumberFormatException from non-numeric text is not caught
			            // here.
			            int m_code = TimeData.readUpdataCode(context, "UpdataCode", "loginInfo");
			            int s_code = Integer.parseInt(versionCode,10);
			            String Tile = "升级提示" ;
			            // Only a strictly greater server code offers the upgrade. For example,
			            // stored 5 and server 6 opens the upgrade dialog, while stored 6 and
			            // server 6 shows the up-to-date notice with versionName.
			            if(m_code <s_code){
				            	String Meage = "有最新的版本"+versionName+",是否更新？" ;
				            	showAPKTip(Tile, Meage);
			            }else{
				            	String Meage = "当前为最新的版本!版本号:"+versionName;
				            	showTip(Tile, Meage);
			            }
					} catch (JSONException e) {
						e.printStackTrace();
					}
	        }
	}
	 
	/**
	 * On confirm, calls execute on a DownloadInstall for a fixed address and posts the UID read
	 * from shared data with request code 116. It then stores true under LOG_OUTOOF, the key the
	 * logout path sets to false, and stops MyService.
	 */
	private void showAPKTip(String Tile, String M_Message){
		 AlertDialog alertDialog = new AlertDialog.Builder(context) 
		 .setTitle(Tile) 
		 .setMessage(M_Message) 
		 .setPositiveButton("升级",
		 new DialogInterface.OnClickListener() { 
			 @Override 
			 public void onClick(DialogInterface dialog, int which) { 
				    String Url = "http://update.example/update/time.apk";
				    DownloadInstall di = new DownloadInstall(context);
				    di.execute(Url);
				    int Uid = SharedData.readUID(context, "LOGIN_UID",
							"loginInfo");
					String Data_Params = "{\"userid\":\""+Uid+"\"}"; 
				    String Code_Params = "116";
					HttpClientUtil.Post_Data(Data_Params, Code_Params, context);
				    
        		  SharedData.saveOutOFF(context, "LOG_OUTOOF", true, "loginInfo");
       			  Intent M_SIntet = new Intent(context,MyService.class);
       			  M_SIntet.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
       			  stopService(M_SIntet);
			} 
		 }) 
		 .setNegativeButton("取消", new DialogInterface.OnClickListener() { 
			 @Override 
			 public void onClick(DialogInterface dialog, int which) {
				
			} 
		 }).create();
		alertDialog.show();
	}
	/**
	 * Information-only dialog; its single button just closes it.
	 */
	private void showTip(String Tile, String M_Message){
		 AlertDialog alertDialog = new AlertDialog.Builder(context) 
		 .setTitle(Tile) 
		 .setMessage(M_Message) 
		 .setPositiveButton("确定",
		 new DialogInterface.OnClickListener() { 
			 @Override 
			 public void onClick(DialogInterface dialog, int which) { 
				
			} 
		 }).create();
		alertDialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first, non-repeated back press opens MainActivity and finishes this screen rather than
		// simply popping it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MainActivity.class);
			startActivity(intent);				
			finish();
		} 
		// Returning false marks every key, back included, as unhandled by this method.
		return false;
		
	}
	
	/**
	 * The intent field is reused across clicks on the same button, so class and extras set on an
	 * earlier click stay on it.
	 */
	class ButtonClick implements View.OnClickListener{
		Intent intent = new Intent();
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.menuBtn:
					MoreActivity.this.finish();
					break;
				case R.id.more_help:
					// Both text pages open the same activity and differ only in the file name
					// passed under the URL extra.
					intent.setClass(context, MyTextWidetActivity.class);
					intent.putExtra("URL", "help_info.txt");
					startActivity(intent);
					overridePendingTransition(R.anim.in, R.anim.out);
					break;
				case R.id.more_aboutus:
					intent.setClass(context, MyTextWidetActivity.class);
					intent.putExtra("URL", "us_info.txt");
					startActivity(intent);
					overridePendingTransition(R.anim.in, R.anim.out);
					break;
				case R.id.more_shop:
					Toast.makeText(context, "敬请期待！", 3).show();
					break;
				case R.id.more_suggest:
					// A logged-out user has jump id 16 and page id 1 stored in userconf before
					// LoginActivity opens; this screen stays open underneath.
					boolean M_islogin = userconf.isLogFalg();
					if(!M_islogin){
						userconf.setF_JumpID(16);
						userconf.setF_PageID(1);
						startActivity(new Intent(context, LoginActivity.class));
					}else{
						intent.setClass(context, More_SuggestActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.in, R.anim.out);
					}
					break;
				case R.id.more_update:
					GetApkCode2();
					break;
				case R.id.more_zhuxiao:
					boolean M_islogin2 = userconf.isLogFalg();
		        	if(!M_islogin2){
		        		// Same login redirect, but with jump id 17, and this screen finishes once
		        		// LoginActivity starts.
		        		userconf.setF_JumpID(17);
						userconf.setF_PageID(1);
						Intent toIntent = new Intent();
						toIntent.setClass(context, LoginActivity.class);
						startActivity(toIntent);
						finish();
		        	}else{
		        		showCancellationTip();
		        	}
					break;
			}
		}
	}
}
