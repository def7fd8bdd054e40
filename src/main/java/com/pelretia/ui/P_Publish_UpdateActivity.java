/*
 * Loads one existing resume by the id passed in the launching intent, shows it, and lets the user
 * edit its personal description, service-time slot and end date before posting the edits back.
 * onCreate reads the "listid" extra and wires the views in init, then MyTask runs GetData (request
 * code "009") off the UI thread and stores the parsed fields in Usermap. onPostExecute hands that
 * map to SetData, which fills the views and starts a separate thread for the avatar; that thread
 * reports back through messageListener. The save button calls update, which sends listid, the
 * edited text, servcetimeid and the end-date text under code "058" and, on success, returns to
 * P_PublishActivity.
 */
package com.pelretia.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.pelretia.util.HttpClientUtil;
import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.util.ImageUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改简历
 */
public class P_Publish_UpdateActivity extends BaseActivity {
	private Context context = this;
	/**
	 * Filled by MyTask's background step with GetData's result and read by SetData and the avatar
	 * thread, so it stays null until that task has run.
	 */
	private Map<String, Object> Usermap;
	
	private ImageButton menuBtn;//返回按钮
	private TextView title2;//标题
	private ImageView p_publish_update_photo;//头像
	private ImageView p_publish_update_sex;//性别
	private TextView p_publish_update_nickname;//呢称
	private TextView p_publish_update_age;//年龄
	private TextView p_publish_update_endtime;//结束时间
	private TextView p_publish_update_address;//地址
	private TextView p_publish_update_browsenum;//浏览数
	private Spinner p_publish_update_spinner_servcetime2;//服务时间
	private ProgressBar p_publish_update_progressBar;//等级，
	private TextView p_publish_update_haopinglv;//好评率
	private TextView p_publish_update_lasttime;//最后上线时间
	private EditText p_publish_update_personalinfor;//个人信息
	private TextView p_publish_update_phone;//电话
	private TextView p_publish_update_qita;//其他方式
	
	private TextView p_publish_update_mail;//邮箱
	private Button p_publish_update_button_collect;//收藏
	private Button p_publish_update_button_history;//最近浏览过的
	private Button p_publish_update_button_report;//举报
	
	private Button p_publish_update_talk;
	
	private LinearLayout p_publish_update_sexbg;
	private LinearLayout p_publish_update_endtime_linear;
	private TextView p_publish_update_mo;
	private String servcetime;
	/**
	 * Numeric slot id "1".."5" sent by update, written only by the spinner listener when one of
	 * the five known labels is selected.
	 */
	private String servcetimeid;
	
	/**
	 * Resume id from the "listid" intent extra, embedded in both the fetch and the save request
	 * bodies.
	 */
	String listid;
	
	private PopupWindow popupWindow;
	private LinearLayout qq_linear_phone;
	private LinearLayout qq_linear_qq;
	private LinearLayout qq_linear_message;
	private TextView qq_nickname;
	private TextView qq_phone;
	
	/**
	 * Written by the avatar thread and read on the UI thread in messageListener only after message
	 * 1 arrives, so the view never sees a half-set value from this code path.
	 */
	Bitmap bit = null;
	/**
	 * Working value of the date dialog in year-month-day form with a 1-based month and no zero
	 * padding, e.g. March 5 gives "...-3-5".
	 */
	private String endDate = "";
	private String birthday2 = "";
	private String mobile;
	
