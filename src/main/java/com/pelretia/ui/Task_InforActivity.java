/*
 * Shows the details of one task and lets the user bargain on it, report it, or contact the person
 * who posted it. onCreate finds the views and attaches listeners, then calls init. init gets one
 * task by posting request code "015" through HttpGetDataFlowUtil and fills the views from the
 * reply. The result is kept in data_lists, which the call, SMS and chat handlers and qq() later
 * read, so init has to run before any of them. The bargain and report buttons first check the
 * login flag in userconf, and a report is posted with code "021".
 */
package com.pelretia.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.util.HttpGetDataFlowUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_InforActivity extends BaseActivity {
	
	private ImageButton menuBtn;
	
	private TextView title5;
	
	private TextView task_hall_1;

	private Button bargainView;
	
	private Button reportView;

	/**
	 * Starts as the "t_id" intent extra. init replaces it with the loaded task's id, and it is
	 * then passed to the bargain screen and to every report.
	 */
	private String t_id;
	
	/**
	 * Sent unchanged as the objecttype field of every report built by ToReport.
	 */
	private String objecttype = "1";
	
	private LinearLayout qq_linear_phone;
	
	private LinearLayout qq_linear_message;
	
	private LinearLayout qq_linear_qq;
	
	/**
	 * Empty when the detail request fails or its JSON cannot be read; otherwise it holds exactly
	 * one map, keyed as Get_Service_Data fills it.
	 */
	private List<Map<String, Object>> data_lists;
	
	private TextView qq_nickname;
	
	private TextView qq_phone;
	
	/**
	 * Read once from userconf in onCreate and sent with the detail request.
	 */
	String longitude, latitude;
	
	/**
	 * Set to the activity itself so that anonymous listeners can use it as a Context.
	 */
	private Context context = this;
	
	/**
	 * Holds the last chosen report category; each report button sets it just before calling
	 * ToReport.
	 */
	private String detailstype = "";
	
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_task_hall_details);
		
		
		// Null when the activity is started without the extra; init overwrites it in any case.
		t_id = getIntent().getStringExtra("t_id");
		
		longitude = userconf.getLongitude1();
		
		latitude = userconf.getLatitude1();

		title5 = (TextView)this.findViewById(R.id.title5);
		
		title5.setText("任务详情");
		
		menuBtn = (ImageButton)this.findViewById(R.id.menuBtn);
		
		menuBtn.setOnClickListener(new ButtonClick());
		
		bargainView = (Button) this.findViewById(R.id.taskhall_yaota_yijia);

		bargainView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean M_islogin2 = userconf.isLogFalg();

				// When not logged in, 6 and 3 are stored as the jump and page ids in userconf
				// before LoginActivity opens, and this screen stays on the back stack.
				if (M_islogin2 == false) {

					userconf.setF_JumpID(6);

					userconf.setF_PageID(3);

					startActivity(new Intent(Task_InforActivity.this.context,
							LoginActivity.class));

				} else {
					// By the time the user can press this button, init has run, so t_id is the id
					// of the task on screen.
					Intent tointent = new Intent();
					tointent.putExtra("t_id", t_id);
					tointent.setClass(Task_InforActivity.this,
							TaskBargainActivity.class);
					startActivity(tointent);

				}

			}

		});
		
		//举报
		reportView = (Button)this.findViewById(R.id.image_task_jubao);
		
		reportView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				boolean M_islogin1 = userconf.isLogFalg();
				
				// This path differs from the bargain path: it stores 8 as the jump id and also
				// finishes this activity.
				if (M_islogin1 == false) {
					
					userconf.setF_JumpID(8);

					userconf.setF_PageID(3);

					Intent intent = new Intent();

					intent.setClass(context,
							LoginActivity.class);

					startActivity(intent);

					finish();

				} else {
				
				LayoutInflater inflater = getLayoutInflater();
				
				final View layout = inflater.inflate(R.layout.report2,(ViewGroup) findViewById(R.id.report2_linear));
				
				Button report2_button1 = (Button)layout.findViewById(R.id.report2_button1);
				
				Button report2_button2 = (Button)layout.findViewById(R.id.report2_button2);
				
				Button report2_button3 = (Button)layout.findViewById(R.id.report2_button3);
				
				Button report2_button4 = (Button)layout.findViewById(R.id.report2_button4);
				
				Button report2_button5 = (Button)layout.findViewById(R.id.report2_button5);
				
				Button report2_button6 = (Button)layout.findViewById(R.id.report2_button6);
				
				// Each of the first five buttons sets a category string, then sends the report at
				// once on the calling thread; none of them closes the dialog.
				report2_button1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						detailstype = "虚假信息";
						ToReport(t_id,objecttype,userconf.getU_Userid(),detailstype);
						
					}
				});
				
				report2_button2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						detailstype = "色情信息";
						ToReport(t_id,objecttype,userconf.getU_Userid(),detailstype);
						
					}
				});
				
                report2_button3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						detailstype = "欺骗信息";
						ToReport(t_id,objecttype,userconf.getU_Userid(),detailstype);
						
					}
				});
                
                report2_button4.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						detailstype = "中介信息";
						ToReport(t_id,objecttype,userconf.getU_Userid(),detailstype);
						
					}
				});
				
                
                report2_button5.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						detailstype = "反动信息";
						ToReport(t_id,objecttype,userconf.getU_Userid(),detailstype);
						
					}
				});
                
				// The dialog is built and shown before the sixth button's listener is attached;
				// that listener captures this local to close it.
				AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("举报类型").setIcon(R.drawable.report2_icon)
				.setView(layout)
				.create();
				
				dialog.show();
				
				// This is the only button in the report layout that closes the dialog.
				report2_button6.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						dialog.dismiss();
						
					}
				});
				}
			}
		});
		
		
		task_hall_1 = (TextView)this.findViewById(R.id.task_hall_1);
		
		qq_linear_phone = (LinearLayout)this.findViewById(R.id.qq_linear_phone);
		
		qq_linear_message = (LinearLayout)this.findViewById(R.id.qq_linear_message);
		
		qq_linear_qq = (LinearLayout)this.findViewById(R.id.qq_linear_qq);

        qq_linear_phone.setOnClickListener(new ButtonClick());
		
		qq_linear_message.setOnClickListener(new ButtonClick());
		
		qq_linear_qq.setOnClickListener(new ButtonClick());
		
		init();

	}
	
	/**
	 * Copies the poster's id1, their nickname (through setU_Time) and an avatar URL (image base
	 * URL plus gravatar) into userconf. It then opens T_MessageActivity with an intent that
	 * carries no extras. Callers check that data_lists is not empty first.
	 */
	private void qq() {
		
		userconf.setU_Friend(data_lists.get(0).get("id1").toString().trim());
		
		userconf.setU_Time(data_lists.get(0).get("nickname").toString().trim());

		String imageUrl = userconf.getImageUrl()
				+ data_lists.get(0).get("gravatar")
				.toString().trim();

		userconf.setU_HeImage(imageUrl);
		
		Intent intent = new Intent();
		
		intent.setClass(context, T_MessageActivity.class);
		
		startActivity(intent);

		// Called right after startActivity so that the in/out animations apply to this transition.
		overridePendingTransition(R.anim.in,R.anim.out);

	}
	
	protected void ToReport(String id, String type, String user_id,String detailstype) {
		
		// Values are joined into the JSON text without escaping, so they must not contain double
		// quotes or backslashes. For example, id "12", type "1", user "7" and "x" give
		// {"objectid":"12","objecttype":"1","userid":"7","details":"x"}.
		String Data_Params = "{\"objectid\":\"" + id +"\""+","+
			"\"objecttype\":\"" + type +"\""+","+
			"\"userid\":\"" + user_id + "\""+","+
		    "\"details\":\"" + detailstype + "\"" + "}";
		
		
		String Code_Params = "021";
	    
	    	
		HttpGetDataFlowUtil myhttpdata = new HttpGetDataFlowUtil();
		
		String MyData =  myhttpdata.Post_Myparams(Data_Params, Code_Params);
		
		// An empty reply shows nothing. Otherwise the server's Remsg is shown as a long toast; a
		// reply missing Recode or Remsg only logs a stack trace.
		if (!MyData.equals("")) {
			
			try {
			
			JSONObject MyDataObj = new JSONObject(MyData);
			
			String Recode = MyDataObj.getString("Recode");
			
			String rmsg = MyDataObj.getString("Remsg");
			
			Toast.makeText(this,rmsg, Toast.LENGTH_LONG).show();
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
	   }
		
	}
	
	private void init(){
		
		// The task id sent here comes from userconf.getListItemID(), not from the "t_id" extra.
		// The loaded task's id then replaces t_id, so the bargain and report actions refer to the
		// task shown, also when this screen is opened without the extra (after login).
		data_lists = Get_Service_Data(userconf.getListItemID(),longitude, latitude);
		
		System.out.println("data_lists=========="+data_lists);

		
		// With an empty list, every view keeps its layout default and t_id keeps the intent value.
		if(data_lists.size() != 0){
			// Every key read here was put in by Get_Service_Data, whose map exists only when all
			// of them parsed.
			t_id = data_lists.get(0).get("id1").toString();
			String title = data_lists.get(0).get("title").toString();
			String details = data_lists.get(0).get("details").toString();
			String days = data_lists.get(0).get("days").toString();
			String enddate = data_lists.get(0).get("enddate").toString();
			String prices = data_lists.get(0).get("prices").toString();
			String distance = data_lists.get(0).get("distance").toString();
			String gravatar = data_lists.get(0).get("gravatar").toString();
			String nickname = data_lists.get(0).get("nickname").toString();
			String isonline = data_lists.get(0).get("isonline").toString();
			String createdtime = data_lists.get(0).get("createdtime").toString();
			String contacetel = data_lists.get(0).get("contacetel").toString();
			String latlng = data_lists.get(0).get("latlng").toString();
			String contaceother = data_lists.get(0).get("contaceother").toString();
			String status = data_lists.get(0).get("status").toString();
			String statusname = data_lists.get(0).get("statusname").toString();
			String istemp = data_lists.get(0).get("istemp").toString();
			
			
			
			 TextView task_hall_title = (TextView) this.findViewById(R.id.task_hall_detail_title); 
			 TextView task_hall_prices = (TextView) this.findViewById(R.id.taskhall_details_jiage);
			 
			 TextView task_hall_details = (TextView) this.findViewById(R.id.task_hall_details); 
			 ImageView task_hall_gravatar = (ImageView)this.findViewById(R.id.task_hall_gravatar);
			 
			 TextView task_hall_nicename = (TextView) this.findViewById(R.id.taskhall_nicename); 
			 TextView task_hall_latlng = (TextView) this.findViewById(R.id.task_hall_latlng); 
			 TextView task_hall_isoneline = (TextView) this.findViewById(R.id.task_hall_isonline); 
			 TextView task_hall_createtime = (TextView) this.findViewById(R.id.task_hall_createtime); 
			 TextView task_hall_phone = (TextView) this.findViewById(R.id.task_hall_phone); 
			 TextView task_hall_contaceother = (TextView) this.findViewById(R.id.task_hall_contaceother); 
			 TextView task_hall_stoptime = (TextView) this.findViewById(R.id.task_hall_stoptime); 
			 TextView task_hall_status = (TextView) this.findViewById(R.id.task_hall_status); 
			 qq_nickname = (TextView)this.findViewById(R.id.qq_nickname);
			 qq_phone = (TextView)this.findViewById(R.id.qq_phone);
			 
			 // Hides the bargain button for statuses 3, 4 and 5, which toStr shows as in progress,
			 // completed and not completed. INVISIBLE keeps the space the button takes up in the
			 // layout.
			 if("4".equals(status) || "3".equals(status) || "5".equals(status)){
				 bargainView.setVisibility(View.INVISIBLE);
			 }
			 
			 task_hall_title.setText(title);
			 
			 // A price of "" or "0" shows the negotiable text 面议. For example, "150" gives "意向价格
			 // : 150元".
			 if(!"".equals(prices) && !"0".equals(prices)){
				 task_hall_prices.setText("意向价格  : "+prices+"元");
			 }else{
				 task_hall_prices.setText("意向价格  : 面议");
			 }
			 
			 task_hall_details.setText(details);
			 
			String url_photo = userconf.getImageUrl() + gravatar;
			 
			// The avatar is downloaded on the calling thread before the rest of the views are
			// filled. A null bitmap leaves the ImageView empty.
			Bitmap bitmap = returnBitMap(url_photo);
			 
			task_hall_gravatar.setImageBitmap(bitmap);
			 
			task_hall_nicename.setText(nickname);
			 
			task_hall_latlng.setText("最后位置：" + latlng);
			 
			// Only "1" and "0" are turned into online or offline text; any other value is shown as
			// received.
			if(isonline.equals("1")){
				isonline = "在线";
			}else if(isonline.equals("0")){
				isonline = "离线";
			}
		
			task_hall_isoneline.setText("当前状态 : " + isonline);
			 
			task_hall_createtime.setText("发布日期 : " + createdtime);
			 
			task_hall_phone.setText("手机号码 : "+ contacetel);
			 
			task_hall_contaceother.setText("其他联系方式 : "+ contaceother);
			 
			task_hall_stoptime.setText("距离截止日期还有 : " + days + "天");
			 
			task_hall_status.setText("任务状态 : " + toStr(status));
			
			qq_nickname.setText(nickname);
			
			qq_phone.setText(contacetel);
			
			// Only "1" and "0" change the visibility of task_hall_1; any other value leaves its
			// layout default.
			if("1".equals(istemp)){
				
				task_hall_1.setVisibility(View.VISIBLE);
				
			}else if("0".equals(istemp)){
				
				task_hall_1.setVisibility(View.GONE);
				
			}
			 
		}
	}
	
	/**
	 * Opens an HttpURLConnection, decodes the body with BitmapFactory and closes the stream. It
	 * returns null when the connection or read throws IOException, or when the data cannot be
	 * decoded.
	 */
	public Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
       
        try {
        myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
        e.printStackTrace();
        }
        try {
        HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
        conn.setDoInput(true);
        conn.connect();
        InputStream is = conn.getInputStream();
        bitmap = BitmapFactory.decodeStream(is);
        is.close();
        } catch (IOException e) {
           e.printStackTrace();
        } 

        return bitmap;
    
}

	/*
	 * 1-尚未接单 2-查询中 3-任务中 4-已完成 5-未完成
	 */

	private String toStr(String status) {
		String result = "";

		// status must be a numeric string, or parseInt throws NumberFormatException. Numbers other
		// than 1 to 5 give "". For example, "2" gives 查询中.
		switch (Integer.parseInt(status)) {
		case 1:
			result = "尚未接单";
			break;
		case 2:
			result = "查询中";
			break;
		case 3:
			result = "任务中";
			break;
		case 4:
			result = "已完成";
			break;
		case 5:
			result = "未完成";
			break;
		}
		return result;
	}
	
	
	/**
	 * Builds the request body from the task id and position. For example, 42, "116.3" and "39.9"
	 * give {"tid":"42","longitude":"116.3","latitude":"39.9"}. It returns a list with one map on
	 * success, and an empty list otherwise.
	 */
	private List<Map<String, Object>> Get_Service_Data(int taskId,String longi,String lati) {
		
		
		
		List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
		
		String Data_Params = "{\"tid\":\"" + taskId + "\"" + "," +
				 "\"longitude\":\"" + longi + "\"" + "," +
				 "\"latitude\":\"" + lati + "\"" + "}";
		
		String Code_Params = "015";
	
		HttpGetDataFlowUtil myhttpdata = new HttpGetDataFlowUtil();
		
		String MyData = myhttpdata.Post_Myparams(Data_Params, Code_Params);
		
		System.out.println("MyData======任务详情==="+MyData);
		
		if (!MyData.equals("")) {

			try {
				
				JSONObject MyDataObj = new JSONObject(MyData);

				Map<String, Object> map = new HashMap<String, Object>();
				
				map.put("id1", MyDataObj.getString("id1"));
				
				map.put("title", MyDataObj.getString("title"));
				
				map.put("details", MyDataObj.getString("details"));
				
				map.put("enddate", MyDataObj.getString("enddate"));
				
				// The server's key is "price", but it is stored under "prices", which is the name
				// init reads.
				map.put("prices", MyDataObj.getString("price"));
				
				map.put("distance", MyDataObj.getString("distance"));
				
				map.put("gravatar", MyDataObj.getString("gravatar"));
				
				map.put("latlng", MyDataObj.getString("latlng"));
				
				map.put("nickname",  MyDataObj.getString("nickname"));;
				
				map.put("isonline", MyDataObj.getString("isonline"));
				
				map.put("createdtime", MyDataObj.getString("createdtime"));
				
				map.put("contacetel", MyDataObj.getString("contacetel"));
				
				map.put("contaceother", MyDataObj.getString("contaceother"));
				
				map.put("status", MyDataObj.getString("status"));
				
				map.put("statusname", MyDataObj.getString("statusname"));
				
				map.put("days", MyDataObj.getString("days"));
				
				map.put("istemp", MyDataObj.getString("istemp"));

				// The map is added only after every getString succeeds. If any key is missing, a
				// JSONException skips this line and the list stays empty.
				list.add(map);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		return list;
	}
	

	/**
	 * Returns true without adding any items, so the menu is shown but empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}
	
	/**
	 * One listener class, told apart by view id; onCreate gives each of the four views its own
	 * instance.
	 */
	class ButtonClick implements OnClickListener {

		@Override
		public void onClick(View v) {

			switch(v.getId()){
			
			case R.id.menuBtn:
				
				// Goes back to the task list by starting TaskListActivity and finishing this
				// screen, rather than returning through the back stack.
				Intent toiIntent = new Intent();
				
				toiIntent.setClass(context, TaskListActivity.class);
				
				startActivity(toiIntent);
				
				finish();
				
				break;
				
			case R.id.qq_linear_phone:
			
				// The call, SMS and chat actions read get(0), so they do nothing on a task that
				// failed to load. ACTION_CALL starts dialing straight away and needs the
				// CALL_PHONE permission.
				if (data_lists.isEmpty()) break;
				Intent toIntent = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:" + data_lists.get(0).get("contacetel").toString()));
				System.out.println("Usermap.get(\"contacetel\").toString()====" + data_lists.get(0).get("contacetel").toString());
				startActivity(toIntent);
			
				break;
			
			case R.id.qq_linear_message:

				if (data_lists.isEmpty()) break;
				// Text put in the draft message; the user still chooses to send it.
				String message = "您好!我在【挑挑】看到您的信息：";

				Uri uri = Uri
						.parse("smsto:"+data_lists.get(0).get("contacetel").toString());

				// ACTION_VIEW with an smsto: URI opens a messaging app at the poster's number with
				// sms_body as the draft; nothing is sent by this code.
				Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);

				sendIntent.putExtra("sms_body", message);

				startActivity(sendIntent);
				
				break;
				
			case R.id.qq_linear_qq:
				if (data_lists.isEmpty()) break;
				qq();
				break;
				
				
			}
			

		}
	}
	

}
