/*
 * Edits the contact part of a resume: phone, email and an optional other field. init fills the
 * fields from userconf. save requires phone and email, stores all three back with a completeness
 * flag, then opens P_Publish_CreateResumeActivity and finishes. The back key goes to the same
 * screen without saving, while the menu button only closes this one.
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

/**
 * 
 * @description 完善简历-联系方式
 * 
 */
public class P_Publish_ContactActivity extends BaseActivity {
	// 初始步骤
	private ImageButton menuBtn;// 返回按钮
	private TextView title4;
	private Button button_edite;// 保存
	private Context context = this;
	// 电话
	private EditText p_publish_contact_phone;
	// 邮箱
	private EditText p_publish_contact_email;
	// 其它
	private EditText p_publish_contact_qita;
	// 确定按钮
	private Button p_publish_contact_button_yes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_publish_contact);
		init();
	}

	// 初始化
	@SuppressWarnings("deprecation")
	private void init() {
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);
		title4 = (TextView) findViewById(R.id.Title4);
		button_edite = (Button) findViewById(R.id.button_edite);

		title4.setText("联系方式");
		button_edite.setText("保存");
		p_publish_contact_phone = (EditText) findViewById(R.id.p_publish_contact_phone);
		p_publish_contact_qita = (EditText) findViewById(R.id.p_publish_contact_qita);
		p_publish_contact_email = (EditText) findViewById(R.id.p_publish_contact_email);
		// Fields start from the values stored in userconf, so a return visit shows what was last
		// saved.
		p_publish_contact_phone.setText(userconf.getJphone());
		p_publish_contact_qita.setText(userconf.getJqita());
		p_publish_contact_email.setText(userconf.getJemail());
		p_publish_contact_button_yes = (Button) findViewById(R.id.p_publish_contact_button_yes);
		p_publish_contact_button_yes.setOnClickListener(new ButtonClick());
		menuBtn.setOnClickListener(new ButtonClick());
		button_edite.setOnClickListener(new ButtonClick());
	}
	
	public void save(){
		// 保存数据
		String phone = p_publish_contact_phone.getText().toString().trim();
		String qita = p_publish_contact_qita.getText().toString().trim();
		String email = p_publish_contact_email.getText().toString().trim();
		// 验证数据
		if ("".equals(phone)) {
			Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
			p_publish_contact_phone.startAnimation(shakeAnim);
			Toast.makeText(context, "请输入手机号!", 2).show();
		} else if ("".equals(email)) {
			Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
			p_publish_contact_email.startAnimation(shakeAnim);
			Toast.makeText(context, "请输入邮箱!", 2).show();
		} else {
			Intent intent = new Intent();
			// 存储联系方式
			userconf.setJphone(phone);
			// The other field may be blank and is stored as typed.
			userconf.setJqita(qita);
			userconf.setJemail(email);
			// 判断是否完整
			if ("".equals(phone) || "".equals(email)) {
				userconf.setJcontactisfull("0");// 0不完整 1完整
			} else {
				userconf.setJcontactisfull("1");// 0不完整 1完整
			}
			// The resume screen is started and this one finished, so the edit screen does not stay
			// on the back stack.
			intent.setClass(context, P_Publish_CreateResumeActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	// 按键事件后退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press is handled. It returns to the resume screen without
		// storing anything typed here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), P_Publish_CreateResumeActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}

	// button监听事件类
	class ButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.menuBtn:
				// Closes the screen without saving and without starting the resume screen, unlike
				// the back key.
				P_Publish_ContactActivity.this.finish();
				break;
			case R.id.button_edite:
				// The title-bar button and the confirm button both run the same save.
				save();
				break;
			case R.id.p_publish_contact_button_yes:
				save();
				break;
			default:
				break;
			}
		}
	}
}
