/*
 * Shows the current user's tasks in a pull-to-refresh list and lets them pick one to open in
 * Negotiation2Activity, or go on to publish a new task. On create, MyTask fetches the first page
 * on a background thread through GetData. Back on the UI thread, SetData binds that page, wires
 * the list and creates mHandler, so it must run before onRefresh or onLoadMore, which post to
 * mHandler and use mAdapter. Pages come from Get_Service_Data and are held in Data_List, which the
 * adapter reads as the same list object. indexID tracks the last page requested, and GetFreshData
 * resets it to 1.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.view.XListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskActivity extends BaseActivity implements XListView.IXListViewListener{
	private ImageButton menuBtn;//返回
	private XListView mytask_listview;
	private Button button_edite;
	private TextView Title4;
	private LinearLayout no_data;
	private listViewAdapter mAdapter;
	/**
	 * Page number of the most recent request: starts at 1, is reset by GetFreshData and is raised
	 * by GetMoreData.
	 */
	private int indexID = 1;
	/**
	 * Page size sent with every request.
	 */
	private int length = 20;
	private Context context = this;
	Bitmap bit = null;
	/**
	 * Rows currently shown; each map holds the string keys id1, gravatar, title, price, enddate,
	 * latlng and statusname.
	 */
	private List<Map<String, Object>> Data_List;
	private Handler mHandler;
	private ArrayList<String> items = new ArrayList<String>();
	/**
	 * Running counter used for the labels geneItems creates.
	 */
	private int start = 0;
	private List<Map<String, Object>> list;
	private Map<String, Object> map2;
	private String id1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytask);
		init();
		// init must already have run, because onPostExecute touches no_data and mytask_listview.
		new MyTask().execute(6);
	}
	private void init() {
		menuBtn = (ImageButton)findViewById(R.id.menuBtn);
		Title4 = (TextView)findViewById(R.id.Title4);
		button_edite = (Button)findViewById(R.id.button_edite);
		Title4.setText("选择任务");
		button_edite.setText("发布");
		no_data = (LinearLayout)findViewById(R.id.no_data);
		
		mytask_listview = (XListView)findViewById(R.id.mytask_listview);
		menuBtn.setOnClickListener(new ButtonClick());
		button_edite.setOnClickListener(new ButtonClick());
	}
	/**
	 * 获取数据初始化的数据
	 * */
	public void GetData(){
		Data_List = GetFreshData();
	}
	/**
	 * Restarts paging at page 1 and also stores the result in the list field, which MyTask's
	 * onPostExecute checks for emptiness.
	 */
	private List<Map<String, Object>> GetFreshData() {
	    indexID = 1;
		list = new ArrayList<Map<String, Object>>();
		list = Get_Service_Data(indexID, length, userconf.getU_Userid());
		return list;
	}
	/**
	 * Posts one page request and turns the reply into row maps. The JSON body is built by
	 * concatenation with every value quoted, so paging 2, pagesize 20 and userid u gives
	 * {"paging":"2","pagesize":"20","userid":"u"}. An empty reply, or a Recode other than "1",
	 * yields an empty list. A JSONException keeps the rows added before the failing entry.
	 */
	public List<Map<String, Object>> Get_Service_Data(
			int paging, int pagesize, String userid) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		/*{"paging":"1","pagesize":"5","userid":"fasdfasfasf"}*/
		String Data_Params = "{"+"\"paging\""+":"+"\""+paging+"\""+","
				+"\"pagesize\""+":"+"\""+pagesize+"\""+","
				+"\"userid\""+":"+"\""+userid+"\""+
				"}";
		// Request code passed to Post_Myparams together with the JSON body.
		String Code_Params="011";
		HttpGetDataFlowUtil http = new HttpGetDataFlowUtil();
		String MyData = http.Post_Myparams(Data_Params, Code_Params);
		if(!MyData.equals("") ){
			try {
				JSONObject MyDataObj = new JSONObject(MyData);
				String Remsg = MyDataObj.getString("Remsg");
				String Recode = MyDataObj.getString("Recode");
				if("1".equals(Recode)){
					JSONArray array = MyDataObj.getJSONArray("timetradeslist");
					for (int i = 0; i < array.length(); i++) {
						JSONObject dataObject = array.getJSONObject(i);
						// map2 is a field, so after the loop it still refers to the last row
						// parsed.
						map2 = new HashMap<String, Object>();
						map2.put("id1", dataObject.getString("id1"));
						map2.put("gravatar", dataObject.getString("gravatar"));
						map2.put("title", dataObject.getString("title"));
						map2.put("price", dataObject.getString("price"));
						map2.put("enddate", dataObject.getString("enddate"));
						map2.put("latlng", dataObject.getString("latlng"));
						map2.put("statusname", dataObject.getString("statusname"));
						list.add(map2);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 显示数据
	 * */
	public void SetData(){
		// Also registers this activity for the refresh and load-more callbacks and creates the
		// mHandler those callbacks post to.
		mytask_listview.setPullLoadEnable(true); 
		mAdapter = new listViewAdapter(this, Data_List);
		mytask_listview.setAdapter(mAdapter);
		mytask_listview.setXListViewListener(this);
		mHandler = new Handler();
		/**
		 * 跳转到详情页
		 * */
		mytask_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(Data_List != null){
					// List positions run one ahead of Data_List indexes, so position p reads entry
					// p-1; this check blocks any position past the last entry.
					if(position <= Data_List.size()){
						// The id is parsed as an int for setListItemID and also stored as a
						// trimmed string for setTtaskid; a non-numeric id1 throws
						// NumberFormatException here.
						int ItemID = Integer.parseInt(Data_List.get(position-1).get("id1").toString());
						userconf.setListItemID(ItemID);
						Intent tointent = new Intent();
						String taskid = Data_List.get(position-1).get("id1").toString().trim();
						userconf.setTtaskid(taskid);
						// Forwards the userid, nickname and mobile1 extras this activity was
						// started with under new names, plus the row's gravatar.
						tointent.putExtra("userid1", getIntent().getStringExtra("userid"));
						tointent.putExtra("nickname1", getIntent().getStringExtra("nickname"));
						tointent.putExtra("gravatar1", Data_List.get(position-1).get("gravatar").toString().trim());
						tointent.putExtra("mobile2", getIntent().getStringExtra("mobile1"));
						tointent.setClass(context, Negotiation2Activity.class);
						startActivity(tointent);
						finish(); 
						overridePendingTransition(R.anim.in, R.anim.out);
					}
				}
			}
		});
	}
	/**
	 * 下拉刷新
	 */
	public void onRefresh() {
		// After a 2000 ms delay, refetches page 1 into a new Data_List and a new adapter, then
		// stops the refresh indicator.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Data_List = GetFreshData();
				mAdapter = new listViewAdapter(MyTaskActivity.this, Data_List);
				mytask_listview.setAdapter(mAdapter);
				onLoad();
			}
		}, 2000);

	}

	/**
	 * 上拉加载更多
	 */
	public void onLoadMore() {
		// After 1000 ms, appends the next page to Data_List in place. The adapter shares that list
		// but returns a stored count, so count must be updated before notifyDataSetChanged or the
		// new rows stay hidden. Example: after a 20-row first page and a full second page, count
		// goes from 20 to 40.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				GetMoreData();
				mAdapter.count = Data_List.size();
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);
	}
	
	/**
	 * Called after both refresh and load-more, so whichever indicator is showing is stopped.
	 */
	private void onLoad() {
		mytask_listview.stopRefresh();
		mytask_listview.stopLoadMore();
	}

	private void geneItems() {
		// Appends 20 labels numbered on from start, so two calls leave start at 40 and the last
		// label reads "refresh cnt 40".
		for (int i = 0; i != 20; ++i) {
			items.add("refresh cnt " + (++start));
		}
	}

	private void GetMoreData() {
		// Advances the page before requesting, so the first call after a refresh asks for page 2.
		indexID += 1;
		List<Map<String, Object>> list = Get_Service_Data(indexID, length, userconf.getU_Userid());
		for (Map<String, Object> map : list)
		{
			Data_List.add(map);
		}
	}
	/**
	 * 最新
	 * */
	public void UP_TabForType() {
		// Does the same as onRefresh without the delay, and also shows no_data when the refetched
		// list is empty.
		Data_List = GetFreshData();
		if(Data_List == null || Data_List.size() == 0){
			no_data.setVisibility(View.VISIBLE);
			
		}else{
			no_data.setVisibility(View.GONE);
			
		}
		mAdapter = new listViewAdapter(MyTaskActivity.this, Data_List);
		mytask_listview.setAdapter(mAdapter);
	}
	/**
	 * Caches a row's text views in the tag of the inflated row, so recycled rows skip
	 * findViewById.
	 */
	public final  class ViewHolder{
		public TextView market_t_item_title;//标题
		public TextView market_t_item_endtime;//截止日期
		public TextView market_t_item_address;//地区
		public TextView market_t_item_pay;//出价
		public TextView market_t_item_state;//标记
	}
	public class listViewAdapter extends BaseAdapter{
		/**
		 * Row count reported to the list; set once from the list size at construction and
		 * afterwards changed only by onLoadMore.
		 */
		int count;
		public ImageView market_t_item_photo1;
		/**
		 * Holds the caller's list object itself, so rows appended to Data_List appear here.
		 */
		List<Map<String, Object>> list1 ;
	
		@Override
		public int getCount() {
			return count;
		}
		
		public listViewAdapter(Activity FActivity ,List<Map<String, Object>> m_list){
			list1 = m_list;
			count = m_list.size();
		}

		@Override
		public Object getItem(int position) {
			
			// Returns the position itself, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView==null) {
				holder=new ViewHolder();  
                convertView = LayoutInflater.from(context).inflate(R.layout.market_task_item,null);
                // The photo view is kept in an adapter field rather than in the holder, and is
                // assigned only when a new row is inflated.
                market_t_item_photo1 = (ImageView) convertView.findViewById(R.id.market_t_item_photo);
                holder.market_t_item_title = (TextView) convertView.findViewById(R.id.market_t_item_title);
                holder.market_t_item_endtime = (TextView) convertView.findViewById(R.id.market_t_item_endtime);
                holder.market_t_item_address = (TextView) convertView.findViewById(R.id.market_t_item_address);
                holder.market_t_item_pay = (TextView) convertView.findViewById(R.id.market_t_item_pay);
                holder.market_t_item_state = (TextView) convertView.findViewById(R.id.market_t_item_state);
                convertView.setTag(holder);
			}else{
				 
				 holder = (ViewHolder) convertView.getTag();
			}
			// Writes the activity's id1 field, so it holds the id of whichever row was bound last.
			id1 = list1.get(position).get("id1").toString();
			String title = list1.get(position).get("title").toString();
			String price = list1.get(position).get("price").toString();
			String enddate = list1.get(position).get("enddate").toString();
			String latlng = list1.get(position).get("latlng").toString();
			String statusname = list1.get(position).get("statusname").toString();
			holder.market_t_item_title.setText(title);
			holder.market_t_item_address.setText("地区："+latlng);
			holder.market_t_item_pay.setText("出价："+price);
			holder.market_t_item_state.setText(statusname);
			holder.market_t_item_endtime.setText("截止日期："+enddate);
			
			// Each row shows the user's own image from userconf, not the row's gravatar. A
			// non-empty value that differs from noPhotoUrl is downloaded synchronously through
			// returnBitMap; otherwise the default drawable is used.
			String url_photo = userconf.getU_MyImage();
			String noPhotoUrl = "http://timeapi2.example/";
			if((!"".equals(url_photo)&&(!noPhotoUrl.equals(url_photo)))){
				Bitmap bitmap = returnBitMap(url_photo);
					market_t_item_photo1.setImageBitmap(bitmap);
			}else if((noPhotoUrl.equals(url_photo)) || ("".equals(url_photo))){
				market_t_item_photo1.setImageResource(R.drawable.left_touxiang);
			}
			return convertView;
		}
		/**
		 * On a message whose what is 1, puts the activity's bit field into the current photo view;
		 * other codes are ignored.
		 */
		private Handler messageListener= new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					market_t_item_photo1.setImageBitmap(bit);
                    break;
				default:
					break;
				}
			}
		};
	}

	//点击跳转
	class ButtonClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menuBtn://返回
				finish();
				break;
			// Sets the YaoTayijia flag to "1" before opening TaskPublish1Activity and closing this
			// screen.
			case R.id.button_edite://发布
				Intent ttintent = new Intent();
				userconf.setYaoTayijia("1");
				ttintent.setClass(context, TaskPublish1Activity.class);
				startActivity(ttintent);
				finish();
				break;
			default:
				break;
			}
		}
		
	}	
	/**
	 * 网络获取图片
	 * */
	public Bitmap returnBitMap(String url){
        // Downloads and decodes an image on the calling thread. An IOException is printed and null
        // is returned, which is also the result when BitmapFactory cannot decode the stream.
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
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
	
	/**
	 * Any spinner selection refetches page 1 through UP_TabForType; clearing the selection does
	 * nothing.
	 */
	class SpinnerOnItemSelectListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
				UP_TabForType();
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
		class MyTask extends AsyncTask<Integer,Integer,Integer>{  
			@Override  
			protected void onPreExecute() {  
				super.onPreExecute();  
			}  
			@Override  
			protected Integer doInBackground(Integer... params) {  
				// Always publishes progress 1 and 2 around GetData and returns 2, the only result
				// onPostExecute acts on.
				int p = 1;  
				publishProgress(p);
				GetData();
				p++;  
				publishProgress(p);	
				 return p;  
			}  
			@Override  
			protected void onProgressUpdate(Integer... progress) {  
			} 
			@Override  
			protected void onPostExecute(Integer result) {  
				if(result==2){  
					SetData();
					// Checks the list field, which GetFreshData set to the same object as
					// Data_List.
					if(list == null || list.size() == 0){
						no_data.setVisibility(View.VISIBLE);
						
					}else{
						no_data.setVisibility(View.GONE);
						
					}
				}  
			}  
			@Override  
			protected void onCancelled() {  
				super.onCancelled();  
			}  
		} 
}
