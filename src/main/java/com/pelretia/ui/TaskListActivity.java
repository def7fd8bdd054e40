/*
 * Shows a paged list of tasks fetched from the server with request code "014", filtered by the
 * service class from userconf and ordered by the sort key chosen in the spinner. onCreate reads
 * the city and coordinates, wires the views in init, then runs MyTask: its background step fills
 * Data_List through GetData, and its onPostExecute binds the list with SetData and toggles the
 * no-data notice. Pull-to-refresh and load-more re-query after a 2-second delay through mHandler
 * and reuse indexID as the page counter. SetData creates mHandler and registers the list listener,
 * so neither callback can fire before the first load has been bound. Tapping a row opens the task
 * details. The buttons leave for publishing, classification or the main screen.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pelretia.util.Cache;
import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.view.XListView;
import com.pelretia.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskListActivity extends BaseActivity implements IXListViewListener {
	
	private Button button_publish;//跳转任务发布 
	
	private LinearLayout no_data2;
	
	private ImageButton menuBtn;
	
	private LinearLayout person_classify;
	
	private int classifyid;
	
	private String classify;		
	
	private TextView person_classify_text;
	
	/**
	 * Class id sent as "classid" in every query; copied from userconf.getClassifyid() in onCreate.
	 */
	private int _BtnID=0;
	
	/**
	 * Page number of the last page requested; refresh resets it to 1 and load-more pre-increments
	 * it.
	 */
	private int indexID = 1;
	
	/**
	 * Page size sent as "pagesize" for both the first page and every further page.
	 */
	private int length = 20;
	
	private TextView title3;
	
	Bitmap bit=null;
	
	private ArrayList<String> items = new ArrayList<String>();
	private Handler mHandler;
	private int start = 0;

	private listViewAdapter mAdapter;
	private XListView market_task_list;
	/**
	 * Rows the adapter displays; load-more appends to this same list object, refresh replaces it.
	 */
	private List<Map<String, Object>> Data_List;
	/**
	 * Result of the last first-page fetch; onPostExecute checks it to decide whether to show the
	 * empty notice.
	 */
	private List<Map<String, Object>> list;
	
	private Context context=this;
	
	String citycode;
	
	String longitude;
	
	String latitude;
	
	private Spinner tasklist_spinner;
	
	/**
	 * Sort key sent as "time"; the spinner sets "1" for newest first and "2" for closing soon.
	 */
	private String queryid="1";
	
	private List<Map<String, Object>> data_lists;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_list);
		// City and coordinates are read before the first query because Get_Service_Data sends them
		// with every page.
		citycode=userconf.getU_CityCode();
		longitude=userconf.getLongitude1();
		latitude=userconf.getLatitude1();
		init();
		// 获取预定义服务分类
		classifyid = userconf.getClassifyid();
		classify = userconf.getClassify();
		_BtnID=classifyid;
		// org.json turns a JSON null into the text "null", so both that text and an empty string
		// fall back to the all-services label.
		if (!"".equals(classify) && !"null".equals(classify)) {
			person_classify_text.setText(classify);
		} else {
			person_classify_text.setText("全部服务");
		}
		// Starts the first-page load; MyTask keeps a progress dialog up until SetData has bound
		// the result.
		new MyTask().execute(6);		
	}
	
	public void init(){
		title3=(TextView) findViewById(R.id.title3);
		title3.setText("任务大厅");
		person_classify=(LinearLayout) findViewById(R.id.person_classify);
		person_classify_text=(TextView) findViewById(R.id.person_classify_text);
		// The label stays blank until onCreate fills it from userconf.
		person_classify_text.setText("");
		button_publish=(Button) findViewById(R.id.button_publish);
		menuBtn=(ImageButton) findViewById(R.id.menuBtn);
		market_task_list=(XListView)findViewById(R.id.market_task_list);
		no_data2=(LinearLayout) this.findViewById(R.id.no_data);
		tasklist_spinner=(Spinner)findViewById(R.id.tasklist_spinner);	
		
		tasklist_spinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				String tasklist_spinner_values=parent.getItemAtPosition(position).toString().trim();
				// Labels other than the two known ones leave queryid unchanged. Comparing against
				// the old value means only a real change of order reloads, so an initial selection
				// that maps to the default "1" does not fetch the list a second time.
				String oldqueryid=queryid;
				if("最新发布".equals(tasklist_spinner_values)){
					queryid="1";
				}else if("即将到期".equals(tasklist_spinner_values)){
					queryid="2";
				}
				// 排序改变时按新排序重新加载列表
				if(!queryid.equals(oldqueryid)){
					new MyTask().execute(6);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// Each view gets its own ButtonClick instance, so the intent field is never shared between
		// buttons.
		button_publish.setOnClickListener(new ButtonClick());
		menuBtn.setOnClickListener(new ButtonClick());
		person_classify.setOnClickListener(new ButtonClick());
	} 
	
	/**
	 * Builds the request JSON by string concatenation, with every value quoted as a string. For
	 * example, page 2 of 20 gives {"paging":"2","pagesize":"20",...}. An empty reply or a count of
	 * 0 or less returns an empty list. A JSONException partway through keeps the rows already
	 * parsed.
	 */
	public List<Map<String, Object>> Get_Service_Data(int paging,int pagesize,int ID,String time,String longitude,String latitude){
		List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
		String Data_Params = "{\"paging\":\""+paging+"\",\"pagesize\":\""+pagesize+"\",\"classid\":\""+ID+"\",\"time\":\""+time+"\",\"longitude\":\""+longitude+"\",\"latitude\":\""+latitude+"\",\"citycode\":\""+citycode+"\"}";
		String Code_Params = "014";
		JSONObject MyDataObj=null;
		JSONArray array=null;
		JSONObject dataObject=null;
		Map<String, Object> map=null;
		HttpGetDataFlowUtil httputil = new HttpGetDataFlowUtil();
		String MyData = httputil.Post_Myparams(Data_Params, Code_Params);
        if (!MyData.equals("")) {
        	try {
    			MyDataObj = new JSONObject(MyData);
    			int COUNT=MyDataObj.getInt("count");
    			if(COUNT>0){
    				array = MyDataObj.getJSONArray("timetradeslist");
    				for(int i=0;i<array.length();i++){
    					dataObject=array.getJSONObject(i);
    					map= new HashMap<String, Object>();
    					map.put("id1", dataObject.getString("id1"));
    					map.put("gravatar", dataObject.getString("gravatar"));
    					map.put("title", dataObject.getString("title"));
    					// The price and end date are stored with their display prefixes; getView
    					// compares against the price prefix to choose the negotiable label.
    					map.put("prices", "意向价格:"+dataObject.getString("price"));
    					map.put("enddate", "截止日期："+dataObject.getString("enddate"));
    					map.put("latlng", dataObject.getString("latlng"));
    					map.put("nickname", dataObject.getString("nickname"));
    					map.put("gender", dataObject.getString("gender"));
    					map.put("createdtime", dataObject.getString("createdtime"));
    					map.put("timetype", dataObject.getString("timetype"));
    					map.put("timetypename", dataObject.getString("timetypename"));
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
	 * Called from doInBackground, so it runs off the main thread and only writes Data_List and
	 * list.
	 */
	public void GetData() {
		Data_List = GetFreshData();//刷新获取任务
	}
	
	// 获得最新数据
	private List<Map<String, Object>> GetFreshData() {
		// Resetting to page 1 makes the next load-more request page 2.
		indexID = 1;
		list = new ArrayList<Map<String, Object>>();
		list=Get_Service_Data(indexID,length,_BtnID,queryid,longitude,latitude);		
		return list;
	}
	
	/****************************XListView必须添加方法 Start**************************/
	private void geneItems() {
		for (int i = 0; i != 20; ++i) {
			items.add("refresh cnt " + (++start));
		}
	}
	
	/**
	 * Ends both the refresh and the load-more indicators, because either callback can finish with
	 * it.
	 */
	private void onLoad() {
		market_task_list.stopRefresh();
		market_task_list.stopLoadMore();
	}
	// 下拉刷新
	@Override
	public void onRefresh() {
		// After 2000 ms the Runnable runs on mHandler's thread, the main thread that ran SetData.
		// It replaces Data_List and builds a new adapter instead of notifying the old one, so any
		// pages loaded earlier are dropped.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Data_List=GetFreshData(_BtnID);
				mAdapter = new listViewAdapter(TaskListActivity.this,Data_List);
				market_task_list.setAdapter(mAdapter);					
				onLoad();
			}
		}, 2000);
	}
	// 获得最新数据
	private List<Map<String, Object>> GetFreshData(int btnid) {
		// Same query as GetFreshData(): page 1 with _BtnID and the current sort key.
		indexID = 1;//获得新数据
		list = new ArrayList<Map<String, Object>>();
		list=Get_Service_Data(indexID,length,_BtnID,queryid,longitude,latitude);		
		return list;
	}
	
	// 加载更多
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				GetMoreData();
				// The adapter holds the same list object as Data_List, so the rows GetMoreData
				// appended show up once notifyDataSetChanged runs. count is only kept in step,
				// because getCount reads list.size().
				mAdapter.count=Data_List.size();
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}	

	private void GetMoreData() {
		// Pre-increment: after the first page indexID is 1, so successive load-mores ask for pages
		// 2, 3 and so on. An empty page appends nothing, but the counter still advances.
		List<Map<String, Object>> data = Get_Service_Data(++indexID,length,_BtnID,queryid,longitude,latitude);//载更多数据
		for(Map<String,Object> map: data) {
			Data_List.add(map);
		} 
	}
	/****************************XListView必须添加方法  End**************************/
	
	public void SetData(){
		// Runs from onPostExecute on the main thread, so the adapter, the listener and mHandler
		// are all created there.
		market_task_list.setPullLoadEnable(true);
		mAdapter = new listViewAdapter(this,Data_List);
		market_task_list.setAdapter(mAdapter);
		market_task_list.setXListViewListener(this);
		// onRefresh and onLoadMore post through this handler, which exists only after the first
		// load is bound.
		mHandler = new Handler();
		
		market_task_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Rows are read at position - 1, so the first task is expected at list position 1.
				// Positions up to Data_List.size() pass the check.
				if (Data_List != null && position <= Data_List.size()) {
					// id1 is parsed to an int for userconf and also passed as the string extra
					// "t_id"; a non-numeric id1 throws NumberFormatException here.
					int ItemID=Integer.parseInt(Data_List.get(position - 1).get("id1").toString());
					userconf.setListItemID(ItemID);
					Intent tointent = new Intent();
					String t_id=(String) Data_List.get(position - 1).get("id1");
					tointent.putExtra("t_id", t_id);
					tointent.setClass(TaskListActivity.this, Task_InforActivity.class);
					startActivity(tointent);
					overridePendingTransition(R.anim.in, R.anim.out);
				}
			}
		});
	} 


	class ButtonClick implements OnClickListener {
		private Intent intent;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_publish:	
				// When not logged in, it records jump id 5 and page id 3 and opens login without
				// finishing this screen. When logged in, it resets the setting to "0" and opens
				// the first publish step, finishing this screen.
				boolean M_islogin=userconf.isLogFalg();
				if(!M_islogin){
					userconf.setF_JumpID(5);
					userconf.setF_PageID(3);
					startActivity(new Intent(context,LoginActivity.class));
				}else{
					intent = new Intent();
					userconf.setYaoTayijia("0");
					intent.setClass(context, TaskPublish1Activity.class);
					startActivity(intent);
					finish();
				}
				break;				
			case R.id.menuBtn:
					intent = new Intent();
					intent.setClass(context, MainActivity.class);
					startActivity(intent);
					finish();
				break;
			case R.id.person_classify:
				intent = new Intent();
				// Marks the classification screen as opened for tasks ("2") before leaving this
				// activity.
				userconf.setPerson_or_task("2");
				intent.setClass(context, ClassifyActivity.class);
				startActivity(intent);
				finish();
			default:
				break;
			}
		}
	}	
	
	
	
	
	public static class ViewHolder {
		private ImageView market_t_item_photo2;
		private TextView market_t_item_nickname3;
		private TextView market_t_item_title2;
		private TextView market_t_item_endtime2;
		private TextView market_t_item_pay2;
		private TextView market_t_item_address2;
		private TextView market_t_item_creattime;
		private TextView market_t_item_unit;
	}
	
	/**
	 * Binds the maps from Get_Service_Data to market_task_item2 rows. getItem and getItemId both
	 * return the position itself.
	 */
	private class listViewAdapter extends BaseAdapter {
		int count;
		List<Map<String, Object>> list;
		/**
		 * Remembers the first gravatar bound at each position; a later bind at that position with
		 * a different value only prints a line.
		 */
		private HashMap<Integer, String> map = new HashMap<Integer, String>();
        
		public listViewAdapter(Activity FActivity,List<Map<String, Object>> m_list) {	
			list=m_list;
			count=m_list.size() ;
		}
		
		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View convertView,ViewGroup parent) {
			// 重用convertView
			ViewHolder holder = null;
			// The holder, photo view included, is created once per inflated row and reused through
			// the view tag.
			if (convertView==null) {
				holder=new ViewHolder();				
				convertView = LayoutInflater.from(context).inflate(R.layout.market_task_item2, null);
				holder.market_t_item_photo2=(ImageView) convertView.findViewById(R.id.market_t_item_photo2);
				holder.market_t_item_nickname3=(TextView) convertView.findViewById(R.id.market_t_item_nickname3);
				holder.market_t_item_title2=(TextView)convertView.findViewById(R.id.market_t_item_title2);
				holder.market_t_item_endtime2=(TextView)convertView.findViewById(R.id.market_t_item_endtime2);
				holder.market_t_item_pay2=(TextView)convertView.findViewById(R.id.market_t_item_pay2);
				holder.market_t_item_address2=(TextView)convertView.findViewById(R.id.market_t_item_address2);
				holder.market_t_item_creattime=(TextView)convertView.findViewById(R.id.market_t_item_creattime);
				holder.market_t_item_unit=(TextView)convertView.findViewById(R.id.market_t_item_unit);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			//图片 
			String gravatar=list.get(position).get("gravatar").toString().trim();
			//昵称
			String nickname=list.get(position).get("nickname").toString().trim();
			//标题
			String title=list.get(position).get("title").toString().trim();
			
			String endtime=list.get(position).get("enddate").toString().trim();
			
			String pay=list.get(position).get("prices").toString().trim();
			
			String address=list.get(position).get("latlng").toString().trim();
			
			String gender=list.get(position).get("gender").toString().trim();
			
			String createdtime=list.get(position).get("createdtime").toString().trim();
			
			String timetypename=list.get(position).get("timetypename").toString().trim();
			
			if(!"null".equals(nickname) && !"".equals(nickname) ){
				holder.market_t_item_nickname3.setText(nickname);
			}else{
				holder.market_t_item_nickname3.setText("");
			}

			// With no gravatar, gender "1" shows the man drawable and "2" the woman drawable. Any
			// other value sets no image.
			if("".equals(gravatar)||"null".equals(gravatar)){
				if("1".equals(gender)){
					holder.market_t_item_photo2.setImageResource(R.drawable.man);
				}else if("2".equals(gender)){
					holder.market_t_item_photo2.setImageResource(R.drawable.woman);
				}
			}
			
			holder.market_t_item_creattime.setText(new StringBuilder("发布日期：").append(createdtime).toString());
			holder.market_t_item_title2.setText(title);
			holder.market_t_item_endtime2.setText(endtime);
			holder.market_t_item_unit.setText(new StringBuilder("/").append(timetypename).toString());
			// A price of 0 or an empty price shows the negotiable label. This matches the prefix
			// that Get_Service_Data adds, for example "意向价格:" + "0".
			if("意向价格:0".equals(pay)||"意向价格:".equals(pay)){
				holder.market_t_item_pay2.setText("面议");
			}else{
				holder.market_t_item_pay2.setText(pay);
			}
			
			holder.market_t_item_address2.setText(address);
			/*******************缓存相关代码start***************/
			String URL =  userconf.getImageUrl()+gravatar;
			// 先给imageView 设置一个tag 因为view 是循环利用的 一定要这么干。否则 更新会有错位现象
			holder.market_t_item_photo2.setTag(list.get(position).get("id1")+URL);
			// 从 URL中得到 文件名
			int k = URL.lastIndexOf("/");
			// The cache file name is the text after the last '/'. For example, a URL ending in
			// "/a/p.png" gives "p.png".
			String fileName = URL.substring(k + 1);
			// 记录每个位置对应的图片，用于检查数据是否错乱
			if (map.get(position) == null) {
				map.put(position, gravatar);
			} else {
				String text = map.get(position);
				if (!text.equals(gravatar)) {
					// 这一块说明 数据错乱。
					System.out.println("error for text at " + position	+ "    src " + text + "    new " + gravatar);
				}
			}
			// 从缓存中取 图片，图片下载完毕后通过 messageListener 通知
			Bitmap bit = Cache.getImage(position, fileName, URL,	messageListener);
			// 显示
			if (bit != null) {
				// This is the same ImageView held in holder.market_t_item_photo2, found again
				// through convertView.
				ImageView market_t_item_photo=(ImageView)convertView.findViewById(R.id.market_t_item_photo2);
				market_t_item_photo.setImageBitmap(bit);
			}
			/*******************缓存相关代码end*****************/
			
			return convertView;			
		}
	
		/**
		 * Created together with the adapter on the main thread, so its messages are handled on the
		 * main looper.
		 */
		private Handler messageListener = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message 1: Cache has downloaded the picture of row arg1 (obj is the Bitmap). Any
				// other what value is ignored.
				case 1:{
					// 重绘列表：getView 从缓存取到图片，设到该行自己的 ImageView
					notifyDataSetChanged();
				}	
					break;
				default:
					break;
				}
			}
		};
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press goes to MainActivity and finishes this screen.
		// Returning false lets default key handling run for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this.getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}	
	
	
	class MyTask extends AsyncTask<Integer, Integer, Integer> {
		private ProgressDialog loadingDialog;

		@Override
		protected Integer doInBackground(Integer... params) {
			// i goes 1 → publishProgress(1) → 2 → publishProgress(2), then 2 is returned.
			// onPostExecute therefore always sees 2, and the progress updates reach an empty
			// handler.
			int i=1;
			this.publishProgress(i++);
			GetData();
			this.publishProgress(i);
			return i;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The dialog is dismissed before binding, so it closes even when the list is empty.
			loadingDialog.dismiss();
			if (result == 2) {
				SetData();		
				// 是否显示没有数据的提示	
				if(list == null || list.size() == 0) {
					no_data2.setVisibility(View.VISIBLE);
				} else {
					no_data2.setVisibility(View.GONE);
				}					
			}
		}

		@Override	
		protected void onPreExecute() {
			super.onPreExecute();
			// A spinner change starts a new MyTask, so each reload shows its own dialog.
			loadingDialog = ProgressDialog.show(TaskListActivity.this, "提示","正在获取数据.......");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}	
	//友盟统计
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking; onResume and onPause must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}	
	
}
