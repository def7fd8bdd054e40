/*
 * Shows a paged list of the people who took one task, chosen by the "did" extra, and opens a
 * person's detail page when a row is tapped. onCreate starts MyTask, which loads page 1 off the UI
 * thread into Data_List; its onPostExecute calls SetData to attach the adapter, the click listener
 * and the Handler that onRefresh and onLoadMore post to. Pull-to-refresh reloads page 1 into a new
 * list and a new adapter. Load-more raises indexID and appends the next page to the same Data_List
 * the adapter reads. Each row is a map of the server's string fields, keyed by the JSON field
 * names.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pelretia.util.Cache;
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

public class TaskPickUpActivity extends BaseActivity  implements XListView.IXListViewListener{
	private  String p_qid;
	private  XListView task_pick_listview;
	private  TextView title5;
	private  ImageButton menuBtn;
	private listViewAdapter mAdapter;
	private LinearLayout  no_data2;
	/**
	 * Page number last requested; GetFreshData resets it to 1 and GetMoreData raises it before
	 * each load-more request.
	 */
	private int indexID=1;
	/**
	 * Page size, sent as pagesize on every request.
	 */
	private int length=20;
	private String longitude="";
	private String latitude="";
	/**
	 * geneItems appends 20 labels per load-more, numbered on from start; after two load-mores it
	 * holds 40 entries ending with refresh cnt 40.
	 */
	private ArrayList<String> items = new ArrayList<String>();
	/**
	 * Created in SetData, so onRefresh and onLoadMore, which post to it, depend on SetData having
	 * run first; the listener that triggers them is also set there.
	 */
	private Handler mHandler;
	/**
	 * Data_List is what the adapter and the click handler read; list is the field GetFreshData
	 * last returned.
	 */
	private List<Map<String, Object>> Data_List,list;

	private int start = 0;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_pick_up);
		Intent myintent=getIntent();
		// The task id whose takers are listed; it is sent as qid on every request, load-more
		// included.
		p_qid=myintent.getStringExtra("did");
		
		// Coordinates are read once here, so refresh and load-more keep sending the position from
		// when the page opened.
		latitude = userconf.getLatitude1();   
		longitude = userconf.getLongitude1();
		init();
		// The argument reaches doInBackground, which does not read it.
		new MyTask().execute(6);
	}

	public void GetData(){
		// Runs on MyTask's background thread; Get_Service_Data never returns null, so size() here
		// sees at least an empty list.
		Data_List=GetFreshData();
		Log.i(getClass().getSimpleName(), "ListView 个数:"+Data_List.size());
	}

	private List<Map<String, Object>> GetFreshData(){
		indexID=1;
		list = new ArrayList<Map<String, Object>>();
		list= Get_Service_Data(indexID, length,p_qid,longitude,latitude);	
		return list;
	}

	public void SetData(){
		// Load-more is enabled even when the first page held fewer than length rows.
		task_pick_listview.setPullLoadEnable(true);
		mAdapter = new listViewAdapter(this, Data_List);
		task_pick_listview.setAdapter(mAdapter);
		task_pick_listview.setXListViewListener(this);  
		 mHandler = new Handler();
		 
		 task_pick_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (Data_List != null) {
						// position 0 is the list header, so data rows start at 1
						if(position >= 1 && (position)<=Data_List.size()){
							// Row index is position minus 1, so tapping position 3 reads Data_List
							// index 2; a touserid that is not an integer makes parseInt throw
							// NumberFormatException.
							int ItemID = Integer.parseInt(Data_List.get(position - 1)
									.get("touserid").toString());
							userconf.setListItemID(ItemID);
							userconf.setPersoninforid("" + ItemID);
							String qid = Data_List.get(position - 1).get("qid").toString();  //当前问题 、
							String tid = Data_List.get(position - 1).get("tid").toString(); //回答接单者的关系ID
							String status = Data_List.get(position - 1).get("status").toString(); //圈子状态
							Intent tointent = new Intent();
							// classid is read from userconf, not from the tapped row.
							int classid = userconf.getListItemID2(); //被回答者
							tointent.putExtra("classid", classid);  
							tointent.putExtra("qid", qid);  
							tointent.putExtra("tid", tid);  
							tointent.putExtra("status", status);  
							tointent.putExtra("iiii",1); //判断在列表页面和详细页面返回
							tointent.setClass(context,
									PersonInforActivity.class);
							TaskPickUpActivity.this.startActivity(tointent);
							overridePendingTransition(R.anim.in, R.anim.out);
						}
						
					}
							
				}
					
			});
	}

	public void init() {		
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);    
		title5 = (TextView) findViewById(R.id.title5);
		title5.setText("接单者列表");
		task_pick_listview=(XListView) findViewById(R.id.task_pick_listview);
		no_data2=(LinearLayout) findViewById(R.id.no_data);
		// The menu button and the back key both open History_OrderActivity and finish this screen,
		// so it does not stay on the back stack.
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(TaskPickUpActivity.this, History_OrderActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	// 获取服务器数据
	public List<Map<String, Object>> Get_Service_Data(int paging, int pagesize,
			String p_qid,String longitude,String latitude) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Every value is sent as a JSON string, e.g. qid 7 on page 2 gives
		// {"qid":"7","paging":"2","pagesize":"20",...}.
		String Data_Params = "{\"qid\":\"" + p_qid	+ "\",\"paging\":\"" + paging
				+ "\",\"pagesize\":\"" + pagesize				 
				+ "\",\"longitude\":\"" + longitude
				+ "\",\"latitude\":\"" + latitude	
				+"\"}";

		// Request code passed along with the body to Post_Myparams.
		String Code_Params = "053";
		HttpGetDataFlowUtil myutil = new HttpGetDataFlowUtil();
		String MyData = myutil.Post_Myparams(Data_Params, Code_Params);
		// An empty reply yields an empty list, which callers show as the no-data view.
		if (!MyData.equals("")){
			try{
				JSONObject MyDataObj = new JSONObject(MyData);
				@SuppressWarnings("unused")
				String Remsg_fromService=MyDataObj.getString("Remsg");
				@SuppressWarnings("unused")
				String Recode_fromService=MyDataObj.getString("Recode");
				// Rows are read only when count is above 0; the loop then walks the whole
				// quotedpricelist array, whatever count says.
				int  COUNT =MyDataObj.getInt("count");
				if (COUNT > 0) {
					JSONArray array = MyDataObj.getJSONArray("quotedpricelist");
					for (int i = 0; i < array.length(); i++) {
						// Every field is read with getString, so a row missing any key throws
						// JSONException; the catch then keeps the rows already added and drops
						// that row and all after it.
						JSONObject dataObject = array.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("tid", dataObject.getString("tid"));   //关系ID
						map.put("sid", dataObject.getString("sid")); //名人ID
						map.put("qid", dataObject.getString("qid"));  //当前问题ID
						map.put("touserid",dataObject.getString("touserid"));
						map.put("gravatar", dataObject.getString("gravatar"));                                                                                           //图片
						map.put("nickname", dataObject.getString("nickname"));     //名称
						map.put("latlng", dataObject.getString("latlng"));         //地址
						map.put("mcgood", dataObject.getString("mcgood"));
						map.put("distance",dataObject.getString("distance"));   //距离
						map.put("prices", dataObject.getString("prices")); //价格
						map.put("status",dataObject.getString("status"));   //状态     
						map.put("statusname",dataObject.getString("statusname"));   //状态中文名字 
						list.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	// 上拉刷新数据
	private void geneItems() {
		// Adds 20 labels per call; start keeps counting across calls and refresh does not reset
		// it.
		for (int i = 0; i != 20; ++i) {
			items.add("refresh cnt " + (++start));
		}
	}

	/**
	 * Both pull-to-refresh and load-more finish through here, so both indicators are stopped.
	 */
	private void onLoad() {
		/**设置列表刷新界面**/
		task_pick_listview.stopRefresh();
		task_pick_listview.stopLoadMore();
	}
	@Override
	public void onRefresh() {
			// After 2000 ms the Runnable runs on the thread that created mHandler in SetData, the
			// UI thread, and fetches page 1 there.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
			    // GetFreshData resets indexID to 1, so after a refresh the next load-more asks for
			    // page 2 again, e.g. indexID 4 becomes 1, then 2.
			    Data_List=GetFreshData();
					if (Data_List != null && Data_List.size() != 0) {
						no_data2.setVisibility(View.GONE);
					} else {
						no_data2.setVisibility(View.VISIBLE);
					}
					// A new adapter is needed because Data_List now refers to a different list
					// object from the one the old adapter holds.
					mAdapter = new listViewAdapter(TaskPickUpActivity.this, Data_List); // 更新数据
					task_pick_listview.setAdapter(mAdapter);
					onLoad();
				}
		}, 2000);
}
	
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
					geneItems();// 生产新数据
					// GetMoreData adds to Data_List in place, the very list mAdapter holds, so
					// notifyDataSetChanged is enough to show the new rows.
					GetMoreData();				
					mAdapter.notifyDataSetChanged(); // 更新数据
					onLoad();
				}
		}, 2000);
}
	
	private void GetMoreData(){
		// indexID is raised even if that page comes back empty, so the next load-more asks for the
		// page after it.
		indexID++;
		List<Map<String, Object>> list=Get_Service_Data(indexID, length,p_qid,longitude,latitude);
		for(Map<String,Object> map:list){
			Data_List.add(map);
		}
	}
	
	// 异步线程
	class MyTask extends AsyncTask<Integer, Integer, Integer> {
		private ProgressDialog loadingDialog;
		private LinearLayout loading;

		@Override
		protected void onPreExecute() {
			//职责： 负责数据提交给后台之前的缓冲工作
			super.onPreExecute();
			// Dismissed in onPostExecute; onCancelled only calls super.
			loadingDialog = ProgressDialog.show(TaskPickUpActivity.this, "提示", "正在获取数据.......");
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		// 实现数据提交的工作
		@Override
		protected Integer doInBackground(Integer... params) {
			// p reaches 2 whenever GetData returns without throwing, so the result == 2 branch
			// runs on every normal finish.
			int p = 1;
			publishProgress(p);	
			GetData();
			p++;	
			publishProgress(p);
			return p;
		}

		// 当后台任务结束后，用来告知界面数据处理结果
		@Override
		protected void onPostExecute(Integer result) {
			loadingDialog.dismiss();
			if (result == 2) {// result == 2说明数据中心获取成功
				SetData();
				// list is the object GetFreshData returned, the same as Data_List, so the
				// placeholder follows whether page 1 was empty.
				if (list != null && list.size() != 0) {
					no_data2.setVisibility(View.GONE);
				} else {
					no_data2.setVisibility(View.VISIBLE);
				}
			}
		}

		// 当后台任务被取消时(通过cancel函数取消任务)就不会执行上面的onPostExecute()发而是执行onCancelled();
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * Caches the row's views, its picture's image view among them.
	 */
	public static class ViewHolder {
		ImageView taskhall_img;
		TextView market_t_item_state; // th0
		TextView taskhall_nickname2; // th1
		TextView task_address; // th2
		TextView taskhall_juli; // th3
		TextView taskhall_jiage; // th4
	}

	private class listViewAdapter extends BaseAdapter {
		/**
		 * Remembers the first gravatar seen at each row position; a later call at that position
		 * with a different gravatar prints both to standard output.
		 */
		private HashMap<Integer, String> map = new HashMap<Integer, String>();
		List<Map<String, Object>> list;

		public listViewAdapter(Activity FActivity,
				List<Map<String, Object>> m_list) {
			// Keeps the caller's list itself, so rows added to it appear after
			// notifyDataSetChanged; the Activity argument is not stored.
			list = m_list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A fresh view is inflated only when none is recycled; its children are cached in a
			// ViewHolder tag so reused views skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_taskhall_list, null);
				holder.taskhall_img = (ImageView) convertView.findViewById(R.id.taskhall_img);

				holder.taskhall_nickname2 = (TextView) convertView.findViewById(R.id.taskhall_nickname2);
				holder.task_address = (TextView) convertView.findViewById(R.id.task_address);
				holder.taskhall_juli = (TextView) convertView.findViewById(R.id.taskhall_juli);
				holder.taskhall_jiage = (TextView) convertView.findViewById(R.id.taskhall_jiage);
				holder.market_t_item_state=(TextView) convertView.findViewById(R.id.market_t_item_state);
				convertView.setTag(holder);// 绑定视图ViewHolder对象
			} else {
				// 对视图进行持久化
				holder = (ViewHolder) convertView.getTag();// 获得ViewHolder对象
			}

			// Get_Service_Data puts each of these keys in every row, so these lookups find values
			// for its rows.
			String nickname = list.get(position).get("nickname").toString();
			String gravatar = list.get(position).get("gravatar").toString();
			String distance = list.get(position).get("distance").toString();
			String address = list.get(position).get("latlng").toString();
			String prices = list.get(position).get("prices").toString();
			String statusname = list.get(position).get("statusname").toString(); 
			holder.taskhall_nickname2.setText(nickname);
			holder.task_address.setText(address);
			// Distance and price get fixed suffixes, e.g. distance 1.5 shows as 1.5km.
			holder.taskhall_juli.setText(distance + "km");
			holder.taskhall_jiage.setText("意向价格：" + prices + "元");		
			holder.market_t_item_state.setText(statusname);                      //中文的状态 
			                                                       
			 String URL=userconf.getImageUrl()+gravatar;
             holder.taskhall_img.setTag(list.get(position).get("id1")+URL);
         
  		    // File name is the text after the last slash, e.g. .../head/a.jpg gives a.jpg; with no
  		    // slash lastIndexOf is -1 and the whole URL is used.
  		    int lastIndexOf = URL.lastIndexOf("/");
  		    String fileName = URL.substring(lastIndexOf+1);
 			if(map.get(position)==null){
 				map.put(position, gravatar);
 			}else{
 				String text = map.get(position);
 				if(!text.equals(gravatar)){
 					System.out.println("error for text at "+position+"    src "+text+"    new "+gravatar);
 					}
 				}
 				
 				// When getImage returns null nothing is set, so a recycled row keeps the image its
 				// view last showed.
 				Bitmap image = Cache.getImage(position, fileName, URL, messageListener);
			    if(image!=null){
				 ImageView imgview = (ImageView) convertView.findViewById(R.id.taskhall_img);
				 imgview.setImageBitmap(image);
				}
			    return convertView;
		}
		
		/**
		 * Message 1: Cache has downloaded the picture of row arg1 (obj is the Bitmap). The list is
		 * redrawn, so getView takes the picture from the cache into that row's own image view.
		 */
		private Handler messageListener = new Handler() {
			@Override
			public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						notifyDataSetChanged();
						
					default:
						break;
					}
			};
		};
		
	}		
		
	/**
	 * Downloads and decodes an image on the calling thread; a malformed URL or an IOException
	 * returns null after printing the stack trace, and BitmapFactory also gives null for data it
	 * cannot decode.
	 */
	public Bitmap returnBitMap(final String url) {
	     URL myFileUrl = null;
	     Bitmap bitmap = null;
	         try {
	                   myFileUrl = new URL(url);
	         } catch (MalformedURLException e) {
	                   e.printStackTrace();
	         }
	         if (myFileUrl == null) {
	                   return bitmap;
	         }
	         try {
	                   HttpURLConnection conn = (HttpURLConnection) myFileUrl
	                                   .openConnection();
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
		
		@Override 
	    public boolean onKeyDown(int keyCode, KeyEvent event) { 
	        // Only the first press, not auto-repeats, opens History_OrderActivity; false is
	        // returned in every case, so the key is never reported as handled.
	        if (keyCode == KeyEvent.KEYCODE_BACK
	            && event.getRepeatCount() == 0) { 
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), History_OrderActivity.class);
					startActivity(intent);
					this.finish();	
					 
				
				} 
	        return false; 
	    } 
		
		@Override
		public void onResume() {
			super.onResume();
			// Paired with the onPause call below so the analytics agent can time each visit to
			// this screen.
			MobclickAgent.onResume(this);
		}

	@Override
	public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
		
}
