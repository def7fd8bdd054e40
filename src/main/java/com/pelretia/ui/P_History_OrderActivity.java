/*
 * Shows the past orders for the user held in userconf as a paged, pull-to-refresh list, and opens
 * a detail screen for a tapped order. onCreate builds the views and starts MyTask: its background
 * step fetches page 1, and its UI step binds that page through SetData. SetData must run before
 * any refresh or load-more, because it creates mHandler and registers this activity as the list's
 * listener. Get_Service_Data fetches each page by posting a JSON request and turning each returned
 * record into a map of strings. Data_List holds the rows shown; it is replaced on refresh and
 * grown in place on load-more, and the adapter reads the same list object.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 个人-历史订单
 * 
 */
public class P_History_OrderActivity extends BaseActivity implements XListView.IXListViewListener {
	private ImageButton menuBtn;
	private TextView title5;
	private Context context = this;
	// 定义下拉刷新
	private XListView p_history_order_listview;
	private listViewAdapter mAdapter;
	private Handler mHandler;
	/**
	 * Page number of the last page fetched. GetFreshData resets it to 1 and GetMoreData
	 * pre-increments it, so the first load-more asks for page 2.
	 */
	private int indexID = 1;
	/**
	 * Rows requested per page, sent as pagesize.
	 */
	private int length = 20;
	private ArrayList<String> items = new ArrayList<String>();
	private int start = 0;
	// 声明一个list集合
	private List<Map<String, Object>> list;
	/**
	 * Holds one extra page only while GetMoreData copies it into Data_List.
	 */
	private List<Map<String, Object>> data;
	/**
	 * The rows the adapter shows; it is the same object the adapter holds in its own list field.
	 */
	private List<Map<String, Object>> Data_List;
	// 缺省布局
	private LinearLayout nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_history_order);
		init();
		new MyTask().execute(6);
	}

	// 获取数据
	public void GetData() {
		// Runs on MyTask's background thread, so it only stores the result; the list is bound
		// later, in onPostExecute on the UI thread.
		Data_List = this.GetFreshData();
	}

	// 获取数据
	private List<Map<String, Object>> GetFreshData() {
		// Restarting at page 1 keeps later load-more calls in step with the fresh list.
		indexID = 1;
		list = new ArrayList<Map<String, Object>>();
		list = Get_Service_Data(indexID, length, userconf.getTouserid());
		return list;
	}

	/**
	 * 从服务器取数据
	 * 
	 * @return
	 */
	private List<Map<String, Object>> Get_Service_Data(int paging, int pagesize, String touserid) {
		// 声明一个list集合
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// 拼接post的数据
		String Data_Params = "{\"paging\":\"" + paging + "\",\"pagesize\":\"" + pagesize + "\",\"sid\":\"" + userconf.getResumeid() + "\",\"touserid\":\""
				+ userconf.getTouserid() + "\"}";
		// 执行请求
		String Code_Params = "052";
		// The request body is a JSON object whose four values are all quoted strings; for example,
		// paging 2 and pagesize 20 are sent as "2" and "20". Both ids are read from userconf.
		HttpGetDataFlowUtil HttpData = new HttpGetDataFlowUtil();
		// Post_Myparams returns the response body as text; an empty string skips parsing and
		// yields an empty list.
		String MyData = HttpData.Post_Myparams(Data_Params, Code_Params);

		// 对返回数据进行解析
		if (!MyData.equals("")) {
			JSONObject MyDataObj;
			try {
				MyDataObj = new JSONObject(MyData);
				// 返回信息
				String Remsg = MyDataObj.getString("Remsg");
				// Only Recode "1" counts as success; any other code falls through and returns the
				// empty list.
				String Recode = MyDataObj.getString("Recode");
				if ("1".equals(Recode)) {
					// 获取数据列表
					JSONArray array = MyDataObj.getJSONArray("timetradeslist");
					// Each array element becomes one map of eight string fields; getString throws
					// JSONException if a field is missing.
					for (int i = 0; i < array.length(); i++) {
						JSONObject dataObject = array.getJSONObject(i);
						// 把每一条数据转化为一个map
						Map<String, Object> map = new HashMap<String, Object>();
						// 将数据放到集合中
						map.put("infono", dataObject.getString("infono"));
						map.put("qid", dataObject.getString("qid"));
						map.put("orderid", dataObject.getString("orderid"));
						map.put("title", dataObject.getString("title"));
						map.put("nickname", dataObject.getString("nickname"));
						map.put("score", dataObject.getString("score"));
						map.put("status", dataObject.getString("status"));
						map.put("statusname", dataObject.getString("statusname"));
						list.add(map);
					}
					return list;
				}
			} catch (JSONException e) {
				// A parse error ends the loop, and the method returns whatever rows were added
				// before it, possibly none.
				e.printStackTrace();
			}
		}
		return list;
	}

	private void init() {
		// 初始化数据
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);
		title5 = (TextView) findViewById(R.id.title5);
		p_history_order_listview = (XListView) findViewById(R.id.p_history_order_listview);
		title5.setText("历史订单");
		// 获取缺省布局
		this.nodata = (LinearLayout) findViewById(R.id.no_data);
		menuBtn.setOnClickListener(new Buttonclick());
	}

	// 设置数据
	public void SetData() {
		// 允许上拉加载更多
		p_history_order_listview.setPullLoadEnable(true);
		// 绑定数据
		mAdapter = new listViewAdapter(this, Data_List);
		// Binding happens on the UI thread, after MyTask has filled Data_List.
		p_history_order_listview.setAdapter(mAdapter);
		p_history_order_listview.setXListViewListener(this);
		// onRefresh and onLoadMore post to this handler, so they depend on SetData having run
		// first.
		mHandler = new Handler();
		p_history_order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 位置0是列表头，数据从1开始
				if (Data_List != null && position > 0 && position <= Data_List.size()) {
					// XListView puts a header row at position 0, so position 3 maps to Data_List
					// index 2. The check above rejects the header and any position past the last
					// row.
					int ItemID = position - 1;
					// 取该条订单的qid
					int TimeID = Integer.parseInt(Data_List.get(ItemID).get("qid").toString());
					Intent tointent = new Intent();
					tointent.setClass(context, P_FinishTaskInforActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("orderid", TimeID);
					tointent.putExtras(bundle);
					startActivity(tointent);
					P_History_OrderActivity.this.overridePendingTransition(R.anim.in, R.anim.out);
				}
			}
		});

	}

	/**
	 * Each call appends 20 numbered labels to items; start keeps counting across calls, so the
	 * second call adds labels 21 to 40.
	 */
	private void geneItems() {
		for (int i = 0; i != 20; ++i) {
			items.add("refresh cnt " + (++start));
		}
	}

	/**
	 * Stops both the pull-down and the pull-up indicators, whichever one started the reload.
	 */
	private void onLoad() {
		p_history_order_listview.stopRefresh();
		p_history_order_listview.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// The reload runs 2 seconds later on mHandler, on the UI thread. A new adapter replaces
		// the old one so that its cached row count matches the new list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Data_List = GetFreshData();
				mAdapter = new listViewAdapter(P_History_OrderActivity.this, Data_List);
				p_history_order_listview.setAdapter(mAdapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				GetMoreData();
				// The adapter caches its row count. After GetMoreData appends to the shared list,
				// the count must be updated before notifyDataSetChanged, or the new rows would
				// stay hidden.
				mAdapter.count = Data_List.size();
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);
	}

	/**
	 * 获取更多数据
	 */
	private void GetMoreData() {
		// With indexID at 1 after a fresh load, this requests page 2 with 20 rows. The
		// pre-increment also happens when a page comes back empty, so the next call asks for page
		// 3.
		data = Get_Service_Data(++indexID, length, userconf.getTouserid());
		for (Map<String, Object> map : data) {
			// Appending to Data_List in place also grows the adapter's list, because both refer to
			// the same object.
			Data_List.add(map);
		}
		data = null;
	}

	// 更新数据
	public void UP_TabForType() {
		Data_List = this.GetFreshData();
		// Shows the empty layout when the reloaded first page has no rows, then binds a new
		// adapter to the new list.
		if (Data_List == null || Data_List.size() == 0) {
			nodata.setVisibility(View.VISIBLE);
		} else {
			nodata.setVisibility(View.GONE);
		}
		mAdapter = new listViewAdapter(this, Data_List);
		p_history_order_listview.setAdapter(mAdapter);
	}

	// 定义button监听
	class Buttonclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menuBtn:
				// Closes the screen; no other view id is handled.
				P_History_OrderActivity.this.finish();
				break;
			}
		}
	}

	// 定义一个异步任务
	class MyTask extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Shown from onPreExecute until onPostExecute, covering the whole first load.
		 */
		private ProgressDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示ProgressDialog
			loadingDialog = ProgressDialog.show(P_History_OrderActivity.this, "提示", "正在获取数据.......");
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Progress values 1 and 2 go to onProgressUpdate, which does nothing. The returned 2
			// is the value onPostExecute checks before binding.
			int p = 1;
			publishProgress(p);
			GetData();
			p = 2;
			publishProgress(p);
			return p;
		}

		/**
		 * 这个函数在doInBackground调用publishProgress时触发，接下来调用onPostExecute.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		// 这个方法doInBackground返回时触发，另外，返回值作为这个函数的参数.所以这函数运行在UI线程
		// 这里用于更新UI
		@Override
		protected void onPostExecute(Integer result) {
			// The dialog is dismissed first, so it also closes when result is not 2.
			loadingDialog.dismiss();
			if (result == 2) {
				SetData();
				// list is the page GetFreshData stored, the same object as Data_List at this
				// point, so an empty first page shows the nodata layout.
				if (list == null || list.size() == 0) {
					nodata.setVisibility(View.VISIBLE);
				} else {
					nodata.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}
	}

	// 类型选择事件
	class SpinnerOnItemSelectListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Each selection reloads the first page and rebinds the list.
			UP_TabForType();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * Caches the five TextViews of a row, so a recycled row view skips its findViewById lookups.
	 */
	public final class ViewHolder {
		private TextView p_history_order_number;
		private TextView p_history_order_title;
		private TextView p_history_order_name;
		private TextView p_history_order_pingjia;
		private TextView p_history_order_state;
	}

	// 绑定数据
	private class listViewAdapter extends BaseAdapter {

		private Handler messageListener = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
			}
		};
		List<Map<String, Object>> list;
		/**
		 * getCount reports this value. It is set from the list size at construction and must be
		 * updated by hand when the list grows, as onLoadMore does.
		 */
		int count;

		@Override
		public int getCount() {
			return count;
		}

		public listViewAdapter(Activity FActivity, List<Map<String, Object>> m_list) {
			this.list = m_list;
			// m_list must not be null, since its size is read at once.
			this.count = m_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map; the click handler reads
			// Data_List directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated, and its holder attached as the tag, only when no recycled
			// view is offered; otherwise the holder is read back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.p_history_order_item, null);
				holder.p_history_order_number = (TextView) convertView.findViewById(R.id.p_history_order_number);
				holder.p_history_order_title = (TextView) convertView.findViewById(R.id.p_history_order_title);
				holder.p_history_order_name = (TextView) convertView.findViewById(R.id.p_history_order_name);
				holder.p_history_order_pingjia = (TextView) convertView.findViewById(R.id.p_history_order_pingjia);
				holder.p_history_order_state = (TextView) convertView.findViewById(R.id.p_history_order_state);
				// 通过TAG绑定
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each value is read with toString, so a row missing any of these keys throws.
			String infono = list.get(position).get("infono").toString();
			String qid = list.get(position).get("qid").toString();
			String orderid = list.get(position).get("orderid").toString();
			String title = list.get(position).get("title").toString();
			String nickname = list.get(position).get("nickname").toString();
			String score = list.get(position).get("score").toString();
			String statusname = list.get(position).get("statusname").toString();

			// 数据绑定
			userconf.setTaskid(infono);
			// Every row bound writes its infono and qid to userconf, so after scrolling these hold
			// the values of the most recently drawn row.
			userconf.setOrderid(qid);
			holder.p_history_order_number.setText(orderid);
			holder.p_history_order_title.setText(title);
			holder.p_history_order_name.setText(nickname);
			holder.p_history_order_state.setText(statusname);
			// =0未评价，1好评，2中评，3差评
			if ("0".equals(score)) {
				holder.p_history_order_pingjia.setText("未评价");
			} else if ("1".equals(score)) {
				holder.p_history_order_pingjia.setText("好评");
			} else if ("2".equals(score)) {
				holder.p_history_order_pingjia.setText("中评");
			} else if ("3".equals(score)) {
				holder.p_history_order_pingjia.setText("差评");
			}
			return convertView;
		}
	}

}
