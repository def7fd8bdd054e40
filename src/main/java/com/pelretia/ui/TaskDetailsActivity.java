/*
 * Loads and shows the details of one task. onCreate reads tid, taskid and type1 from the intent
 * and the stored coordinates, sets up the buttons, then starts MyTask. MyTask posts request code
 * "057" on a background thread and keeps the parsed reply in data_lists. onPostExecute then calls
 * SetData, which fills the views and starts a thread that downloads the avatar and hands it to the
 * UI through the bit field and a what=1 message. The main button either posts request "012" to
 * change the order status (type1 "1") or opens NegotiationActivity (type1 "2"), while the menu
 * button and the back key return to History_OrderActivity.
 */
package com.pelretia.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.util.ImageUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailsActivity extends BaseActivity {
	/**
	 * Written by MyTask.doInBackground and holds zero or one map; SetData reads only index 0, so
	 * it is called only after an emptiness check.
	 */
	private List<Map<String, Object>> data_lists;
	private String tid;
	private String taskid;
	private String type1;
	private TextView title5;
	private ImageButton menuBtn;
	/**
	 * Sent as the status value of the "012" request when type1 is "1".
	 */
	private String orderstatus="9";
	private Button task_details_button;
	private Context context = this;
	String latitude;
	String longitude;
	/**
	 * Set only when isonline is "0" or "1"; for any other value it keeps its previous value, which
	 * is null on the first load.
	 */
	private String isonline2;// 是否在线
	/**
	 * Shared between the download thread in SetData and messageListener; the thread assigns it
	 * before sending the message, so the handler reads the downloaded image.
	 */
	Bitmap bit = null;
	private ImageView task_details_gravatar;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; only what == 1
	 * is handled.
	 */
	private Handler messageListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// task_details_gravatar is assigned in SetData before the download thread starts,
				// so it is set by the time this message arrives.
				task_details_gravatar.setImageBitmap(bit);
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_details);
		Intent intent=getIntent();
		tid=intent.getStringExtra("tid");
		taskid=intent.getStringExtra("taskid");
		type1=intent.getStringExtra("type1");
		longitude = userconf.getLongitude1();
		latitude = userconf.getLatitude1();
		// init must run before MyTask starts, because SetData later hides task_details_button
		// and expects it to be assigned already.
		init();
		(new MyTask()).execute(6);

	}
	public void init(){
		title5 = (TextView) findViewById(R.id.title5);
		title5.setText("任务详情");
		
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent toiIntent = new Intent();
				toiIntent.setClass(context, History_OrderActivity.class);
				startActivity(toiIntent);
				finish();
			}
		});
		
		task_details_button = (Button) findViewById(R.id.task_details_button);
		// type1 picks the label: "1" completed, "2" view quotes; any other value keeps the
		// layout's text.
		if("1".equals(type1)){
			task_details_button.setText("任务已完成");
		}else if("2".equals(type1)){
			task_details_button.setText("查看报价");
		}
		task_details_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("1".equals(type1)){
					// The request runs synchronously inside the click handler; tid goes out as
					// "tid" and taskid as "qid".
					String codeinfo001 = toChangceOrder(tid, taskid,orderstatus);
					// codeinfo001 is never null because toChangceOrder starts from "" and only
					// replaces it with a parsed string.
					if (codeinfo001.equals("1")) {
					
				}
				}else if("2".equals(type1)){
					Intent tointent = new Intent();
					tointent.putExtra("taskid", taskid);
					tointent.setClass(context, NegotiationActivity.class);
					startActivity(tointent);
				}
				
			}
		});
	
	}

	// 修改订单状态
	protected String toChangceOrder(String t_id, String q_id,String status) {
		String codeinfo = "";
		// With q_id "7", t_id "3" and status "9" this builds {"qid":"7","tid":"3","status":"9"}.
		String Data_Params = "{\"qid\":\"" + q_id + "\",\"tid\":\"" + t_id
				+ "\",\"status\":\"" + status + "\"}";
		String Code_Params = "012";
		String MyData = HttpGetDataFlowUtil.Post_Myparams(Data_Params,
				Code_Params);

		// An empty reply skips parsing and returns "".
		if (!MyData.equals("")) {
			JSONObject MyDataObj;
			try {
				MyDataObj = new JSONObject(MyData);
				// Recode is stored before Remsg is read, so if only Remsg is missing the method
				// still returns Recode but shows no toast.
				codeinfo = MyDataObj.getString("Recode");
				String rmsg = MyDataObj.getString("Remsg");
				// "0" only shows the server message; "1" shows it, opens History_OrderActivity and
				// finishes; any other code does nothing here.
				if ("0".equals(codeinfo)) {
					Toast.makeText(TaskDetailsActivity.this, rmsg,
							Toast.LENGTH_LONG).show();
				} else if ("1".equals(codeinfo)) {
					Toast.makeText(TaskDetailsActivity.this, rmsg,
							Toast.LENGTH_LONG).show();
					startActivity(new Intent(context,
							History_OrderActivity.class));
					finish();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return codeinfo;
	}
	

	// 给数据控件赋值
	private void SetData() {
		
		// toString() on a missing key would throw, but Get_Service_Data adds a map only after
		// putting every key read here.
		String id1 = data_lists.get(0).get("id1").toString();
		String title = data_lists.get(0).get("title").toString();
		String details = data_lists.get(0).get("details").toString();
		String enddate = data_lists.get(0).get("enddate").toString();
		String prices = data_lists.get(0).get("prices").toString();
		String distance = data_lists.get(0).get("distance").toString();
		String gravatar = data_lists.get(0).get("gravatar").toString();
		String latlng = data_lists.get(0).get("latlng").toString();
		String nickname = data_lists.get(0).get("nickname").toString();
		String isonline = data_lists.get(0).get("isonline").toString();
		String createdtime = data_lists.get(0).get("createdtime").toString();
		String contacetel = data_lists.get(0).get("contacetel").toString();
		String contaceother = data_lists.get(0).get("contaceother").toString();
		String status = data_lists.get(0).get("status").toString();
		String statusname= data_lists.get(0).get("statusname").toString();
		String days= data_lists.get(0).get("days").toString();
	
		TextView task_details_title = (TextView) findViewById(R.id.task_details_title);
		TextView task_details_jiage = (TextView) findViewById(R.id.task_details_jiage);
		TextView task_details_enddate = (TextView) findViewById(R.id.task_details_enddate);
		TextView task_details_juli = (TextView) findViewById(R.id.task_details_juli);
		TextView task_details_details = (TextView) findViewById(R.id.task_details_details);
		task_details_gravatar = (ImageView) findViewById(R.id.task_details_gravatar);
		TextView task_details_nicename = (TextView) findViewById(R.id.task_details_nicename);
		TextView task_details_latlng = (TextView) findViewById(R.id.task_details_latlng);
		TextView task_details_isonline = (TextView) findViewById(R.id.task_details_isonline);
		TextView task_details_createtime = (TextView) findViewById(R.id.task_details_createtime);
		TextView task_details_phone = (TextView) findViewById(R.id.task_details_phone);
		TextView task_details_contaceother = (TextView) findViewById(R.id.task_details_contaceother);
		TextView task_details_stoptime = (TextView) findViewById(R.id.task_details_stoptime);
		TextView task_details_status = (TextView) findViewById(R.id.task_details_status);
		task_details_title.setText(title);
		task_details_jiage.setText("价格  : " +prices);
		task_details_enddate.setText( "截止日期 : " +enddate);
		task_details_juli.setText( "距离 : " +distance);
		task_details_details.setText(details);
	    // Status "4" hides the button; INVISIBLE keeps its space in the layout.
	    if("4".equals(status)){
			task_details_button.setVisibility(View.INVISIBLE);
		}
		task_details_nicename.setText(nickname);
		task_details_latlng.setText(latlng);
		if ("0".equals(isonline)) {
			isonline2 = "离线";
		} else if ("1".equals(isonline)) {
			isonline2 = "在线";
		} 
		task_details_isonline.setText("当前状态 : " + isonline2);
		task_details_createtime.setText("发布日期 : " + createdtime);
		task_details_phone.setText( "手机号码 : " + contacetel);
		task_details_contaceother.setText( "其他联系方式 : " + contaceother);		
		task_details_stoptime.setText( "该任务距离结束时间还有 : " + days +"天");
		task_details_status.setText("任务状态 : " + statusname);
		
		
		// The image is fetched off the main thread from userconf.getImageUrl() followed by the
		// gravatar value.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String gravatar = userconf.getImageUrl() + data_lists.get(0).get("gravatar").toString();
				String URL = gravatar;
				String HttpMethod = "GET";
				bit = ImageUtil.showDrawable(URL, HttpMethod);
				// A null bitmap sends no message, so the view keeps its layout image.
				if (bit != null) {
					Message msg = new Message();
					msg.what = 1;
					messageListener.sendMessage(msg);
				}
			}
		}).start();
	}
	/**
	 * 计算两个日期相差的天数
	 */
	private long toEndDay(Date createdateTem,Date enddateTem) {
		// Returns whole days regardless of argument order; for example, 36 hours apart is
		// 129600000 / 86400000 = 1, and equal dates give 0 through the else branch.
		long end_day;
		if(enddateTem.getTime() - createdateTem.getTime() > 0){
			end_day=(enddateTem.getTime() - createdateTem.getTime())/86400000L;
		}else{
			end_day=(createdateTem.getTime() - enddateTem.getTime())/86400000L;
		}
		return end_day;
	}
	// 状态码转为状态名称
	private String toStr(String status) { 
		String str = "";
		// A non-numeric status throws NumberFormatException; a number outside 1 to 5 returns "".
		int type = Integer.parseInt(status);
		switch (type) {
		case 1:
			str = "尚未接单";
			break;
		case 2:
			str = "查询中";
			break;
		case 3:
			str = "任务中";
			break;
		case 4:
			str = "已完成";
			break;
		case 5:
			str = "未完成";
			break;
		}
		return str;
	}
	// 获取任务详情
	private List<Map<String, Object>> Get_Service_Data(String t_id,
			String qid, String longitude2,
			String latitude2) {
		// The local list shadows the field; doInBackground assigns the returned list to the field.
		List<Map<String, Object>> data_lists = new ArrayList<Map<String, Object>>();

		// Uses the longitude and latitude fields rather than the longitude2 and latitude2
		// parameters; onCreate sets the fields from userconf.
		String Data_Params = "{\"tid\":\"" + t_id + "\",\"qid\":\""
				+ qid + "\",\"longitude\":\"" + longitude + "\""
				+ ",\"latitude\":\"" + latitude + "\"}";
		String Code_Params = "057";
		String MyData = HttpGetDataFlowUtil.Post_Myparams(Data_Params,
				Code_Params);

		// Prints the raw reply to standard output.
		System.out.println("MyData===任务详情111确定===" + MyData);

		// The map is added only after every getString succeeds, so an empty reply or any missing
		// key yields an empty list.
		if (!MyData.equals("")) {
			JSONObject MyDataObj;
			try {
				MyDataObj = new JSONObject(MyData);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id1", MyDataObj.getString("id1"));
				map.put("title", MyDataObj.getString("title"));
				map.put("details", MyDataObj.getString("details"));
				map.put("enddate", MyDataObj.getString("enddate"));
				// The reply key "price" is stored under "prices", the name SetData reads.
				map.put("prices", MyDataObj.getString("price"));
				map.put("distance", MyDataObj.getString("distance"));
				map.put("gravatar", MyDataObj.getString("gravatar"));
				map.put("latlng", MyDataObj.getString("latlng"));
				map.put("nickname", MyDataObj.getString("nickname"));
				map.put("isonline", MyDataObj.getString("isonline"));
				map.put("createdtime", MyDataObj.getString("createdtime"));
				map.put("contacetel", MyDataObj.getString("contacetel"));
				map.put("contaceother", MyDataObj.getString("contaceother"));
				map.put("days", MyDataObj.getString("days"));
				map.put("status", MyDataObj.getString("status"));
				map.put("statusname", MyDataObj.getString("statusname"));
				map.put("fromuserid", MyDataObj.getString("fromuserid"));
				map.put("fromgravatar", MyDataObj.getString("fromgravatar"));
				map.put("fromnickname", MyDataObj.getString("fromnickname"));
				map.put("touserid", MyDataObj.getString("touserid"));
				map.put("touserid", MyDataObj.getString("touserid"));
				map.put("tonickname", MyDataObj.getString("tonickname"));
				data_lists.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return data_lists;

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		// Only the first back event (repeat count 0) navigates; the method returns false for every
		// key.
		if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)) {
			final Intent myintent = new Intent();
			myintent.setClass(context, History_OrderActivity.class);
			startActivity(myintent);
			finish();
		}
		return false;
	}

	class MyTask extends AsyncTask<Integer, Integer, Integer> {
		private ProgressDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(TaskDetailsActivity.this, "提示",
					"正在获取数据.......");
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// p ends at 2, the value onPostExecute checks; the two progress updates are ignored by
			// onProgressUpdate.
			int p = 1;
			publishProgress(p);
			// Runs on the background thread; onPostExecute reads the field on the main thread only
			// after this method returns.
			data_lists = Get_Service_Data(tid, taskid,longitude,latitude);
			
			p++;
			publishProgress(p);
			return p;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 显示结果
			loadingDialog.dismiss();
			if (result == 2) {
				// A non-empty list means the reply was fully parsed; otherwise a retry message is
				// shown.
				if (!data_lists.isEmpty()) {
					SetData();
				} else {
					Toast.makeText(context,
							"当前网络状态不稳定,请重新加载...", 3)
							.show();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}
	}

}
