/*
 * Lets the user replace their signature text. ButtonClick handles two clear buttons and two save
 * buttons. Each save path trims the text, rejects it if empty, and otherwise passes it to update.
 * update posts the user id and the text as JSON and returns to PersonInforActivity when the
 * reply's Recode is "1". The back key also returns there, without saving.
 */
package com.pelretia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelretia.util.HttpGetDataFlowUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Personinfor_UpdateAutographActivity extends BaseActivity {

	/**
	 * Held so the inner ButtonClick class can pass the activity to Toast, AnimationUtils and
	 * Intent.
	 */
	private Context context = this;
	private Button person_qianming_button_no1,person_qianming_button_no2,person_qianming_button_yes1,person_qianming_button_yes2;
	private EditText person_qianming;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personinfor_updateautograph);
		init();

	}

	private void init(){

		person_qianming_button_no1 = (Button)findViewById(R.id.person_qianming_button_no1);
		person_qianming_button_no2 = (Button)findViewById(R.id.person_qianming_button_no2);
		person_qianming_button_yes1 = (Button)findViewById(R.id.person_qianming_button_yes1);
		person_qianming_button_yes2 = (Button)findViewById(R.id.person_qianming_button_yes2);
		person_qianming = (EditText)findViewById(R.id.person_qianming);


		person_qianming_button_no1.setOnClickListener(new ButtonClick());
		person_qianming_button_no2.setOnClickListener(new ButtonClick());
		person_qianming_button_yes1.setOnClickListener(new ButtonClick());
		person_qianming_button_yes2.setOnClickListener(new ButtonClick());
	}

	/**
	 * Each button gets its own instance. qianming is overwritten from the EditText on every save
	 * click before it is used.
	 */
	class ButtonClick implements View.OnClickListener{
		private String qianming;
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// Both clear buttons only blank the text field; nothing is sent.
			case R.id.person_qianming_button_no1:
				person_qianming.setText("");
				break;
			case R.id.person_qianming_button_no2:
				person_qianming.setText("");
				break;
			case R.id.person_qianming_button_yes1:
				
				qianming = person_qianming.getText().toString().trim();
				// Blank or whitespace-only text shakes the field, shows a toast and stops without
				// any request.
				if("".equals(qianming)){
					Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
					person_qianming.startAnimation(shakeAnim);
					Toast.makeText(context, "请填写签名!", 2).show();
					return;
				}else {
					update(qianming);
				}
				break;
			case R.id.person_qianming_button_yes2:
				qianming = person_qianming.getText().toString().trim();
				if("".equals(qianming)){
					Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
					person_qianming.startAnimation(shakeAnim);
					Toast.makeText(context, "请填写签名!", 2).show();
					return;
				}else {
					update(qianming);
				}
				break;

			}

		}

		
		/**
		 * Builds the body with JSONObject.quote so that quotes or backslashes in the text stay
		 * escaped, then posts it and waits for the reply string. An empty reply does nothing.
		 * Recode "0" shows a fixed failure toast rather than the server's Remsg. Recode "1" shows
		 * success, opens PersonInforActivity and finishes. Other codes and JSON errors leave the
		 * screen unchanged.
		 */
		private void update(String qianming){
			String Data_Params = "{\"userid\":"+JSONObject.quote(String.valueOf(userconf.getU_Userid()))+",\"signnote\":"+JSONObject.quote(qianming)+"}";
			String Code_Params = "017";
			HttpGetDataFlowUtil Service = new HttpGetDataFlowUtil();
			String MyData =Service.Post_Myparams(Data_Params,Code_Params);
			String Msg ="";
			String Recode = "";
			if(!MyData.equals("")){
				JSONObject MyDataObj;
				try {
					MyDataObj = new JSONObject(MyData);
					Msg =MyDataObj.getString("Remsg").toString();
					Recode =MyDataObj.getString("Recode").toString(); 
					if("0".equals(Recode)){
						Toast.makeText(context, "修改失败！", 2).show();
						return;
					}else if("1".equals(Recode)){
						Toast.makeText(context, "修改成功！", 2).show();
						Intent intent = new Intent();
						intent.setClass(context,PersonInforActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	/**
	 * The first press of back returns to PersonInforActivity and finishes without saving. The
	 * method always returns false, reporting the key as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),PersonInforActivity.class);
			startActivity(intent);
			finish();
		}
		return false;        
	}
	
}
