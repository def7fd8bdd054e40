/*
 * Lets the user bind a phone number or an email address to their account, depending on the bind
 * type that onCreate reads from userconf. init labels the input for type "1" (phone) or "2"
 * (email) and wires the buttons. The bind button calls BindPhone, which checks the input and posts
 * it through HttpGetDataFlowUtil. A successful bind, the menu button and the Back key all hand
 * over to PersonInforActivity and finish this screen.
 */
package com.pelretia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.init.CityCode;
import com.pelretia.util.HttpGetDataFlowUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingActivity extends BaseActivity {

	private Context context = this;
	
	private EditText binding_phone;//手机号
	private EditText binding_yanzheng;//验证码
	private Button binding_button_phone;//获取验证码
	private Button binding_button_binding;//绑定
	private String type;
	
	private TextView binding_title;
	
	//顶部
	private TextView title5;
	private ImageButton menuBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding);
		
		// type must be read before init runs, since init picks the label text from it.
		type = userconf.getBindingtype();
		
		init();
	}

	private void init(){
		
		menuBtn = (ImageButton)findViewById(R.id.menuBtn);
		
		title5 = (TextView)findViewById(R.id.title5);
		title5.setText("绑定");
		
		binding_phone = (EditText)findViewById(R.id.binding_phone);
		binding_yanzheng = (EditText)findViewById(R.id.binding_yanzheng);
		binding_title = (TextView)findViewById(R.id.binding_title);
		
		// Any type other than "1" or "2" leaves binding_title with the text set in the layout.
		if("2".equals(type)){
			
			binding_title.setText("邮箱：");
			
		}else if("1".equals(type)){
			
			binding_title.setText("手机号：");
			
		}
		
		binding_button_phone = (Button)findViewById(R.id.binding_button_phone);
		binding_button_binding = (Button)findViewById(R.id.binding_button_binding);
		

		
		menuBtn.setOnClickListener(new ButtonClick());
		binding_button_phone.setOnClickListener(new ButtonClick());
		binding_button_binding.setOnClickListener(new ButtonClick());
		
	}

	/**
	 * Reads the value to bind from binding_phone and checks it against the bind type. Type "2"
	 * must pass the email check and "1" the phone check. Any other type is sent with no format
	 * check.
	 */
	public void BindPhone(){
		
		//要绑定的手机号或邮箱
		String m_phone = binding_phone.getText().toString().trim();
		
		// The value was trimmed, so an entry of only whitespace is rejected here too; the field
		// shakes and nothing is sent.
		if(m_phone.equals("")){
			Toast.makeText(context, "不能为空值" , 3).show();
			Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_y);
			binding_phone.startAnimation(shakeAnim);
		}else{
			
			if("2".equals(type)){
				
				boolean isemail = CityCode.EmailFormat(m_phone);
				
				if(!isemail){
					Toast.makeText(context, "邮箱填写有误" , 3).show();
					return;
				}
				
			}else if("1".equals(type)){
				
				boolean ismobile = CityCode.matchPhone(m_phone);
				
				if(!ismobile){
					Toast.makeText(context, "手机填写有误" , 3).show();
					return;
				}
				
			}
						
			//以上为验证码判断为空以及手机格式判断
			
			String value = m_phone;
			
			// The JSON body carries the user id, the bind type and the trimmed value, each placed
			// between quotes by string concatenation.
			String Data_Params = "{\"userid\":\""+userconf.getU_Userid()+"\",\"type\":\""+type+"\",\"value\":\""+value+"\"}";
			
			String Code_Params = "027";
			
			HttpGetDataFlowUtil httpUtil = new HttpGetDataFlowUtil();
			String MyData = httpUtil.Post_Myparams(Data_Params, Code_Params);
			
			// An empty reply ends the method with no toast, and the screen stays open.
			if(!MyData.equals("")){
				
				try {
					
					JSONObject MyDataObj = new JSONObject(MyData);
					
					// Unlike the other screens, Recode is read here as an int, so a non-numeric
					// Recode throws JSONException and, like malformed JSON, is only logged.
					int Recode = MyDataObj.getInt("Recode");
					MyDataObj.getString("Remsg");
					
					// Only Recode 1 counts as success; any other number shows the failure toast
					// and keeps the user on this screen to try again.
					if(Recode == 1){
						
						Toast.makeText(context, "绑定成功！", 3).show();

			            Intent intent = new Intent();  
			            intent.setClass(this.getApplicationContext(), PersonInforActivity.class);  
			            Log.i("log", "执行了22222");
			            this.startActivity(intent);  
			            this.finish(); 
						
					}else{
						
						Toast.makeText(context, "绑定失败！", 3).show();
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		}
		
	}
	
	/**
	 * The first Back press opens PersonInforActivity and finishes this screen; returning false
	 * reports every key as unhandled by this method.
	 */
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
       
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
        	
        	Intent intent1 = new Intent();
		  	intent1.setClass(this.getApplicationContext(), PersonInforActivity.class);
		  	this.startActivity(intent1);
		  	this.finish();
        	
        } 
       return false; 
        
    }
	
	class ButtonClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				
				// The menu button does the same hand-off to PersonInforActivity as the Back key.
				case R.id.menuBtn:
					startActivity(new Intent(context,PersonInforActivity.class));
					finish();
				break;
				case R.id.binding_button_binding:
					BindPhone();
				break;
				default:
				break;
			
			}		
			
		}
		
	}
	
}
