/*
 * The confirm button formats the picker's date and hands it to back, which restarts the caller
 * chosen by pass_id. The Back key calls back with no date, so leaving that way also reopens the
 * caller.
 */
package com.pelretia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;

/**
 * 选择日期（不是选性别）。birthday_pass_id 说明是谁打开的："1" 简历基本信息，日期存入
 * userconf.Jbirthday；"2" 编辑个人资料、"3" 议价，日期放在 birthday1 里。打开它的界面已经
 * 关闭，所以选定后重新打开那个界面。
 */
public class Publish_BaseinforSexActivity extends BaseActivity {
	private DatePicker sex_datepicker;
	private String pass_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_baseinfor_sex);
		pass_id = getIntent().getStringExtra("birthday_pass_id");
		sex_datepicker = (DatePicker) findViewById(R.id.sex_datepicker);
		findViewById(R.id.sex_button_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 月份从 0 开始；日期写成 yyyy-M-d，不补零
				back(sex_datepicker.getYear() + "-" + (sex_datepicker.getMonth() + 1) + "-" + sex_datepicker.getDayOfMonth());
			}
		});
	}

	/** 回到打开本界面的界面；date 为 null 时不带日期回去 */
	private void back(String date) {
		Intent intent = new Intent();
		if ("1".equals(pass_id)) {
			if (date != null) {
				userconf.setJbirthday(date);
			}
			intent.setClass(this, P_Publish_BaseInforActivity.class);
		} else if ("3".equals(pass_id)) {
			// 议价界面交来的对方信息原样带回
			intent.putExtras(getIntent());
			intent.setClass(this, Negotiation2Activity.class);
		} else {
			intent.setClass(this, Personinfor_EditActivity.class);
		}
		// birthday1 is put on every route; after a Back press it is null.
		intent.putExtra("birthday1", date);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat events from a held key are ignored, so only one caller is started.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back(null);
		}
		return false;
	}
}
