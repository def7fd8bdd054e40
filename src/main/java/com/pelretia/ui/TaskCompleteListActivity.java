/*
 * Loads one page of task records from a remote service and shows them in a list. onCreate obtains
 * the UserConf singleton and stores the device ID in both MyAppData and that config. It then calls
 * Get_Service_Data for the first page on the calling thread. That method posts a JSON request
 * through HttpGetDataFlowUtil and turns each entry of the response's orderinfolist into a map
 * keyed by the adapter's column names. SimpleAdapter then binds four of those keys to the views of
 * each row.
 */
package com.pelretia.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.Window;
import android.widget.SimpleAdapter;

import com.pelretia.init.MyAppData;
import com.pelretia.init.UserConf;
import com.pelretia.util.HttpGetDataFlowUtil;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskCompleteListActivity extends ListActivity {

	private List<Map<String, Object>> Data_List;
	/**
	 * Sent as the paging value of the request; starts at 1 and nothing here changes it.
	 */
	private int indexID = 1; // 当前加载记录编号
	/**
	 * Sent as the pagesize value, so one call asks for up to 20 records.
	 */
	private int length = 20;// 当前加载记录个数
	
	static UserConf userconf;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_task_complete);
		
		// Both exceptions are only logged, and execution goes on with whatever userconf already
		// held.
		try {
			userconf = UserConf.getInstance();
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
        //获取当前手机的IMEI
		
		String MYIMEI;
		TelephonyManager     telephonemanage=(TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
		// The ID goes into the static MyAppData field and into userconf, so both hold the same
		// value.
		MYIMEI=telephonemanage.getDeviceId();	
		MyAppData.PhoneIMEI=MYIMEI; //获取当前手机的IMEI号
		userconf.setPhoneIMEI(MYIMEI); 

		// Any failure inside Get_Service_Data gives an empty list, which shows as an empty list
		// view rather than an error.
		Data_List = Get_Service_Data(indexID, length, userconf.getU_Userid(), 10);
		// The key and view-id arrays pair by position: key i fills view i. The maps also carry id1
		// and tid, which no row view shows.
		SimpleAdapter adapter = new SimpleAdapter(   this,  
												     Data_List,
												     R.layout.activity_mytask_list,
												     new String[]{
														   "mytask_item_dingdanhao",
														   "mytask_item_title", 
														   "mytask_item_publishtime",
														   "mytask_item_state"
														   }, 
												     new int[]{
														   R.id.mytask_item_dingdanhao,
														   R.id.mytask_item_title, 
														   R.id.mytask_item_publishtime,
														   R.id.mytask_item_state
														   }); 		
	
	    
	    setListAdapter(adapter);					

	}
	
	  /**
	   * Returns an empty list when the response is empty, count is 0 or less, or the JSON cannot
	   * be read. If a JSONException hits partway through the loop, the maps already added stay in
	   * the list.
	   */
	  public   List<Map<String,Object>>    Get_Service_Data(int paging,int pagesize,String userid,int classtype){
		  List<Map<String,Object>>   list=new ArrayList<Map<String,Object>>();
		  int  COUNT=0;
		  
		    String MyData="";			    
			// Every number is sent as a string. For example paging 1, pagesize 20, userid u and
			// classtype 10 give {"paging":"1","pagesize":"20","userid":"u","classtype":"10"}.
			String  Data_Params   = "{\"paging\":\""+paging+"\",\"pagesize\":\""+pagesize+"\",\"userid\":\""+userid+"\",\"classtype\":\""+classtype+"\"}";
			String  Code_Params   = "023";		    
			HttpGetDataFlowUtil httputil=new HttpGetDataFlowUtil();			
			MyData= httputil.Post_Myparams(Data_Params, Code_Params);
			
			if(!MyData.equals("")){
			   try {
			 
					JSONObject MyDataObj=new JSONObject(MyData);
					// getString and getInt throw JSONException when a key is missing, so a
					// response without Remsg, Recode or count yields an empty list.
					String  rmsg=MyDataObj.getString("Remsg");
					String  rcode=MyDataObj.getString("Recode");
					
					COUNT=MyDataObj.getInt("count");
		
					// The loop length comes from the orderinfolist array itself, not from count.
					if(COUNT>0){ 
						JSONArray   array=MyDataObj.getJSONArray("orderinfolist");		
						for(int i=0;i<array.length();i++){
							JSONObject  dataObject=array.getJSONObject(i);
							Map<String,Object> map=new HashMap<String,Object>();
							map.put("id1", dataObject.getString("id1"));  //id
							map.put("tid", dataObject.getString("tid"));  //id
							// These map keys must match the adapter's from-array for the values to
							// appear in a row.
							map.put("mytask_item_title", dataObject.getString("title"));  //任务名称
						    map.put("mytask_item_publishtime", dataObject.getString("createdtime")); //发布时间
						    map.put("mytask_item_state", dataObject.getString("statusname"));  //任务进度 
						    map.put("mytask_item_dingdanhao", dataObject.getString("orderid")); //订单号
							
							list.add(map);
						}	

					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
		
			}
					
			return   list;
		
	}

	/**
	 * Returns true without adding items, so the options menu has no entries.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
