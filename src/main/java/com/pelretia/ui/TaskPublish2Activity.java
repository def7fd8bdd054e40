/*
 * Second publishing step: it takes the title and details from TaskPublish1Activity, reads a price
 * and a unit from the spinner, and forwards all of them to TaskPublish3Activity. A blank price or
 * unit, or a price that CityCode.isNumber rejects, stops with a toast instead. The unit label
 * becomes a code string through tochangce and is sent as "timetype".
 */
package com.pelretia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.init.CityCode;

/**
 * 价格
 */
public class TaskPublish2Activity extends BaseActivity {
	private String task_title,task_content,prices,unit;
	private ImageButton menuBtn;
	private TextView title5;
	private Spinner ditSpinner;
	private  EditText pricesView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_price);
		Intent responseIntent=getIntent();
		task_title= responseIntent.getStringExtra("title");
		task_content= responseIntent.getStringExtra("details");
		
		pricesView=(EditText) findViewById(R.id.task_prices);
		ditSpinner = (Spinner) findViewById(R.id.task_spinner);
		title5=(TextView) findViewById(R.id.title5);
		title5.setText("价格");
		setTitle("发布详情");
		//监听菜单按钮
		menuBtn=(ImageButton) findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(new ButtonClick());//当按钮按下，监听器会执行onClick()
		
		TextView nextView=(TextView) findViewById(R.id.image_taskrelese_next);
		nextView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				prices =pricesView.getText().toString().trim();			
				unit= ditSpinner.getSelectedItem().toString().trim();
				if("".equals(prices) || "".equals(unit)){
					Toast.makeText(getApplicationContext(), "请填写完整信息！", 3).show();
				}else{
				    
							if(prices == null || prices.length() == 0){
								prices="0";
							}
							// Validation is left to CityCode.isNumber; only prices it accepts
							// reach the next screen.
							boolean isnum=CityCode.isNumber(prices);
							if(isnum==false){
								Toast.makeText(TaskPublish2Activity.this,"价格填写有误",Toast.LENGTH_LONG).show();
								}else{
				
							Intent tointent = new Intent();
							tointent.putExtra("title",task_title);
							tointent.putExtra("details",task_content);
							tointent.putExtra("prices",prices);
							tointent.putExtra("timetype", tochangce(unit));
							tointent.setClass(TaskPublish2Activity.this, TaskPublish3Activity.class);
							// This screen stays on the back stack, so the user can come back and
							// change the price.
							startActivity(tointent);					
							}
				   }
				   
			}

			// Maps the six unit labels in order to "1" to "6", e.g. 天 gives "2" and 其他 gives "6";
			// any other label gives an empty string, which is still sent.
			private String tochangce(String changtime) {
				String tem="";
				if(changtime.equals("小时")){
					tem="1";
				}else if(changtime.equals("天")){
					tem="2";
				}else if(changtime.equals("月")){
					tem="3";
				}else if(changtime.equals("年")){
					tem="4";
				}else if(changtime.equals("次")){
					tem="5";
				}else if(changtime.equals("其他")){
					tem="6";
				}
				return tem;
				
			}	
		});
	}
	
	/**
	 * 监听菜单按钮的内部类
	 */
	class ButtonClick implements View.OnClickListener {
		/**
		 * Only menuBtn is handled; finishing returns to the title screen when this one was opened
		 * from there.
		 */
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
				case R.id.menuBtn://菜单按钮
					finish();//结束当前Activity
					break;
				
			}	
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
