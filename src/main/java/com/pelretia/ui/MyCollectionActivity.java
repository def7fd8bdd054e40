/*
 * Shows the signed-in user's collection in one pull-to-refresh XListView with two tabs, p and t,
 * each filled by its own server request and drawn by its own adapter. On start or a tab press, an
 * AsyncTask fetches page 1 off the UI thread behind a progress dialog. SetData_P or SetData_T then
 * binds Data_List to a new adapter and shows or hides the no-data view. Refresh and load-more come
 * back through the XListView listener and post delayed work on mHandler. _BtnID, indexID, list and
 * Data_List are shared by all these paths, so the selected tab decides which request and adapter
 * are used.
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

//******************************************************************************
/**
 * 说明：我的收藏
 */
//*******************************************************************************
public class MyCollectionActivity extends BaseActivity implements XListView.IXListViewListener {                    
	
	private ImageButton menuBtn;//返回   			
	private TextView title5;//主标题    
	private XListView mycollection_listview;//listview   			
	/**
	 * Created only in SetData_P and SetData_T, on the UI thread. The same methods register this
	 * activity as the list listener, so onRefresh and onLoadMore always find it set.
	 */
	private Handler mHandler;
	/**
	 * Page number, counted from 1. Every fresh load resets it to 1, and GetMoreData raises it by
	 * one before each request.
	 */
	private int indexID = 1;//默认当前第一页
	/**
	 * Rows asked for per page. It is sent as the pagesize value of both requests.
	 */
	private int length = 20;//每页多少条
	/**
	 * Tab selector: 2 picks the p requests and adapter, 1 picks the t ones. The default 2 matches
	 * the p tab loaded in onCreate.
	 */
	private int _BtnID = 2;
	private String latitude;//纬度
	private String longitude;//经度
	private LinearLayout no_data;//无数据提示  
	 
	/**
	 * An Activity is itself a Context. The adapters use this field to inflate rows, and the click
	 * handlers use it to build intents.
	 */
	private Context context = this;
	
	/**
	 * Holds the last fresh page loaded. The tasks check it after loading to decide whether the
	 * no-data view is shown.
	 */
	private List<Map<String,Object>> list = null;
	/**
	 * Rows currently shown. Each adapter keeps a reference to this same list, and load-more
	 * appends to it in place.
	 */
	private List<Map<String, Object>> Data_List;
	private List<Map<String,Object>> list_myc; 
	private listViewAdapter mAdapter;	
	
	private ImageView mycollection_iamge1,mycollection_iamge2;
	private Button mycollection_button_p,mycollection_button_t;//p跑腿，t任务
	private listViewAdapter2 mAdapter2;
	
	/**
	 * Filled only by geneItems, and start counts every label generated across calls.
	 */
	private ArrayList<String> items = new ArrayList<String>();       
	private int start = 0;       	
	
	//*******************************************************************************
	/**
	 * 功能：初始化
	 */
	//*******************************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mycollection);
		
		// init must run first so the views exist when the task's onPostExecute binds the list.
		init();  
		// The location is read once here. Later p requests, fresh or paged, reuse these two
		// values.
		latitude = userconf.getLatitude1();
		longitude = userconf.getLongitude1();		
		
