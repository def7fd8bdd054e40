/*
 * Screen listing evaluations fetched page by page from the server under request code "028",
 * filtered by two spinners. The spinner labels map to the classtype and type codes kept in
 * main_classify2 and pingjia2, which every fetch reads. The first load runs in MyTask behind a
 * progress dialog. A spinner change or pull-to-refresh reloads page 1 into a new adapter.
 * Load-more appends the next page to the list the adapter already holds, so indexID, Data_List and
 * the adapter's count must move together.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
 * 评价详情;
 */
public class AssessInforActivity extends BaseActivity implements XListView.IXListViewListener {
	private ImageButton menuBtn,button_setting;
	private TextView title5;
	private Spinner assessinfor_spinner1,assessinfor_spinner2;
	private LinearLayout no_data2;
	private XListView assessinfor_listview;
	private listViewAdapter mAdapter;
	private List<Map<String, Object>> list;
	private List<Map<String, Object>> Data_List;
	private Handler mHandler;
	/**
	 * Page number sent to the server: GetFreshData resets it to 1 and GetMoreData pre-increments
	 * it, so the first load-more asks for page 2.
	 */
	private int  indexID =1;
	/**
	 * Page size sent with every request.
	 */
	private int length = 20;
    private ArrayList<String> items = new ArrayList<String>();
    private Context context = this;
	private int start = 0;
	private String main_classify,main_classify2;
	private String pingjia,pingjia2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessinfor);
		init();
		//数据显示
		new MyTask().execute(6);
	}
	/**
	 * 功能描述: 初始化数据
	 */
	public void GetData() {
		// Called from doInBackground, so it only fetches and leaves the views to SetData on the UI
		// thread.
		Data_List = GetFreshData();
	}
	/**
	 * 功能描述: // 数据显示
	 */
	public void SetData() {
		assessinfor_listview.setPullLoadEnable(true);
		mAdapter = new listViewAdapter(AssessInforActivity.this, Data_List);
		assessinfor_listview.setAdapter(mAdapter);
		assessinfor_listview.setXListViewListener(AssessInforActivity.this);
		// onRefresh and onLoadMore post through this Handler, so they rely on SetData having run
		// first.
		mHandler = new Handler();
		assessinfor_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}	
	/**
	 * 功能描述: 监听事件初始化
	 */
	private void init() {
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);
		title5 = (TextView) findViewById(R.id.title5);
		title5.setText("评价详情");
		assessinfor_spinner1 = (Spinner) findViewById(R.id.assessinfor_spinner1);
		assessinfor_spinner2 = (Spinner) findViewById(R.id.assessinfor_spinner2);
		assessinfor_listview =  (XListView) findViewById(R.id.assessinfor_listview);
		no_data2 =  (LinearLayout) findViewById(R.id.no_data);
		// One listener type serves both spinners and tells them apart by parent id.
		assessinfor_spinner1.setOnItemSelectedListener(new ItemSelect());
		assessinfor_spinner2.setOnItemSelectedListener(new ItemSelect());

		menuBtn.setOnClickListener(new ButtonClick());
		
		// Reads the initial selections so the first fetch in MyTask already has filter codes. An
		// unknown label falls back to classtype "2".
		main_classify = assessinfor_spinner1.getSelectedItem().toString().trim();
		if("人才市场".equals(main_classify)){
			main_classify2 = "2";
		}else if("任务大厅".equals(main_classify)){
			main_classify2 = "1";
		}else{
			main_classify2 = "2";
		}
		
		pingjia = assessinfor_spinner2.getSelectedItem().toString().trim();
		if("好评".equals(pingjia)){
			pingjia2 = "1";
		}else if("中评".equals(pingjia)){
			pingjia2 = "2";
		}else if("差评".equals(pingjia)){
			pingjia2 = "3";
		}else if("全部".equals(pingjia)){
			pingjia2 = "0";
		}else{
			// Unknown rating labels fall back to "0", the same code as the all-ratings choice.
			pingjia2 = "0";
		}
		
	}	
	class ButtonClick implements android.view.View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.menuBtn:
					AssessInforActivity.this.finish();
					break;
			}
		}
	}	
	
	/**
	 * 功能描述: Spinner监听事件
	 */
	class SpinnerOnItemSelectListener implements AdapterView.OnItemSelectedListener {
		/**
		 * Reloads page 1 on any selection, with no label-to-code mapping.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			UP_TabForType();
		}
		public void onNothingSelected(AdapterView<?> parent) {}
	}
	
	class ItemSelect implements AdapterView.OnItemSelectedListener{
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.assessinfor_spinner1:
				main_classify = parent.getItemAtPosition(position).toString().trim();
				if("人才市场".equals(main_classify)){
					main_classify2 = "2";
				}else if("任务大厅".equals(main_classify)){
					main_classify2 = "1";
				}else{
					main_classify2 = "2";
				}
				UP_TabForType();
				break;
			case R.id.assessinfor_spinner2:
				pingjia = parent.getItemAtPosition(position).toString().trim();
				if("好评".equals(pingjia)){
					pingjia2 = "1";
				}else if("中评".equals(pingjia)){
					pingjia2 = "2";
				}else if("差评".equals(pingjia)){
					pingjia2 = "3";
				}else if("全部".equals(pingjia)){
					pingjia2 = "0";
				}else{
					pingjia2 = "0";
				}
				UP_TabForType();
				break;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	/**
	 * 功能描述: 刷新listView中数据
	 */
	public void UP_TabForType() {	
		Data_List = GetFreshData();
		if(Data_List == null || Data_List.size() == 0){
			no_data2.setVisibility(View.VISIBLE);
		}else{
			no_data2.setVisibility(View.GONE);
		}
		mAdapter = new listViewAdapter(AssessInforActivity.this, Data_List);
		assessinfor_listview.setAdapter(mAdapter);
	}
	/**
	 * 初始化刷新数据
	 * @return
	 */
	private List<Map<String, Object>> GetFreshData() {
		// Page 1 is requested and the result is also stored in the field list, which onPostExecute
		// checks for emptiness.
		indexID =1;
		list = new ArrayList<Map<String, Object>>();
		list = Get_Service_Data(indexID,length,userconf.getU_Userid() ,main_classify2,pingjia2 );
		return list;
	}
	/**
	 * 加载更多数据
	 */
    private void GetMoreData() {
    	// Appends into Data_List, the same list object the current adapter holds, so callers must
    	// refresh the adapter's count afterwards.
    	List<Map<String, Object>> data = Get_Service_Data(++indexID,length,userconf.getU_Userid() ,main_classify2,pingjia2 );
		for(Map<String, Object> map : data){  
			Data_List.add(map);
		}  
	}
    
    /**
     * 功能描述: // 读取评价列表数据
     * @param paging: 当前页数;
     * @param pagesize: 每页显示多少条数据;
     * @param userid: 用户id;
     * @param classtype：【1：任务大厅，2：人才市场】
     * @param type：【1：好评，2：中评，3：差评,0：全部】
     * @return
     */
	public List<Map<String, Object>> Get_Service_Data(int paging,int pagesize,String userid,String classtype,String type) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// All values are sent as JSON strings, e.g. page 2 gives
		// {"paging":"2","pagesize":"20","userid":"…","classtype":"1","type":"0"}.
		String Data_Params = "{\"paging\":\"" + paging + "\",\"pagesize\":\"" + pagesize + "\",\"userid\":\"" + userid 
							+ "\",\"classtype\":\""+ classtype+"\",\"type\":\""+type+"\"}";	
		String Code_Params = "028";
		
		String MyData = HttpGetDataFlowUtil.Post_Myparams(Data_Params, Code_Params);
		System.out.println("======MyData==评价详情===" + MyData);
		// An empty reply yields an empty list rather than null.
		if (MyData.equals(""))return list;
		// A missing Remsg or Recode key throws and leaves the list empty. A bad element partway
		// through the array keeps the rows already added before it.
		try {
			JSONObject MyDataObj = new JSONObject(MyData);
			String Re_msg = MyDataObj.getString("Remsg");
			String Recode = MyDataObj.getString("Recode");
			// Rows are read only when Recode is "1"; any other code returns an empty list.
			if ("1".equals(Recode)) {
				JSONArray array = MyDataObj.getJSONArray("transevaluationlist");
				for (int i = 0; i < array.length(); i++) {
					JSONObject dataObject = array.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("qid", dataObject.getString("qid"));
					map.put("title", dataObject.getString("title"));
					map.put("username", dataObject.getString("username"));
					map.put("times", dataObject.getString("times"));
					map.put("descs", dataObject.getString("descs"));
					map.put("score", dataObject.getString("score"));
					list.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * Caches one row's four TextViews on the row view so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		private TextView assessinfor_item_title;
		private TextView assessinfor_item_time;
		private TextView assessinfor_item_pingjiaren;
		private TextView assessinfor_item_details;
	}

	/**
	 * count is a snapshot of the list size taken in the constructor and is not updated when the
	 * list grows, so whoever appends must set it. getItem and getItemId both return the position,
	 * not the row map.
	 */
	private class listViewAdapter extends BaseAdapter {
		List<Map<String, Object>> list;
		int count ;
		public int getCount() {
			return this.count;
		}
		public listViewAdapter(Activity FActivity,List<Map<String, Object>> m_list) {
			this.list = m_list;
			this.count = m_list.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.assessinfor_item, null);
				holder.assessinfor_item_title = (TextView) convertView.findViewById(R.id.assessinfor_item_title);
				holder.assessinfor_item_time = (TextView) convertView.findViewById(R.id.assessinfor_item_time);
				holder.assessinfor_item_pingjiaren = (TextView) convertView.findViewById(R.id.assessinfor_item_pingjiaren);
				holder.assessinfor_item_details = (TextView) convertView.findViewById(R.id.assessinfor_item_details);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are bound only when the list has data. Each key read must exist, which holds
			// for maps built by Get_Service_Data.
			if (!list.isEmpty()) {
				String title = list.get(position).get("title").toString();
				System.out.println("title===-------" +title);
				holder.assessinfor_item_title.setText(list.get(position).get("title").toString());
				holder.assessinfor_item_time.setText("时间："+list.get(position).get("times").toString().trim());
				holder.assessinfor_item_pingjiaren.setText("评价人："+list.get(position).get("username").toString().trim());
				holder.assessinfor_item_details.setText(list.get(position).get("descs").toString().trim());
				// Every bound row overwrites the stored task id, so it ends up holding the qid of
				// the most recently drawn row.
				userconf.setTaskid(list.get(position).get("qid").toString().trim());
			}
			return convertView;
		}
	}
	
	/**
	 * The execute argument is ignored.
	 */
	class MyTask extends AsyncTask<Integer, Integer, Integer>{
		private ProgressDialog loadingDialog;
		/**
		 * pos is incremented twice, so the result is 2 whenever GetData returns normally.
		 */
		protected Integer doInBackground(Integer... params) {
			int pos = 0;
			publishProgress(++pos);
			GetData();
			publishProgress(++pos);
			return pos;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// Dismisses the dialog shown in onPreExecute before any views are touched.
			loadingDialog.dismiss();
			if (result == 2) {
				SetData();
				// list here is the same object as Data_List, both set in GetFreshData.
				if(list == null || list.size()==0){
					no_data2.setVisibility(View.VISIBLE);
				}else{
					no_data2.setVisibility(View.GONE);
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show( AssessInforActivity.this, "提示", "正在获取数据.......");
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}		
	}
	
	/**
	 * Each call adds 20 labels numbered on from start: the first gives "refresh cnt 1" to "refresh
	 * cnt 20", the next 21 to 40.
	 */
	private void geneItems() {
        for (int i = 0; i != 20; ++i) {
            items.add("refresh cnt " + (++start));
        }
    }
	
	
	/**
	 * Ends both XListView indicators; refresh and load-more each call it when finished.
	 */
	private void onLoad() {
		assessinfor_listview.stopRefresh();
		assessinfor_listview.stopLoadMore();
    }
	
	public void onRefresh() {
		// The 2-second delay runs on mHandler's looper, the UI thread where SetData created it.
		// The reload replaces the adapter but leaves no_data2 unchanged.
		mHandler.postDelayed(new Runnable() {
        	public void run() {
        		Data_List = GetFreshData();
        		mAdapter = new listViewAdapter(AssessInforActivity.this, Data_List);
        		assessinfor_listview.setAdapter(mAdapter);
        		onLoad();
            }
        }, 2000);
	}
	
	public void onLoadMore() {
		// After one second the next page is appended. count is updated before notifyDataSetChanged
		// so the new rows show, e.g. 20 rows plus a page of 20 give count 40.
		mHandler.postDelayed(new Runnable() {
            public void run() {
                geneItems();
    			GetMoreData();
    			mAdapter.count =Data_List.size();
    			mAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 1000);
	}
}
