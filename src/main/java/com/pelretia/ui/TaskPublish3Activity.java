/*
 * Third step of the task publishing flow: it takes the title, details, prices and time type passed
 * in from the previous screen and asks the server for the user's props. It then lets the user
 * toggle whether a prop is used, and forwards everything plus a "topnum" value to
 * TaskPublish4Activity. Get_Service_Data runs directly inside onCreate and sets isHaveProps as a
 * side effect, which onCreate reads right after to show or hide the prop row. The ButtonClick
 * toggle flips falg and isuse_props together, and the next button turns isHaveProps and
 * isuse_props into topnum.
 */
package com.pelretia.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class TaskPublish3Activity extends ListActivity {
	/**
	 * One map per prop entry returned by Get_Service_Data; filled once in onCreate.
	 */
	private List<Map<String, Object>> data_lists;// 要加载的数据
	/**
	 * Page number and page size, sent to the server as "paging" and "pagesize".
	 */
	private int indexID = 1;// 页码
	private int length = 20;// 每页大小
	private String task_title;
	private String task_content;
	private String prices;
	private String unit;
	private LinearLayout isuseless_props;//不使用道具
	private LinearLayout isuser_props;//使用道具
	private TextView task_shiyongdaoju;
	private ImageView isuse_props_img;
	private ImageButton menuBtn;
	private TextView title5;
	static UserConf userconf;
	/**
	 * Becomes true only inside Get_Service_Data's loop over a non-empty prop array; read both in
	 * onCreate and in the next-button handler.
	 */
	private boolean isHaveProps = false;
	/**
	 * Always flipped together with isuse_props in changimg: falg true means the "not using" image
	 * is shown and isuse_props is false, so the starting pair false/true means "use props".
	 */
	private boolean falg = false;
	private boolean isuse_props = true;
	/**
	 * Becomes "2" only when props exist and use is selected; every other path sends "0".
	 */
	private String topnum="0";
	/**
	 * Fixed at "1" and sent both as the request's p_classid and as the "classid" extra.
	 */
	private String class_id="1";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗口特征
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 在加载主内容之前，进行界面设置
		// 设置主内容内容视图
		setContentView(R.layout.activity_task_release_props);
		Intent responseIntent = getIntent();
		// These four extras are not read here beyond storage; the next button passes them on
		// unchanged under the same keys.
		this.task_title=responseIntent.getStringExtra("title");
		this.task_content=responseIntent.getStringExtra("details");
		this.prices=responseIntent.getStringExtra("prices");
		this.unit=responseIntent.getStringExtra("timetype");
		menuBtn = (ImageButton) this.findViewById(R.id.menuBtn);
		title5 = (TextView) this.findViewById(R.id.title5);
		title5.setText("选择道具");
		isuser_props = (LinearLayout) this.findViewById(R.id.isuse_props);
		task_shiyongdaoju = (TextView) findViewById(R.id.task_shiyongdaoju);
		isuse_props_img  = (ImageView) this.findViewById(R.id.isuse_props_img);
		task_shiyongdaoju.setOnClickListener(new ButtonClick());       
		menuBtn.setOnClickListener(new ButtonClick());
		
		TextView nextView = (TextView) this.findViewById(R.id.image_taskrelese_next);
		// 按钮的点击 事件
		nextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 发送参数
				Intent tointent = new Intent();
				// Trace: props found and toggle untouched gives "2"; props found and toggle tapped
				// once gives "0"; no props gives "0" whatever the toggle shows.
				if(isHaveProps)
				{//是否有道具
					if(isuse_props)
					{//是否使用道具
							topnum="2";
							tointent.putExtra("topnum", topnum);
					}else{
						topnum = "0";
						tointent.putExtra("topnum", topnum);
					}
				}else{
					topnum="0";
					tointent.putExtra("topnum", topnum);
				}
				tointent.putExtra("classid", class_id);
				tointent.putExtra("title", task_title);
				tointent.putExtra("details", task_content);
				tointent.putExtra("prices", prices);
				tointent.putExtra("timetype", unit);
				tointent.setClass(TaskPublish3Activity.this,TaskPublish4Activity.class);
				TaskPublish3Activity.this.startActivity(tointent);
			}
		});	
		
		try
		{
			// If getInstance throws, the exception is only printed and userconf keeps whatever
			// value it held before, which the lines below then use.
			userconf = UserConf.getInstance();
		}catch (UnknownHostException e1){
			e1.printStackTrace();
		}catch (IOException e1){
			e1.printStackTrace();
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is stored both in MyAppData and in userconf before the props request is
		// made.
		String MYIMEI = tm.getDeviceId();
		MyAppData.PhoneIMEI = MYIMEI;
		userconf.setPhoneIMEI(MYIMEI);
		// This call must come before the visibility check below, because it is what sets
		// isHaveProps.
		data_lists = Get_Service_Data(indexID, length, userconf.getU_Userid(), class_id);
		// isHaveProps is true once the user's props hold an entry; without one the row starts
		// hidden.
		if(isHaveProps)
		{
			isuser_props.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE hides the row but keeps its space in the layout, unlike GONE.
			isuser_props.setVisibility(View.INVISIBLE);
			
		}
		
	}

	/**
	 * Builds the request JSON by string concatenation, without escaping the values, and posts it
	 * with request code "042". It returns an empty list when the response is empty, "count" is not
	 * positive, or parsing fails early; if parsing fails midway, the maps already added are still
	 * returned.
	 */
	public List<Map<String, Object>> Get_Service_Data(int paging, int pagesize, String userid, String classid) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String Recode = "";
		String Remsg = "";
		String Data_Params ="{\"paging\":\""+paging+"\",\"pagesize\":\""+pagesize+"\",\"p_userid\":\""+userid+"\",\"p_classid\":\""+classid+"\"}";
		String Code_Params = "042";
		HttpGetDataFlowUtil httpgetdataflowutil=new HttpGetDataFlowUtil();
        String MyData = httpgetdataflowutil.Post_Myparams(Data_Params, Code_Params);
		// Shown before the response is checked, so it appears even when the response is empty.
		Toast.makeText(this, "连接网络正常", Toast.LENGTH_LONG).show();
		if (!MyData.equals("")) {
			try {
				JSONObject MyDataObj = new JSONObject(MyData);
				Remsg = MyDataObj.getString("Remsg");
				Recode = MyDataObj.getString("Recode");
				Toast.makeText(this, Recode, Toast.LENGTH_LONG).show();
				int COUNT = MyDataObj.getInt("count");
				if (COUNT > 0) {

					JSONArray array = MyDataObj.getJSONArray("mypropinfolist_new");
					for (int i = 0; i < array.length(); i++) {
						// Set inside the loop, so a positive "count" with an empty array still
						// leaves isHaveProps false.
						isHaveProps=true;
						JSONObject dataObject = array.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name ", dataObject.getString("propinfoname "));
						map.put("img", dataObject.getString("pic"));
						// Prefixes the count with a label, so a count of "3" is stored as "数量:3";
						// the map keys are used exactly as written, including their trailing
						// spaces.
						map.put("conut ", "数量:" + dataObject.getString("count"));
						
						map.put("info ", dataObject.getString("detail "));
						list.add(map);
					}
					Toast.makeText(this, "连接网络正常", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Empty on purpose: tapping a list row does nothing.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}
	/**
	 * Shared by the back button and the "use prop" text; it dispatches on the clicked view's id.
	 */
	class ButtonClick implements View.OnClickListener{  

        public void onClick(View v) {
                switch(v.getId()){
                   case R.id.menuBtn:
                        TaskPublish3Activity.this.finish();
                        break;
                   case R.id.task_shiyongdaoju:
                	    changimg();
                	   break;
                  }
        }

		/**
		 * Each call swaps the image and inverts both falg and isuse_props, so two taps bring the
		 * user back to "use props".
		 */
		private void changimg() {
			if (falg == true) {
				isuse_props_img.setImageResource(R.drawable.use_props);
				falg = false;
				isuse_props = true;
			} else {
				isuse_props_img.setImageResource(R.drawable.userless_props);
				falg = true;
				isuse_props = false;
			}
		
		}
	}
}
