/*
 * Shows a finished task and lets the user rate it good, middle or bad with a text comment.
 * onCreate reads the ids from the intent, wires the listeners and starts MyTask, which fetches the
 * task with code 015 off the main thread into Data_List. onPostExecute fills the header from the
 * first entry, or shows a retry toast when the list is empty. The three rating panels set the
 * shared score and highlight the chosen panel; submit sends the rating through toComment with code
 * 013, which on Recode "1" opens History_OrderActivity, as the menu button and back key also do.
 */
package com.pelretia.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class TaskCommentsActivity extends BaseActivity {

	private ImageButton menuBtn;
	/**
	 * Written by MyTask.doInBackground and read in onPostExecute; holds at most one map.
	 */
	private List<Map<String, Object>> Data_List;
	private List<Map<String, Object>> list;
	private int indexID = 1;
	private int length = 20;
	private Button task_comments;
	private EditText cmments_desc;
	private String  orderid;
	/**
	 * Sent unchanged as classtype with every comment.
	 */
	private String classtype = "1";
	/**
	 * Starts at "2", the value moddlietc sets, so submitting without a tap sends the middle rating
	 * even though no panel is highlighted yet.
	 */
	private String score = "2";
	/**
	 * Replaced in onCreate by the pingjiaren extra, or null when that extra is absent, so this "1"
	 * is not what gets sent.
	 */
	private String type = "1";
	private String tid;
	/**
	 * Holds the did extra, which toComment sends as infono.
	 */
	private String did;
	private LinearLayout  goodtc ;
	private LinearLayout  middletc;
	private LinearLayout  badtc;
	String longitude,latitude;
	private String ordernum;
	private Context context = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_comments);
		longitude = userconf.getLongitude1();//获取经度
		latitude = userconf.getLatitude1();//获取纬度
		Intent intent =getIntent();
		did = intent.getStringExtra("did");
		orderid = intent.getStringExtra("orderid");
		tid = intent.getStringExtra("tid");
		type = intent.getStringExtra("pingjiaren");
		init();
		// The argument 6 is not read by doInBackground.
		new MyTask().execute(6);
	}       
		
		public void init(){
			menuBtn = (ImageButton) findViewById(R.id.menuBtn);
			TextView title5 = (TextView) findViewById(R.id.title5);
			title5.setText("互评");	
			task_comments = (Button) findViewById(R.id.task_comments);
			cmments_desc = (EditText) findViewById(R.id.cmments_desc);
			
			goodtc = (LinearLayout) findViewById(R.id.comments_haopin);
	        middletc = (LinearLayout) findViewById(R.id.comments_zhongpin);
	        badtc = (LinearLayout) findViewById(R.id.comments_chapin);
	        
	        goodtc.setOnClickListener(new ButtonClick());
			middletc.setOnClickListener(new ButtonClick());
			badtc.setOnClickListener(new ButtonClick());
			menuBtn.setOnClickListener(new ButtonClick());
			task_comments.setOnClickListener(new ButtonClick());
		
		}
		
		private void SetData() {
			
			// Relies on Data_List being non-empty, which onPostExecute checks before calling; all
			// values are Strings stored by Get_Service_Data.
			String title = Data_List.get(0).get("title").toString();
			String details = Data_List.get(0).get("details").toString();
			String prices = Data_List.get(0).get("prices").toString();
			String url = Data_List.get(0).get("gravatar").toString();
			
			
			TextView commennts_title = (TextView)findViewById(R.id.task_comments_title);
			TextView commennts_desc = (TextView)findViewById(R.id.task_comments_details);
			TextView commennts_pay = (TextView)findViewById(R.id.task_comments_prices);
			ImageView commennts_face = (ImageView)findViewById(R.id.task_comments_img);
			
			commennts_title.setText(title);
			commennts_desc.setText(details);
			// The price is shown with the 元 unit appended, e.g. 50 becomes 50元.
			commennts_pay.setText(prices + "元");
			
			// When gravatar is empty, this is just the image base URL. It is compared with noPhotoUrl
			// below to decide whether to show the default avatar.
			String url_photo = userconf.getImageUrl() + Data_List.get(0).get("gravatar").toString();
			
			String noPhotoUrl = "http://img.example/";
			// The image is downloaded synchronously through returnBitMap; a null result from a
			// failed download leaves the view with no bitmap.
			if (!"".equals(url_photo) && !noPhotoUrl.equals(url_photo)) {
				//设置图片
				Bitmap bitmap = returnBitMap(url_photo);
				commennts_face.setImageBitmap(bitmap);
			} else if (noPhotoUrl.equals(url_photo) || "".equals(url_photo)) {
				//头像地址为空，显示默认图片
				commennts_face.setImageResource(R.drawable.left_touxiang);
			}
				
		}
		/**
		 * 提交互评-----接口013
		 */

		protected String toComment(String orderno, String classtype, String infono,
				String score, String desc,String type) {
			// Only desc is escaped with JSONObject.quote, so a typed comment containing quotes
			// keeps the JSON valid; score and type go in as quoted strings.
			String Data_Params = "{\"orderno\":\"" + orderno + "\",\"classtype\":\""
					+ classtype + "\",\"infono\":\"" + infono + "\",\"score\":\""
					+ score+ "\",\"desc\":" + JSONObject.quote(desc)+ ",\"type\":\"" + type+ "\"}";
			String rcode = "";
			String Code_Params = "013";
			HttpGetDataFlowUtil MyHttpGetDataFlowUtil = new HttpGetDataFlowUtil();
			String MyData = MyHttpGetDataFlowUtil.Post_Myparams(Data_Params,
					Code_Params);
			if (!MyData.equals("")){
					try {
						JSONObject MyDataObj = new JSONObject(MyData);
						rcode = MyDataObj.getString("Recode");
						String rmsg = MyDataObj.getString("Remsg");
						// Remsg is shown for any parsed reply, success or not; only Recode "1"
						// leaves this screen for the order history.
						Toast.makeText(TaskCommentsActivity.this, rmsg, Toast.LENGTH_LONG)
						.show();
						if ("1".equals(rcode)) {
							Intent intenta =new Intent();
							intenta.setClass(context, History_OrderActivity.class);
							startActivity(intenta);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
			// Empty when there was no reply or Recode was missing; the submit handler ignores this
			// return value.
			return rcode;
		}
		
		/**
		 * Each rating method sets score and highlights its own panel while resetting the other
		 * two: bad is "3", middle "2", good "1".
		 */
		public void badtc(){
			score = "3";
			badtc.setBackgroundResource(R.drawable.linearlayout_commentbtn);
			goodtc.setBackgroundResource(R.drawable.linearlayout_bg2);
			middletc.setBackgroundResource(R.drawable.linearlayout_bg2);
		}
		
		public void moddlietc(){
			score = "2";
			middletc.setBackgroundResource(R.drawable.linearlayout_commentbtn);
			goodtc.setBackgroundResource(R.drawable.linearlayout_bg2);
			badtc.setBackgroundResource(R.drawable.linearlayout_bg2);
		}
		
		public void goodtc(){
			score = "1";
			goodtc.setBackgroundResource(R.drawable.linearlayout_commentbtn);
			middletc.setBackgroundResource(R.drawable.linearlayout_bg2);
			badtc.setBackgroundResource(R.drawable.linearlayout_bg2);
		}
		
		
		 /**
		 * 通过接口015获取任务详情
		 */

		private List<Map<String, Object>> Get_Service_Data(String t_id,String longitude,String latitude) {
			// Builds a list with one map when the reply has all of id1, title, details, price and
			// gravatar; if any is missing, getString throws before the add and the list stays
			// empty. The price key is stored under prices.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			String Data_Params = "{\"tid\":\"" + t_id
					+ "\",\"longitude\":\"" + longitude+ "\",\"latitude\":\"" + latitude + "\"}";
				String Code_Params = "015";
				HttpGetDataFlowUtil MyHttpGetDataFlowUtil = new HttpGetDataFlowUtil();
				String MyData = MyHttpGetDataFlowUtil.Post_Myparams(Data_Params,
						Code_Params);
				if (!MyData.equals("")) {
						try {
							JSONObject MyDataObj = new JSONObject(MyData);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id1", MyDataObj.getString("id1"));								
							map.put("title", MyDataObj.getString("title"));
							map.put("details", MyDataObj.getString("details"));
							map.put("prices", MyDataObj.getString("price"));
							map.put("gravatar", MyDataObj.getString("gravatar"));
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

		/**
		 * Downloads and decodes the image on the calling thread, returning null when the
		 * connection or read throws IOException or when the data cannot be decoded.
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
		
		class MyTask extends AsyncTask<Integer, Integer, Integer> {
			private ProgressDialog loadingDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				// Shown before the fetch and dismissed in onPostExecute whatever the outcome.
				loadingDialog = ProgressDialog.show(TaskCommentsActivity.this, "提示",
						"正在获取数据.......");// 击返回键对话框无法消失
			}

			@Override
			protected Integer doInBackground(Integer... params) {
				// p goes from 1 to 2, so the result is always 2 and the check in onPostExecute
				// always passes; onProgressUpdate ignores both values.
				int p = 1;
				publishProgress(p);
				// Runs on a worker thread; Data_List is only read after this returns, in
				// onPostExecute.
				Data_List = Get_Service_Data(tid,longitude,latitude);
				p = p + 1;
				publishProgress(p);
				return p;
			}

			protected void onProgressUpdate(Integer... progress) {

			}

			protected void onPostExecute(Integer result) {
				loadingDialog.dismiss();
				if (result == 2) {
					// An empty list means no reply or a missing field, so the retry toast is shown
					// and the header stays blank.
					if (!Data_List.isEmpty()) {
						SetData();
					} else {
						Toast.makeText(context, "当前网络状态不稳定,请重新加载...",Toast.LENGTH_LONG).show();
					}
				}
			}

			protected void onCancelled() {
				super.onCancelled();
			}
		}
		
		class ButtonClick implements View.OnClickListener {
			public void onClick(View v) {
				switch (v.getId()) {
				// Closing opens the order history page instead of just returning to the previous
				// screen.
				case R.id.menuBtn:
					Intent intent = new Intent();
					intent.setClass(context, History_OrderActivity.class);
					startActivity(intent);
					finish();
					break;
					
				case R.id.comments_haopin:
					goodtc();
					break;
					
				case R.id.comments_zhongpin:
					moddlietc();
					break;

				case R.id.comments_chapin:
					badtc();
					break;
					
				case R.id.task_comments:			
					String desccontext = cmments_desc.getText().toString();
					// The comment text is sent as typed, even when empty.
					toComment(orderid, classtype, did,score, desccontext, type);
					
					
					break;
					
				default:
					break;
				}
			}
		}
		
			// 返回键回到历史订单页面
			@Override  
			public boolean onKeyDown(int keyCode, KeyEvent event) {  
				// Only the first back event opens the history page, and repeats are ignored;
				// returning false for every key without calling super means the default back
				// handling never runs.
				if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
					Intent intent = new Intent();
					intent.setClass(context, History_OrderActivity.class);
					startActivity(intent);
					finish();
				}
			    return false;  
			}  

}
