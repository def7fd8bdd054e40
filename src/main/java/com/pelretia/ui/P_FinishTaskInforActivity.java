/*
 * Loads one task order from the server by the order id passed in the launching intent, fills a
 * detail screen with it, and lets the user report the item, phone or text the listed contact, or
 * open a chat screen. The order record moves from GetData into the shared Usermap field, and
 * SetData reads it on the UI thread after MyTask finishes. The click handlers read the same map,
 * and the report path writes its reply into p_finishtask_map. The avatar image is downloaded on a
 * plain worker thread and handed to the UI thread through a Handler.
 */
package com.pelretia.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.pelretia.util.HttpClientUtil;
import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.util.ImageUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class P_FinishTaskInforActivity extends BaseActivity {
	private ImageButton menuBtn, button_search;
	private TextView title2, p_taskinfor_title, p_taskinfor_pay,
			p_taskinfor_endtime, p_taskinfor_distance, p_taskinfor_details,
			p_taskinfor_nickname, p_taskinfor_age, p_taskinfor_address,
			p_taskinfor_online, p_taskinfor_publishtime, p_taskinfor_phone,
			p_taskinfor_qita, p_taskinfor_lasttime, p_taskinfor_state;
	private Button p_taskinfor_button_jubao, p_taskinfor_button_notfinish,
			p_taskinfor_button_finish;
	private ImageView p_taskinfor_photo;
	/**
	 * Usermap holds the order record under the server's field names and stays empty when the load
	 * failed. p_finishtask_map holds the Remsg and Recode reply of the last report request.
	 */
	private Map<String, Object> Usermap, p_finishtask_map;
	private TextView qq_nickname, qq_phone;
	private LinearLayout qq_linear, qq_linear_phone, qq_linear_message,
			qq_linear_qq;
	private String orderid;
	private int oderID;
	Bundle bundle;
	private Context context = this;
	/**
	 * Written by the avatar download thread and read by messageListener once that thread posts its
	 * message.
	 */
	Bitmap bit = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_taskinfor);
		// getInt gives 0 when the extras have no "orderid" key. The int is turned into a string
		// for the request body, so 15 becomes "15".
		bundle = this.getIntent().getExtras();
		oderID = bundle.getInt("orderid");
		orderid = oderID + "";
		// This fetch runs on the calling thread before the views exist. MyTask then fetches again
		// and overwrites Usermap, and only that second result reaches SetData.
		Usermap = GetData(orderid);
		init();
		new MyTask().execute(6);
	}

	/**
	 * Text fields are blanked and the finish and not-finish buttons hidden, so the screen shows no
	 * stale layout text until SetData fills it.
	 */
	private void init() {
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);
		title2 = (TextView) findViewById(R.id.title2);
		title2.setText("任务详情");
		p_taskinfor_title = (TextView) findViewById(R.id.p_taskinfor_title);
		p_taskinfor_title.setText("");
		p_taskinfor_pay = (TextView) findViewById(R.id.p_taskinfor_pay);
		p_taskinfor_pay.setText("");
		p_taskinfor_endtime = (TextView) findViewById(R.id.p_taskinfor_endtime);
		p_taskinfor_endtime.setText("");
		p_taskinfor_distance = (TextView) findViewById(R.id.p_taskinfor_distance);
		p_taskinfor_distance.setVisibility(View.GONE);
		p_taskinfor_button_jubao = (Button) findViewById(R.id.p_taskinfor_button_jubao);
		p_taskinfor_details = (TextView) findViewById(R.id.p_taskinfor_details);
		p_taskinfor_details.setText("");
		p_taskinfor_photo = (ImageView) findViewById(R.id.p_taskinfor_photo);
		 
		p_taskinfor_nickname = (TextView) findViewById(R.id.p_taskinfor_nickname);
		p_taskinfor_nickname.setText("");
		p_taskinfor_age = (TextView) findViewById(R.id.p_taskinfor_age);
		p_taskinfor_age.setText("");
		p_taskinfor_address = (TextView) findViewById(R.id.p_taskinfor_address);
		p_taskinfor_address.setText("");
		p_taskinfor_online = (TextView) findViewById(R.id.p_taskinfor_online);
		p_taskinfor_online.setText("");
		p_taskinfor_publishtime = (TextView) findViewById(R.id.p_taskinfor_publishtime);
		p_taskinfor_publishtime.setText("");
		p_taskinfor_phone = (TextView) findViewById(R.id.p_taskinfor_phone);
		p_taskinfor_phone.setText("");
		p_taskinfor_qita = (TextView) findViewById(R.id.p_taskinfor_qita);
		p_taskinfor_qita.setText("");
		p_taskinfor_lasttime = (TextView) findViewById(R.id.p_taskinfor_lasttime);
		p_taskinfor_lasttime.setText("");
		p_taskinfor_state = (TextView) findViewById(R.id.p_taskinfor_state);
		p_taskinfor_state.setText("");
		p_taskinfor_button_finish = (Button) findViewById(R.id.p_taskinfor_button_finish);
		p_taskinfor_button_notfinish = (Button) findViewById(R.id.p_taskinfor_button_notfinish);
		p_taskinfor_button_notfinish.setVisibility(View.INVISIBLE);
		p_taskinfor_button_finish.setVisibility(View.INVISIBLE);
		qq_nickname = (TextView) findViewById(R.id.qq_nickname);
		qq_phone = (TextView) findViewById(R.id.qq_phone);
		qq_linear = (LinearLayout) findViewById(R.id.qq_linear);
		qq_linear_phone = (LinearLayout) findViewById(R.id.qq_linear_phone);
		qq_linear_message = (LinearLayout) findViewById(R.id.qq_linear_message);
		qq_linear_qq = (LinearLayout) findViewById(R.id.qq_linear_qq);
		// Each view gets its own listener instance, and buttonclick tells them apart by view id.
		menuBtn.setOnClickListener(new buttonclick());
		p_taskinfor_button_jubao.setOnClickListener(new buttonclick());
		qq_linear.setOnClickListener(new buttonclick());
		qq_linear_phone.setOnClickListener(new buttonclick());
		qq_linear_message.setOnClickListener(new buttonclick());
		qq_linear_qq.setOnClickListener(new buttonclick());
	}

	/**
	 * Copies the other party's id, nickname and full avatar URL (image base URL plus the gravatar
	 * value) into userconf before starting T_MessageActivity, which is then started with the in
	 * and out animations.
	 */
	private void qq() {
		userconf.setU_Friend(Usermap.get("id1").toString().trim());
		userconf.setU_Time(Usermap.get("nickname").toString().trim());
		String imageUrl = userconf.getImageUrl() + Usermap.get("gravatar").toString().trim();
		userconf.setU_HeImage(imageUrl);
		Intent intent = new Intent();
		intent.setClass(context, T_MessageActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in, R.anim.out);

	}

	private void reprot() {
		// update must run first, because getdate reads the reply map that update returns.
		p_finishtask_map = update();
		getdate();
	}

	private Map<String, Object> update() {
		Map<String, Object> map1 = new HashMap<String, Object>();
		String MyData = "";
		// With user id 7 and id1 "42" the body becomes
		// {"userid":"7","objectid":"42","objecttype":"2"} and is sent under request code "021".
		String Data_Params = "{\"userid\":" + "\""
							 + userconf.getU_Userid() + "\""
							 + ","
							 + "\"objectid\":"
							 + "\""
							 + Usermap.get("id1").toString() 
							 + "\""
							 + ","
							 + "\"objecttype\":"
							 + "\""
							 + "2"
							 + "\"" + "}";
		String Code_Params = "021";
		MyData = HttpGetDataFlowUtil.Post_Myparams(Data_Params, Code_Params);
		// An empty reply returns an empty map, and getdate then finds no Recode and shows no
		// toast.
		if (!MyData.equals("")) {
			JSONObject MydataObj;
			try {
				MydataObj = new JSONObject(MyData);
				map1.put("Remsg", MydataObj.getString("Remsg"));
				map1.put("Recode", MydataObj.getString("Recode"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return map1;
	}

	private void getdate() {
		String Remsg = (String) p_finishtask_map.get("Remsg");
		String Recode = (String) p_finishtask_map.get("Recode");
		// Recode "0" appends the server's message to the failure text. Any other code except "1",
		// or no reply, shows no toast.
		if ("0".equals(Recode)) {
			Toast.makeText(getApplicationContext(), "举报失败！" + Remsg,
					2).show();
		} else if ("1".equals(Recode)) {
			Toast.makeText(getApplicationContext(), "举报成功！我们会尽快进行处理的",
					2).show();
		}

	}

	public Map<String, Object> GetData(String orderid) {
		Map<String, Object> map = new HashMap<String, Object>();
		String MyData = "";
		// The body pairs the task id from userconf with this order id, e.g.
		// {"id1":"3","qid":"15"}, and is posted under request code "010" on whatever thread calls
		// this method.
		String Data_Params = "{\"id1\":\"" + userconf.getTaskid() + "\",\"qid\":\"" + orderid + "\"}";
		String Code_Params = "010";
		MyData = HttpClientUtil.Post_Data(Data_Params, Code_Params, context);
		System.out.println("======MyData=已完成任务====="+ MyData);
		if (!MyData.equals("")) {
			JSONObject MyDataObj;
			try {
				MyDataObj = new JSONObject(MyData);
				// Only a reply with Recode "1" fills the map, with 17 keys. Any other code leaves
				// it empty, and a missing field stops the copy at that key through the
				// JSONException.
				if (MyDataObj.getString("Recode").equals("1")) {
					map.put("Remsg", MyDataObj.getString("Remsg"));
					map.put("Recode", MyDataObj.getString("Recode"));
					map.put("id1", MyDataObj.getString("id1"));
					map.put("title", MyDataObj.getString("title"));
					map.put("details", MyDataObj.getString("details"));
					map.put("nickname", MyDataObj.getString("nickname"));
					map.put("prices", MyDataObj.getString("prices"));
					map.put("gravatar", MyDataObj.getString("gravatar"));
					map.put("isonline", MyDataObj.getString("isonline"));
					map.put("createdtime", MyDataObj.getString("createdtime"));
					map.put("contacetel", MyDataObj.getString("contacetel"));
					map.put("contaceother", MyDataObj.getString("contaceother"));
					map.put("status", MyDataObj.getString("status"));
					map.put("days", MyDataObj.getString("days"));
					map.put("enddate", MyDataObj.getString("enddate"));
					map.put("age", MyDataObj.getString("age"));
					map.put("latlng", MyDataObj.getString("latlng"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	/**
	 * Every key is read with toString, so this relies on the map holding the full set that GetData
	 * copies on success.
	 */
	public void SetData() {
		String Remsg = Usermap.get("Remsg").toString();
		String Recode = Usermap.get("Recode").toString();
		String Id = Usermap.get("id1").toString();
		String title = Usermap.get("title").toString();
		String nickname = Usermap.get("nickname").toString();
		String prices = Usermap.get("prices").toString();
		String isonline = Usermap.get("isonline").toString();
		String createdtime = Usermap.get("createdtime").toString();
		String contacetel = Usermap.get("contacetel").toString();
		String contaceother = Usermap.get("contaceother").toString();
		String status = Usermap.get("status").toString();
		String latlng = Usermap.get("latlng").toString();
		String enddate = Usermap.get("enddate").toString();
		String age = Usermap.get("age").toString();
		String details = Usermap.get("details").toString();
		String days = Usermap.get("days").toString();
		if (Recode.equals("1")) {
			p_taskinfor_title.setText(title);
			p_taskinfor_pay.setText(prices);
			p_taskinfor_endtime.setText(enddate);
			p_taskinfor_details.setText(details);
			p_taskinfor_nickname.setText(nickname);
			p_taskinfor_address.setText(latlng);
			qq_phone.setText(contacetel);
			qq_nickname.setText(nickname);
			// Only "0" and "1" set a label; any other value leaves the online field blank from
			// init.
			if ("0".equals(isonline)) {
				p_taskinfor_online.setText("离线");
			} else if ("1".equals(isonline)) {
				p_taskinfor_online.setText("在线");
			}
			p_taskinfor_publishtime.setText(createdtime);
			p_taskinfor_phone.setText(contacetel);
			p_taskinfor_qita.setText(contaceother);
			p_taskinfor_lasttime.setText(days);
			p_taskinfor_state.setText(status);
			// An empty age stays empty, while "25" is shown with the years suffix as "25岁".
			if ("".equals(age)) {
				p_taskinfor_age.setText(age);
			} else {
				p_taskinfor_age.setText(age + "岁");
			}
		} else if (Recode.equals("0")) {
			Toast.makeText(context, "网络出现问题！", Toast.LENGTH_SHORT).show();
		}
		// The download runs off the UI thread, and the view is updated only through
		// messageListener. A null bitmap sends no message, so the photo keeps its layout image.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String URL = userconf.getImageUrl()+ Usermap.get("gravatar").toString(); 
				bit = ImageUtil.showDrawable(URL, "GET");	
	
				if (bit != null) {
					Message msg = new Message();  
					msg.what = 1;  
					messageListener.sendMessage(msg); 
				}
			}
		}).start();
	}

	/**
	 * The phone and message cases build their URIs from the contacetel value without checking the
	 * map first.
	 */
	class buttonclick implements Button.OnClickListener {
		private Intent intent;

		@Override
		public void onClick(View v) {
			// Usermap is empty after a failed load; then a report or chat tap does nothing.
			switch (v.getId()) {
			case R.id.menuBtn:
				finish();
				break;
			case R.id.p_taskinfor_button_jubao:
				if (Usermap.isEmpty()) break;
				reprot();
				break;
			case R.id.qq_linear_phone:
				// ACTION_CALL starts the call directly, rather than opening the dialer with the
				// number filled in.
				Intent toIntent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + (String)Usermap.get("contacetel")));
				P_FinishTaskInforActivity.this.startActivity(toIntent);
				break;
			case R.id.qq_linear_message:
				String message = "您好!我在【挑挑】看到您的信息：";
				// The smsto URI picks the recipient, and the sms_body extra fills in the greeting
				// text for the messaging app.
				Uri uri = Uri.parse("smsto:" + (String)Usermap.get("contacetel"));
				Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
				sendIntent.putExtra("sms_body", message);
				P_FinishTaskInforActivity.this.startActivity(sendIntent);
				break;
			case R.id.qq_linear_qq:
				if (Usermap.isEmpty()) break;
				qq();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The dialog lives in a local variable, so nothing in this class keeps a handle to dismiss it.
	 */
	private void progressdialog() {
		ProgressDialog mypDialog = new ProgressDialog(this);
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mypDialog.setTitle("提示信息");
		mypDialog.setMessage(getResources().getString(R.string.second));
		mypDialog.setIndeterminate(false);
		mypDialog.show();
	}
	
	/**
	 * Umeng analytics counts the page session between these paired onResume and onPause calls.
	 */
	public void onResume() {
		super.onResume(); 
		MobclickAgent.onResume(this); 
		}
		public void onPause() {
		super.onPause(); 
		MobclickAgent.onPause(this); 
		}

	/**
	 * Shows a blocking progress dialog while the order is fetched in the background, then fills
	 * the screen or warns about the network. The argument 6 passed to execute is never read.
	 */
	class MyTask extends AsyncTask<Integer, Integer, Integer> {
		private ProgressDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			loadingDialog = ProgressDialog.show(P_FinishTaskInforActivity.this, "提示", "正在获取数据.......");
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Progress 1 and 2 are published around the fetch, but onProgressUpdate ignores them.
			// The returned value is always 2.
			int p = 1;
			publishProgress(p);
			Usermap = GetData(orderid);
			p++;
			publishProgress(p);
			return p;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			loadingDialog.dismiss();
			// Since result is always 2, the outcome turns only on whether GetData filled the map.
			if (result == 2) {
				if (!Usermap.isEmpty()) {
					SetData();
				} else {
					Toast.makeText(context, "当前网络状态不稳定,请重新加载...",
							3).show();
				}
			}
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views. Message code 1 means the avatar bitmap is ready in bit.
	 */
	private Handler messageListener = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				p_taskinfor_photo.setImageBitmap(bit);
				break;
			}
		}
	};


}