		// The first load is the p tab, in line with _BtnID's default and the selection drawn by
		// init.
		MyTask task = new MyTask();
		task.execute(6);//我收藏的跑腿		
		 
	} 
	//**************************初始化操作*****************************************
	private void init()
	{ 
		menuBtn = (ImageButton)findViewById(R.id.menuBtn); 
		title5 = (TextView)findViewById(R.id.title5);
		title5.setText("我的收藏"); 
		
		mycollection_button_p = (Button)findViewById(R.id.mycollection_button_p);
		mycollection_button_t = (Button)findViewById(R.id.mycollection_button_t);
		mycollection_iamge1 = (ImageView)findViewById(R.id.mycollection_iamge1);
		mycollection_iamge2 = (ImageView)findViewById(R.id.mycollection_iamge2);
		mycollection_listview = (XListView)findViewById(R.id.mycollection_listview);
		no_data =(LinearLayout) findViewById(R.id.no_data); 
		
		mycollection_button_p.setOnClickListener(new ButtonClick());
		mycollection_button_t.setOnClickListener(new ButtonClick());
		menuBtn.setOnClickListener(new ButtonClick());
		
		// The p tab starts selected: its marker image shows and its button gets the highlight
		// color, while the t button is black.
		mycollection_iamge1.setVisibility(View.VISIBLE);
		mycollection_iamge2.setVisibility(View.INVISIBLE);
		mycollection_button_p.setTextColor(0xFFFC901D);
		mycollection_button_t.setTextColor(0xFF000000); 
	}
	//*******************************************************************************
	/**
	 * 功能：获取数据
	 */
	//*******************************************************************************
	public void GetData()  	
	{
		// Called from MyTask.doInBackground, so the request runs off the UI thread. Afterwards
		// Data_List and list point to the same page-1 list.
		Data_List = GetFreshData(); 
	}
	
	//**************************加载我收藏的数据*****************************************
	private List<Map<String, Object>> GetFreshData()
	{		 
		// A fresh load always restarts paging, so the next load-more asks for page 2.
		indexID = 1;		
		list =  new ArrayList<Map<String, Object>>(); 	
		// The list field keeps this page so MyTask can choose whether to show no_data.
		list = Get_Service_Data1(indexID, length,userconf.getU_Userid(),latitude,longitude);
		return list;  
	}
	//**************************加载我收藏的数据*****************************************
	private List<Map<String, Object>> GetFreshData2()
	{		 		
		indexID = 1;		
		list =  new ArrayList<Map<String, Object>>();  
		// Same as GetFreshData but for the t tab. MyTask2 reads the list field afterwards for the
		// no-data check.
		list = Get_Service_Data(indexID, length, userconf.getU_Userid());//获取任务
		return list;
	}
	
	//**************************获取数据节点的解析*****************************************
	public List<Map<String,Object>> Get_Service_Data(int paging,int pagesize,String userid)
	{		
		List<Map<String,Object>> list =  new ArrayList<Map<String, Object>>();
		/*  我的收藏 
		 * 	Paging:int          	//页码
		 * 	PageSize:int            //每页条数
		 * 	UserID:string           //用户ID
		 */		
		String Data_Params = "{\"paging\":\""+paging+"\",\"pagesize\":\""+pagesize+"\",\"userid\":\""+userconf.getU_Userid()+"\",\"type\":\""+"1"+"\"}";
		String Code_Params = "018";
		
		HttpGetDataFlowUtil hGetDataFlowUtil = new HttpGetDataFlowUtil(); 
		// Request code and body go to the static Post_Myparams. An empty reply skips parsing and
		// returns an empty list.
		String MyData = HttpGetDataFlowUtil.Post_Myparams(Data_Params, Code_Params);  
		
		if(!MyData.equals(""))
		{
			try {
				JSONObject MyDataObj = new JSONObject(MyData);				
				// getString throws when Remsg or Recode is missing, so such a reply is caught
				// below and the method returns an empty list. Recode's value is not checked here.
				String Remsg = MyDataObj.getString("Remsg");
				String Recode  = MyDataObj.getString("Recode");
				// The fields are read from the top-level object, not from an array, so this
				// returns at most one row. The row is added only after all seven keys are read.
				Map<String,Object> map = new HashMap<String, Object>();				
				map.put("id1", MyDataObj.getString("id1"));
				map.put("gravatar", MyDataObj.getString("gravatar"));//图片名
				map.put("title", MyDataObj.getString("title"));//标题
				map.put("prices", MyDataObj.getString("prices"));//价格
				map.put("enddate", MyDataObj.getString("enddate"));//截止时间
				map.put("latlng", MyDataObj.getString("latlng"));//地址
				map.put("statusname", MyDataObj.getString("statusname"));//状态
				list.add(map);   
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		return list;
	}
		
	public List<Map<String,Object>> Get_Service_Data1(int paging,int pagesize,String userid,String latitude,String longitude)
	{		
		List<Map<String,Object>> list =  new ArrayList<Map<String, Object>>();
		/*  我收藏的
		 * 	Paging:int          	//页码
		 * 	PageSize:int            //每页条数
		 * 	UserID:string           //用户ID
		 */		
		String Data_Params = "{\"paging\":\""+paging+"\",\"pagesize\":\""+pagesize+"\",\"userid\":\""+userconf.getU_Userid()+"\",\"type\":\""+"2"+"\",\"latitude\":\""+latitude+"\",\"longitude\":\""+longitude+"\"}";
		String Code_Params = "019";
		
		HttpGetDataFlowUtil hGetDataFlowUtil = new HttpGetDataFlowUtil(); 
		String MyData = HttpGetDataFlowUtil.Post_Myparams(Data_Params, Code_Params);  
		// Logs the raw reply to standard output.
		System.out.println("=====MyData我的收藏======"+MyData);
		if(!MyData.equals(""))
		{
			try {
				JSONObject MyDataObj = new JSONObject(MyData);				
				String Remsg = MyDataObj.getString("Remsg");
				String Recode  = MyDataObj.getString("Recode");
				// Rows are built only when Recode is "1". Any other code returns an empty list.
				if("1".equals(Recode))
				{
					JSONArray array = MyDataObj.getJSONArray("skillarchievelist");
					// Each element must carry all eleven keys. A missing key throws, but rows
					// added for earlier elements are still returned, because each row is added as
					// soon as it is built.
					for(int i = 0;i<array.length();i++)
					{
						JSONObject dataObject = array.getJSONObject(i);
						Map<String,Object> map = new HashMap<String, Object>();
						map.put("id1", dataObject.getString("id1")); 
						map.put("nickname", dataObject.getString("nickname"));	
						map.put("sertime", dataObject.getString("sertime"));//服务周期
						map.put("sertimename", dataObject.getString("sertimename"));//服务时间
						map.put("gender", dataObject.getString("gender"));//性别
						map.put("age", dataObject.getString("age"));//年龄
						map.put("createdtime", dataObject.getString("createdtime"));//更新时间
						map.put("gravatar", dataObject.getString("gravatar"));//头像
						map.put("distance", dataObject.getString("distance"));//距离
						map.put("sernum", dataObject.getString("sernum"));//上服务次数
						map.put("mcgood", dataObject.getString("mcgood"));//好评率
						list.add(map);
					}
				}
				 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		return list;
	}
	//*******************************************************************************
	/**
	 * 功能：设置数据
	 */
	//*******************************************************************************
	@SuppressWarnings("deprecation")
	public void SetData_P()
	{
		// Rebinding re-enables the load-more footer every time a page-1 load finishes.
		mycollection_listview.setPullLoadEnable(true); 
		// The adapter gets Data_List by reference, not a copy. Rows that GetMoreData appends later
		// appear once the adapter's count is raised.
		mAdapter = new listViewAdapter(MyCollectionActivity.this,Data_List); 
		mycollection_listview.setAdapter(mAdapter);  
		// Routes pull-down and pull-up gestures to this activity's onRefresh and onLoadMore.
		mycollection_listview.setXListViewListener(MyCollectionActivity.this);
		mHandler = new Handler();   
		
		//点中listview          
		mycollection_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()   	               
           {   	                   
               public void onItemClick(AdapterView<?> parent, View view,   	                           
                       int position, long id)  
               {   
            	   if(Data_List == null)
            	   {
            		   return;
            	   }else{
            		   // Clicked positions are one more than the list index: position 1 opens
            		   // Data_List index 0, and a position equal to the size opens the last row.
            		   // Larger positions are ignored.
            		   if(position > Data_List.size())
            		   {
            			   return;
            		   }else{
            			   // id1 must be a decimal integer string, otherwise parseInt throws.
            			   int ItemID = Integer.parseInt(Data_List.get(position - 1).get("id1").toString());//得到当前被点中  ItemID  
	                	   userconf.setListItemID(ItemID);  
	                	   Intent tointent = new Intent();  
	                	   // The ItemID stored above is kept in userconf. The classid extra comes
	                	   // from a separate getter.
	                	   int classid = userconf.getListItemID2();
	                       tointent.putExtra("classid", classid);
	                       tointent.setClass(MyCollectionActivity.this.context, P_ArchivesActivity.class);   	           
	                       MyCollectionActivity.this.startActivity(tointent);
	                       overridePendingTransition(R.anim.in, R.anim.out);
            		   }
            	   }   	            	                 
               }   	                 
           }); 
	}
	//*******************************************************************************
	/**
	 * 功能：设置数据
	 */
	//*******************************************************************************
	@SuppressWarnings("deprecation")
	public void SetData_T()
	{
		mycollection_listview.setPullLoadEnable(true); 
		// Same binding as SetData_P, but with the task row layout. After this, load-more updates
		// mAdapter2 because _BtnID is 1.
		mAdapter2 = new listViewAdapter2(MyCollectionActivity.this,Data_List); 
		mycollection_listview.setAdapter(mAdapter2);  
		mycollection_listview.setXListViewListener(MyCollectionActivity.this);
		mHandler = new Handler();    
		
		//点中listview          
		mycollection_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()   	               
        {   	                   
            public void onItemClick(AdapterView<?> parent, View view,   	                           
                    int position, long id)  
            {   
            	if(Data_List == null)
           	   	{
           	   		return;
           	   	}else{
           	   		if(position > Data_List.size())
           	   		{
           	   			return;
           	   		}else{
           	   			int ItemID = Integer.parseInt(Data_List.get(position - 1).get("id1").toString());//得到当前被点中  ItemID  
	                	   userconf.setListItemID(ItemID);  
	                	   Intent tointent = new Intent();  
	                	   // Task_InforActivity gets the clicked id as the string extra t_id,
	                	   // whereas the p tab passes an int classid.
	                	   tointent.putExtra("t_id", String.valueOf(ItemID));
	                       tointent.setClass(MyCollectionActivity.this.context, Task_InforActivity.class);   	           
	                       MyCollectionActivity.this.startActivity(tointent);
	                       overridePendingTransition(R.anim.in, R.anim.out);
           	   		}
           	   	}  
            }   	                 
        }); 
	}
		
	/**
	 * Adds 20 labels per call. With start at 0, the first call adds "refresh cnt 1" to "refresh
	 * cnt 20", the next call 21 to 40.
	 */
	private void geneItems() {       
        for (int i = 0; i != 20; ++i) {       
               items.add("refresh cnt " + (++start));       
        }       
    }       
           
    /**
     * Ends both the refresh and the load-more indicators, whichever gesture started the work.
     */
    private void onLoad() {	// 加载完成 
    	mycollection_listview.stopRefresh();       
    	mycollection_listview.stopLoadMore();         
    }
     
    @Override       
    public void onRefresh() {       
 	   // After 2000 ms the Runnable runs on mHandler's thread, the UI thread. It reloads page 1 of
 	   // the selected tab, and SetData_P or SetData_T builds a new adapter, which also resets
 	   // indexID.
 	   mHandler.postDelayed(new Runnable() {       
               @Override       
               public void run() {
            	   if (_BtnID == 1) {
            		   Data_List = GetFreshData2();
            		   SetData_T();
            	   } else {
            		   Data_List = GetFreshData();
            		   SetData_P();
            	   }
                      onLoad();       
               }       
           }, 2000);   	                 
    } 
    @Override   
    public void onLoadMore() { 
 	   // After 1000 ms, the next page of the selected tab is appended. Then the current adapter's
 	   // count is updated.
 	   mHandler.postDelayed(new Runnable() {       
               @Override       
               public void run() {       
                      geneItems();
                      
            	   	GetMoreData();
            	   	               	   	
            	   	if (_BtnID == 1) {
            	   		// getCount returns the stored count, not list.size(). The count must be
            	   		// set to the grown size before notifyDataSetChanged, or the appended rows
            	   		// stay hidden.
            	   		mAdapter2.count = Data_List.size();
            	   		mAdapter2.notifyDataSetChanged();
            	   	} else {
            	   		mAdapter.count = Data_List.size();
            	   		mAdapter.notifyDataSetChanged();
            	   	}
                      onLoad();       
               }       
           }, 1000);
    }
		
	//**************************加载我收藏的数据*****************************************
	private void GetMoreData()
	{
		/*  我收藏的
		 * 	Paging:int          	//页码
		 * 	PageSize:int            //每页条数
		 * 	UserID:string           //用户ID
		 */		
		indexID +=1;
		// indexID is raised before the request: after a fresh load it is 1, so the first load-more
		// fetches page 2. An empty page appends nothing, but the index stays raised.
		List<Map<String,Object>> list_temp = _BtnID == 1 ? Get_Service_Data(indexID, length, userconf.getU_Userid())
				: Get_Service_Data1(indexID, length, userconf.getU_Userid(), latitude, longitude);
		
		for(Map<String,Object> map:list_temp)   
		{  
			// Appends in reply order to the same list the adapter reads.
			Data_List.add(map);  
		} 
	}
	//***********************************************************************************

	//************************内部类实现*************************************************************
	class ButtonClick implements android.view.View.OnClickListener { 
		 
		/**
		 * A separate instance is attached to each of the three buttons. The handler branches on
		 * the clicked view's id.
		 */
		public void onClick(View v) {
			switch(v.getId())
			{
				case R.id.menuBtn://返回
					MyCollectionActivity.this.finish();
					break;		
					
				case R.id.mycollection_button_p://跑腿
					mycollection_iamge1.setVisibility(View.VISIBLE);
					mycollection_iamge2.setVisibility(View.INVISIBLE);
					mycollection_button_p.setTextColor(0xFFFC901D);
					mycollection_button_t.setTextColor(0xFF000000); 
					// _BtnID is set before the task starts, so later refresh and load-more
					// gestures use the p requests.
					_BtnID = 2;
					MyTask task = new MyTask();
					task.execute(6);//我收藏的跑腿
					break;
					
				case R.id.mycollection_button_t://任务
					mycollection_iamge2.setVisibility(View.VISIBLE);
					mycollection_iamge1.setVisibility(View.INVISIBLE);
					mycollection_button_t.setTextColor(0xFFFC901D);
					mycollection_button_p.setTextColor(0xFF000000); 
					// Switching to t sets _BtnID to 1, so later gestures use the t request and
					// mAdapter2.
					_BtnID = 1;
					MyTask2 task2 = new MyTask2();
					task2.execute(6);//我收藏的任务
					break;			
			}
		}
	}
	//**********************************************************************************************	 
	
	//*******************定义视图列表******************************
	public final class ViewHolder{   	
		/**
		 * Filled once when a row is inflated and stored as the row's tag, so recycled rows skip
		 * the findViewById calls.
		 */
		private ImageView market_p_main_item_image;//头像
		private TextView market_p_main_item_nickname;
		private TextView market_p_main_item_time;
		private TextView market_p_main_item_pinglun;
		private TextView market_p_main_item_age;
		private TextView market_p_main_item_distance;
		private TextView market_p_main_item_servetimes;//服务次数
		private TextView market_p_main_item_sex_te;//保密  
		private ImageView market_p_main_item_sex;//性别
		
	}  
	
	//*******************定义视图列表******************************
	public final class ViewHolder2{   	
		/**
		 * Holds the task row's views. It is reused the same way through setTag and getTag.
		 */
		private ImageView market_t_item_photo;//头像
		private TextView market_t_item_title;//标题
		private TextView market_t_item_endtime;//截止时间
		private TextView market_t_item_address;//地区
		private TextView market_t_item_pay;//价格 
		private TextView market_t_item_state;//状态   		
	}  
	
	//************************* listview 适配器 开始*************************************************************
    private class listViewAdapter extends BaseAdapter {  	   		   
    	/**
    	 * Set from the list size when the adapter is built. After that it changes only when
    	 * onLoadMore assigns it.
    	 */
    	int count = 0;  		       	  
    	List<Map<String, Object>> list;  	
    
    	@Override
    	public int getCount() {   	        	
    		return count;   
    	}

    	/**
    	 * Keeps m_list by reference. A null list throws at size().
    	 */
    	public  listViewAdapter(Activity FActivity,List<Map<String, Object>> m_list)
    	{      		
    		list = m_list;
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
    	
    	//********************************************************************
    	@Override    	
    	public View getView(final int position, View convertView, ViewGroup parent) 
    	{   	       
    		ViewHolder holder = null;   	        	 
    		if (convertView == null) 
    		{   
    			holder = new ViewHolder();   	         	 
    			// The row is inflated without a parent, and the holder is filled only for new
    			// views.
    			convertView = LayoutInflater.from(context).inflate(R.layout.market_p_main_item,null);
    			
    			holder.market_p_main_item_image = (ImageView) convertView.findViewById(R.id.market_p_main_item_image);//头像 
    			
    			holder.market_p_main_item_nickname =(TextView)convertView.findViewById(R.id.market_p_main_item_nickname);
    			
    			holder.market_p_main_item_time =(TextView)convertView.findViewById(R.id.market_p_main_item_time); 
    			holder.market_p_main_item_pinglun =(TextView)convertView.findViewById(R.id.market_p_main_item_pinglun);
    			holder.market_p_main_item_age =(TextView)convertView.findViewById(R.id.market_p_main_item_age); 
    			holder.market_p_main_item_sex = (ImageView) convertView.findViewById(R.id.market_p_main_item_sex);//性别图标 
    			holder.market_p_main_item_distance =(TextView)convertView.findViewById(R.id.market_p_main_item_distance);
    			holder.market_p_main_item_servetimes =(TextView)convertView.findViewById(R.id.market_p_main_item_servetimes);
    			holder.market_p_main_item_sex_te =(TextView)convertView.findViewById(R.id.market_p_main_item_sex_te); 
    			convertView.setTag(holder);     
    		} else {   	      	         	
    			holder = (ViewHolder) convertView.getTag();  
    		}    	         
    		
    		// "1" shows the man icon and "2" the woman icon. "0" shows the text label and hides
    		// the icon. Any other value changes neither view.
    		String gender = list.get(position).get("gender").toString();  	
    		if(gender.equals("1"))//男
    		{
    			holder.market_p_main_item_sex.setImageResource(R.drawable.sex_man);//男
    		}else if(gender.equals("2")){//女
    			holder.market_p_main_item_sex.setImageResource(R.drawable.sex_woman);
    		}else if(gender.equals("0")){//保密
    			holder.market_p_main_item_sex_te.setVisibility(View.VISIBLE);
    			holder.market_p_main_item_sex.setVisibility(View.GONE);
    		}
    		
    		// Every key read here must be present in the row map, because toString on a missing
    		// key's null throws.
    		final String nickname = list.get(position).get("nickname").toString();  	
    		String gravatar = list.get(position).get("gravatar").toString();  	
    		String sertimename = list.get(position).get("sertimename").toString();  	
    		String age = list.get(position).get("age").toString();  	
    		String distance = list.get(position).get("distance").toString();  	
    		String mcfeedgood = list.get(position).get("mcgood").toString();
    		String sernum = list.get(position).get("sernum").toString();
    		
    		holder.market_p_main_item_nickname.setText(nickname);//昵称 
    		// For example, mcgood "98" shows as 好评率：98%, and distance "3.2" shows as 3.2km.
    		holder.market_p_main_item_time.setText("服务时间："+sertimename);//服务时间   
    		holder.market_p_main_item_pinglun.setText("好评率："+mcfeedgood+"%");//好评率 
    		holder.market_p_main_item_distance.setText(distance+"km");//距离    		
    		holder.market_p_main_item_servetimes.setText(sernum);//服务次数	
    		// An empty age shows 保密. Otherwise 岁 is appended, so "25" becomes 25岁.
    		if("".equals(age))
    		{
    			holder.market_p_main_item_age.setText("保密");//年龄
    		}else{
    			holder.market_p_main_item_age.setText(age+"岁");  
    		}
    		    		    		
    		// util.Cache returns a picture it holds; otherwise it downloads it on its own thread and
    		// sends message 1, and a failed download leaves the image view as it was.
    		String URL = userconf.getImageUrl()+gravatar;
    		// The cache key is the text after the last slash, so a gravatar of pics/a.png gives
    		// the key a.png. A URL with no slash uses the whole URL, because lastIndexOf returns
    		// -1 and the substring starts at 0.
    		Bitmap bit = Cache.getImage(position, URL.substring(URL.lastIndexOf("/")+1), URL, messageListener);
    		if(bit!=null)  
    		{
    			holder.market_p_main_item_image.setImageBitmap(bit);
    		}
    		
    		    		
    		return convertView;
    	} 
    	
    	//接受子线程返回值 	
    	private Handler messageListener  = new Handler()  	
    	{
    		 // This Handler is created while the adapter is built on the UI thread, so
    		 // handleMessage runs there, where views may be changed. Message 1: a picture is in the
    		 // cache, and the redrawn rows take it into their own image views.
    		 public void handleMessage(Message msg) 
    		 {
    			 switch(msg.what)  
    			 {  
    				case 1:{   	    				     		
    					notifyDataSetChanged();				
    							}break;	                                    	   		 	    			
    			 }
    		 }
    	 };    	 
    } 
  //*********************************** listview 适配器结束********************************************************
    
 //************************* listview 任务适配器 开始*************************************************************
    private class listViewAdapter2 extends BaseAdapter {  	   		   
    	/**
    	 * Works like the p adapter's count: the load-more path must update it when Data_List
    	 * grows.
    	 */
    	int count = 0;  		       	  
    	List<Map<String, Object>> list;  	
    
    	@Override
    	public int getCount() {   	        	
    		return count;   
    	}

    	public  listViewAdapter2(Activity FActivity,List<Map<String, Object>> m_list)
    	{      		
    		list = m_list;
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
    	
    	//********************************************************************
    	@Override    	
    	public View getView(final int position, View convertView, ViewGroup parent) 
    	{   	       
    		ViewHolder2 holder2 = null;   	        	 
    		if (convertView == null) 
    		{   
    			holder2 = new ViewHolder2();   	         	 
    			convertView = LayoutInflater.from(context).inflate(R.layout.market_task_item,null);
    			
    			holder2.market_t_item_photo = (ImageView) convertView.findViewById(R.id.market_t_item_photo);//头像 
    			 
    			holder2.market_t_item_title =(TextView)convertView.findViewById(R.id.market_t_item_title);    			
    			holder2.market_t_item_endtime =(TextView)convertView.findViewById(R.id.market_t_item_endtime); 
    			holder2.market_t_item_address =(TextView)convertView.findViewById(R.id.market_t_item_address);
    			holder2.market_t_item_pay =(TextView)convertView.findViewById(R.id.market_t_item_pay); 
    			holder2.market_t_item_state =(TextView)convertView.findViewById(R.id.market_t_item_state);     			
    			convertView.setTag(holder2);     
    		} else {   	      	         	
    			holder2 = (ViewHolder2) convertView.getTag();  
    		}    	         
    		     		
    		// These six keys, plus gravatar below, must be in every t row map.
    		String id1 = list.get(position).get("id1").toString();  	
    		String title = list.get(position).get("title").toString();  	
    		String prices = list.get(position).get("prices").toString();  	
    		String enddate = list.get(position).get("enddate").toString();  	
    		String latlng = list.get(position).get("latlng").toString();  	    		
    		String statusname = list.get(position).get("statusname").toString();
    		    		
    		holder2.market_t_item_title.setText(title);//标题
    		holder2.market_t_item_endtime.setText("截止日期："+enddate);//截止日期   
    		holder2.market_t_item_address.setText("地区："+latlng);//地区 
    		holder2.market_t_item_pay.setText("价格："+prices);//价格    		
    		holder2.market_t_item_state.setText(statusname);//状态	
    		
    		    		    		
    		String URL = userconf.getImageUrl()+list.get(position).get("gravatar").toString();
    		// Uses the same key rule as the p adapter. The photo view is set only when the cache
    		// returns a picture right away.
    		Bitmap bit = Cache.getImage(position, URL.substring(URL.lastIndexOf("/")+1), URL, messageListener);
    		if(bit!=null)  
    		{
    			holder2.market_t_item_photo.setImageBitmap(bit);
    		}
    		
    		    		
    		return convertView;
    	} 
    	
    	//接受子线程返回值 	
    	private Handler messageListener  = new Handler()  	
    	{
    		 // Built on the UI thread like the p adapter's handler. Message 1 redraws the task
    		 // rows, which then pick up the cached photos.
    		 public void handleMessage(Message msg) 
    		 {
    			 switch(msg.what)  
    			 {  
    				case 1:{   	    				     		
    					notifyDataSetChanged();				
    							}break;	                                    	   		 	    			
    			 }
    		 }
    	 };    	 
    } 
  //*********************************** listview 任务适配器结束********************************************************
        
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Only the first back press, with repeat count 0, opens MainActivity and closes this
		// screen. Every key, handled or not, returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MainActivity.class);
			startActivity(intent);
        	finish();
            return false;
        }
        return false;
    }
    
    @Override
	public void onResume()
	{
		super.onResume();
		// Called with onPause so the analytics library sees every resume and pause of this screen.
		MobclickAgent.onResume(this);
	} 
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
    //*******************************************************************************
	/**
	 * 功能：线程	我收藏的跑腿
	 */
	//*******************************************************************************   
    class MyTask extends AsyncTask<Integer,Integer,Integer>
    {  
    	/**
    	 * Shown in onPreExecute and dismissed in onPostExecute, both on the UI thread, so each
    	 * load gets its own dialog.
    	 */
    	private ProgressDialog loadingDialog;   			
   		@Override    
    	protected void onPreExecute()    
    	{   				    
    		super.onPreExecute();   		    	
    		//加上进度条 
    		loadingDialog = ProgressDialog.show(MyCollectionActivity.this,"提示", "正在获取数据.......");  
    	}  
   		
		@Override    
		protected Integer doInBackground(Integer...params)    
		{   			         
			// doInBackground always returns 2, so the branch in onPostExecute always runs. The
			// progress updates go to an empty onProgressUpdate.
			int progress = 1;
    		publishProgress(progress);
    		GetData();//获取数据
			progress++;
    		publishProgress(progress); 
    		return progress;	        
		}   		    
		@Override    
		protected void onProgressUpdate(Integer...progress)    
		{   
			
		}   		    
		
		@Override    
		protected void onPostExecute(Integer result)    
		{   			   
    		loadingDialog.dismiss();
    		if(result == 2)
    		{
    			SetData_P();//跑腿设置数据  
    			// list is the field GetFreshData set. It is the same object as Data_List, so the
    			// empty check matches the rows just bound.
    			if(list == null || list.size() == 0)
        		{
        			no_data.setVisibility(View.VISIBLE);
        		}else{
        			no_data.setVisibility(View.GONE);
        		} 			
    		}    		
		}  
		@Override    
		protected void onCancelled()   
		{    		    	
			super.onCancelled();        
		}  
    }

  //*******************************************************************************
	/**
	 * 功能：线程	我收藏的任务
	 */
	//*******************************************************************************   
    class MyTask2 extends AsyncTask<Integer,Integer,Integer>
    {  
    	private ProgressDialog loadingDialog;   			
   		@Override    
    	protected void onPreExecute()    
    	{   				    
    		super.onPreExecute();   		    	
    		//加上进度条 
    		loadingDialog = ProgressDialog.show(MyCollectionActivity.this,"提示", "正在获取数据.......");  
    	}  
   		
		@Override    
		protected Integer doInBackground(Integer...params)    
		{   			         
			int progress = 1;
    		publishProgress(progress);
    		// Data_List is assigned on the worker thread. onPostExecute reads it only after
    		// doInBackground returns.
    		Data_List = GetFreshData2();//获取数据
			progress++;
    		publishProgress(progress); 
    		return progress;	        
		}   		    
		@Override    
		protected void onProgressUpdate(Integer...progress)    
		{   
			
		}   		    
		
		@Override    
		protected void onPostExecute(Integer result)    
		{   			   
    		loadingDialog.dismiss();
    		if(result == 2)
    		{
    			SetData_T();//任务设置数据 
    			// Checks the list field that GetFreshData2 set during this task's background step.
    			if(list == null || list.size() == 0)
        		{
        			no_data.setVisibility(View.VISIBLE);
        		}else{
        			no_data.setVisibility(View.GONE);
        		} 
    			
    		}
    		
		}  
		@Override    
		protected void onCancelled()   
		{    		    	
			super.onCancelled();        
		}  
    }
}
//*******************************************************************************
