/*
 * Edits the basic part of a resume: nickname, sex, birthday, birthplace, residence and card
 * number. init loads each field from userconf. save validates the input, writes every field back
 * to userconf with a completeness flag, then opens P_Publish_CreateResumeActivity and closes this
 * screen. The birthday row hands off to Publish_BaseinforSexActivity instead, and the back key
 * returns to the resume screen without saving.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 
 * @description 完善简历-基本信息
 * 
 */
public class P_Publish_BaseInforActivity extends BaseActivity {
	private ImageButton menuBtn;// 返回按钮

	private TextView title4;
	private Button button_edite;// 保存
	private Context context = this;
	private Intent intent;
	private String iswanzheng;
	// 昵称
	private EditText p_publish_baseinfor_nickname;
	// 出生日期
	private TextView p_publish_baseinfor_birthday;
	// 出生地点
	private EditText p_publish_baseinfor_birthplace;
	// 现居住地
	private EditText p_publish_baseinfor_live;
	// 身份证号码
	private EditText p_publish_baseinfor_card;
	// 按钮-重写
	private Button p_publish_baseinfor_button_no;
	// 按钮-保存
	private Button p_publish_baseinfor_button_yes;

	private Spinner p_publish_baseinfor_sex_spinner;
	// 性别
	private EditText p_publish_baseinfor_sex;

	private LinearLayout p_publish_base_linear_birthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_publish_baseinfor);
		init();
	}

	// 初始化
	@SuppressWarnings("deprecation")
	private void init() {
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);
		title4 = (TextView) findViewById(R.id.Title4);
		button_edite = (Button) findViewById(R.id.button_edite);

		title4.setText("基本信息");
		button_edite.setText("保存");

		p_publish_baseinfor_nickname = (EditText) findViewById(R.id.p_publish_baseinfor_nickname);
		p_publish_baseinfor_birthday = (TextView) findViewById(R.id.p_publish_baseinfor_birthday);
		p_publish_baseinfor_birthplace = (EditText) findViewById(R.id.p_publish_baseinfor_birthplace);
		p_publish_baseinfor_live = (EditText) findViewById(R.id.p_publish_baseinfor_live);
		p_publish_baseinfor_card = (EditText) findViewById(R.id.p_publish_baseinfor_card);
		p_publish_baseinfor_button_no = (Button) findViewById(R.id.p_publish_baseinfor_button_no);
		p_publish_baseinfor_button_yes = (Button) findViewById(R.id.p_publish_baseinfor_button_yes);
		p_publish_baseinfor_sex_spinner = (Spinner) findViewById(R.id.p_publish_baseinfor_sex_spinner);
		p_publish_base_linear_birthday = (LinearLayout) this.findViewById(R.id.p_publish_base_linear_birthday);
		// Tapping the birthday row opens another screen rather than an inline editor; see the
		// p_publish_base_linear_birthday case in ButtonClick.
		p_publish_base_linear_birthday.setOnClickListener(new ButtonClick());

		// 赋值
		p_publish_baseinfor_nickname.setText(userconf.getJnickname());
		p_publish_baseinfor_birthday.setText(userconf.getJbirthday());
		p_publish_baseinfor_birthplace.setText(userconf.getJbirthplace());
		p_publish_baseinfor_live.setText(userconf.getJlive());
		p_publish_baseinfor_card.setText(userconf.getJcard());
		// p_publish_baseinfor_spinner男：0，女：1
		if ("男".equals(userconf.getJsex())) {
			this.p_publish_baseinfor_sex_spinner.setSelection(0, true);
		} else if ("女".equals(userconf.getJsex())) {
			this.p_publish_baseinfor_sex_spinner.setSelection(1, true);
		}

		p_publish_baseinfor_button_no.setOnClickListener(new ButtonClick());
		p_publish_baseinfor_button_yes.setOnClickListener(new ButtonClick());

		menuBtn.setOnClickListener(new ButtonClick());
		button_edite.setOnClickListener(new ButtonClick());

	}
	
	public void save(){
		// 保存数据
		String nickname = p_publish_baseinfor_nickname.getText().toString().trim();
		// The selected spinner entry, trimmed, so sex is empty only when that entry's text is
		// blank.
		String sex = p_publish_baseinfor_sex_spinner.getSelectedItem().toString().trim();
		String birthday = p_publish_baseinfor_birthday.getText().toString().trim();
		String birthplace = p_publish_baseinfor_birthplace.getText().toString().trim();
		String live = p_publish_baseinfor_live.getText().toString().trim();
		String card = p_publish_baseinfor_card.getText().toString().trim();
		// 验证数据
		if ("".equals(nickname)) {
			Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
			p_publish_baseinfor_nickname.startAnimation(shakeAnim);
			Toast.makeText(context, "请输入昵称!", 2).show();
		}  else if ("".equals(sex)) {
			Toast.makeText(context, "请选择性别!", 2).show();
		} else {
			// p_publish_baseinfor_spinner男：0，女：1
			if ("男".equals(sex)) {
				sex = "男";
			} else if ("女".equals(sex)) {
				sex = "女";
			}
			intent = new Intent();
			// 缓存起來
			userconf.setJnickname(nickname);
			userconf.setJsex(sex);
			userconf.setJbirthday(birthday);
			userconf.setJbirthplace(birthplace);
			userconf.setJlive(live);
			userconf.setJcard(card);
			// 判断是否完整
			if ("".equals(nickname) || "".equals(sex)) {
				iswanzheng = "0";// 0(不完整) 1完整
				userconf.setJbaseisfull(iswanzheng);
			} else {
				iswanzheng = "1";// 0(不完整) 1完整
				userconf.setJbaseisfull(iswanzheng);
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
		// Only the first back event of a press is handled, and a held key's repeats are ignored.
		// The user returns to the resume screen without saving.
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
				P_Publish_BaseInforActivity.this.finish();
				break;
			case R.id.button_edite:
				// The title-bar button and the bottom confirm button both run the same save.
				save();
				break;
			case R.id.p_publish_baseinfor_button_no:
				// Clears the text fields only: the sex spinner keeps its selection, and userconf
				// is unchanged until save.
				p_publish_baseinfor_nickname.setText("");
				p_publish_baseinfor_birthday.setText("");
				p_publish_baseinfor_birthplace.setText("");
				p_publish_baseinfor_live.setText("");
				p_publish_baseinfor_card.setText("");
				break;
			case R.id.p_publish_baseinfor_button_yes:
				save();
				break;
			case R.id.p_publish_base_linear_birthday:
				Intent totintent = new Intent();
				// Opens the birthday screen with birthday_pass_id set to "1". This screen then
				// finishes without saving, so edits not yet saved here are dropped.
				totintent.putExtra("birthday_pass_id", "1");
				totintent.setClass(context, Publish_BaseinforSexActivity.class);
				startActivity(totintent);
				P_Publish_BaseInforActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}
}
