/*
 * Shows the current user's orders as a plain list and opens the selected order in
 * TaskConductedActivity. onCreate loads the user config and records the device ID on both
 * MyAppData and userconf. It then fetches the first page of 20 orders with classtype 7 through
 * Get_Service_Data and binds it with a SimpleAdapter keyed on the map keys that method writes. The
 * refresh and load-more callbacks have empty bodies, so the list is filled only once.
 */
package com.pelretia.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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

/**
 * 我的订单
 * 
 */

public class MyTaskListActivity extends ListActivity implements XListView.IXListViewListener{
	private List<Map<String, Object>> Data_List;
	private int indexID = 1;
	private int length = 20;
	Bitmap bit = null;
	/**
	 * Order category sent as classtype with each request.
	 */
	private int classtype = 7;
	/**
	 * Static, so it keeps its value across instances; if getInstance throws, the previous value
	 * stays.
	 */
	static UserConf userconf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_task);
		// 用户数据初始化
		try {
			userconf = UserConf.getInstance();
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// The device ID is written to MyAppData.PhoneIMEI and to userconf before the order request
		// is made.
		TelephonyManager tm = (TelephonyManager) MyTaskListActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
		String MYIMEI = tm.getDeviceId();
		MyAppData.PhoneIMEI = MYIMEI;
		userconf.setPhoneIMEI(MYIMEI);
		TextView tv = (TextView) findViewById(R.id.title5);
		tv.setText("我的订单");
		// Makes the network call on the main thread.
		Data_List = Get_Service_Data(indexID, length, userconf.getU_Userid(), classtype);
		// Each from-key is a map key written by Get_Service_Data and is shown in the view with the
		// matching id in the same position.
		SimpleAdapter adapter = new SimpleAdapter(this, Data_List,
				R.layout.activity_mytask_list, new String[] {
						"mytask_item_dingdanhao", "mytask_item_title",
						"mytask_item_publishtime", "mytask_item_state" }, new int[] {
						R.id.mytask_item_dingdanhao, R.id.mytask_item_title,
						R.id.mytask_item_publishtime, R.id.mytask_item_state });
		setListAdapter(adapter);
	}

	// 列表点击事件
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent tointent = new Intent();
		// Positions index Data_List directly here. The row's id1 is sent as did, and its orderid
		// is sent as ordernum.
		String tid = (String) Data_List.get(position).get("tid");
		String did = (String) Data_List.get(position).get("id1");
		String ordernum = (String) Data_List.get(position).get("mytask_item_dingdanhao");
		tointent.putExtra("tid", tid);
		tointent.putExtra("did", did);
		tointent.putExtra("ordernum", ordernum);
		tointent.setClass(MyTaskListActivity.this, TaskConductedActivity.class);
		startActivity(tointent);
		overridePendingTransition(R.anim.in, R.anim.out);
	}

	/**
	 * Requests one page of orders and renames fields to the adapter's keys; for example, title
	 * becomes mytask_item_title and orderid becomes mytask_item_dingdanhao. Rows are parsed only
	 * when the reply's count is above 0, whatever Recode says. An empty reply gives an empty list,
	 * and a JSONException keeps the rows added before it.
	 */
	public List<Map<String, Object>> Get_Service_Data(
			int paging, int pagesize, String userid, int classtype) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		/*{"paging":"1","pagesize":"5","userid":"fasdfasfasf","classtype":"0"}*/
		String Data_Params="{\"paging\":\""+paging+"\","+
				                     "\"pagesize\":\""+pagesize+"\"," +
				                     "\"userid\":\""+userid+"\"," +
				                     "\"classtype\":\""+classtype+"\"" +
				             "}";
		String Code_Params="023";
		HttpGetDataFlowUtil http = new HttpGetDataFlowUtil();
		String MyData = http.Post_Myparams(Data_Params, Code_Params);
		if(!MyData.equals("") ){
			try {
				JSONObject MyDataObj = new JSONObject(MyData);
				String Remsg = MyDataObj.getString("Remsg");
				String Recode = MyDataObj.getString("Recode");
				int COUNT = MyDataObj.getInt("count");
				if (COUNT > 0) {
					JSONArray array = MyDataObj.getJSONArray("orderinfolist");
					for (int i = 0; i < array.length(); i++) {
						JSONObject dataObject = array.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id1", dataObject.getString("id1"));
						map.put("tid", dataObject.getString("tid"));
						map.put("mytask_item_title", dataObject.getString("title"));
						map.put("mytask_item_publishtime", dataObject.getString("createdtime"));
						map.put("mytask_item_state", dataObject.getString("statusname"));
						map.put("mytask_item_dingdanhao", dataObject.getString("orderid"));
						list.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * 下拉刷新
	 */
	public void onRefresh() {
		
	}

	/**
	 * 上拉加载更多
	 */
	public void onLoadMore() {

	}
}
