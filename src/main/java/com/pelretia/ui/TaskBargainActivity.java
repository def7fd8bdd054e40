/*
 * Lets the user submit a price offer for the task whose id arrives in the t_id extra. The confirm
 * button reads the price field, toBargain posts it with code 033, and the returned Recode picks a
 * success or a failure toast.
 */
package com.pelretia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.util.HttpGetDataFlowUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskBargainActivity extends BaseActivity {
	private String t_id;
	private ImageButton menuBtn;
	private TextView title5;
	private String useridid;
	private String prices;
	String longitude,latitude;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_task_bargain);
		Intent intent = getIntent();
		// Kept in a field because toBargain reads t_id from here rather than from its id
		// parameter.
		t_id = intent.getStringExtra("t_id");
		Button task_bargain_button_yes = (Button) findViewById(R.id.task_bargain_button_yes);
		task_bargain_button_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText tb_price = (EditText) findViewById(R.id.task_bargain_pay);
				prices = tb_price.getText().toString();
				// Anything other than "1", including the empty string returned on no reply or bad
				// JSON, shows the failure toast; the screen stays open either way.
				String rcode = toBargain(t_id, userconf.getU_Userid(), prices,longitude,latitude);
				if (rcode.equals("1")) {
					Toast.makeText(TaskBargainActivity.this, "提交成功", Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(TaskBargainActivity.this, "提交失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		menuBtn = (ImageButton)findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		title5 = (TextView)findViewById(R.id.title5);
		title5.setText("议价");
	}
	
	/**
	 * Sends tid, touserid and price; only price goes through JSONObject.quote, so any typed text
	 * stays valid JSON. The longitude and latitude arguments are not part of the request.
	 */
	protected String toBargain(String id, String user_id, String price,String longitudes,String latitudes) {
		String Data_Params = "{\"tid\":\"" + t_id + "\",\"touserid\":\""
				+ user_id + "\",\"price\":" + JSONObject.quote(price) +"}";
		// Stays empty when the reply is empty or lacks Recode, so the caller treats it as a
		// failure.
		String rcode = "";
		String Code_Params = "033";
		HttpGetDataFlowUtil MyHttpGetDataFlowUtil = new HttpGetDataFlowUtil();
		String MyData = MyHttpGetDataFlowUtil.Post_Myparams(Data_Params,
				Code_Params);
		if (!MyData.equals("")){
				try {
					JSONObject MyDataObj = new JSONObject(MyData);
					rcode = MyDataObj.getString("Recode");
					String rmsg = MyDataObj.getString("Remsg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
		
		return rcode;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding anything leaves the options menu with no items.
		return true;
	}

}
