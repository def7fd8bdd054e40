/*
 * Shows the current user's entries from a server and lets the user pull to refresh, load further
 * pages, and delete an entry through a popup over the tapped row. onCreate finds the views and
 * starts MyTask, which fetches page 1 off the UI thread through GetData. Back on the UI thread,
 * MyTask calls SetData to attach the adapter, create mHandler and register the list callbacks.
 * Data_List is the shared store: refresh replaces it with page 1, load-more appends the next page,
 * and the adapter reads the same list object but keeps its own count.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.bean.P_PublishBean;
import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class P_Publish_ManagerActivity extends BaseActivity implements XListView.IXListViewListener {

	private TextView title5;
	private ImageButton menuBtn;
	/**
	 * Last page requested; GetFreshData resets it to 1 and GetMoreData pre-increments it, so the
	 * first load-more asks for page 2.
	 */
	private int indexID = 1;
	/**
	 * Page size sent as pagesize in every list request.
	 */
	private int length = 20;
	private LinearLayout no_data2;//无数据
	private XListView p_publish_manager_listview;

	private Context context = this;
	/**
	 * The adapter reads this same list object as list1, so appended rows appear only after its
	 * count is updated.
	 */
	private List<Map<String, Object>> Data_List;// 存储列表数据的List
	/**
	 * Latest page-1 result from GetFreshData; onPostExecute checks it to choose whether to show
	 * the no-data view.
	 */
	private List<Map<String, Object>> list;
	Bitmap bit = null;
	private ArrayList<String> items = new ArrayList<String>();
	private Handler mHandler;
	private int start = 0;
	private listViewAdapter mAdapter;
	/**
	 * Replaced on each row tap with that row's id1; the delete button reads its id from here.
	 */
	private P_PublishBean p_publishbean;
	/**
	 * At most one popup is kept; dismissPopupWindow hides it and clears this field.
	 */
	private PopupWindow popupWindow;
	private int listid;//订单列表里的id

	private Map<String, Object> map2;
	/**
	 * getView overwrites this on every row bind, so it holds the id1 of the most recently drawn
	 * row, not the tapped one.
	 */
	private String id1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_publish_manager);
		// init must run before the task, because SetData and onPostExecute use the views it finds.
		init();
		// doInBackground ignores this argument.
		new MyTask().execute(6);
	}
	/**
	 * 初始化控件
	 */
	private void init(){
		menuBtn=(ImageButton) findViewById(R.id.menuBtn);
		title5=(TextView) findViewById(R.id.title5);
		title5.setText("管理简历");
		p_publish_manager_listview=(XListView) findViewById(R.id.p_publish_manager_listview);
		no_data2=(LinearLayout) findViewById(R.id.no_data);
		menuBtn.setOnClickListener(new ButtonClick());
	}
	public void GetData() {
		Data_List = GetFreshData();
	}
	/**
	 * Resets paging to page 1 and fetches it on the calling thread: the MyTask worker for the
	 * first load, the handler's thread for onRefresh.
	 */
	private List<Map<String, Object>> GetFreshData() {
		indexID = 1;
		list = new ArrayList<Map<String, Object>>();
		list = Get_Service_Data(indexID, length, userconf.getU_Userid());
		return list;
	}

	/**
	 * 获取列表数据
	 * 
	 * @param paging
	 *            页码
	 * @param pagesize
	 *            条数
	 * @param userid
	 *            用户id
	 * @return 列表数据
	 */

	public List<Map<String, Object>> Get_Service_Data(int paging, int pagesize,
			String userid) {
		// Returns at most one entry: a reply with Recode 1 adds a single map built from its
		// top-level fields, while an empty reply, Recode 0, any other code or a JSON error gives
		// an empty list.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Built by concatenation, so paging 2 and pagesize 20 give
		// {"paging":"2","pagesize":"20","userid":"..."}, with every value sent as a string.
		String Data_Params = "{\"paging\":\"" + paging + "\",\"pagesize\":\""
				+ pagesize + "\",\"userid\":\"" + userid + "\"}";
		String Code_Params = "050";

		HttpGetDataFlowUtil httpdata = new HttpGetDataFlowUtil();
		String MyData = httpdata.Post_Myparams(Data_Params, Code_Params);
		if (!MyData.equals("")) {
			JSONObject MyDataObj;
			try {
				MyDataObj = new JSONObject(MyData);
				String M_MSG = MyDataObj.getString("Remsg");
				String Recode = MyDataObj.getString("Recode");
				map2 = new HashMap<String, Object>();
				// If any of the ten fields below is missing, getString throws before list.add, so
				// the reply is dropped and the list comes back empty.
				if ("1".equals(Recode)) {
					map2.put("id1", MyDataObj.getString("id1"));
					map2.put("nickname", MyDataObj.getString("nickname"));
					map2.put("archname", MyDataObj.getString("archname"));
					map2.put("sertime", MyDataObj.getString("sertime"));
					map2.put("sertimename", MyDataObj.getString("sertimename"));
					map2.put("gender", MyDataObj.getString("gender"));
					map2.put("age", MyDataObj.getString("age"));
					map2.put("createdtime", MyDataObj.getString("createdtime"));
					map2.put("sernum", MyDataObj.getString("sernum"));
					map2.put("gravatar", MyDataObj.getString("gravatar"));
					list.add(map2);
				} else if ("0".equals(Recode)) {
					// The first load runs here on MyTask's worker thread; the toast needs the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, M_MSG, 2).show();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * Appends twenty labels numbered on from start; the first call adds "refresh cnt 1" through
	 * "refresh cnt 20".
	 */
	private void geneItems() {
		for (int i = 0; i != 20; ++i) {
			items.add("refresh cnt " + (++start));
		}
	}

	/**
	 * Ends both the refresh and load-more indicators; each delayed callback calls it last.
	 */
	private void onLoad() {
		p_publish_manager_listview.stopRefresh();
		p_publish_manager_listview.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// After two seconds, replaces Data_List with a fresh page 1 and builds a new adapter so
		// its count matches the new list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Data_List = GetFreshData();
				mAdapter = new listViewAdapter(
						P_Publish_ManagerActivity.this,
						Data_List);// 得到新的
				p_publish_manager_listview.setAdapter(mAdapter);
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
				// The adapter's count is fixed at construction, so it must be set to the grown
				// size before notifying, or the appended rows stay hidden.
				mAdapter.count = Data_List.size();
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);
	}
	/**
	 * 设置服务器端获取的数据源到自定义的xListView上
	 */
	public void SetData() {
		p_publish_manager_listview.setPullLoadEnable(true);
		mAdapter = new listViewAdapter(this, Data_List);
		p_publish_manager_listview.setAdapter(mAdapter);
		// mHandler is created only here. onRefresh and onLoadMore post to it, so the list calls
		// them only from here on, once the first load has finished.
		mHandler = new Handler();
		p_publish_manager_listview.setXListViewListener(this);

		p_publish_manager_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					private Button popup2_button1;
					private Button popup2_button2;

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// Closes any earlier popup so only one is shown at a time.
						dismissPopupWindow();
						p_publishbean = new P_PublishBean();
						// Click positions run one above Data_List indexes, so position 1 maps to
						// entry 0; id1 must parse as an int or parseInt throws.
						p_publishbean.setListid(Integer
								.parseInt(Data_List.get(position - 1).get("id1")
										.toString().trim()));
						View popupView = View.inflate(
								getApplicationContext(),
								R.layout.popup2, null);
						popup2_button1 = (Button) popupView.findViewById(R.id.popup2_button1);
						popup2_button2 = (Button) popupView.findViewById(R.id.popup2_button2);
						popup2_button1.setOnClickListener(new ButtonClick());
						popup2_button2.setOnClickListener(new ButtonClick());

						int l = view.getLeft();
						int r = view.getRight();
						int t = view.getTop();
						int b = view.getBottom();

						// The popup is the row's width less 60 px and the row's height, placed 60
						// px in from the row's left, so it ends at the row's right edge; for a row
						// spanning 0 to 720 it is 660 wide at x 60.
						popupWindow = new PopupWindow(popupView, r - l - 60, b
								- t);
						popupWindow
								.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						int[] location = new int[2];
						view.getLocationInWindow(location);
						popupWindow.showAtLocation(view, Gravity.TOP + Gravity.LEFT,
								location[0] + 60,
								location[1]);
						// 放个缩放动画
						ScaleAnimation sa = new ScaleAnimation(0.2f, 1f, 0.2f,
								1f);
						sa.setDuration(500);
						popupView.startAnimation(sa);
					}
				});

	}
	
	
	/**
	 * Posts code 051 with the id and toasts the result on the calling thread, which is the UI
	 * thread when the popup button calls it; other codes or a JSON error show nothing.
	 */
	public void delete(int listid1) {
		String Data_Params = "{\"id1\":\"" + listid1 + "\"}";
		String Code_Params = "051";
		
		HttpGetDataFlowUtil httpdata = new HttpGetDataFlowUtil();
		String MyData = httpdata.Post_Myparams(Data_Params, Code_Params);
		if (!MyData.equals("")) {
			JSONObject MyDataObj;
			try {
				MyDataObj = new JSONObject(MyData);
				String M_MSG = MyDataObj.getString("Remsg").toString();
				String Recode = MyDataObj.getString("Recode").toString();
				if ("1".equals(Recode)) {
					Toast.makeText(context, "删除成功！", 2).show();
				}else if ("0".equals(Recode)) {
					Toast.makeText(context, "删除失败！", 2).show();
				} 
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Refetches page 1, sets the no-data view to match the result and rebuilds the adapter;
	 * SpinnerOnItemSelectListener calls it on each selection.
	 */
	public void UP_TabForType() {
		Data_List = GetFreshData();
		if (Data_List == null || Data_List.size() == 0) {
			no_data2.setVisibility(View.VISIBLE);
		} else {
			no_data2.setVisibility(View.GONE);
		}
		mAdapter = new listViewAdapter(this, Data_List);
		p_publish_manager_listview.setAdapter(mAdapter);
	}
	/**
	 * Holds the row's five text views in the row's tag, so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		private TextView p_manager_item_age;
		private TextView p_manager_item_nickname;
		private TextView p_manager_item_sertime;
		private TextView p_manager_item_sertimes;
		private TextView p_manager_item_sex;
	}

	/**
	 * Reads the caller's list directly but reports the count fixed at construction or later set by
	 * onLoadMore; getItem and getItemId both return the position itself.
	 */
	public class listViewAdapter extends BaseAdapter {
		List<Map<String, Object>> list1;
		int count;

		@Override
		public int getCount() {
			return count;
		}

		public listViewAdapter(Activity FActivity, List<Map<String, Object>> m_list) {
			list1 = m_list;
			count = list1.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.p_publish_manager_item, null);
				holder.p_manager_item_age = (TextView) convertView.findViewById(R.id.p_manager_item_age);
				holder.p_manager_item_nickname = (TextView) convertView.findViewById(R.id.p_manager_item_nickname);
				holder.p_manager_item_sertime = (TextView) convertView.findViewById(R.id.p_manager_item_sertime);
				holder.p_manager_item_sertimes = (TextView) convertView.findViewById(R.id.p_manager_item_sertimes);
				holder.p_manager_item_sex = (TextView) convertView.findViewById(R.id.p_manager_item_sex);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Get_Service_Data puts every key read here, so each get finds a value.
			id1 = list1.get(position).get("id1").toString(); //后台给的
			String nickname = list1.get(position).get("nickname").toString(); //后台给的
			String archname = list1.get(position).get("archname").toString();
			String createdtime = list1.get(position).get("createdtime").toString(); 
			String sertimename=list1.get(position).get("sertimename").toString(); //后台给的
			String sertime = list1.get(position).get("sertime").toString(); //后台给的
			String gender = list1.get(position).get("gender").toString();
			String age = list1.get(position).get("age").toString();
			String sernum = list1.get(position).get("sernum").toString();
			
			holder.p_manager_item_age.setText("年龄"+age);
			holder.p_manager_item_nickname.setText("简历名称："+archname);
			holder.p_manager_item_sertime.setText("服务时间："+sertimename);
			holder.p_manager_item_sertimes.setText("服务次数："+sernum);
			holder.p_manager_item_sex.setText("性别："+gender);

			
			return convertView;
		}
		}
		/**
		 * One listener type serves the back button and both popup buttons, told apart by view id.
		 */
		class ButtonClick implements android.view.View.OnClickListener {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.menuBtn:
					finish();
					break;
					
				case R.id.popup2_button1:

					Toast.makeText(context, "敬请期待！", 2).show();

					dismissPopupWindow();
					break;
				case R.id.popup2_button2:
					// Uses the id stored on the last row tap; onRefresh then reloads page 1 two
					// seconds later, which mHandler allows because the popup exists only after
					// SetData.
					listid = p_publishbean.getListid();
					delete(listid);
					onRefresh();
					dismissPopupWindow();

					break;
				
				default:
					break;
				}
			}
		}
		class SpinnerOnItemSelectListener implements
				android.widget.AdapterView.OnItemSelectedListener {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				UP_TabForType();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		}
		/**
		 * Shows a progress dialog, loads page 1 in the background, then on the UI thread dismisses
		 * the dialog and calls SetData.
		 */
		class MyTask extends AsyncTask<Integer, Integer, Integer> {
			private ProgressDialog loadingDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				// 创建进度条 title-标题，message-内容
				loadingDialog = ProgressDialog.show(
						P_Publish_ManagerActivity.this, "提示", "正在获取数据.......");
			}
			@Override
			protected Integer doInBackground(Integer... params) {
				// Progress goes 1 then 2 and 2 is returned, so onPostExecute's check passes
				// whenever GetData returns normally.
				int p = 1;
				publishProgress(p);
				GetData();
				++p;
				publishProgress(p);
				return p;
			}	

			protected void onProgressUpdate(Integer... progress) {
				
			}

			@Override
			protected void onPostExecute(Integer result) {
				loadingDialog.dismiss();
				
				if (result.intValue() == 2) {
					SetData();
					// list is the page-1 result from GetFreshData, the same object as Data_List.
					if (list == null || list.size() == 0) {
						no_data2.setVisibility(View.VISIBLE);
					} else {
						no_data2.setVisibility(View.GONE);
					}
				}
			}
			protected void onCancelled() {
				super.onCancelled();
			}
		}
		/**
		 * Clearing the field after dismiss keeps this check valid on the next call.
		 */
		private void dismissPopupWindow() {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}

		/**
		 * 获取更多数据
		 */
		private void GetMoreData() {
			// The pre-increment moves to the next page before fetching, and results are appended
			// in order to the list the adapter shares.
			List<Map<String, Object>> list2 = Get_Service_Data(++indexID, length, userconf.getU_Userid());
			for (Map<String, Object> map : list2) {
				Data_List.add(map);
			}
		}

	}
