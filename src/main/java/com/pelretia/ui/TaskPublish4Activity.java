/*
 * Fourth step of the publishing flow: it collects a phone number and/or another contact, checks
 * them, and forwards every extra from the previous step plus the contacts to TaskPublish5Activity.
 * At least one of the two fields must be non-empty after trimming, and a phone number, if given,
 * must pass CityCode.matchPhone. The back button only finishes this screen. Because the previous
 * screen was not finished, that returns the user there.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.init.CityCode;

public class TaskPublish4Activity extends Activity {
    private String task_title;
    private String task_content;
    private String prices;
    private String unit;
    private EditText phone_number;
    private EditText other_contact ;
    private ImageButton menuBtn;
    private TextView title5;
    private String topnum;
    private String classid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗口特征
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 在加载主内容之前，进行界面设置
		// 设置主内容内容视图
		setContentView(R.layout.activity_task_contact);
		setTitle("发布详情");	
		Intent responseIntent = getIntent();
		this.task_title=responseIntent.getStringExtra("title");
		this.task_content=responseIntent.getStringExtra("details");
		this.prices=responseIntent.getStringExtra("prices");
		this.unit=responseIntent.getStringExtra("timetype");
		// topnum and classid come from the previous step and are only passed on.
		this.topnum=responseIntent.getStringExtra("topnum");
		this.classid=responseIntent.getStringExtra("classid");
		TextView  nextView = (TextView) this.findViewById(R.id.image_taskrelese_next);
		phone_number = (EditText) findViewById(R.id.taskrelese_biaoti_nengrong);   
		other_contact = (EditText) findViewById(R.id.taskrelese_detailscontent_neirong);
		menuBtn = (ImageButton) this.findViewById(R.id.menuBtn);
		title5 = (TextView) this.findViewById(R.id.title5);
		title5.setText("联系方式");
		menuBtn.setOnClickListener(new ButtonClick());
		nextView.setOnClickListener(new View.OnClickListener() {  
	        public void onClick(View v) {  
	        	//检测手机号
	        	String mobile = phone_number.getText().toString().trim();
	        	// Both fields are trimmed before the check, so input made only of spaces counts as
	        	// empty; a blank phone with other contact "abc" passes, and the phone check below
	        	// is skipped.
	        	if ("".equals(mobile) && "".equals(other_contact.getText().toString().trim()) ) {
					Toast.makeText(getApplicationContext(),"手机号码 和他其他联系方式请填写一项！", 3).show();
					return;
				}
				// The format check runs only when a phone number was typed, so giving only the
				// other contact is allowed.
				if(!"".equals(mobile)){
					boolean ismobile = CityCode.matchPhone(mobile);
			    	if (ismobile == false) {
						Toast.makeText(TaskPublish4Activity.this, "手机号码有误", Toast.LENGTH_LONG).show();
						return;
					}
				}
	            Intent tointent = new Intent();
	           	tointent.putExtra("title", task_title);
	           	tointent.putExtra("details", task_content);
	           	tointent.putExtra("prices", prices);
	           	tointent.putExtra("timetype", unit);
	           	tointent.putExtra("topnum", topnum);
	           	tointent.putExtra("classid", classid);
	           	// The phone is sent trimmed, but the other contact is sent as typed, untrimmed.
	           	tointent.putExtra("phone_number", mobile);
	           	tointent.putExtra("other_contact", other_contact.getText().toString());
	            tointent.setClass(TaskPublish4Activity.this,TaskPublish5Activity.class);
	            TaskPublish4Activity.this.startActivity(tointent);
	        }  
	    });	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Only reacts to menuBtn; clicks from any other view fall through the switch and do nothing.
	 */
	class ButtonClick implements View.OnClickListener{

        public void onClick(View v) {
                switch(v.getId()){
                   case R.id.menuBtn:
                        TaskPublish4Activity.this.finish();
                        break;
                  }
        }

	}
}
