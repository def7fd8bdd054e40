/*
 * Lets the user send a counter-offer (a price and an end date) for a task and contact the other
 * party. The typed price is kept in userconf's baojia while the user leaves for the date-picker
 * screen. That screen is expected to start this one again with the chosen date in the "birthday1"
 * extra. updata posts the offer and, on Recode "1", clears baojia and moves to the order history.
 * The phone, SMS and in-app message actions read the other party's details from this activity's
 * own intent extras.
 */
package com.pelretia.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.util.HttpGetDataFlowUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Negotiation2Activity extends BaseActivity{
	
		
	private ImageButton menuBtn;
	private Context context=this;

	
	//主题标题
	private TextView title5;
	private Button negotiation2_button_yes;
	private EditText negotiation2_pay;
	private TextView negotiation2_endtime;
	//联系雇主
	private TextView qq_nickname;
	private TextView qq_phone;
	private LinearLayout qq_linear;
	//延伸功能
	private LinearLayout qq_linear_phone;
	private LinearLayout qq_linear_message;
	private LinearLayout qq_linear_qq;
	private LinearLayout negotiation2_linear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.negotiations2);
		String birthday1 = getIntent().getStringExtra("birthday1");
		init();
		// Restores the price saved by the date-row click, because this activity is finished before
		// the picker opens. After a successful send the value is cleared, so it is empty on the
		// next fresh visit.
		negotiation2_pay.setText(userconf.getBaojia());
		// birthday1 is absent on a first visit and present only when the activity is started again
		// with a chosen date.
		if (birthday1==null) {
			negotiation2_endtime.setText("");
		}else {
			negotiation2_endtime.setText(birthday1);
		}
	}

	/*
     * 初始化
     * */
	private void init() {
		//主题标题
		menuBtn=(ImageButton) findViewById(R.id.menuBtn);
		title5=(TextView) findViewById(R.id.title5);
		title5.setText("议价");
		negotiation2_pay=(EditText) findViewById(R.id.negotiation2_pay);
		negotiation2_endtime=(TextView) findViewById(R.id.negotiation2_endtime);
		negotiation2_button_yes=(Button) findViewById(R.id.negotiation2_button_yes);
		//联系卖家
		qq_nickname=(TextView) findViewById(R.id.qq_nickname);
		qq_phone=(TextView) findViewById(R.id.qq_phone);
		qq_linear=(LinearLayout) findViewById(R.id.qq_linear);
		qq_linear_phone=(LinearLayout) findViewById(R.id.qq_linear_phone);
		qq_linear_message=(LinearLayout) findViewById(R.id.qq_linear_message);
		qq_linear_qq=(LinearLayout) findViewById(R.id.qq_linear_qq);
		//设置预算时间
		negotiation2_linear=(LinearLayout) findViewById(R.id.negotiation2_linear);
		
		menuBtn.setOnClickListener(new buttonclick());
		negotiation2_button_yes.setOnClickListener(new buttonclick());
		qq_linear.setOnClickListener(new buttonclick());
		qq_linear_phone.setOnClickListener(new buttonclick());
		qq_linear_message.setOnClickListener(new buttonclick());
		qq_linear_qq.setOnClickListener(new buttonclick());
		negotiation2_linear.setOnClickListener(new buttonclick());
	}
	public void updata() {

		String price=negotiation2_pay.getText().toString().trim();
		String enddate=negotiation2_endtime.getText().toString().trim();
		String taskid=userconf.getTtaskid();
		// The JSON is built by string concatenation. Only price and enddate pass through
		// JSONObject.quote, which escapes quotes and backslashes (typing 5"0 sends "5\"0"). The
		// task id and resume id are inserted between quotes as they are.
		String Data_Params="{\"tid\":"+"\""+taskid+"\","+"\"sid\":"+"\""+userconf.getResumeid()+"\","+"\"price\":"+JSONObject.quote(price)+","+"\"enddate\":"+JSONObject.quote(enddate)+"}";
		String Code_Params="032";
		HttpGetDataFlowUtil getdata=new HttpGetDataFlowUtil();
		String MyData =getdata.Post_Myparams(Data_Params, Code_Params);
		System.out.println("===========MyData=议价===========" + MyData);
		// An empty response shows nothing. A Recode other than "1" or "0" is ignored without a
		// message, and a malformed reply is only printed to the log.
		if (!MyData.equals("")) {
			try {
				JSONObject MyDataObj = new JSONObject(MyData);
				// Reading Remsg unused still makes the reply fail with JSONException when the key
				// is missing, so nothing after it runs.
				MyDataObj.getString("Remsg").toString();
				String Recode = MyDataObj.getString("Recode").toString();
				if ("1".equals(Recode)) {
					Toast.makeText(context, "已发出，对方即将接收！", 3).show();
					Intent intent=new Intent();
					intent.setClass(context, History_OrderActivity.class);
					startActivity(intent);
					userconf.setBaojia("");
					finish();
				} else if("0".equals(Recode)){
					Toast.makeText(context, "访问服务器失败或者填写错误！请稍后再试！", 3).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	
	}
	/**
	 * Only the first back-key event (repeat count 0) leaves for MyTaskActivity. Returning false
	 * leaves the key unconsumed for the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下Back键返回我的任务
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(),MyTaskActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}
	/**
	 * Every clickable view gets its own instance, and the view id chooses the action.
	 */
	class buttonclick implements View.OnClickListener {
		private Intent tointent1;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//返回页面
			case R.id.menuBtn:
				Intent intent = new Intent();
				intent.setClass(context, MyTaskActivity.class);
				startActivity(intent);
				finish();
				break;
				//设置预算完成时间
			case R.id.negotiation2_linear:
				// The price is saved here because finish() below destroys the EditText holding it.
				String baojia=negotiation2_pay.getText().toString().trim();
				userconf.setBaojia(baojia);
				Intent ttintent=new Intent();
				// 对方的 userid1、nickname1、gravatar1、mobile2 交给日期选择界面，随日期一起带回来
				ttintent.putExtras(getIntent());
				ttintent.putExtra("birthday_pass_id", "3");
				ttintent.setClass(context,Publish_BaseinforSexActivity.class);
				startActivity(ttintent);
				finish();
				
				
				break;
			case R.id.negotiation2_button_yes:
				updata();
				break;
			
			case R.id.qq_linear_phone:
				// ACTION_CALL places the call directly rather than opening the dialer. This needs
				// the CALL_PHONE permission on Android.
				Intent toIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + getIntent().getStringExtra("mobile2")));
				startActivity(toIntent);
				break;
			
			case R.id.qq_linear_message:
				String message = "您好!我在【挑挑】看到您的信息：";
				// The SMS screen opens addressed to mobile2, with the greeting prefilled through
				// the sms_body extra.
				Uri uri = Uri.parse("smsto:" + getIntent().getStringExtra("mobile2"));
				Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
				sendIntent.putExtra("sms_body", message);
				startActivity(sendIntent);
				break;
				
			
			case R.id.qq_linear_qq:
				
				// Unlike the other navigation branches, this does not finish, so the negotiation
				// screen stays on the back stack behind the message screen.
				qq();
				break;
	
			default:
				break;
			}
		}
		/*
		 * qq方式联系
		 * */
		private void qq() {
			// Stores the other party's id, nickname and avatar URL in userconf for
			// T_MessageActivity. The avatar URL is userconf's image base URL followed by the
			// gravatar1 extra.
			userconf.setU_Friend(getIntent().getStringExtra("userid1"));
			userconf.setU_Time(getIntent().getStringExtra("nickname1"));
			String imageUrl = userconf.getImageUrl()+getIntent().getStringExtra("gravatar1");
			userconf.setU_HeImage(imageUrl);
			Intent intent = new Intent();
			intent.setClass(context, T_MessageActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in, R.anim.out);
			
		}
	}
}
