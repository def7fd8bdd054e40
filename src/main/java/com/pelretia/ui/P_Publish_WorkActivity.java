/*
 * Edits the occupation field of a resume being built: the stored value is preloaded from userconf,
 * and confirming writes the trimmed text back with a filled flag before returning to
 * P_Publish_CreateResumeActivity. Blank input shakes the field and shows a toast instead of
 * leaving.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class P_Publish_WorkActivity extends BaseActivity {
	
	private Context context = this;
	private ImageButton menuBtn;//返回按钮
	private TextView title5;//标题
	private EditText p_publish_work;//内容
	private Button p_publish_work_button_no;//取消
	private Button p_publish_work_button_yes;//确定
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_publish_work);
		init();
	}
	
	//初始化
	private void init() {
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);
		title5 = (TextView) findViewById(R.id.title5);
		title5.setText("职业");
		p_publish_work = (EditText) findViewById(R.id.p_publish_work);
		p_publish_work.setText(userconf.getJWork());//获取简历之前的信息
		p_publish_work_button_no = (Button) findViewById(R.id.p_publish_work_button_no);
		p_publish_work_button_yes = (Button) findViewById(R.id.p_publish_work_button_yes);

		p_publish_work_button_no.setOnClickListener(new ButtonClick());
		p_publish_work_button_yes.setOnClickListener(new ButtonClick());
		menuBtn.setOnClickListener(new ButtonClick());
		
	}
	//存储
	public void save(){
		String work = p_publish_work.getText().toString().trim();
		// 检测内容是否为空,
		if("".equals(work)){
			Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
			p_publish_work.startAnimation(shakeAnim);
			Toast.makeText(context, "请输入职业!", 2).show();
		}else{
			Intent intent = new Intent();
			userconf.setJWork(work);
			// Reached only with non-empty text, so the flag written here is "1".
			if("".equals(work)){
				userconf.setJworkisfull("0");//没有值
			}else{
				userconf.setJworkisfull("1");//有值
			}
			// The value travels through userconf rather than intent extras; a fresh resume screen
			// is opened and this one finished.
			intent.setClass(context, P_Publish_CreateResumeActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in, R.anim.out);
		}
	}
	
	///按钮点击事件
	class ButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menuBtn:
				finish();
				break;
			case R.id.p_publish_work_button_no:
				// Clears the field without saving or leaving the screen.
				p_publish_work.setText("");
				break;
			case R.id.p_publish_work_button_yes:
				save();
				break;
			default:
				break;
			}
		}
	}
	
	//返回键事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns to the resume screen without saving; repeats from a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), P_Publish_CreateResumeActivity.class);
			startActivity(intent);
			finish();
		}
		return false;

	} 

}
