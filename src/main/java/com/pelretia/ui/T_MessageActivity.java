/*
 * Runs a one-to-one chat screen with the friend stored in userconf. onCreate builds the views,
 * loads pending messages with GetTalkList, then starts a background loop that calls
 * SingleHeartBeat every second. When that poll reports new messages it posts MESSAGE_SAMPLE to
 * sHandler, whose handleMessage reruns GetTalkList on the main thread. Fetched messages and the
 * user's own sent ones accumulate in the shared list, and TalkView gets a new DetailAdapter over
 * it after each addition. m_sendFlag ends the polling loop and is cleared by the menu button and
 * by onDestroy.
 */
package com.pelretia.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.talk.DetailAdapter;
import com.pelretia.talk.DetailEntity;
import com.pelretia.util.HttpGetDataFlowUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* Message聊天界面 */
public class T_MessageActivity extends BaseActivity {
	
	/**
	 * 定义发送消息类型
	 */
	public static final int MESSAGE_SAMPLE = 19; // 有新消息，刷新对话列表
	
	TextView Title;
	ImageButton menuBtn;
	/**
	 * Read by the polling thread at the top of each loop pass; once false, the thread exits after
	 * finishing its current sleep and poll.
	 */
	boolean m_sendFlag=true;
	EditText Edit_send;
	Button Send_Btn;
	
	/**
	 * Assigned at the end of onCreate on the main thread; SingleHeartBeat posts to it from the
	 * polling thread so that GetTalkList runs on the main thread.
	 */
	Handler sHandler;
	Thread sThread;
	
	private ListView TalkView;
	
	private Context context = this;
	
	/**
	 * Holds every bubble shown, in arrival order; it is created in Init_page, so GetTalkList in
	 * onCreate must run after Init_page.
	 */
	private ArrayList<DetailEntity> list = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_dialogueactivity);
		Init_page();	
		GetTalkList();
		
		
		//--------------------------开启心跳线程
		sThread=new Thread(){
			public void run() {				
				// The loop sleeps first, so the first poll comes about one second after start; an
				// interrupt only prints the trace and the loop goes on.
				while(m_sendFlag){
					try {
						Thread.sleep(1000);						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					SingleHeartBeat();
				}			
				
			}
		};
		sThread.start();
		//---------------------------
		sHandler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				// Only MESSAGE_SAMPLE is acted on; any other what value is ignored.
				if(msg.what==MESSAGE_SAMPLE){			
					GetTalkList();     
				}
			}
		};
		//---------------------------
	}
	
	
   
