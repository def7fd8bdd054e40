/*
 * Shows a history list with two tabs: people (_BtnID "2") and the task hall ("1"). onCreate sets
 * StrictMode policies, finds the views, takes UserConf and the device ID, and reads the stored
 * longitude and latitude once. init() then posts request code 055 with those values and binds the
 * rows to a tab-specific set of keys. The tab buttons write _BtnID to userconf and rerun init().
 * Tapping a row stores a numeric id in userconf and opens a task page or a person's archive page,
 * and back or the menu button returns to MainActivity.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pelretia.init.MyAppData;
import com.pelretia.init.UserConf;
import com.pelretia.util.HttpGetDataFlowUtil;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History_RecodActivity extends ListActivity {
	/**
	 * Static UserConf shared by all instances. It supplies the user id and location, and receives
	 * the device ID, the tab and the selected item id.
	 */
	static UserConf userconf;

	private List<Map<String, Object>> Data_List;
	private Button button_taskhall, button_person;
	private ImageButton menuBtn;
	private TextView title5;
	private ImageView market_p_main_item_sex;
	private ImageView image1, image2;

	/**
	 * Kept as a string because it is sent as classtype and compared with equals(); only "1" and
	 * "2" select an adapter.
	 */
	private String _BtnID = "2";// 当前标签 2:个人 1:任务大厅
	private int indexID = 1;// 页数
	private int length = 20;// 每页显示几条数据
	/**
	 * Read once in onCreate, so every tab switch reuses the location from when the screen opened.
	 */
	String latitude, longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_record);

		// The thread policy only logs main-thread disk and network access, so the synchronous
		// request in init() is logged rather than stopped. The VM policy kills the process on a
		// leaked SQLite object.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);
		title5 = (TextView) findViewById(R.id.title5);
		title5.setText("历史记录");
		
		
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		button_taskhall = (Button) findViewById(R.id.button_taskhall);
		button_person = (Button) findViewById(R.id.button_person);
		
		menuBtn.setOnClickListener(new ButtonClick());
		button_taskhall.setOnClickListener(new ButtonClick());
		button_person.setOnClickListener(new ButtonClick());

		// 获取设备的IMIE码
		try {
			userconf = UserConf.getInstance();

		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Activity.TELEPHONY_SERVICE);
		String MYIMEI = tm.getDeviceId();
		MyAppData.PhoneIMEI = MYIMEI;
		// The device ID is written before the location is read and before init() sends the first
		// request.
		userconf.setPhoneIMEI(MYIMEI);
		
		
		longitude=userconf.getLongitude1();
		latitude=userconf.getLatitude1();
		
		init();

	}

	/**
	 * Fetches and binds the current tab; it runs from onCreate and on each tab click.
	 * SimpleAdapter pairs each key with the view id at the same index, so on the person tab
	 * "title" fills the nickname view and "sertime" fills the time view.
	 */
	@SuppressWarnings("deprecation")
	private void init() {

		Data_List = Get_Service_Data(indexID, length,
				userconf.getU_Userid(), _BtnID,longitude,latitude);// 用户号//请求记录
		if(_BtnID.equals("2")){
			// 定义SimpleAdapter适配器
			SimpleAdapter adapter = new SimpleAdapter(
					this,
					Data_List,
					R.layout.history_record_person_item,
					new String[] { "title", "sertime","age", "distance","sernum","gravatar","statusname","gender" },
					new int[] {
							R.id.market_p_main_item_nickname,R.id.market_p_main_item_time,
							R.id.market_p_main_item_age,
							R.id.market_p_main_item_distance,
							R.id.server_num,
							R.id.market_p_main_item_image,
							R.id.market_p_main_item_status,
							R.id.market_p_main_item_sex});
			// ListView加载适配器
			setListAdapter(adapter);
		}else if(_BtnID.equals("1")){
			// 定义SimpleAdapter适配器
			SimpleAdapter adapter = new SimpleAdapter(
					this,
					Data_List,
					R.layout.history_record_person_item,
					new String[] { "title", "enddate","latlng", "statusname","price","gravatar" },
					new int[] {
							R.id.taskhall_title,R.id.task_enddate,R.id.taskhall_address,
							R.id.market_t_item_state,
							R.id.taskhall_jiage,
							R.id.taskhall_img});
			// ListView加载适配器
			setListAdapter(adapter);
		}
		
	}

	// 获取信息(记录列表) 请求//055
	public List<Map<String, Object>> Get_Service_Data(int paging, int pagesize,
			String userid, String classtype, String longitude, String latitude) {

		// For paging 1, pagesize 20 and classtype "2", the body is
		// {"paging":"1","pagesize":"20","userid":"<id>","classtype":"2","longitude":"<lng>","latitude":"<lat>"},
		// posted under code 055. An empty reply or a count of zero or less gives an empty list,
		// and a JSON error gives the rows parsed so far; the result is never null.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		String Data_Params = "{\"paging\":\"" + paging + "\",\"pagesize\":\""
				+ pagesize + "\",\"userid\":\"" + userid + "\",\"classtype\":\""
				+ classtype + "\",\"longitude\":\"" + longitude
				+ "\",\"latitude\":\"" + latitude + "\"}";

		String Code_Params = "055";// 传代号

		String MyData = HttpGetDataFlowUtil.Post_Myparams(Data_Params,
				Code_Params);

		if (!MyData.equals("")) {

			try {
				JSONObject MyDataObj = new JSONObject(MyData);
				int COUNT = MyDataObj.getInt("count");
				// 记录条数
				if (COUNT > 0) {
					JSONArray array = MyDataObj.getJSONArray("orderinfolist");
					for (int i = 0; i < array.length(); i++) {
						// 遍历JSONArray数组中的JSONObject对象
						JSONObject dataObject = array.getJSONObject(i);

						Map<String, Object> map = new HashMap<String, Object>();
						// Each row keeps the raw ids id1, tid and sid for onListItemClick, next to
						// the display fields for both tabs.
						map.put("id1", dataObject.getString("id1"));
						map.put("tid", dataObject.getString("tid"));
						map.put("sid", dataObject.getString("sid"));
						// 图片地址
						map.put("gravatar", dataObject.getString("gravatar"));

						// 标题
						map.put("title", dataObject.getString("title"));

					
						map.put("enddate", dataObject.getString("enddate"));// 截止日期

						map.put("latlng", dataObject.getString("latlng"));// 地址
						map.put("price", dataObject.getString("price"));// 价格
						map.put("timetype",dataObject.getString("timetype"));// 工作天还是计时

						map.put("status", dataObject.getString("status"));// 状态
						map.put("statusname",dataObject.getString("statusname"));// 状态名字

						map.put("sertime", dataObject.getString("sertime"));
						map.put("age", dataObject.getString("age"));   //年龄

						// Turns the gender code into a label: "0" secret, "1" male, "2" female,
						// anything else an empty string. For example, "2" is stored as 女.
						String genderStr = dataObject.getString("gender")
								.toString();
						if (dataObject.getString("gender").toString() != null) {
							if (genderStr.equals("0")) {
								genderStr = "保密";
							} else if (genderStr.equals("1")) {
								genderStr = "男";
							} else if (genderStr.equals("2")) {
								genderStr = "女";
							} else {
								genderStr = "";
							}
						}
						map.put("gender", genderStr);

						map.put("distance",dataObject.getString("distance"));
						map.put("sernum", dataObject.getString("sernum"));

						list.add(map);
					}

					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;

	}

	/**
	 * A tab click updates the highlight image and colours, then writes the new tab to userconf
	 * through setBelong_to before init() fetches again.
	 */
	class ButtonClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.menuBtn:
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.button_taskhall:
				image1.setVisibility(View.VISIBLE);
				image2.setVisibility(View.INVISIBLE);
				button_taskhall.setTextColor(0xFFFC901D);
				button_person.setTextColor(Color.BLACK);

				_BtnID = "1";

				userconf.setBelong_to(_BtnID);

				init();

				break;
			case R.id.button_person:
				image2.setVisibility(View.VISIBLE);
				image1.setVisibility(View.INVISIBLE);
				button_person.setTextColor(0xFFFC901D);
				button_taskhall.setTextColor(Color.BLACK);

				_BtnID = "2";

				userconf.setBelong_to(_BtnID);

				init();
				
				break;
			default:
				break;
			}
		}
	}

	/**
	 * On the task-hall tab, the row's tid is sent as t_id and also parsed into userconf. On the
	 * person tab, only sid is parsed into userconf and the Intent carries no extras.
	 * Integer.parseInt throws NumberFormatException if the id is not a plain integer. Neither
	 * branch calls finish(), so back returns to this list.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		if (_BtnID.equals("1")) {
			Intent tointent = new Intent();

			String tid = Data_List.get(position).get("tid") + "";
			String did = Data_List.get(position).get("id1") + "";

			tointent.putExtra("t_id", tid);
			userconf.setListItemID(Integer.parseInt(tid));
			tointent.putExtra("did", did);
			
			tointent.setClass(this, Task_InforActivity.class);
			startActivity(tointent);

		} else if (_BtnID.equals("2")) {

			Intent tointent = new Intent();

			String sid = Data_List.get(position).get("sid") + "";
			userconf.setListItemID(Integer.parseInt(sid));
			
			tointent.setClass(this, P_ArchivesActivity.class);

			startActivity(tointent);

		}

	}

	/**
	 * The first back press (repeat count 0) opens MainActivity and finishes this screen. The
	 * method returns false for every key without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();

		}

		return false;
	}

	/**
	 * Paired with onPause so the Umeng analytics agent records when this page is active.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
