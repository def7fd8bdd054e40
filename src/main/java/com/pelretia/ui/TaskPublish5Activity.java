/*
 * Final step of the publishing flow: the user picks an end date, and the commit button sends every
 * collected field to the server through topublic with request code "031". The user id and city
 * code come from userconf rather than from the intent. On success, userconf.getYaoTayijia()
 * decides the next screen. A value of "1" asks through showSelect whether to go to MyTaskActivity;
 * any other value goes straight to TaskListActivity. Every value is escaped with escapeJson before
 * it is placed into the request string.
 */
package com.pelretia.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.init.MyAppData;
import com.pelretia.init.UserConf;
import com.pelretia.util.HttpGetDataFlowUtil;

import java.io.IOException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskPublish5Activity extends BaseActivity  {
    private String task_title;
    private String task_content;
    private String prices;
    private String unit;
    private String citycode;
    private String topnum;
    private String city1;
    private String phone_number;
    private String other_contact ;
    private String classid;
    private ImageButton menuBtn;
    private TextView title5;
    private Context context = this;
    private String endaDate;
    private DatePicker datePicker1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗口特征
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 在加载主内容之前，进行界面设置
		// 设置主内容内容视图
		setContentView(R.layout.activity_task_as_of_date);
		setTitle("发布详情");
		Intent responseIntent = getIntent();
		this.task_title=responseIntent.getStringExtra("title");
		this.task_content=responseIntent.getStringExtra("details");
		this.prices=responseIntent.getStringExtra("prices");
		this.unit=responseIntent.getStringExtra("timetype");
		this.topnum=responseIntent.getStringExtra("topnum");
		// classid is taken from userconf's classify id, not from the "classid" extra that the
		// previous step sends.
		this.classid=userconf.getClassifyid()+"";
		this.phone_number=responseIntent.getStringExtra("phone_number");
		this.other_contact=responseIntent.getStringExtra("other_contact");
		menuBtn = (ImageButton) this.findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(new ButtonClick());
		datePicker1 = (DatePicker) findViewById(R.id.datePicker1);
		TextView  task_commit= (TextView) this.findViewById(R.id.task_commit);
		title5 = (TextView) this.findViewById(R.id.title5);
		title5.setText("截止日期");
		task_commit.setOnClickListener(new View.OnClickListener() {  
	        public void onClick(View v) {  
            	// DatePicker months are zero-based, hence the +1; there is no zero padding, so
            	// month index 2 and day 5 end in "-3-5".
            	endaDate = datePicker1.getYear() + "-"+ (datePicker1.getMonth() + 1) + "-"+datePicker1.getDayOfMonth();
            	// The user id and city code are read from userconf when the button is clicked, not
            	// when the screen is created.
            	topublic(userconf.getU_Userid(),classid,endaDate,task_title,task_content,prices,userconf.getU_CityCode(),topnum,phone_number,other_contact,unit);
            }  
	    });	
		try
		{
			// If getInstance throws, the exception is only printed and userconf keeps its previous
			// value.
			userconf = UserConf.getInstance();
		}catch (UnknownHostException e1){
			e1.printStackTrace();
		}catch (IOException e1){
			e1.printStackTrace();
		}
		
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String MYIMEI = tm.getDeviceId();
		MyAppData.PhoneIMEI = MYIMEI;
		userconf.setPhoneIMEI(MyAppData.PhoneIMEI);
		
	}
	
	/**
	 * Returns the server's "Recode", or "" when the response is empty or parsing fails before
	 * "Recode" is read. Its real effect is the toast and the navigation that follow a response.
	 */
	protected String topublic(String userid,String classid,String enddate,
			String title,String details,
			String prices,String citycode,
			String topnum,String contacetel,
			String contaceother,String timetype)
	{
		// Every value goes through escapeJson, so quotes or backslashes in the user's text cannot
		// break the JSON; a null value ends up as the quoted text "null".
		String Data_Params ="{\"userid\":\""+escapeJson(userid)+"\",\"classid\":\""+ escapeJson(classid) +"\",\"enddate\":\""+ escapeJson(enddate) +"\"," +
				"\"title\":\""+ escapeJson(title) +"\",\"details\":\""+ escapeJson(details) +"\",\"prices\":\""+ escapeJson(prices) +"\","+
				"\"citycode\":\""+ escapeJson(citycode) +"\",\"topnum\":\""+ escapeJson(topnum) +"\",\"contacetel\":\""+escapeJson(contacetel)+"\"," +
				"\"contaceother\":\""+ escapeJson(contaceother) +"\",\"timetype\":\""+ escapeJson(timetype) +"\"}"; 
		String Code_Params ="031";
		String rmsg="",rcode="";
		HttpGetDataFlowUtil httpgetdataflowutil=new HttpGetDataFlowUtil();
        String MyData = httpgetdataflowutil.Post_Myparams(Data_Params,Code_Params);
		if(!MyData.equals("")){
			try {
				JSONObject MyDataObj = new JSONObject(MyData);
				rcode = MyDataObj.getString("Recode");
				rmsg = MyDataObj.getString("Remsg");
				// Only a Recode of "1" counts as success; any other code just shows the server's
				// message, and the screen stays open.
				if("1".equals(rcode))
				{
					Toast.makeText(TaskPublish5Activity.this, rmsg, Toast.LENGTH_SHORT).show();
					String yaoTayijia= userconf.getYaoTayijia();
					System.out.println("ididid==="+yaoTayijia);
					// "1" asks first through a dialog; any other value, including null, opens
					// TaskListActivity at once and closes this screen.
					if ("1".equals(yaoTayijia)) {
						String Tile = "信息提示";
						String M_Message = "是否返回我的任务列表！";
						showSelect( Tile,  M_Message, 1);
					}else {
						Intent intent = new Intent();  
				        intent.setClass(this, TaskListActivity.class);  
				        startActivity(intent);
				        finish();
					}
				}else{
					Toast.makeText(TaskPublish5Activity.this, rmsg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return rcode;
		
	}

	// Escapes a value for use inside a JSON string literal; null stays "null" as before
	private static String escapeJson(String value) {
		if (value == null) {
			return "null";
		}
		// JSONObject.quote returns the value escaped and wrapped in double quotes; the substring
		// drops the two outer quotes, so a"b becomes a\"b.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Only menuBtn is handled; finishing returns to the contact screen still on the stack.
	 */
	class ButtonClick implements View.OnClickListener{

        public void onClick(View v) {
                switch(v.getId()){
                   case R.id.menuBtn:
                        TaskPublish5Activity.this.finish();
                        break;
                  }
        }

	}
	
	/**
	 * Confirm always finishes this screen, and with Flag 1, the only value passed here, it first
	 * opens MyTaskActivity with the in/out animation. Cancel only closes the dialog and leaves the
	 * user on this screen.
	 */
	private void showSelect( String Tile,  String M_Message, final int Flag) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(Tile)
				.setMessage(M_Message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (Flag == 1) {
									startActivity(new Intent(context, MyTaskActivity.class));
									overridePendingTransition(R.anim.in, R.anim.out);
								}
								finish();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).create();
		alertDialog.show();
	}
	
}