	private Map<String, Object> p_arch_map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_publis_update);
		// Read before init and MyTask start, because GetData and update both build their request
		// bodies from it.
		listid = getIntent().getStringExtra("listid");
		init();
		///异步执行==获取数据
		new MyTask().execute(6);
		
	}
	//初始化
		private void init() {
			menuBtn = (ImageButton) findViewById(R.id.menuBtn);
			title2 = (TextView) findViewById(R.id.title5);
			title2.setText("修改简历");
			
			p_publish_update_photo = (ImageView) findViewById(R.id.p_publish_update_photo);
			p_publish_update_sex = (ImageView) findViewById(R.id.p_publish_update_sex);
			p_publish_update_nickname = (TextView) findViewById(R.id.p_publish_update_nickname);
			p_publish_update_age = (TextView) findViewById(R.id.p_publish_update_age);
			 p_publish_update_endtime = (TextView) findViewById(R.id.p_publish_update_endtime);
			p_publish_update_address = (TextView) findViewById(R.id.p_publish_update_address);
			p_publish_update_browsenum = (TextView) findViewById(R.id.p_publish_update_browsenum);
			
			 p_publish_update_spinner_servcetime2 = (Spinner) findViewById(R.id.p_publish_update_spinner_servcetime2);
			 p_publish_update_progressBar = (ProgressBar) findViewById(R.id.p_publish_update_progressBar);
			 p_publish_update_haopinglv = (TextView) findViewById(R.id.p_publish_update_haopinglv);
			 p_publish_update_lasttime = (TextView) findViewById(R.id.p_publish_update_lasttime);
			 p_publish_update_personalinfor = (EditText) findViewById(R.id.p_publish_update_personalinfor);
			 p_publish_update_phone = (TextView) findViewById(R.id.p_publish_update_phone);
			 p_publish_update_qita = (TextView) findViewById(R.id.p_publish_update_qita);
			 
			 p_publish_update_mail = (TextView) findViewById(R.id.p_publish_update_mail);
			 p_publish_update_talk = (Button) findViewById(R.id.p_publish_update_talk);
			 p_publish_update_talk.setText("保存");
			 p_publish_update_sexbg = (LinearLayout) findViewById(R.id.p_publish_update_sexbg);
			 p_publish_update_endtime_linear = (LinearLayout) findViewById(R.id.p_publish_update_endtime_linear);
			 
			
			menuBtn.setOnClickListener(new ButtonClick());
			
			p_publish_update_talk.setOnClickListener(new ButtonClick());
			//结束日期
			p_publish_update_endtime_linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LayoutInflater inflater = getLayoutInflater();
					final View layout = inflater.inflate(R.layout.date,(ViewGroup) findViewById(R.id.date_linear));
					DatePicker datepicker = (DatePicker) layout.findViewById(R.id.datepicker);
					Calendar calendar = Calendar.getInstance();
				    int year = calendar.get(Calendar.YEAR); 
				    int monthOfYear = calendar.get(Calendar.MONTH); 
				    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH); 
				    
				    // The picker starts on today, and endDate with it, so confirming without a
				    // change writes today's date.
				    endDate=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
				    datepicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {

						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months are zero-based, so December arrives as 11 and is
							// written as "-12-".
							int month = view.getMonth()+1;
							endDate=year+"-"+month+"-"+dayOfMonth;
						}
					});
				    // Only the positive button copies endDate into the end-time view; update later
				    // reads that view, so cancelling keeps the previous end date.
				    AlertDialog dateDialog = new AlertDialog.Builder(context).setTitle("选择日期")
						.setView(layout)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								p_publish_update_endtime.setText(endDate);
							}
							
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog, int whichButton) {
										
										  }
							}).create();
					dateDialog.show();
				}
			});
			
			//点把服务时间下拉框
			p_publish_update_spinner_servcetime2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Maps the visible label to the server id; any other label leaves servcetimeid
					// unchanged. SetData selects position sertime-1, so the round trip holds only
					// while the entries are ordered 全天, 上午, 中午, 下午, 晚上.
					servcetime = (String) parent.getItemAtPosition(position);
					if("全天".equals(servcetime)){
						servcetimeid = "1";
					}else if("上午".equals(servcetime)){
						servcetimeid = "2";
					}else if("中午".equals(servcetime)){
						servcetimeid = "3";
					}else if("下午".equals(servcetime)){
						servcetimeid = "4";
					}else if("晚上".equals(servcetime)){
						servcetimeid = "5";
					}
				}
				public void onNothingSelected(AdapterView<?> parent) {	
				}
			});
			
		}
		//获取json数据
		public Map<String, Object> GetData(){
			Map<String, Object> map = new HashMap<String, Object>();
			
			// Body carries the resume id and a fixed userid of "3"; code "009" selects the fetch
			// on the server side.
			String Data_Params = "{\"id1\":\""+listid+"\",\"userid\":\"3\"}";
			
			String Code_Params = "009";

			HttpClientUtil client = new HttpClientUtil();
			// Blocking network call, which is why GetData is only invoked from
			// MyTask.doInBackground; an empty reply skips parsing and returns an empty map.
			String Mydata = client.Post_Data(Data_Params, Code_Params,context);	
			System.out.println("========Mydata=修改简历获取数据========="+Mydata);
			if (!Mydata.equals("")) {
				try {
					JSONObject MyDataObj = new JSONObject(Mydata);
					String Recode = MyDataObj.getString("Recode");//结果 0 失败 1 成功
					
					// Any Recode other than "1" leaves the map empty. getString throws
					// JSONException for a missing key, and the catch swallows it, so the map then
					// holds only the fields copied before that key.
					if(Recode.equals("1")){
					map.put("Remsg", MyDataObj.getString("Remsg"));
					map.put("age", MyDataObj.getString("age"));//年龄
					map.put("detail", MyDataObj.getString("detail"));//个人简介
					map.put("enddate", MyDataObj.getString("enddate"));//结束时间
					map.put("gravatar", MyDataObj.getString("gravatar"));
					map.put("grade", MyDataObj.getString("grade"));
					map.put("id1", MyDataObj.getString("id1"));
					map.put("lasttime", MyDataObj.getString("lasttime"));
					map.put("latlng", MyDataObj.getString("latlng"));
					map.put("mcgood", MyDataObj.getString("mcgood"));
					map.put("nickname", MyDataObj.getString("nickname"));
					map.put("regtime", MyDataObj.getString("regtime"));
					map.put("sertime", MyDataObj.getString("sertime"));
					map.put("sertimename", MyDataObj.getString("sertimename"));
					map.put("viewnum", MyDataObj.getString("viewnum"));
					map.put("gender", MyDataObj.getString("gender"));
					map.put("contacetel", MyDataObj.getString("contacetel"));
					map.put("email", MyDataObj.getString("email"));
					map.put("mobile", MyDataObj.getString("mobile"));
					map.put("istemp", MyDataObj.getString("istemp"));

					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// An empty map is how onPostExecute tells a failed fetch from a good one.
			return map;
		}
		
		/**
		 * 显示数据
		 */
		public void SetData(){
			
			
			// Runs on the UI thread after MyTask has filled Usermap; every get(...).toString()
			// expects its key to be present.
			String Remsg = Usermap.get("Remsg").toString();
			String nickname = Usermap.get("nickname").toString();
			String id1 = Usermap.get("id1").toString();
		    String latlng = Usermap.get("latlng").toString();
		    String enddate = Usermap.get("enddate").toString();
		    String age = Usermap.get("age").toString();
		    String viewnum = Usermap.get("viewnum").toString();
		    String detail = Usermap.get("detail").toString();
		    String sertime = Usermap.get("sertime").toString();
		    String sertimename = Usermap.get("sertimename").toString();
		    String mcgood = Usermap.get("mcgood").toString();
		    String grade = Usermap.get("grade").toString();
		    String regtime = Usermap.get("regtime").toString();
		    String lasttime = Usermap.get("lasttime").toString();
		    String gender = Usermap.get("gender").toString();//性别
		    mobile = Usermap.get("mobile").toString();//mobile
		    String contacetel = Usermap.get("contacetel").toString();
		    String email = Usermap.get("email").toString();
		    String istemp = Usermap.get("istemp").toString();
		    
		    userconf.setResumeid(id1);//去更新
		    p_publish_update_nickname.setText(nickname);
		    p_publish_update_age.setText(age);//年龄
		    p_publish_update_address.setText("地址："+latlng);//住址
		    // An empty view count is shown as "0次" rather than a bare "次".
		    if("".equals(viewnum)){
			    p_publish_update_browsenum.setText("0次");//浏览数
		    }else{
			    p_publish_update_browsenum.setText(viewnum+"次");//浏览数
		    }
		    p_publish_update_endtime.setText(enddate);//endtime
		    // Server slots 1..5 map to spinner positions 0..4, e.g. sertime "3" selects position
		    // 2; the selection reaches the listener set in init, which sets servcetimeid so a save
		    // without touching the spinner resends the loaded slot.
		    p_publish_update_spinner_servcetime2.setSelection(Integer.parseInt(sertime)-1);//服务时间：全天1 … 晚上5
		    System.out.println("grade===="+grade);
		    if(grade==null){
		    	p_publish_update_progressBar.setProgress(0);//grade
		    }else{
		    	// Integer.parseInt throws NumberFormatException if grade is not a plain integer.
		    	int dengji = Integer.parseInt(grade);
		    	p_publish_update_progressBar.setProgress(dengji);//grade
		    }
		    
		    p_publish_update_haopinglv.setText("好评率："+mcgood);//好评率
		    p_publish_update_lasttime.setText(lasttime+"天前");//最后上线时间
		    p_publish_update_personalinfor.setText(detail);//个人信息
		    
		    p_publish_update_phone.setText(mobile);//手机号码
		    p_publish_update_qita.setText(contacetel);//其他联系方式
		    p_publish_update_mail.setText(email);//邮箱

				// "1" and "2" pick specific icons and anything else falls to the third; only "2"
				// also recolours the background.
				if (gender.equals("1")) {// 男
					p_publish_update_sex.setImageResource(R.drawable.sex_man);
				}else if(gender.equals("2")){
					p_publish_update_sex.setImageResource(R.drawable.sex_woman);
					p_publish_update_sexbg.setBackgroundResource(R.color.market_p_main_sexbg);
				}else{
					p_publish_update_sex.setImageResource(R.drawable.sex_baomi);
				}
		    //显示图形
			new Thread(new Runnable() {
				@Override
				public void run() {
					String URL = userconf.getImageUrl() + Usermap.get("gravatar").toString();
					bit = ImageUtil.showDrawable(URL, "GET");
					if (bit != null) {
						Message msg = new Message();
						msg.what = 1;
						messageListener.sendMessage(msg);
					}
				}
			}).start();
		}
		
		 // 加入消息处理
		 private Handler messageListener = new Handler() {
		  @Override
		  public void handleMessage(Message msg) {
		   switch (msg.what) {
		   case 1:
		    p_publish_update_photo.setImageBitmap(bit);
		    break;
		   }
		  }
		 };
		  // 隐藏弹出窗口
		 private void dismissPopupWindow() {
		  	if (popupWindow != null && popupWindow.isShowing()) {
		  		popupWindow.dismiss();
		  		// Clearing the reference after dismissing makes a second call do nothing.
		  		popupWindow = null;
		  	}
		 }
	
	
	public void update(){
		//获取信息
		String endtimes = p_publish_update_endtime.getText().toString().trim();
		String details = p_publish_update_personalinfor.getText().toString().trim();
		// Only detail goes through JSONObject.quote, so quotes and line breaks typed by the user
		// stay valid JSON; the other values are placed between literal quotes as they are.
		String Data_Params = "{\"id1\":\""+listid+"\",\"detail\":"+JSONObject.quote(details)+",\"sertime\":\""+servcetimeid+"\",\"enddate\":\""+endtimes+"\"}";
		String Code_Params = "058";

		HttpGetDataFlowUtil client = new HttpGetDataFlowUtil();
		String MyData = client.Post_Myparams(Data_Params,Code_Params);	
		Log.i("log", "MyData=修改简历058=="+ MyData);
		if (!MyData.equals("")) {
			try {
				JSONObject MyDataObj = new JSONObject(MyData);
				String Msg = MyDataObj.getString("Remsg").toString();
				String Recode = MyDataObj.getString("Recode").toString();
				// Recode "0" shows the server's Remsg and keeps the screen open; "1" shows
				// success, opens P_PublishActivity and finishes this one; other codes show
				// nothing.
				if ("0".equals(Recode)) {
					Toast.makeText(context, Msg, 3).show();
				} else if ("1".equals(Recode)) {
					 Toast.makeText(context, "保存成功！", 3).show();
					 Intent intent = new Intent();
					 intent.setClass(context, P_PublishActivity.class);
					 startActivity(intent);
					 finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	///按钮点击事件
		class ButtonClick implements View.OnClickListener {
			
			private Intent intent;

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.menuBtn:
					finish();
					break;
				case R.id.p_publish_update_talk:
					update();
					break;

				default:
					startActivity(new Intent(context,
							P_Publish_UpdateActivity.class));
					break;
				}
				// Runs after every branch, including a save that does not leave the screen.
				overridePendingTransition(R.anim.in, R.anim.out);
			}
		}
		

		
		 //返回键事件
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// A held key sends repeats with a nonzero count; they are ignored so only one
			// navigation to P_PublishActivity happens.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), P_PublishActivity.class);
				startActivity(intent);
				finish();
			}
			return false;

		}
		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onResume(this); // U盟统计时长
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);// U盟统计时长
		}
		
		
		/**
		 * The Integer argument is not read; progress goes 1 then 2, and 2 is returned once GetData
		 * completes.
		 */
		class  MyTask extends AsyncTask<Integer,Integer,Integer>{
			private ProgressDialog loadingDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Shown on the UI thread before the background step starts and dismissed in
				// onPostExecute.
				loadingDialog = ProgressDialog.show(P_Publish_UpdateActivity.this, "提示", "正在获取数据.......");
			}
			@Override
			protected Integer doInBackground(Integer... params) {
				int p = 1;
				// 发布进度
				publishProgress(p);
				Usermap = GetData();
				p++;
				publishProgress(p);
				return p;
			}
			protected void onProgressUpdate(Integer... progress) {
				
			}
			@Override
			protected void onPostExecute(Integer result) {
				loadingDialog.dismiss();
				if (result == 2) {
					// An empty map covers an empty reply, a non-"1" Recode, or a parse failure
					// before any field was stored; all of these end in the reload toast.
					if (!Usermap.isEmpty()) {
						SetData();
					} else {
						Toast.makeText(context, "当前网络状态不稳定,请重新加载...", 3).show();
					}
				}
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		 }
		
	
}
