/*
 * Shows the counter-offer made for a task and lets the user accept or reject it. onCreate reads
 * taskid from the intent and starts MyTask. MyTask fetches the offer on a worker thread into
 * usermap, then SetData shows it and keeps id1 and tid on the UI thread. The accept and reject
 * buttons send id1, tid and a status to the server, then move to the order history. Until the
 * fetch succeeds, id1 and tid stay null, so a button pressed earlier sends the text null in those
 * fields.
 */
package com.pelretia.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.util.HttpClientUtil;
import com.pelretia.util.HttpGetDataFlowUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NegotiationActivity extends BaseActivity{
	
		
	private ImageButton menuBtn;
	private Context context=this;

	
	//主题标题
	private TextView title5;
	private TextView negotiations_pay;
	private Button negotiations_button_no;
	private Button negotiations_button_yes;
	private TextView negotiations_endtime;
	private Intent intent;
	private String taskid;
	private Map<String, Object> usermap;
	private String id1;
	private String tid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.negotiations);
		init();
		intent = getIntent();
		taskid=intent.getStringExtra("taskid");
		
		// Started after init(), so the views SetData writes to already exist.
		new MyTask().execute(6);
	}
	/*
	 * 根据taskid从服务器获取议价数据
	 * */
	public Map<String, Object> GetData() {
		// The map stays empty when the response is empty, Recode is not "1", or the JSON fails to
		// parse. A partly filled map is possible only if a later key is missing.
		Map<String, Object> map = new HashMap<String, Object>();
		// taskid is sent as the qid field without escaping.
		String Data_Params="{\"qid\":"+"\""+taskid+"\"}";
		String Code_Params="056";
		HttpClientUtil jsonclient=new HttpClientUtil();
		String Mydata =jsonclient.Post_Data(Data_Params, Code_Params,context);
		if (!Mydata.equals("")) {
			try {
				JSONObject MyDataObj = new JSONObject(Mydata);
				String Recode = MyDataObj.getString("Recode");
				if (Recode.equals("1")) {
					map.put("Remsg", MyDataObj.getString("Remsg"));
					map.put("id1", MyDataObj.getString("id1"));
					map.put("prices", MyDataObj.getString("prices"));
					map.put("enddate", MyDataObj.getString("enddate"));
					map.put("tid", MyDataObj.getString("tid"));
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return map;
		
	}
	/*
	 * 显示议价数据
	 * */
	public void SetData() {
		// An empty map means the fetch failed, and the screen keeps its layout defaults.
		if (usermap.isEmpty()) {
			return;
		}
		// Only reads Remsg; if the map lacks that key, this throws NullPointerException before
		// anything is shown.
		usermap.get("Remsg").toString();
		String pay=usermap.get("prices").toString();
		String enddate=usermap.get("enddate").toString();
		// Kept in fields because the button handlers pass them to yes_order.
		id1=usermap.get("id1").toString();
		tid=usermap.get("tid").toString();
		negotiations_pay.setText(pay);
		negotiations_endtime.setText(enddate);
	}
	/*
     * 初始化
     * */
	private void init() {
		//主题标题
		menuBtn=(ImageButton) findViewById(R.id.menuBtn);
		title5=(TextView) findViewById(R.id.title5);
		title5.setText("和TA议价");
		negotiations_endtime=(TextView) findViewById(R.id.negotiations_endtime);
		negotiations_pay=(TextView) findViewById(R.id.negotiations_pay);
		negotiations_button_yes=(Button) findViewById(R.id.negotiations_button_yes);
		negotiations_button_no=(Button) findViewById(R.id.negotiations_button_no);
		
		
		menuBtn.setOnClickListener(new BUttonClick());
		negotiations_button_yes.setOnClickListener(new BUttonClick());
		negotiations_button_no.setOnClickListener(new BUttonClick());
	}

	/*
	 * 自定义异步任务
	 * */
	class MyTask extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		private ProgressDialog loadingDialog;
		private LinearLayout loading;
		// 第一个执行方法
		// 执行线程任务前调用
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 第1一步：显示一个进度条，表示加载中
			loadingDialog = ProgressDialog.show(NegotiationActivity.this, "提示", "正在获取数据.......");

		}

		// 第二个执行的方法
		@Override
		protected Integer doInBackground(Integer... params) {
			// count becomes 2 whenever GetData returns, so doInBackground returns 2 and
			// onPostExecute always calls SetData.
			int count = 1;
			publishProgress(count);
			// usermap is written on the worker thread. It is read only in onPostExecute, which
			// runs after doInBackground completes.
			usermap = GetData();
			count++;
			publishProgress(count);
			return count;
		}

		// 第三个执行的方法
		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		// 第四个执行的方法
		@Override
		protected void onPostExecute(Integer result) {
			loadingDialog.dismiss();// 关闭进度条
			if (result == 2) {
				SetData();
			}
		}

		// 取消任务
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
	/**
	  * 同意或拒绝议价
	  * */
	public void yes_order(String qid,String tid,String status) {

		// Posts qid, tid and status, all inserted raw between quotes. Any parseable reply shows
		// its Remsg and opens the order history whatever Recode says. An empty reply leaves the
		// user on this screen.
		String Data_Params="{\"qid\":"+"\""+qid+"\","+"\"tid\":"+"\""+tid+"\","+"\"status\":"+"\""+status+"\"}";
		String Code_Params="012";
		HttpGetDataFlowUtil getdata=new HttpGetDataFlowUtil();
		String MyData =getdata.Post_Myparams(Data_Params, Code_Params);
		if (!MyData.equals("")) {
			try {
				JSONObject MyDataObj = new JSONObject(MyData);
				String Msg = MyDataObj.getString("Remsg").toString();
				// Reading Recode makes a reply without that key fail before the toast and
				// navigation.
				MyDataObj.getString("Recode").toString();
				Toast.makeText(context, Msg, 3).show();
				Intent intent=new Intent();
				intent.setClass(context, History_OrderActivity.class);
				startActivity(intent);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下Back键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// Back goes to the order history, as the menu button does.
			Intent intent=new Intent();
			intent.setClass(context,History_OrderActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}
	class BUttonClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//返回上一页
			case R.id.menuBtn:
				Intent intent=new Intent();
				intent.setClass(context,History_OrderActivity.class);
				startActivity(intent);
				finish();
				break;
			//同意价格
			case R.id.negotiations_button_yes:
				
				//传递参数，同意
				yes_order(id1,tid,"7");
				break;
				
				//不同意价格
			case R.id.negotiations_button_no:
				//传递参数，不同意
				yes_order(id1, tid, "6");
				break;

			default:
				break;
			}
		}
		}
}
