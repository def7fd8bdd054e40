/*
 * Edits the hobbies text of a resume being built. The field is prefilled from userconf and the
 * clear button empties it. Saving writes the trimmed text back to userconf with a "0"/"1"
 * completeness flag, then opens P_Publish_CreateResumeActivity and finishes. The menu button only
 * finishes, while a first back press also returns to P_Publish_CreateResumeActivity, without
 * saving.
 */
package com.pelretia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

 /** 
 * 兴趣爱好
 */
public class P_Publish_InterestActivity extends BaseActivity {
	
	private Button p_publish_interest_button_no;
	private Button p_publish_interest_button_yes;
	private EditText p_publish_interest_hobby;
	private ImageButton menuBtn;
	private TextView title5;
	
	/**
	 * This activity itself, kept as the Context that save uses to build its intent.
	 */
	private Context context = this;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_publish_interest);
		
		init();
	}
	
	private void init(){
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);
		title5 = (TextView) findViewById(R.id.title5);
		title5.setText("兴趣爱好");
		
		p_publish_interest_hobby = (EditText) findViewById(R.id.p_publish_interest_hobby);
		p_publish_interest_hobby.setText(userconf.getJhobbies());
		p_publish_interest_button_no = (Button) findViewById(R.id.p_publish_interest_button_no);
		p_publish_interest_button_yes = (Button) findViewById(R.id.p_publish_interest_button_yes);
		
		p_publish_interest_button_no.setOnClickListener(new ButtonClick());
		p_publish_interest_button_yes.setOnClickListener(new ButtonClick());
		menuBtn.setOnClickListener(new ButtonClick());
	}
	
	/**
	 * 保存
	 */
	public void save(){
		// Trimming makes whitespace-only input count as empty, e.g. "  " becomes "", which sets
		// the completeness flag to "0".
		String hobbies = p_publish_interest_hobby.getText().toString().trim();
		
		Intent intent = new Intent();
		
		// The text is stored even when empty, so clearing and saving erases earlier hobbies.
		userconf.setJhobbies(hobbies);
		if("".equals(hobbies)){
			userconf.setJinterestisfull("0");
		}else{
			userconf.setJinterestisfull("1");
			}
		
		intent.setClass(context, P_Publish_CreateResumeActivity.class);
		startActivity(intent);
		finish();
	}
	
	class ButtonClick implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menuBtn://返回上一层
				P_Publish_InterestActivity.this.finish();
				
				break;
			case R.id.p_publish_interest_button_no://清空内容
				p_publish_interest_hobby.setText("");
				break;
			case R.id.p_publish_interest_button_yes://保存
				save();
				break;
				
			}
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Checking for a repeat count of 0 means a held back key opens the resume screen only
		// once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), P_Publish_CreateResumeActivity.class);
			startActivity(intent);
			finish();
		}
		// Returns false for every key, including the back press handled above.
		return false;
	}
	
}
