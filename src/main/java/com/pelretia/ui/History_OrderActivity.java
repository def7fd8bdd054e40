/*
 * Shows the user's order history as a list with two tabs: own orders (_BtnID 2) and others' orders
 * (_BtnID 1). onCreate sets StrictMode policies and calls init(). init() reads the shared
 * UserConf, records the device ID, fetches page 1 of the chosen tab through Get_Service_Data
 * (request code 023) and binds the rows with a SimpleAdapter. The tab buttons change _BtnID and
 * rerun init(), so the request runs again on the main thread on every switch. Tapping a row routes
 * by tab and by the row's status string to a task screen, and back or the menu button returns to
 * MainActivity.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pelretia.init.MyAppData;
import com.pelretia.init.UserConf;
import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.view.XListView;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History_OrderActivity extends ListActivity implements
		XListView.IXListViewListener {
	/**
	 * Static, so all instances of this activity share the UserConf assigned in init(). It supplies
	 * the user id for each request and receives the tab type and the device ID.
	 */
	static UserConf userconf;

	/**
	 * Rows for the current tab, replaced on each init(). onListItemClick reads it by position, so
	 * it must stay the same list the adapter is showing.
	 */
	private List<Map<String, Object>> Data_List;
	private Button button_my, button_others;
	private ImageButton menuBtn;
	private LinearLayout no_data2;
	private TextView title5;
	private ImageView image1, image2;

	/**
	 * Sets both the request's classtype and which status table onListItemClick uses; only 1 and 2
	 * are handled.
	 */
	private int _BtnID = 2;// 当前标签 2:我的 1:别人的
	/**
	 * Neither indexID nor length is changed in this class, so every request asks for page 1 with
	 * 20 rows.
	 */
	private int indexID = 1;// 页数
	private int length = 20;// 每页显示几条数据

	Bitmap bit = null;// 图片
	private int start = 0;
	/**
	 * The activity itself, used as the Context for the Intents built inside ButtonClick and
	 * onKeyDown.
	 */
	private Context context = History_OrderActivity.this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_order);

		// The thread policy only logs disk and network access on the main thread, so the
		// synchronous request in init() is reported rather than stopped. The VM policy below kills
		// the process on a leaked SQLite object.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());

		init();

	}

	/**
	 * Rebuilds the screen for the current _BtnID. It runs from onCreate and again on each tab
	 * click, so the view lookups, listeners and UserConf fetch repeat each time, and the network
	 * request blocks the main thread until it returns.
	 */
	@SuppressWarnings("deprecation")
	private void init() {

		menuBtn = (ImageButton) findViewById(R.id.menuBtn);
		title5 = (TextView) findViewById(R.id.title5);
		title5.setText("我的订单");
		button_my = (Button) findViewById(R.id.button_my);
		button_others = (Button) findViewById(R.id.button_others);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		no_data2 = (LinearLayout) findViewById(R.id.no_data);

		button_my.setOnClickListener(new ButtonClick());
		button_others.setOnClickListener(new ButtonClick());
		menuBtn.setOnClickListener(new ButtonClick());

		// 获取设备的IMIE码
		try {
			userconf = UserConf.getInstance();

		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Reads the device ID and stores it in both MyAppData and userconf before any request is
		// sent.
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Activity.TELEPHONY_SERVICE);
		String MYIMEI = tm.getDeviceId();
		MyAppData.PhoneIMEI = MYIMEI;
		userconf.setPhoneIMEI(MYIMEI);

		userconf.getListItemID2();

		// Records the tab type in userconf before fetching, so it matches the rows about to be
		// shown.
		userconf.setS_RType(_BtnID);
		// Fetches one page. The adapter below pairs keys with view ids by position, so orderid,
		// title, publishtime and order_item_state fill the four item TextViews in that order.
		Data_List = Get_Service_Data(indexID, length,
				userconf.getU_Userid(), _BtnID);

		// 定义SimpleAdapter适配器
		SimpleAdapter adapter = new SimpleAdapter(this,
				Data_List, R.layout.history_order_item, new String[] {
						"orderid", "title", "publishtime", "order_item_state" }, new int[] {
						R.id.history_order_item_dingdanhao, 
						R.id.history_order_item_title, R.id.history_order_item_publishtime,R.id.history_order_item_state });
		// ListView加载适配器

		setListAdapter(adapter);

		// Get_Service_Data returns a list rather than null, so an empty reply, a zero count or an
		// early JSON error all end here with the no-data view shown.
		if (Data_List == null || Data_List.isEmpty()) {
			no_data2.setVisibility(View.VISIBLE);
		} else {
			no_data2.setVisibility(View.GONE);
		}
	}

	// 获取订单列表 请求//023
	public List<Map<String, Object>> Get_Service_Data(int paging, int pagesize,
			String userid, int classtype) {

		// For paging 1, pagesize 20 and classtype 2, the body is
		// {"paging":"1","pagesize":"20","userid":"<id>","classtype":"2"}, posted under code 023,
		// with every value quoted as a string.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		String Data_Params = "{\"paging\":\"" + paging + "\",\"pagesize\":\""
				+ pagesize + "\",\"userid\":\"" + userid + "\",\"classtype\":\""
				+ classtype + "\"}";
		String Code_Params = "023";// 传代号

		String MyData = HttpGetDataFlowUtil.Post_Myparams(Data_Params,
				Code_Params);

		System.out.println("=====MyData历史订单======" + MyData);

		// An empty reply skips parsing and returns the empty list. If a field is missing partway
		// through the loop, the JSONException is caught and the rows added so far are returned.
		if (!MyData.equals("")) {

			try {
				JSONObject MyDataObj = new JSONObject(MyData);
				// A count of zero or less returns the empty list without reading orderinfolist.
				int COUNT = MyDataObj.getInt("count");
				// 记录条数
				if (COUNT > 0) {
					JSONArray array = MyDataObj.getJSONArray("orderinfolist");
					for (int i = 0; i < array.length(); i++) {
						// 遍历JSONArray数组中的JSONObject对象
						JSONObject dataObject = array.getJSONObject(i);

						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id1", dataObject.getString("id1"));
						map.put("tid", dataObject.getString("tid"));
						// The display keys get prefixes meaning order number, task title and
						// created time, so these values are labels, not raw ids. "publishtime" is
						// filled from createdtime, while status, id1 and tid stay raw for
						// onListItemClick.
						map.put("orderid", "订单号："+dataObject.getString("orderid"));
						map.put("title", "任务标题："+dataObject.getString("title"));
						map.put("publishtime","生成时间："+ dataObject.getString("createdtime"));
						map.put("order_item_state", dataObject.getString("statusname"));
						map.put("status", dataObject.getString("status"));
						map.put("fromassess", dataObject.getString("fromassess"));
						map.put("toassess", dataObject.getString("toassess"));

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
	 * One handler serves the menu button and both tab buttons. A tab click sets the highlight
	 * image and text colours, changes _BtnID and rebuilds the list through init().
	 */
	class ButtonClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.menuBtn:
				Intent intent = new Intent();
				intent.setClass(context, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.button_my:
				image1.setVisibility(View.VISIBLE);
				image2.setVisibility(View.INVISIBLE);
				button_my.setTextColor(0xFFFC901D);
				button_others.setTextColor(Color.BLACK);

				_BtnID = 2;

				// init() already writes _BtnID to userconf before fetching, so the setS_RType call
				// after it repeats the same value.
				init();
				

				userconf.setS_RType(_BtnID);

				break;
			case R.id.button_others:
				image2.setVisibility(View.VISIBLE);
				image1.setVisibility(View.INVISIBLE);

				button_others.setTextColor(0xFFFC901D);
				button_my.setTextColor(Color.BLACK);

				_BtnID = 1;

				init();

				userconf.setS_RType(_BtnID);

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Both listener methods have empty bodies, so this class never refreshes or fetches further
	 * pages.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Routes a tapped row by tab and by its raw status string. On the own tab, 8 and 2 open
	 * TaskDetailsActivity with type1 "1" or "2", and 10 opens TaskCommentsActivity with pingjiaren
	 * "2". On the others tab, 2 opens TaskPickUpActivity, 7 TaskPaymentActivity, 8 or 9
	 * TaskConductedActivity, and 10 TaskCommentsActivity with pingjiaren "1". Any other status
	 * does nothing.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		if (_BtnID == 2) {
			// 我的接单

			if (Data_List.get(position)
					.get("status").equals("8")) {
				Intent tointent = new Intent();

				String taskid = Data_List.get(position).get("id1") + "";
				String tid = Data_List.get(position).get("tid")
						+ "";

				tointent.putExtra("taskid", taskid);
				tointent.putExtra("tid", tid);
				tointent.putExtra("type1", "1");

				tointent.setClass(this, TaskDetailsActivity.class);
				startActivity(tointent);
				finish();

			} else if (Data_List.get(position)
					.get("status").equals("10")) {
				Intent tointent = new Intent();

				String tid = Data_List.get(position).get("tid")
						+ "";
				String did = Data_List.get(position).get("id1")
						+ "";
				// orderid here is the prefixed display string stored by Get_Service_Data, not the
				// bare order number.
				String orderid = Data_List.get(position).get("orderid")
						+ "";

				tointent.putExtra("did", did);
				tointent.putExtra("tid", tid);
				tointent.putExtra("orderid", orderid);
				tointent.putExtra("pingjiaren", "2");

				tointent.setClass(this, TaskCommentsActivity.class);
				// Unlike the other branches, this one does not call finish(), so leaving the
				// comments screen returns to this list.
				startActivity(tointent);
			}
			 else if (Data_List.get(position)
						.get("status").equals("2")) {
					Intent tointent = new Intent();

					String taskid = Data_List.get(position).get("id1") + "";
					String tid = Data_List.get(position).get("tid")
							+ "";

					tointent.putExtra("taskid", taskid);
					tointent.putExtra("type1", "2");
					tointent.putExtra("tid", tid);

					tointent.setClass(this, TaskDetailsActivity.class);
					startActivity(tointent);
					finish();
				}

		} else if (_BtnID == 1) {

			if (Data_List.get(position).get("status").equals("2")) {
				// 接单
				Intent tointent = new Intent();

				String tid = Data_List.get(position).get("tid") + "";

				String did = Data_List.get(position).get("id1")
						+ "";

				tointent.putExtra("did", did);
				tointent.putExtra("tid", tid);

				tointent.setClass(this, TaskPickUpActivity.class);
				startActivity(tointent);
				finish();

			} else if (Data_List.get(position).get("status")
					.equals("7")) {
				// 已接任务（支付）

				Intent tointent = new Intent();

				// For payment, the row's id1 is sent as qid and its tid as taskid, extra names
				// that differ from the other screens.
				String qid = Data_List.get(position).get("id1")
						+ "";
				String taskid = Data_List.get(position).get("tid")
						+ "";

				tointent.putExtra("qid", qid);
				tointent.putExtra("taskid", taskid);

				tointent.setClass(this, TaskPaymentActivity.class);
				startActivity(tointent);
				finish();

			} else if (Data_List.get(position).get("status")
					.equals("8")) {
				// 已接任务（刚生成8）
				Intent tointent = new Intent();

				String tid = Data_List.get(position).get("tid") + "";

				String did = Data_List.get(position).get("id1")
						+ "";

				System.out.println("did===刚生成8" + did);
				tointent.putExtra("did", did);
				tointent.putExtra("tid", tid);

				tointent.setClass(this, TaskConductedActivity.class);
				startActivity(tointent);
				finish();

			} else if (Data_List.get(position).get("status")
					.equals("9")) {
				// 已接任务（刚生成9）
				Intent tointent = new Intent();

				String tid = Data_List.get(position).get("tid") + "";

				String did = Data_List.get(position).get("id1")
						+ "";

				System.out.println("did===刚生成9" + did);
				tointent.putExtra("did", did);
				tointent.putExtra("tid", tid);

				tointent.setClass(this, TaskConductedActivity.class);
				startActivity(tointent);
				finish();

			}

			else if (Data_List.get(position).get("status")
					.equals("10")) {
				// 去评价
				Intent tointent = new Intent();

				String tid = Data_List.get(position).get("tid") + "";

				String did = Data_List.get(position).get("id1")
						+ "";

				tointent.putExtra("did", did);
				tointent.putExtra("tid", tid);
				tointent.putExtra("pingjiaren", "1");

				tointent.setClass(this, TaskCommentsActivity.class);
				startActivity(tointent);
				finish();
			}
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
			intent.setClass(context, MainActivity.class);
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
