/*
 * Shows one resume, chosen by the "listid" intent extra, and lets the user delete it. onCreate
 * reads the id and starts MyTask. MyTask shows a progress dialog and calls GetData in the
 * background, which posts request code "009" and copies the reply's fields into Usermap. Back on
 * the UI thread, MyTask calls SetData if the map is not empty. SetData fills the views, stores id1
 * into userconf and starts a thread that downloads the avatar into bit, then signals
 * messageListener so the ImageView is set on the main thread. Button2 posts code "051" with the
 * same id to delete the resume.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.bean.P_PublishBean;
import com.pelretia.util.HttpClientUtil;
import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.util.ImageUtil;
import com.pelretia.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

 /** 
 * “我的”->“管理简历”-点击进入详细简历
 */
public class P_Publish_Manager2Activity extends BaseActivity {
	
	private XListView p_publish_manager_listview;
	private List<Map<String, Object>> list;
	private Map<String, Object> map2;
	private List<Map<String, Object>> Data_List;
	private int indexID = 1;
	private int length = 20;
	private TextView p_publish_manager2_archname;
	private TextView p_publish_manager2_sertime;
	private TextView p_publish_manager2_age;
	private ImageView p_publish_manager2_sex;
	private ImageView p_publish_manager2_photo;
	private LinearLayout p_publish_manager2_sexbg;
	private TextView p_publish_manager2_address;
	private TextView p_publish_manager2_sertimes;
	private LinearLayout no_data2;
	private ImageButton menuBtn;
	private TextView title5;
	private Button p_publish_manager2_button1;
	private Button p_publish_manager2_button2;
	
	private P_PublishBean p_publishbean;
	/**
	 * Written by doInBackground on a worker thread and read on the UI thread by onPostExecute and
	 * SetData, and by the avatar thread. AsyncTask runs onPostExecute only after doInBackground
	 * returns.
	 */
	private Map<String, Object> Usermap;
	private String id1;
	private int listid;
	
