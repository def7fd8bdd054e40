/*
 * Shows the details of one task and lets the user report it with one of two status values.
 * onCreate reads tid and did from the launching intent and routes three buttons to one ButtonClick
 * listener. It then starts MyTask, which fetches the task through Get_Service_Data in the
 * background and, when that succeeds, hands the single result map to SetData on the UI thread.
 * SetData fills the views, hides the two action buttons for certain status values, and fetches the
 * avatar on a plain thread that signals messageListener to show it. The two action buttons, the
 * menu button and the Back key each end by opening History_OrderActivity and finishing this
 * activity.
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

public class TaskConductedActivity extends BaseActivity {

	/**
	 * Holds this activity, for inner classes and calls that need a Context.
	 */
	private Context context = this;
	/**
	 * Set by MyTask.doInBackground. It holds at most one map, and SetData reads index 0.
	 */
	private List<Map<String, Object>> data_lists;
	private String tid;
	/**
	 * Sent to the server as qid both when loading the details and when changing the status.
	 */
	private String did;
	private TextView title5;
	private Button commit_btn;
	private Button uncommit_btn;
	private ImageView task_conducted_gravatar;
	/**
	 * Written by the avatar download thread, then read by messageListener when it gets message 1.
	 */
	Bitmap bit = null; // Bitmap 对象

	/**
	 * Nothing in this class assigns these, and string concatenation turns a null into the text
	 * null in the request.
	 */
	String longitude;
    String latitude;
    
	// 头像下载完成后在主线程显示
	private Handler messageListener = new Handler() {
		// The Handler is built during activity construction on the main thread, so handleMessage
		// runs there and may touch views. It acts only on what == 1.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				task_conducted_gravatar.setImageBitmap(bit);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_conducted);

		Intent intent = getIntent();
		tid = intent.getStringExtra("tid");
		did = intent.getStringExtra("did");

		commit_btn = (Button) findViewById(R.id.task_conducted_completebtn);
		uncommit_btn = (Button) findViewById(R.id.task_conducted_uncompletebtn);

		ImageButton menuBtn = (ImageButton) findViewById(R.id.menuBtn);

		// Each button gets its own ButtonClick instance, and the listener dispatches on the view
		// id.
		commit_btn.setOnClickListener(new ButtonClick());
		uncommit_btn.setOnClickListener(new ButtonClick());
		menuBtn.setOnClickListener(new ButtonClick());

		title5 = (TextView) findViewById(R.id.title5);
		title5.setText("任务详情");

		// The argument 6 is ignored by doInBackground.
		new MyTask().execute(6);

	}

	/**
	 * Sends status "10" and then opens the history screen whatever the server answered, passing
	 * tid along.
	 */
	public void toCompleted() {
		toChangceOrder(tid, did, "10");

		Intent tointent = new Intent();

		tointent.putExtra("tid", tid);
		tointent.setClass(TaskConductedActivity.this, History_OrderActivity.class);
		startActivity(tointent);
		finish();
	}

	/**
	 * Sends status "11", then opens the history screen without any extra.
	 */
	public void toUnComplete() {
		toChangceOrder(tid, did, "11");
		startActivity(new Intent(context, History_OrderActivity.class));
		finish();
	}

	/**
	 * Returns Recode, or "" when the response is empty or unreadable. For t_id t1, q_id q1 and
	 * status 10 the body is {"qid":"q1","tid":"t1","status":"10"}. It is called from click
	 * handlers, so the request runs on the UI thread.
	 */
	protected String toChangceOrder(String t_id, String q_id, String status) {

		String rcode = "";
		String Data_Params = "{\"qid\":\"" + q_id + "\",\"tid\":\"" + t_id
				+ "\",\"status\":\"" + status + "\"}";
		String Code_Params = "012";
		HttpGetDataFlowUtil httputil = new HttpGetDataFlowUtil();
		String MyData = httputil.Post_Myparams(Data_Params, Code_Params);
		if (!MyData.equals("")) {

			try {
				JSONObject MyDataObj = new JSONObject(MyData);
				// Recode is read before Remsg. If Remsg is missing, the code is still returned but
				// no toast appears.
				rcode = MyDataObj.getString("Recode");
				String rmsg = MyDataObj.getString("Remsg");
				Toast.makeText(this, rmsg, Toast.LENGTH_LONG).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rcode;
	};

	private void SetData() {
		// Get_Service_Data adds a map only after putting every key read here, so none of these
		// toString calls meets a missing key.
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
		String days = data_lists.get(0).get("days").toString();
		String createdtime = data_lists.get(0).get("createdtime").toString();
		String contacetel = data_lists.get(0).get("contacetel").toString();
		String contaceother = data_lists.get(0).get("contaceother").toString();
		String status = data_lists.get(0).get("status").toString();
		String statusname = data_lists.get(0).get("statusname").toString();
		String qstatus = data_lists.get(0).get("qstatus").toString();

		TextView task_conducted_title = (TextView) findViewById(R.id.task_conducted_title);
		TextView task_conducted_jiage = (TextView) findViewById(R.id.task_conducted_jiage);
		TextView task_conducted_enddate = (TextView) findViewById(R.id.task_conducted_enddate);
		TextView task_conducted_juli = (TextView) findViewById(R.id.task_conducted_juli);
		TextView task_conducted_details = (TextView) findViewById(R.id.task_conducted_details);
		task_conducted_gravatar = (ImageView) findViewById(R.id.task_conducted_gravatar);
		TextView task_conducted_nicename = (TextView) findViewById(R.id.task_conducted_nicename);
		TextView task_conducted_latlng = (TextView) findViewById(R.id.task_conducted_latlng);
		TextView task_conducted_isonline = (TextView) findViewById(R.id.task_conducted_isonline);
		TextView task_conducted_createtime = (TextView) findViewById(R.id.task_conducted_createtime);
		TextView task_conducted_phone = (TextView) findViewById(R.id.task_conducted_phone);
		TextView task_conducted_contaceother = (TextView) findViewById(R.id.task_conducted_contaceother);
		TextView task_conducted_stoptime = (TextView) findViewById(R.id.task_conducted_stoptime);
		TextView task_conducted_status = (TextView) findViewById(R.id.task_conducted_status);

		task_conducted_title.setText(title);
		task_conducted_jiage.setText("价格  : " + prices);
		task_conducted_enddate.setText("截止日期 : " + enddate + "天");
		task_conducted_juli.setText("距离 : " + distance);
		task_conducted_details.setText(details);
		task_conducted_nicename.setText(nickname);
		task_conducted_latlng.setText(latlng);
		// Any isonline value other than "1" or "0" leaves the view's layout text unchanged.
		if ("1".equals(isonline)) {
			task_conducted_isonline.setText("当前状态 : 在线");
		} else if ("0".equals(isonline)) {
			task_conducted_isonline.setText("当前状态 : 离线");
		}
		task_conducted_createtime.setText("发布日期 : " + createdtime);
		task_conducted_phone.setText("手机号码 : " + contacetel);
		task_conducted_contaceother.setText("其他联系方式 : " + contaceother);
		task_conducted_stoptime.setText("该任务距离结束时间还有 : " + days + "天");
		task_conducted_status.setText("任务状态 : " + statusname);

		// Either check alone hides both buttons, qstatus "8" or status "4". INVISIBLE keeps the
		// space they take in the layout.
		if ("8".equals(qstatus)) {
			// 任务相关人合规设置为不显示按钮
			commit_btn.setVisibility(Button.INVISIBLE);
			uncommit_btn.setVisibility(Button.INVISIBLE);
		}

		System.out.println("status=222===" + status);
		if ("4".equals(status)) {
			// 任务相关人合规设置为不显示按钮
			commit_btn.setVisibility(Button.INVISIBLE);
			uncommit_btn.setVisibility(Button.INVISIBLE);
		}

		// The download runs off the main thread. If the result is null, no message is sent and the
		// ImageView keeps its current image.
		new Thread(new Runnable() {
			public void run() {
				String URL = userconf.getImageUrl()
						+ data_lists.get(0).get("gravatar").toString();
				// bit is assigned before the message is sent, so the handler displays this
				// download.
				bit = ImageUtil.showDrawable(URL, "GET");

				if (bit != null) {
					Message msg = new Message();
					msg.what = 1;
					messageListener.sendMessage(msg);
				}
			}
		}).start();

	}

	private long toEndDay(Date createdateTem, Date enddateTem) {

		long end_day = (enddateTem.getTime() - createdateTem.getTime() > 0) ? (enddateTem
				.getTime() - createdateTem.getTime())
				/ (24 * 3600000)
				: (createdateTem.getTime() - enddateTem.getTime())
						/ (24 * 3600000);
		return end_day;

	}

	private String toStr(String status) {
		String str = "";
		switch (Integer.parseInt(status)) {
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

	/**
	 * Returns a list of zero or one map. If any field is missing from the JSON, the map is never
	 * added and the list stays empty.
	 */
	private List<Map<String, Object>> Get_Service_Data(String t_id, String qid,
			String longitude, String latitude) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String MyData = "";
		// Example: tid t1, qid q1 and null coordinates give
		// {"tid":"t1","qid":"q1","longitude":"null","latitude":"null"}.
		String Data_Params = "{\"tid\":\"" + t_id + "\",\"qid\":\"" + qid
				+ "\",\"longitude\":\"" + longitude + "\",\"latitude\":\""
				+ latitude + "\"}";

		String Code_Params = "057";
		HttpGetDataFlowUtil httputil = new HttpGetDataFlowUtil();
		MyData = httputil.Post_Myparams(Data_Params, Code_Params);
		System.out.println("MyData===任务详情111同意===" + MyData);
		if (!MyData.equals("")) {
			try {
				JSONObject MyDataObj = new JSONObject(MyData);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id1", MyDataObj.getString("id1"));
				map.put("title", MyDataObj.getString("title"));
				map.put("details", MyDataObj.getString("details"));
				map.put("enddate", MyDataObj.getString("enddate"));
				map.put("prices", MyDataObj.getString("price"));
				map.put("distance", MyDataObj.getString("distance"));
				map.put("gravatar", MyDataObj.getString("gravatar"));
				map.put("latlng", MyDataObj.getString("latlng"));
				map.put("nickname", MyDataObj.getString("nickname"));
				map.put("days", MyDataObj.getString("days"));
				map.put("isonline", MyDataObj.getString("isonline"));
				map.put("createdtime", MyDataObj.getString("createdtime"));
				map.put("contacetel", MyDataObj.getString("contacetel"));
				map.put("contaceother", MyDataObj.getString("contaceother"));
				map.put("status", MyDataObj.getString("status"));
				map.put("statusname", MyDataObj.getString("statusname"));
				map.put("fromuserid", MyDataObj.getString("fromuserid"));
				map.put("fromgravatar", MyDataObj.getString("fromgravatar"));
				map.put("fromnickname", MyDataObj.getString("fromnickname"));
				map.put("touserid", MyDataObj.getString("touserid"));
				map.put("touserid", MyDataObj.getString("touserid"));
				map.put("tonickname", MyDataObj.getString("tonickname"));
				map.put("qstatus", MyDataObj.getString("qstatus"));
				list.add(map);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return list;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	// 重写捕捉系统返回键事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first Back press, with repeat count 0, opens the history screen; held-key repeats
		// do nothing here. Every key returns false, and super.onKeyDown is not called.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				Intent intent = new Intent();
				intent.setClass(context, History_OrderActivity.class);
				startActivity(intent);
				finish();
			}
		}
		return false;
	}

	/**
	 * Loads the task details off the UI thread while a progress dialog is shown. doInBackground
	 * publishes 1 and then 2 and returns 2, so onPostExecute's check for 2 passes after every
	 * normal run.
	 */
	class MyTask extends AsyncTask<Integer, Integer, Integer> {

		private ProgressDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the background work starts, and dismissed in
			// onPostExecute.
			loadingDialog = ProgressDialog.show(TaskConductedActivity.this,
					"提示", "正在获取数据.......");
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			Integer p = 1;
			publishProgress(p);

			// AsyncTask runs onPostExecute after doInBackground returns, so data_lists is set by
			// the time it is read there.
			data_lists = Get_Service_Data(tid, did, longitude, latitude);

			p++;
			publishProgress(p);
			return p;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(Integer result) {
			loadingDialog.dismiss();
			if (result == 2) {

				// An empty list means the request or its parsing failed, so only a toast is shown
				// and the views keep their layout text.
				if (!data_lists.isEmpty()) {
					SetData();
				} else {
					Toast.makeText(context, "当前网络状态不稳定,请重新加载...", 3).show();
				}

			}
		}

		protected void onCancelled() {
			super.onCancelled();
		}
	}

	class ButtonClick implements android.view.View.OnClickListener {
		public void onClick(View v) {
			// Ids other than these three fall through and do nothing.
			switch (v.getId()) {
			case R.id.task_conducted_completebtn:
				toCompleted();
				break;
			case R.id.task_conducted_uncompletebtn:
				toUnComplete();
				break;
			case R.id.menuBtn:
				Intent tointent = new Intent();

				// Same navigation as toCompleted, but without sending a status change.
				tointent.putExtra("tid", tid);
				tointent.setClass(TaskConductedActivity.this, History_OrderActivity.class);
				startActivity(tointent);
				finish();
				break;
			}
		}
	}
}
