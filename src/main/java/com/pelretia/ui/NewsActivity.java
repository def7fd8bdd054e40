/*
 * Shows a paged list of user posts fetched from a server for one of two types, 12 or 13, which the
 * two tab buttons toggle. Creation builds the views and loads page 1 for type 12. MyTask then
 * fetches page 1 again in the background, and SetData installs the adapter, the pull listener and
 * mHandler. Pull-down replaces Data_List with page 1, and pull-up appends the next page to it. The
 * adapter reads that same list. Tapping a row's button stores that user in userconf and opens
 * T_MessageActivity.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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

import com.umeng.analytics.MobclickAgent;
import com.pelretia.util.Cache;
import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements XListView.IXListViewListener{

	private ImageButton menuBtn;
	private TextView title5;

	private Context context = this;
	
	/**
	 * Rows the list shows. A fresh fetch replaces it. Load-more appends to this same object, so
	 * the current adapter sees the new rows once its count is raised.
	 */
	private List<Map<String, Object>> Data_List;
	private XListView mListView;
	private listViewAdapter mAdapter;
	private Handler mHandler;
	
	/**
	 * Sent as "objecttype" with every request. newsp sets it to 12 and newst sets it to 13.
	 */
	private int _BtnID = 12;//默认类别
	/**
	 * GetFreshData resets it to 1 and each GetMoreData adds 1, so pages follow on from the last
	 * fresh fetch.
	 */
	private int indexID = 1;//默认是第一页
	private int length = 20;
	
	/**
	 * Latest page-1 result from GetFreshData, which also returns it into Data_List. onPostExecute
	 * reads this field for the empty-state check.
	 */
	private List<Map<String, Object>> list;
	private LinearLayout no_data2;
	private Button button_p;
	private Button button_t;
	private ImageView news_image1;
	private ImageView news_image2;
	/**
	 * geneItems fills this with labelled strings and uses start as a counter that keeps running
	 * across calls.
	 */
	private ArrayList<String> items = new ArrayList<String>(); 
	private int start = 0; 
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		
		init();
		
		//异步，线程
		new MyTask().execute(6);
		
	}
	
	//初始化
	private void init(){
        menuBtn = (ImageButton) findViewById(R.id.menuBtn);
        title5 = (TextView) findViewById(R.id.title5);
        title5.setText("最新动态");
        button_p=(Button) findViewById(R.id.button_p);
		button_t=(Button) findViewById(R.id.button_t);
		news_image1=(ImageView) findViewById(R.id.news_image1);
		news_image2=(ImageView) findViewById(R.id.news_image2);
		
        mListView=(XListView)findViewById(R.id.news_listview);
        no_data2=(LinearLayout) findViewById(R.id.no_data);
        
        menuBtn.setOnClickListener(new ButtonClick());
        button_p.setOnClickListener(new ButtonClick());
    	button_t.setOnClickListener(new ButtonClick());
    	newsp();
        
	}
	
	/**
	 * Selects type 12: shows the first marker, hides the second and swaps the button text colours.
	 * It then reloads page 1 and records the type in userconf.
	 */
	public void newsp(){
		_BtnID=12;
		news_image1.setVisibility(View.VISIBLE);
		news_image2.setVisibility(View.INVISIBLE);
		button_p.setTextColor(0xFFFC901D);
		button_t.setTextColor(0xFF000000);
		UP_TabForType();
		userconf.setS_RType(_BtnID);
		
	}
	/**
	 * Same as newsp for type 13, with the markers and colours reversed.
	 */
	public void newst(){
		_BtnID=13;
		news_image2.setVisibility(View.VISIBLE);
		news_image1.setVisibility(View.INVISIBLE);
		button_t.setTextColor(0xFFFC901D);
		button_p.setTextColor(0xFF000000);
		UP_TabForType();
		userconf.setS_RType(_BtnID);
	}
	
	
	/**
     * 按所选类型刷新TAB数据模型
     */
    public void UP_TabForType()
    {
    	//*******更新TAB
    	Data_List= GetFreshData();
    	// The no-data panel shows exactly when the fetch returned nothing.
    	if (Data_List == null || Data_List.size() == 0) {
			no_data2.setVisibility(View.VISIBLE);
		} else {
			no_data2.setVisibility(View.GONE);
		}
    	//适配器设置数据源
	    mAdapter=new listViewAdapter(this,Data_List);
	    mListView.setAdapter(mAdapter); 
    }
    
 
    /**
     * 获取最新数据
     * @return
     */
	private List<Map<String, Object>> GetFreshData(){
		indexID=1;//默认是第一页
		
		list=new ArrayList<Map<String, Object>>();
		list=Get_Service_Data(indexID, length, _BtnID);
			
		return list;				
	}
	/**
     * 客户端请求最新数据
     * @return
     */
	 public List<Map<String, Object>> Get_Service_Data(int paging, int pagesize, int type) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
		// With paging 1, pagesize 20 and type 12 this builds
		// {"paging":"1","pagesize":"20","objecttype":"12"}, with every value quoted as a string.
		String Data_Params = "{\"paging\":\"" + paging + "\",\"pagesize\":\"" + pagesize + "\",\"objecttype\":\"" +
				 type + "\"}";
		
		String Code_Params="030";
		HttpGetDataFlowUtil flow=new HttpGetDataFlowUtil();
		String MyData=flow.Post_Myparams(Data_Params, Code_Params);
		System.out.println("=====MyData最新动态======"+MyData);
		// An empty reply, a Recode other than "1", or a JSONException all end in the empty list
		// returned at the bottom.
		if (!MyData.equals("")) {
			try {
				JSONObject MyDataObj = new JSONObject(MyData) ;
				String ErrResultemsg=MyDataObj.getString("Remsg");//错误消息
				String Recode=MyDataObj.getString("Recode");//错误代码
				// Each readlist entry becomes a map with the four string keys the adapter reads:
				// username, gravatar, title and userid.
				if("1".equals(Recode)){
					JSONArray array = MyDataObj.getJSONArray("readlist");
					for (int i = 0; i < array.length(); i++) {
						JSONObject dataObject = array.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("username", dataObject.getString("username"));
						map.put("gravatar", dataObject.getString("gravatar"));
						map.put("title", dataObject.getString("title"));
						map.put("userid", dataObject.getString("userid"));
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
     * 获取更多数据
     * @return
     */
    private void GetMoreData()
    {
    	// After a fresh fetch indexID is 1, so the first load-more requests paging "2" with
    	// pagesize 20.
    	indexID=indexID+1;
    	
    	List<Map<String, Object>> list=Get_Service_Data(indexID, length, _BtnID);
		for (Map<String, Object> map : list) {
			// Appends in place rather than replacing, which keeps the adapter's list reference
			// valid.
			Data_List.add(map);
		}		
    }
    
    //新功能提示
    public void showInfo(){   
		new AlertDialog.Builder(this)   
		.setTitle("新功能")   
		.setMessage("聊天系统，即将开启！")   
		.setPositiveButton("确定",   
		new DialogInterface.OnClickListener() {   
		    public void onClick(DialogInterface dialog, int which) {   
			
		   }   })   
		.show();   
	 }
	
    private void geneItems() {     
        // Adds 20 labels per call. With start at 0 the first call gives "refresh cnt 1" to
        // "refresh cnt 20" and the next call continues at 21.
        for (int i = 0; i != 20; ++i) {     
            items.add("refresh cnt " + (++start));     
        }     
    }   
    
    private void onLoad() {     
        mListView.stopRefresh();     
        mListView.stopLoadMore();     
    }    

	@Override
	public void onRefresh() {
		// mHandler is created in SetData. The reload runs on the UI thread after 2 seconds, then
		// installs a new adapter and ends the refresh animation.
		mHandler.postDelayed(new Runnable() {
	    	@Override   
	        public void run() {  
	    		
	    		Data_List = GetFreshData();
	    		mAdapter=new listViewAdapter(NewsActivity.this,Data_List);
			    mListView.setAdapter(mAdapter); 
	    		
		        onLoad(); 
	    	}
	    },2000);
		
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
	        @Override   
	        public void run() {   
	       
	        	geneItems();  
	        	GetMoreData();//加载更多数据
	        	
	        	// getCount returns a count cached at construction, so it must be raised by hand.
	        	// For example, 20 rows plus a 20-row page gives count 40 before the redraw.
	        	mAdapter.count=Data_List.size();
	        	mAdapter.notifyDataSetChanged();    
		        onLoad();  
	        } 
	    }, 1000); 
	}
	
	/**
     * 获取数据
     */
    public void GetData() {      
    	Data_List = GetFreshData();		
    }

    /**
     * 设置数据到控件
     */
    public void SetData() {
    	// Pull-up is enabled only here, once the first background load has finished.
    	mListView.setPullLoadEnable(true);//启用上拉加载
    	
    	//适配器设置数据源
	    mAdapter=new listViewAdapter(this,Data_List);
	    mListView.setAdapter(mAdapter); 
	    //设置下拉、上拉的事件监听器
	    mListView.setXListViewListener(this);  
	    
	    // onRefresh and onLoadMore post to this handler.
	    mHandler = new Handler(); 
    }
    
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{  
	    // The first Back press opens MainActivity and closes this screen. Both branches return
	    // false.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)   
	    {
	    	Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
	        return false;  
	    }  
	    return false;  
	                               
	} 
	
	/***
	 * 列定义适配器
	 */
	public final class ViewHolder {
		private ImageView news_item_photo;
		private TextView news_item_nickname;
		private Button news_item_button;			
		}
	/**
	 * Binds Data_List to news_item rows. getItem and getItemId both return the position, and rows
	 * read their data from list by position.
	 */
	private class listViewAdapter extends BaseAdapter {
		
		List<Map<String, Object>> list;
		
	    int count;
	    @Override   
	    public int getCount() {   
	        return count;   
	    }   
	   
	    public listViewAdapter(Activity FActivity,List<Map<String, Object>> m_list ) {  
	        list=m_list;
	        // The count is fixed here, and later additions to the list show only after count is
	        // updated.
	        count = m_list.size();   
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
	    	
	    	ViewHolder holder;
	    	// A new row inflates news_item and keeps its views in a ViewHolder tag. A recycled row
	    	// reuses the holder without further lookups.
	    	if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.news_item, null);
				holder.news_item_photo = (ImageView) convertView.findViewById(R.id.news_item_photo);
				
				holder.news_item_nickname = (TextView) convertView.findViewById(R.id.news_item_nickname);
				holder.news_item_button = (Button) convertView.findViewById(R.id.news_item_button);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
	    	
			/* 昵称 */
			String nickname = list.get(position).get("username").toString();
			holder.news_item_nickname.setText(nickname);
				
				// The click reads the row's map by the captured position at click time.
				holder.news_item_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						qq();
					}

					private void qq() {
						// The listener passes the user id, the name and the full avatar URL (image
						// base URL plus gravatar) to userconf before opening the chat screen.
						userconf.setU_Friend(list.get(position).get("userid").toString());
						userconf.setU_Time(list.get(position).get("username").toString());
						String imageUrl = userconf.getImageUrl()+list.get(position).get("gravatar").toString();
						userconf.setU_HeImage(imageUrl);
						Intent intent = new Intent();
						intent.setClass(context,T_MessageActivity.class);
						startActivity(intent);
						NewsActivity.this.overridePendingTransition(R.anim.in, R.anim.out);//切换动画
					}
				});
			/* 图像 */
			String URL=userconf.getImageUrl()+list.get(position).get("gravatar").toString();
			// The cache key is the text after the last "/", so ".../a/b.png" is keyed "b.png". A
			// null result leaves the image unset, and messageListener redraws when the cache has
			// the picture.
			Bitmap bit = Cache.getImage(position, URL.substring(URL.lastIndexOf("/")+1), URL, messageListener);
			if(bit!=null){
				holder.news_item_photo.setImageBitmap(bit);}
	
	        return convertView;   
	    } 
	    
		/**
		 * This Handler is created on the UI thread with the adapter, so handleMessage runs where
		 * image views can be updated. Message 1: util.Cache holds a downloaded picture, and the
		 * redrawn rows take it into their own image views.
		 */
		private Handler messageListener = new Handler() {
			
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: {
					// update image
					notifyDataSetChanged();
					break;
				}
				}
			}
		};
		
	}
		//按钮Click
		class ButtonClick  implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// The menu button only closes this activity. button_p and button_t switch the
				// type.
				case R.id.menuBtn:{
					NewsActivity.this.finish();
					break;
				}
				case R.id.button_p:{
					newsp();
					break;
				}
				case R.id.button_t:{
					newst();
					break;
				}
				}
			}
			
		}
	
	/**
	 * Any selection reloads page 1 for the current _BtnID.
	 */
	class SpinnerOnItemSelectListener implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {             
			UP_TabForType();
		 }
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	}
	
	/**异步加载数据
	 * 
	 * @ClassName MyTask
	 */
	class MyTask extends AsyncTask<Integer, Integer, Integer>{
		
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, so it covers the whole background
		 * fetch.
		 */
		private ProgressDialog loadingDialog;
		
		 @Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog=ProgressDialog.show(NewsActivity.this, "提示", "正在获取数据.......");
		}

		/**
		 * GetData runs off the UI thread here. Returning 2 is what makes onPostExecute call
		 * SetData.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			publishProgress(1);
			GetData();
			publishProgress(2);
			return 2;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Back on the UI thread. The dialog closes first, then SetData binds Data_List and the
			// empty panel follows the result of the fetch.
			loadingDialog.dismiss();
			if(result == 2){
				SetData();
				if (list == null || list.size() == 0) {
					no_data2.setVisibility(View.VISIBLE);
				} else {
					no_data2.setVisibility(View.GONE);
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		//友盟统计
		super.onPause();
		// Ends the Umeng analytics session begun in onResume.
		MobclickAgent.onPause(this);
	}
}