//---------------------------------------------------------------------------------
public void Init_page(){
		
	    TalkView=(ListView)findViewById(R.id.List);
	    
	    Send_Btn=(Button)findViewById(R.id.btn_send);
	    Edit_send=(EditText)findViewById(R.id.Edit_send);
		menuBtn=(ImageButton)findViewById(R.id.menuBtn);
		Title=(TextView)findViewById(R.id.title5);
		Title.setText("即时通讯");
		
		Send_Btn.setOnClickListener(new Btnclick());
		menuBtn.setOnClickListener(new Btnclick());
		
		
		list = new ArrayList<DetailEntity>();
		
		
		
	}//END

	class Btnclick implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menuBtn:
				// Clearing the flag before finish stops the polling loop; onDestroy clears it
				// again.
				m_sendFlag=false;
				T_MessageActivity.this.finish();
				break;
			case R.id.btn_send:
				SendToFriend();
				break;
				
			default:
				break;
			}
		}
	}//END BtnClick
	
	// 屏蔽所有按键
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Because super.onKeyDown is never called, the system back handling does not run, so
	    // menuBtn is the way out of this screen.
	    return false;  
	}  
	
	// 界面销毁时结束心跳线程
	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_sendFlag=false;
	}
	
	
	public void SendToFriend(){
		
		String m_Data= Edit_send.getText().toString();
		// Only a completely empty string is rejected; text made only of spaces is sent as is.
		if (m_Data.equals("")){	
			Animation shakeAnim = AnimationUtils.loadAnimation(context,R.anim.shake_x);
			Edit_send.startAnimation(shakeAnim);
			Toast.makeText(context, "消息不能为空", 3).show();
			return;
		}else {
			// JSONObject.quote escapes and wraps the typed text, so quotes or backslashes in a
			// message keep the JSON valid.
			String Data_Params = "{\"userid\":\"" + userconf.getU_Userid()
					+ "\",\"touserid\":\"" + userconf.getU_Friend()
					+ "\",\"talktype\":\"8\",\"details\":"+ JSONObject.quote(m_Data) +",\"objecttype\":\"8\",\"objectid\":\"0\"}";
			String Code_Params = "044";
			HttpGetDataFlowUtil MyHttpGetDataFlowUtil = new HttpGetDataFlowUtil();
			String MyData = MyHttpGetDataFlowUtil.Post_Myparams(Data_Params,Code_Params);
			// An empty reply leaves nothing to parse, so no bubble is added and the typed text
			// stays in the box.
			if (!MyData.equals("")) {
					try {
						// 将字符串转为json对象
						JSONObject MyDataObj = new JSONObject(MyData);
						String Remsg = MyDataObj.getString("Remsg");
						String Recode = MyDataObj.getString("Recode");
						
						//获取当前时间
						   Calendar calendar = Calendar.getInstance();
						   int year = calendar.get(Calendar.YEAR);
						   // Calendar.MONTH counts from zero, hence the +1; no field is
						   // zero-padded, so 9 h 5 min 3 s becomes 9:5:3 in the string.
						   int month = calendar.get(Calendar.MONTH) + 1;
						   int day = calendar.get(Calendar.DAY_OF_MONTH);
						   int curHours=calendar.get(Calendar.HOUR_OF_DAY);
						   int curMinutes=calendar.get(Calendar.MINUTE);
						   int curSECOND=calendar.get(Calendar.SECOND);
						   String SendTime=year+"-"+month+"-"+day+" "+curHours+":"+curMinutes+":"+curSECOND;
						
						// The sent message is shown as the user's own bubble only when the server
						// took it (Recode "1"); otherwise the typed text stays in the box.
						if("1".equals(Recode)){
							DetailEntity M_deta=new DetailEntity("","userpic",1,SendTime,m_Data,R.layout.list_say_me_item);
							list.add(M_deta);				
							// A new adapter is built over the whole shared list to show the added
							// bubble, the same way GetTalkList does.
							TalkView.setAdapter(new DetailAdapter(context, list));						
							Edit_send.setText("");
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}
	}
	
	
	
	
	
	/**
	 * Polls with code 047 whether the friend has sent anything, on the polling thread. Only Recode
	 * "1" triggers a refresh; an empty reply, or JSON without Remsg or Recode, does nothing beyond
	 * a printed trace.
	 */
	public void SingleHeartBeat(){
		String Data_Params = "{\"userid\":\"" + userconf.getU_Userid()
				+ "\",\"fromuserid\":\"" + userconf.getU_Friend()+ "\"}";
		String Code_Params = "047";
		HttpGetDataFlowUtil MyHttpGetDataFlowUtil = new HttpGetDataFlowUtil();
		String MyData = MyHttpGetDataFlowUtil.Post_Myparams(Data_Params,Code_Params);
		if (!MyData.equals("")) {
				try {
					JSONObject MyDataObj = new JSONObject(MyData);
					String Remsg = MyDataObj.getString("Remsg");
					String Recode=MyDataObj.getString("Recode");
					if(Recode.equals("1")){
						Message m=new Message();
						m.what=MESSAGE_SAMPLE;
						sHandler.sendMessage(m);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	}
	
	
	
	
	
	
	/**
	 * Fetches pending messages from the friend with code 045 and appends each as a friend bubble,
	 * then deletes it on the server by its id1. Recode is read but not checked; a count of 0 or
	 * less skips the array.
	 */
	public void GetTalkList() {
		String Data_Params = "{\"userid\":\"" + userconf.getU_Userid()
				+ "\",\"fromuserid\":\"" + userconf.getU_Friend()+ "\"}";
		String Code_Params = "045";
		HttpGetDataFlowUtil MyHttpGetDataFlowUtil = new HttpGetDataFlowUtil();
		String MyData = MyHttpGetDataFlowUtil.Post_Myparams(Data_Params,Code_Params);
		if (!MyData.equals("")) {
				try {
					JSONObject MyDataObj = new JSONObject(MyData);
					String Remsg = MyDataObj.getString("Remsg");
					String Recode=MyDataObj.getString("Recode");
						
						// getInt throws when count is missing, which skips the whole list.
						int COUNT=MyDataObj.getInt("count");
						if(COUNT>0){
							 JSONArray array = MyDataObj.getJSONArray("talklist");	
								for (int i = 0; i < array.length(); i++) {
									JSONObject dataObject = array.getJSONObject(i);										
									// Reads createdtime and details from each item; if either is
									// missing, the exception ends the loop at that item, and items
									// already added stay in the list.
									DetailEntity M_deta=new DetailEntity("","userpic",1,dataObject.getString("createdtime"),dataObject.getString("details"),R.layout.list_say_he_item);
									list.add(M_deta);				
									TalkView.setAdapter(new DetailAdapter(context, list));
									
									// 已取到的消息从服务端删除
									DeleDataforList(dataObject.getString("id1"));
									
								}
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}


	}
	
	
	
	/**
	 * Sends id1 with code 46; Remsg and Recode are parsed from the reply but not acted on, so a
	 * failed delete is silent.
	 */
	public void DeleDataforList(String ID){
		String Data_Params = "{\"id1\":\""+ ID +"\"}";
		String Code_Params = "46";
		HttpGetDataFlowUtil MyHttpGetDataFlowUtil = new HttpGetDataFlowUtil();
		String MyData = MyHttpGetDataFlowUtil.Post_Myparams(Data_Params,Code_Params);
		if (!MyData.equals("")) {
				try {
					JSONObject MyDataObj = new JSONObject(MyData);
					String Remsg = MyDataObj.getString("Remsg");
					String Recode = MyDataObj.getString("Recode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}


	}
	

}
