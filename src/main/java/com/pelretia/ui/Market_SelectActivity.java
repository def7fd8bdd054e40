/*
 * Shows a scene picker with two choices: one opens Market_PersonActivity, the other
 * TaskListActivity, and both finish this screen, while the menu button only finishes it. One
 * ButtonClick class handles all three clicks by view id.
 */
package com.pelretia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Market_SelectActivity extends BaseActivity {

	private ImageButton menuBtn;//返回首页按钮
	private TextView title5;
	private ImageButton button_search;//搜索按钮
	private Button market_select_button1,market_select_button2;
	private LinearLayout market_seletct2_linear1,market_seletct2_linear2;
	private Context context = Market_SelectActivity.this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_select2);
		init();
	}
	/**
	 * Wires both choice layouts and the menu button to new ButtonClick instances; it must run
	 * after setContentView so the ids resolve.
	 */
	private void init(){
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);
		title5 = (TextView) findViewById(R.id.title5);
		title5.setText("场景");
		market_seletct2_linear1 = (LinearLayout) findViewById(R.id.market_seletct2_linear1);
		market_seletct2_linear2 = (LinearLayout) findViewById(R.id.market_seletct2_linear2);
		market_seletct2_linear1.setOnClickListener(new ButtonClick());
		market_seletct2_linear2.setOnClickListener(new ButtonClick());
		//监听图标
		menuBtn.setOnClickListener(new ButtonClick());
	}
	class ButtonClick implements View.OnClickListener
	{
		public void onClick(View v)
		{
			switch (v.getId()) 
			{
			    //回到主界面
			    case R.id.menuBtn:
			    	Market_SelectActivity.this.finish();
				    break;
				case R.id.market_seletct2_linear1:
					Intent tointent=  new Intent();
					tointent.setClass(context, Market_PersonActivity.class);
					startActivity(tointent);
					finish();
					break;
				case R.id.market_seletct2_linear2:
					Intent tointent1 = new Intent();
					tointent1.setClass(context, TaskListActivity.class);
					startActivity(tointent1);
					finish();
					break;
			}
			// Runs after every case, including the menu button, so each exit uses the same in and
			// out animation.
			overridePendingTransition(R.anim.in,R.anim.out);
		  }
	  }
	
 }