	private Intent intent;
	/**
	 * Resume id from the intent, used both to fetch and to delete.
	 */
	private String listid2;
	private Context context  = this;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_publish_manager2);
		intent = getIntent();
		listid2 = intent.getStringExtra("listid");
		
		init();
		
		
		// The argument 6 reaches doInBackground, which does not read it.
		new MyTask().execute(6);
	}
	
	private void init(){
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);
		title5 = (TextView) findViewById(R.id.title5);
		title5.setText("管理简历");
		
		p_publish_manager2_photo = (ImageView) findViewById(R.id.p_publish_manager2_photo);
		p_publish_manager2_archname = (TextView) findViewById(R.id.p_publish_manager2_archname);
		p_publish_manager2_sertime = (TextView) findViewById(R.id.p_publish_manager2_sertime);
		p_publish_manager2_age = (TextView) findViewById(R.id.p_publish_manager2_age);
		p_publish_manager2_sex = (ImageView) findViewById(R.id.p_publish_manager2_sex);
		p_publish_manager2_sexbg = (LinearLayout) findViewById(R.id.p_publish_manager2_sexbg);
		p_publish_manager2_address = (TextView) findViewById(R.id.p_publish_manager2_address);
		p_publish_manager2_button1 = (Button) findViewById(R.id.p_publish_manager2_button1);
		p_publish_manager2_button2 = (Button) findViewById(R.id.p_publish_manager2_button2);
		
		menuBtn.setOnClickListener(new ButtonClick());
		p_publish_manager2_button1.setOnClickListener(new ButtonClick());
		p_publish_manager2_button2.setOnClickListener(new ButtonClick());
	}
	
	class ButtonClick implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menuBtn:
				P_Publish_Manager2Activity.this.finish();
				break;
				case R.id.p_publish_manager2_button1:
					// Only shows a toast, with no other action.
					Toast.makeText(context, "敬请期待！", 2).show();
					break;
				case R.id.p_publish_manager2_button2:
					// Deletes by the id from the intent, not by the id1 field of the reply.
					delete(listid2);
					break; 
			}
		}
	}

	public Map<String, Object> GetData() {
		Map<String, Object> map = new HashMap<String, Object>();
		
		
		// JSONObject.quote escapes the id as a JSON string, e.g. id 42 gives
		// {"id1":"42","userid":"3"}. The userid is fixed to "3" as written.
		String Data_Params = "{\"id1\":" + JSONObject.quote(String.valueOf(listid2))
				+ ",\"userid\":\"" + "3" + "\"}";
		String Code_Params = "009";
		HttpClientUtil http = new HttpClientUtil();
		String Mydata = http.Post_Data(Data_Params, Code_Params, context);

		// On an empty reply, a reply without Recode "1", or a JSON error (one missing key), the
		// map comes back empty.
		if (!Mydata.equals("")) {
			try {
				JSONObject MyDataObj = new JSONObject(Mydata);

				if (MyDataObj.getString("Recode").equals("1")) {

					// SetData later reads these keys with toString and needs them all present.
					map.put("Remsg", MyDataObj.getString("Remsg"));
					map.put("Recode", MyDataObj.getString("Recode"));

					map.put("age", MyDataObj.getString("age"));
					map.put("detail", MyDataObj.getString("detail"));

					map.put("enddate", MyDataObj.getString("enddate"));
					map.put("archname", MyDataObj.getString("archname"));
					map.put("gravatar", MyDataObj.getString("gravatar"));
					map.put("grade", MyDataObj.getString("grade"));
					map.put("id1", MyDataObj.getString("id1"));
					map.put("lasttime", MyDataObj.getString("lasttime"));
					map.put("latlng", MyDataObj.getString("latlng"));
					map.put("mcgood", MyDataObj.getString("mcgood"));
					map.put("nickname", MyDataObj.getString("nickname"));
					map.put("regtime", MyDataObj.getString("regtime"));
					map.put("sertime", MyDataObj.getString("sertime"));
					map.put("sertimename", MyDataObj.getString("sertimename"));
					map.put("viewnum", MyDataObj.getString("viewnum"));
					map.put("gender", MyDataObj.getString("gender"));
					map.put("contacetel", MyDataObj.getString("contacetel"));
					map.put("email", MyDataObj.getString("email"));
					map.put("mobile", MyDataObj.getString("mobile"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Clearing drops keys already put before the failing one, so a half-filled map
				// never reaches SetData.
				map.clear();
			}
		}
		return map;
	}
	
	public void SetData() {
		
		
		String Remsg = Usermap.get("Remsg").toString();
		String nickname = Usermap.get("nickname").toString();
		String archname = Usermap.get("archname").toString();
		String id1 = Usermap.get("id1").toString();
		String latlng = Usermap.get("latlng").toString();
		String enddate = Usermap.get("enddate").toString();
		String age = Usermap.get("age").toString();
		String viewnum = Usermap.get("viewnum").toString();
		String detail = Usermap.get("detail").toString();
		String sertime = Usermap.get("sertime").toString();
		String sertimename = Usermap.get("sertimename").toString();
		String mcgood = Usermap.get("mcgood").toString();
		String grade = Usermap.get("grade").toString();
		String regtime = Usermap.get("regtime").toString();
		String lasttime = Usermap.get("lasttime").toString();
		String gender = Usermap.get("gender").toString();
		String mobile = Usermap.get("mobile").toString();
		String contacetel = Usermap.get("contacetel").toString();
		String email = Usermap.get("email").toString();
		
		// Stores the id reported by the server, not listid2, into userconf.
		userconf.setResumeid(id1);

		p_publish_manager2_archname.setText(archname);
		
		// An empty age is shown blank rather than as the unit alone, e.g. "25" shows as "25岁".
		if("".equals(age)){
			
			p_publish_manager2_age.setText(age);
		}else{
			p_publish_manager2_age.setText(age + "岁");
		}
		
		p_publish_manager2_sertime.setText("服务时间："+sertimename);
		p_publish_manager2_address.setText(latlng);
		//性别图标
		if(gender.equals("1")){
			p_publish_manager2_sex.setImageResource(R.drawable.sex_man);
		}else if(gender.equals("2")){
			p_publish_manager2_sex.setImageResource(R.drawable.sex_woman);
			p_publish_manager2_sexbg.setBackgroundResource(R.color.market_p_main_sexbg);
		}else{
			p_publish_manager2_sex.setImageResource(R.drawable.sex_baomi);
		}
		
		//后台加载头像
		new Thread(new Runnable() {
			@Override
			public void run() {
				String URL = userconf.getImageUrl()+Usermap.get("gravatar").toString();
				
				bit = ImageUtil.showDrawable(URL, "GET");
				// On a failed download no message is sent, and the photo keeps its layout default.
				if (bit != null) {
					Message msg = new Message();
					// 标志消息的标志
					msg.what = 1;
					messageListener.sendMessage(msg);
				}
			}
		}).start();
		
	}
	
	/**
	 * Set by the download thread before sendMessage, then read by the handler on the main thread.
	 */
	Bitmap bit = null;
	private ArrayList<String> items = new ArrayList<String>();
	private int start = 0;

	/**
	 * Created without a Looper argument during activity construction, so it is bound to the main
	 * thread's looper and may update views.
	 */
	private Handler messageListener = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				p_publish_manager2_photo.setImageBitmap(bit);
				break;
			}
		}
	};
	
	private Handler mHandler;

	class MyTask extends AsyncTask<Integer, Integer, Integer> {
		private ProgressDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shown before the background work starts and dismissed in onPostExecute.
			loadingDialog = ProgressDialog.show(P_Publish_Manager2Activity.this, "提示",
					"正在获取数据.......");
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// The progress values 1 and 2 go to onProgressUpdate, which does nothing with them.
			int p = 1;
			publishProgress(p);

			Usermap = GetData();

			p++;
			publishProgress(p);

			// Always returns 2; SetData runs only when GetData filled the map.
			return p;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			loadingDialog.dismiss();

			if (result == 2 && !Usermap.isEmpty()) {
				SetData();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * 删除简历
	 * @param listid1
	 */
	public void delete(String listid1) {
		String Massage = "";
		
		// Uses the same id quoting as the fetch, but without a userid.
		String Data_Params = "{\"id1\":"
			+ JSONObject.quote(String.valueOf(listid1)) + "}";
		
		String Code_Params = "051";
		HttpGetDataFlowUtil http = new HttpGetDataFlowUtil();
		// Runs synchronously inside the click handler, and the result decides the toast.
		String MyData = http.Post_Myparams(Data_Params, Code_Params);
		if (!MyData.equals("")) {
			JSONObject MyDataObj;
			try {
				MyDataObj = new JSONObject(MyData);
				Massage = MyDataObj.getString("Remsg").toString();
				String Recode = MyDataObj.getString("Recode").toString();

				// Recode "1" shows success and "0" shows failure. Any other code, an empty reply
				// or a JSON error shows nothing, and the screen stays open either way.
				if ("1".equals(Recode)) {
					Toast.makeText(context, "删除成功！", 2).show();
				} else if ("0".equals(Recode)) {
					Toast.makeText(context, "删除失败！", 2).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
