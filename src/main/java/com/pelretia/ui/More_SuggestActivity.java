/*
 * Collects a feedback title, details and phone number and submits them in one blocking request.
 * Submit checks the fields in order, builds a JSON payload, posts it with request code 022, and
 * toasts according to the returned Recode. The clear button empties all three fields.
 */
package com.pelretia.ui;

import android.content.Context;
import android.os.Bundle;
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

public class More_SuggestActivity extends BaseActivity {
	private ImageButton menuBtn;
	private TextView title5;
	private EditText more_suggest_title; 
	private EditText more_suggest_details;
	private EditText more_suggest_phone;
	private Button more_suggest_button_no;
	private Button more_suggest_button_yes;
	private Context context = More_SuggestActivity.this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_suggest);
		init();
	}
	
	private void init(){
		menuBtn = (ImageButton)findViewById(R.id.menuBtn);
		title5 = (TextView) findViewById(R.id.title5);
		
		title5.setText("问题反馈");
		
		more_suggest_title = (EditText)findViewById(R.id.more_suggest_title);
		more_suggest_details = (EditText)findViewById(R.id.more_suggest_details);
		more_suggest_phone = (EditText)findViewById(R.id.more_suggest_phone);
		more_suggest_button_no = (Button)findViewById(R.id.more_suggest_button_no);
		more_suggest_button_yes = (Button)findViewById(R.id.more_suggest_button_yes);
		
		menuBtn.setOnClickListener(new ButtonClick());
		more_suggest_button_no.setOnClickListener(new ButtonClick());
		more_suggest_button_yes.setOnClickListener(new ButtonClick());
		
		
		
		
	}
	   /**
	    * Stops at the first failure. An empty title shakes the title field, and empty details
	    * shake the details field; each shows a toast and returns. A phone rejected by
	    * CityCode.matchPhone only gets a toast. Input is trimmed first, so whitespace-only text
	    * counts as empty.
	    */
	   public void suggest(){
		    String title = more_suggest_title.getText().toString().trim();
			if("".equals(title)){
				Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
				more_suggest_title.startAnimation(shakeAnim);
				Toast.makeText(context, "请输入标题!", 2).show();
				return;
			}
		   String details = more_suggest_details.getText().toString().trim();
			if("".equals(details)){
				Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
				more_suggest_details.startAnimation(shakeAnim);
				Toast.makeText(context, "请输入内容!", 2).show();
				return;
			}
		   String phone = more_suggest_phone.getText().toString().trim();
			// Only a phone number accepted by matchPhone reaches the payload, where it is inserted
			// without quoting.
			boolean ismobile = CityCode.matchPhone(phone);
			if (!ismobile) {
				Toast.makeText(context, "手机号码有误", 3).show();
			}else {
				// user text is quoted so it cannot break the JSON structure
				String Data_Params = "{\"userid\":\""
						+ userconf.getU_Userid()
						+ "\",\"objecttype\":\"11\""
						+ ",\"title\":" + JSONObject.quote(title)
						+ ",\"detail\":" + JSONObject.quote(details)
						+ ",\"mobile\":\"" + phone + "\"}";

				String Code_Params = "022";
		        String MyData = HttpGetDataFlowUtil.Post_Myparams(Data_Params, Code_Params); 
		        // An empty reply produces no toast at all.
		        if (!MyData.equals("")) {
		            JSONObject MyDataObj;
					try {
						MyDataObj = new JSONObject(MyData);
			            String Msg = MyDataObj.getString("Remsg").toString();
			            String Recode = MyDataObj.getString("Recode").toString();
			            // Recode "0" reports failure with the server's Remsg appended, and "1"
			            // reports success. Any other value, or a missing key caught as
			            // JSONException, shows nothing.
			            if("0".equals(Recode)){
			            	Toast.makeText(context, "提交失败！"+Msg, 3).show();
			            }else if("1".equals(Recode)){
			            	Toast.makeText(context, "提交成功！我们会尽快处理的", 3).show();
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
					More_SuggestActivity.this.finish();
					break;
				// Resets all three fields without submitting anything.
				case R.id.more_suggest_button_no:
					more_suggest_title.setText("");
					more_suggest_details.setText("");
					more_suggest_phone.setText("");
					break;
				case R.id.more_suggest_button_yes:
					suggest();
					break;
			}
		}
	}
}
