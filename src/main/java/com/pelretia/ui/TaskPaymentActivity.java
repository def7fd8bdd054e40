/*
 * Shows the amount due for a task and lets the user confirm payment to the other party. onCreate
 * reads the "taskid" and "qid" extras and wires the buttons. MyTask then fetches the quote with
 * request code "056", and SetData writes the price. Submit sends qid, tid and status "8" with code
 * "012" and toasts the server message. On Recode "1" it opens order history and finishes. The menu
 * button and back also return to order history.
 */
package com.pelretia.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.util.HttpClientUtil;
import com.pelretia.util.HttpGetDataFlowUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskPaymentActivity extends BaseActivity {
	
	private ImageButton menuBtn;
	
	private TextView payment_prices;
	
	private String taskid;
	private String qid;
	private Map<String, Object> Usermap;	
	/**
	 * Sent as "status" with every payment confirmation; nothing in this activity changes it.
	 */
	private String status="8";
	private Context context=this;
	String latitude;
	String longitude;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payment);	
		Intent intent = getIntent();    
		taskid = intent.getStringExtra("taskid");
        qid = intent.getStringExtra("qid");
		init();
		new MyTask().execute(6);
    }	

	public void init(){
		payment_prices=(TextView) findViewById(R.id.payment_prices);
		Button submit=(Button) findViewById(R.id.task_payment_submit);
		Button onlinepay=(Button) findViewById(R.id.task_payment_submit2);
		onlinepay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		}); 		
		
		submit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//通知对方已付款
				String toPayMentResult = toPayMent(taskid, qid, status);
				// Any code other than "1", including "", keeps the user on this screen.
				if(toPayMentResult.equals("1")) {//付款成功并通知
					Intent tointent=new Intent();
					tointent.setClass(TaskPaymentActivity.this, History_OrderActivity.class);
					startActivity(tointent);
					finish();
				}				
			}
		});
		
		menuBtn=(ImageButton) findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TaskPaymentActivity.this, History_OrderActivity.class);
				startActivity(intent);
				finish();
			}
		}); 		
	}
	
	//付款并通知对方
	protected String toPayMent(String t_id, String q_id, String status) {
		// Values are inserted as-is into the quoted JSON text, so both ids travel as strings.
		String Data_Params = "{\"qid\":\""+q_id+"\",\"tid\":\""+t_id+"\",\"status\":\""+status+"\"}";
		String rcode="";
		JSONObject MyDataObj=null;
		String Code_Params = "012";
		HttpGetDataFlowUtil httputil = new HttpGetDataFlowUtil();
		String MyData = httputil.Post_Myparams(Data_Params, Code_Params);
        if (!MyData.equals("")) {
        	try {
                MyDataObj = new JSONObject(MyData);
                rcode=MyDataObj.getString("Recode"); 
                String rmsg=MyDataObj.getString("Remsg"); 
                // The server message is shown whatever the Recode.
                Toast.makeText(this, rmsg, Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
         }
         // Stays "" when Recode cannot be read, which the caller treats as not paid.
         return rcode;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Returns an empty map unless the reply parses and Recode is "1". onPostExecute uses that
	 * emptiness to choose between showing the price and the retry toast.
	 */
	public Map<String, Object> GetData(String q_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		String Data_Params = "{\"qid\":\""+q_id+"\"}";
		HttpClientUtil httputil = new HttpClientUtil();
		String Code_Params = "056";
		// Unlike toPayMent, this request goes through HttpClientUtil, which is passed the activity
		// context.
		String Mydata = httputil.Post_Data(Data_Params, Code_Params, context);	
		JSONObject MyDataObj;
		if (!Mydata.equals("")) {
			try {
				MyDataObj = new JSONObject(Mydata);
				if (MyDataObj.getString("Recode").equals("1")) {   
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

	
	public void SetData(){
		// Requires all five keys to be present. Only prices is shown: for example "30" becomes
		// "支付30元".
		String Result=Usermap.get("Remsg").toString();
		String id1=Usermap.get("id1").toString();
		String prices=Usermap.get("prices").toString();
		String enddate=Usermap.get("enddate").toString();
		String tid=Usermap.get("tid").toString();
		payment_prices.setText("支付"+prices+"元");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press returns to order history and finishes. false is returned for every
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this.getApplicationContext(), History_OrderActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}		
	
	
	class MyTask extends AsyncTask<Integer, Integer, Integer> {
		private ProgressDialog loadingDialog;

		@Override
		protected Integer doInBackground(Integer... params) {
			// i goes 1 → 2, so 2 is always returned and onPostExecute always checks the map.
			int i=1;
			this.publishProgress(i++);
			Usermap = GetData(qid);
			this.publishProgress(i);
			return i;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			loadingDialog.dismiss();
			if(result == 2){
				// An empty map means no reply, a parse failure or a Recode other than "1"; all
				// three show the same network toast.
				if(!Usermap.isEmpty()){
					SetData();
				}else{
					 Toast.makeText(TaskPaymentActivity.this, "当前网络状态不稳定,请重新加载...", 3).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(TaskPaymentActivity.this, "提示","正在获取数据.......");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}	
}
