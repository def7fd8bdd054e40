/*
 * Sends a text message from the current user to another user, whose id arrives in the starting
 * intent's "userid2" extra. init wires the send and menu buttons. send checks the trimmed text,
 * builds the JSON request and posts it through HttpGetDataFlowUtil. A toast appears only for an
 * empty message or for a Recode of "0".
 */
package com.pelretia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.util.HttpGetDataFlowUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity {

	private Context context = this;
	
	private Intent intent1;
	private String userid;
	private String username;
	private String touserid;
	private String tousername;
	
	//界面
	private ListView chat_listview;//聊天窗口
	private EditText chat_edit;//聊天输入框
	private Button chat_button_send;//发送按钮
	
	//顶部
	private TextView title5;
	private ImageButton menuBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		
		intent1 = this.getIntent();
		// touserid is read once here and passed to send on every click of the send button.
		touserid = intent1.getStringExtra("userid2");
		tousername = intent1.getStringExtra("nickname2");
		
		init();
	}	
	
	private void init(){
		
		menuBtn = (ImageButton)findViewById(R.id.menuBtn);
		
		title5 = (TextView)findViewById(R.id.title5);
		title5.setText("聊天");
		
		chat_listview = (ListView)findViewById(R.id.chat_listview);
		chat_edit = (EditText)findViewById(R.id.chat_edit);
		chat_button_send = (Button)findViewById(R.id.chat_button_send);
		
		chat_button_send.setOnClickListener(new ButtonClick());
		menuBtn.setOnClickListener(new ButtonClick());
		
	}

	//发送
	public void send(String Touserid){
		
		String words = chat_edit.getText().toString().trim();
		
		// Text made only of whitespace counts as empty, because it was trimmed first.
		if("".equals(words)){
			
			Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_y);
			chat_edit.startAnimation(shakeAnim);
			Toast.makeText(context, "内容不能为空", 3).show();
			
		}else{
			
			//消息内容经转义后写入，避免引号等字符破坏JSON结构
			String Data_Params = "{\"userid\":\""+userconf.getU_Userid()+"\",\"touserid\":\""+Touserid+"\",\"details\":"+JSONObject.quote(words)+"}";
			
			// The details value above gets its enclosing quotes from JSONObject.quote, so the
			// template adds none; e.g. the text say "hi" is written as "say \"hi\"".
			String Code_Params = "044";
			
			HttpGetDataFlowUtil httpUtil = new HttpGetDataFlowUtil();
			String MyData = httpUtil.Post_Myparams(Data_Params, Code_Params);
			
			if(!MyData.equals("")){
				
				try {
					
					JSONObject MyDataObj = new JSONObject(MyData);
					
					MyDataObj.getString("Remsg").toString();
					String recode = MyDataObj.getString("Recode").toString();
					
					// Only a Recode of "0" is reported. "1", any other code, an empty reply or a
					// parse error all pass with no message, and the typed text stays in chat_edit.
					if("0".equals(recode)){
						Toast.makeText(context, "发送失败！", 2).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		}
		
	}
	
	class ButtonClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			
				case R.id.menuBtn:
					// Unlike the other screens, the menu button here only finishes, which returns
					// to the activity below this one on the back stack.
					finish();
				break;
				case R.id.chat_button_send:
					send(touserid);
				break;
				default:
				break;
			
			}
		}
		
	}
	
}
