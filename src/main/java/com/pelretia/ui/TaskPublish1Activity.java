/*
 * First step of publishing a task: it reads the title and content and, once both are non-empty,
 * passes them as "title" and "details" extras to TaskPublish2Activity. The menu button only
 * finishes this screen, while the back key opens MyTaskActivity or TaskListActivity, chosen by
 * userconf's getYaoTayijia value, and then finishes.
 */
package com.pelretia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 任务详情（标题与内容）
 */
public class TaskPublish1Activity extends BaseActivity {
	private String task_title="";
	private String task_content="";
	private ImageButton menuBtn;
	private TextView title5,nextView,task_publicView;
	private Button button_publish;
	private  EditText task_titkleVew,task_contentView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_releases);
		nextView=(TextView) findViewById(R.id.image_taskrelese_next);
		task_titkleVew=(EditText) findViewById(R.id.taskrelese_biaoti_nengrong);
		task_contentView=(EditText) findViewById(R.id.taskrelese_detailscontent_neirong);
		menuBtn=(ImageButton) findViewById(R.id.menuBtn);
		title5=(TextView) findViewById(R.id.title5);
		title5.setText("任务详情");
		//监听菜单按钮
		menuBtn.setOnClickListener(new ButtonClick());//当按钮按下，监听器会执行onClick()
		
		nextView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Both fields are reread on every tap, so text fixed after a failed check is
				// picked up; trimming makes whitespace-only input count as empty.
				task_title = task_titkleVew.getText().toString().trim();			
				task_content = task_contentView.getText().toString().trim();
				
				if("".equals(task_title) || "".equals(task_content)){
					Toast.makeText(getApplicationContext(), "请填写完整信息！", 3).show();
				}else{
					Intent tointent = new Intent();
					tointent.putExtra("title",task_title);
					tointent.putExtra("details",task_content);
					tointent.setClass(TaskPublish1Activity.this, TaskPublish2Activity.class);
					// This screen is not finished, so coming back from the price step shows the
					// entered text again.
					startActivity(tointent);
				}
			}	
		});
		
	}
	
	/**
	 * 监听菜单按钮的内部类
	 */
	class ButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View v) 
		{
			// Only menuBtn is handled; any other view reaching this listener does nothing.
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
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) { 
				Intent intent = new Intent();
				// Only the string "1" leads to MyTaskActivity; any other value, null included
				// since equals is called on the literal, leads to TaskListActivity.
				if("1".equals(userconf.getYaoTayijia())){
				intent.setClass(getApplicationContext(), MyTaskActivity.class);
				startActivity(intent);
				this.finish();	
				}else{
				intent.setClass(getApplicationContext(), TaskListActivity.class);
				startActivity(intent);
				this.finish();	
				}
				 
			
			} 
        // False is returned even after handling back, so the key is not marked consumed.
        return false; 
    } 
}
