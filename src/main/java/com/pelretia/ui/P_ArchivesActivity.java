/*
 * Shows one worker's profile, fetched from the server, and gives the viewer actions on that
 * person: report, collect, chat, call, text or message. onCreate wires the views and starts
 * MyTask, which loads the profile into the shared field Usermap in the background. SetData then
 * fills the screen from that map. The click handler checks Usermap before any action that needs
 * profile fields, so taps do nothing useful until a load succeeds. Report and collect post their
 * own requests and answer with a toast or a dialog.
 */
package com.pelretia.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.pelretia.util.HttpClientUtil;
import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.util.ImageUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class P_ArchivesActivity extends BaseActivity {

	private ProgressBar p_archives_progressBar;
	private TextView p_archives_sertime, p_archives_nickname, p_archives_age,
			p_archives_address, p_archives_browsenum, p_archives_endtime,
			p_archives_haopinglv, p_archives_lasttime,
			p_archives_personalinfor, p_archives_qita, p_archives_mail,
			p_archives_phone, p_archives_mo;
	private ImageView p_archives_photo, p_archives_sex;
	private Button p_archives_talk,p_archives_button_report, p_archives_button_history,
			p_archives_button_collect;
	private LinearLayout p_archives_sexbg,qq_linear_phone,qq_linear_message,qq_linear_qq;
	private ImageButton menuBtn, button_search;
	/**
	 * Usermap holds the loaded profile, with one string value per JSON key copied in GetData.
	 * p_arch_map holds the Remsg/Recode pair from the last report call.
	 */
	private Map<String, Object> Usermap, p_arch_map;
	private TextView qq_nickname,qq_phone,title2;
	private Context context = this;
	/**
	 * Written by the image thread in SetData and read by messageListener on the UI thread after
	 * the thread posts message 1.
	 */
	Bitmap bit = null;
	private String detailstype,mobile;
	/**
	 * Comes from the launching intent and defaults to 1 when the extra is absent; it is only sent
	 * as the classid field in collect().
	 */
	int classid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_archives);
		// Read before init() and before the load task, so collect() always sees the value from
		// this launch.
		classid =this.getIntent().getIntExtra("classid", 1);
		init();
		// The argument 6 is passed in, but doInBackground never reads params.
		new MyTask().execute(6);
	}

	private void init() {
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);
		title2=(TextView)findViewById(R.id.title2);
		title2.setText("零工档案");
		p_archives_photo = (ImageView) findViewById(R.id.p_archives_photo);
		p_archives_nickname = (TextView) findViewById(R.id.p_archives_nickname);
		p_archives_age = (TextView) findViewById(R.id.p_archives_age);
		p_archives_address = (TextView) findViewById(R.id.p_archives_address);
		p_archives_browsenum = (TextView) findViewById(R.id.p_archives_browsenum);
		p_archives_endtime = (TextView) findViewById(R.id.p_archives_endtime);
		p_archives_button_report = (Button) findViewById(R.id.p_archives_button_report);
		p_archives_progressBar = (ProgressBar) findViewById(R.id.p_archives_progressBar);
		p_archives_haopinglv = (TextView) findViewById(R.id.p_archives_haopinglv);// 好评率
		p_archives_lasttime = (TextView) findViewById(R.id.p_archives_lasttime);// 最近登陆
		p_archives_personalinfor = (TextView) findViewById(R.id.p_archives_personalinfor);// 个人信息
		p_archives_sex = (ImageView) findViewById(R.id.p_archives_sex);// 性
		p_archives_phone = (TextView) findViewById(R.id.p_archives_phone);// 手机
		p_archives_qita = (TextView) findViewById(R.id.p_archives_qita);// 其它
		p_archives_mail = (TextView) findViewById(R.id.p_archives_mail);// 信箱
		p_archives_sertime = (TextView) findViewById(R.id.p_archives_sertime);// 服务时间
		p_archives_mo = (TextView) findViewById(R.id.p_archives_mo);

		p_archives_button_history = (Button) findViewById(R.id.p_archives_button_history);
		p_archives_button_collect = (Button) findViewById(R.id.p_archives_button_collect);
		p_archives_talk = (Button) findViewById(R.id.p_archives_talk);
		
		p_archives_sexbg = (LinearLayout) findViewById(R.id.p_archives_sexbg);
		
		qq_linear_phone =(LinearLayout)findViewById(R.id.qq_linear_phone);
		qq_linear_message=(LinearLayout)findViewById(R.id.qq_linear_message);
		qq_linear_qq=(LinearLayout)findViewById(R.id.qq_linear_qq);
		
		qq_nickname=(TextView)findViewById(R.id.qq_nickname);
		qq_phone=(TextView)findViewById(R.id.qq_phone);
		

		menuBtn.setOnClickListener(new ButtonClick());
		p_archives_button_report.setOnClickListener(new ButtonClick());
		p_archives_button_history.setOnClickListener(new ButtonClick());
		p_archives_button_collect.setOnClickListener(new ButtonClick());
		p_archives_talk.setOnClickListener(new ButtonClick());
		p_archives_photo.setOnClickListener(new ButtonClick());
		qq_linear_phone.setOnClickListener(new ButtonClick());
		qq_linear_message.setOnClickListener(new ButtonClick());
		qq_linear_qq.setOnClickListener(new ButtonClick());
		// Hides report and collect when the viewer's id equals the viewed user's id.
		if(userconf.getU_Userid().equals(userconf.getTouserid())){
			p_archives_button_report.setVisibility(View.INVISIBLE);
			p_archives_button_collect.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * One listener class serves every clickable view and branches on the view id. Each login-gated
	 * case stores a distinct jump id in userconf before opening LoginActivity: photo 15, report 5,
	 * collect 3, talk 4. The page id is always 2.
	 */
	class ButtonClick implements View.OnClickListener {
		private Intent intent;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.p_archives_photo:
				boolean M_islogin3 = userconf.isLogFalg();
				if (M_islogin3 == false) {
					userconf.setF_JumpID(15);
					userconf.setF_PageID(2);
					startActivity(new Intent(context, LoginActivity.class));
				} else if (!Usermap.isEmpty()) {
					intent =new Intent();
					// Usermap is empty after a failed load; then the tap does nothing.
					intent.putExtra("mobile1", Usermap.get("mobile").toString());
					userconf.setPersoninforid(userconf.getTouserid());
					userconf.setPersoninfor_jump("2");
					intent.setClass(context, PersonInforActivity.class);
					startActivity(intent);
				}
				break;
			// menuBtn works as a back button: it closes this screen without touching Usermap.
			case R.id.menuBtn:
				finish();
				break;
			
			case R.id.p_archives_button_report:
				boolean M_islogin1 = userconf.isLogFalg();
				if (M_islogin1 == false) {
					userconf.setF_JumpID(5);
					userconf.setF_PageID(2);
					intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					startActivity(intent);
				} else if (!Usermap.isEmpty()) {
					// Inflates the report layout with the activity's report2_linear view passed as
					// root. The six buttons are looked up inside the inflated layout, not in the
					// activity.
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.report2,
							(ViewGroup) findViewById(R.id.report2_linear));
					Button report2_button1, report2_button2, report2_button3, report2_button4, report2_button5, report2_button6;
					report2_button1 = (Button) layout
							.findViewById(R.id.report2_button1);
					report2_button2 = (Button) layout
							.findViewById(R.id.report2_button2);
					report2_button3 = (Button) layout
							.findViewById(R.id.report2_button3);
					report2_button4 = (Button) layout
							.findViewById(R.id.report2_button4);
					report2_button5 = (Button) layout
							.findViewById(R.id.report2_button5);
					report2_button6 = (Button) layout
							.findViewById(R.id.report2_button6);

					// The first five buttons each store a report type in detailstype and send the
					// report at once through reprot.
					report2_button1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							detailstype="虚假信息";
							reprot(detailstype);
						}
					});
					report2_button2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							detailstype="色情信息";
							reprot(detailstype);
						}
					});
					report2_button3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							detailstype="欺骗信息";
							reprot(detailstype);
						}
					});
					report2_button4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							detailstype="中介信息";
							reprot(detailstype);
						}
					});
					report2_button5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							detailstype="反动信息";
							reprot(detailstype);
						}

					});
					final AlertDialog reportDialog = new AlertDialog.Builder(context).setTitle("举报类型")
							.setIcon(R.drawable.report2_icon).setView(layout).create();
					reportDialog.show();
					// The cancel listener is set after create() so it can capture the final dialog
					// reportDialog; choosing a report type does not close the dialog.
					report2_button6.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reportDialog.dismiss();
						}
					});
				}
				break;
			// History needs neither a login nor a loaded profile, unlike the other actions.
			case R.id.p_archives_button_history:
				intent =new Intent();
				intent.setClass(context, P_History_OrderActivity.class);
				startActivity(intent);
				break;
			case R.id.p_archives_button_collect:
				boolean M_islogin = userconf.isLogFalg();
				if (M_islogin == false) {
					userconf.setF_JumpID(3);
					userconf.setF_PageID(2);
					startActivity(new Intent(context, LoginActivity.class));
				} else if (!Usermap.isEmpty()) {
					collect();
				}
				break;

			case R.id.p_archives_talk:
				boolean M_islogin2 = userconf.isLogFalg();
				if (M_islogin2 == false) {
					userconf.setF_JumpID(4);
					userconf.setF_PageID(2);
					startActivity(new Intent(context, LoginActivity.class));
				} else if (!Usermap.isEmpty()) {
					intent = new Intent();
					intent.putExtra("mobile1", Usermap.get("mobile").toString());

					// The empty-string concatenation does not change the value; the id, mobile and
					// nickname come from the loaded profile map.
					intent.putExtra("userid", Usermap.get("id1").toString() + "");
					intent.putExtra("nickname", Usermap.get("nickname").toString());
					intent.setClass(context, MyTaskActivity.class);
					startActivity(intent);
				}
				break;
				
			case R.id.qq_linear_phone:
				// Each contact action returns early on an empty profile, because it reads the
				// mobile or id1 field from Usermap.
				if (Usermap.isEmpty()) break;
				//拨打电话
				Intent toIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + Usermap.get("mobile").toString()));
				System.out.println("Usermap.get(\"mobile\").toString()===="+ Usermap.get("mobile").toString());
				startActivity(toIntent);
				break;
				
			case R.id.qq_linear_message:
				if (Usermap.isEmpty()) break;
				//发短信
				String message = "您好!我在【挑挑】看到您的信息：";
				 // An smsto: URI with ACTION_VIEW opens a messaging app with this recipient. The
				 // sms_body extra pre-fills the greeting text.
				 Uri uri = Uri.parse("smsto:"+Usermap.get("mobile").toString());
				 Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
				 sendIntent.putExtra("sms_body",message);
				 startActivity(sendIntent);
				break;
				
			case R.id.qq_linear_qq:
				if (Usermap.isEmpty()) break;
				qq();
				break;
				
			default:
				// Only reached for a view id that no case lists; it opens a fresh copy of this
				// screen.
				startActivity(new Intent(context, P_ArchivesActivity.class));
				break;
			}
			// Runs after every branch, including ones that start no activity, and sets the
			// transition for whatever was started or finished just before.
			overridePendingTransition(R.anim.in, R.anim.out);
		}
	}
	
	/**
	 * Puts the chat partner into userconf before opening T_MessageActivity: id1 as U_Friend,
	 * nickname as U_Time, and the image base URL plus gravatar as U_HeImage. The message screen is
	 * given no intent extras.
	 */
	private void qq(){
		userconf.setU_Friend(Usermap.get("id1").toString().trim());
		userconf.setU_Time(Usermap.get("nickname").toString().trim());
		String imageUrl= userconf.getImageUrl()+Usermap.get("gravatar").toString().trim();
		userconf.setU_HeImage(imageUrl);
		Intent intent=new Intent();
		intent.setClass(context, T_MessageActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in, R.anim.out);
	}
	/**
	 * Sends the report first and then shows its result. Because update fills p_arch_map, getdate
	 * must run after it.
	 */
	private void reprot(String detailstype) {
		p_arch_map = update(detailstype);
		getdate();
	}
	/**
	 * Builds the request JSON by joining strings. It sends the viewer's id, the profile's id1,
	 * objecttype "2" and the chosen type under code "021". It returns an empty map when the reply
	 * is empty or cannot be parsed as JSON.
	 */
	private Map<String, Object> update(String detailstype) {
		Map<String, Object> map1 = new HashMap<String, Object>();
        String Data_Params= "{\"userid\":\""+ userconf.getU_Userid()+ "\",\"objectid\":\""+ Usermap.get("id1").toString()+ "\",\"objecttype\":\""+"2"+ "\",\"details\":\""+detailstype+ "\"}";
    	String  Code_Params ="021";
    	HttpGetDataFlowUtil http =new HttpGetDataFlowUtil();
    	String MyData= http.Post_Myparams(Data_Params, Code_Params);
		if (!MyData.equals("")) {
			try {
				JSONObject MydataObj = new JSONObject(MyData);
				map1.put("Remsg", MydataObj.getString("Remsg"));
				map1.put("Recode", MydataObj.getString("Recode"));
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
		return map1;
	}
	/**
	 * Only Recode "0" (failure, with the server message) and "1" (success) produce a toast. Any
	 * other code shows nothing.
	 */
	private void getdate() {
		// no reply was parsed
		if (p_arch_map.isEmpty()) {
			return;
		}
		String Remsg = p_arch_map.get("Remsg").toString();
		String Recode = p_arch_map.get("Recode").toString();
		if("0".equals(Recode)){
			Toast.makeText(context, "举报失败！"+Remsg, 2).show();
		}else if("1".equals(Recode)){
			Toast.makeText(context, "举报成功！我们会尽快进行处理的", 2).show();
		}
	}
	/**
	 * Posts a collect request with classtype "2", the profile's id1 as infono and classid from the
	 * intent. Recode 1 opens a dialog with flag 1, whose OK button goes to the collection list.
	 * Recode 0 opens a dialog with flag 2, whose OK button only closes this screen. An unparsable
	 * reply is caught and prints a stack trace, with no dialog.
	 */
	public void collect() {
		Map<String, Object> map = new HashMap<String, Object>();
		String Data_Params = "{\"userid\":\""+userconf.getU_Userid()+"\",\"classtype\":\""+"2"+"\",\"infono\":\"" + Usermap.get("id1").toString() + "\",\"classid\":\""+classid+"\"}";
		String Code_Params = "020";
		HttpClientUtil client =new HttpClientUtil();
		String responseStr = client.Post_Data(Data_Params, Code_Params, context);
		try {
			JSONObject responseObj = new JSONObject(responseStr);
			int ReCode = responseObj.getInt("Recode");
			if (ReCode == 1) {
				String Tile = "信息提示";
				String M_Message =responseObj.getString("Remsg") +" 是否查看？";
				showOrderTip(Tile, M_Message, 1);
			} else if (ReCode == 0) {
				String Tile = "信息提示";
				String M_Message = "收藏失败！" + responseObj.getString("Remsg");
				showOrderTip(Tile, M_Message, 2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The positive button always finishes this activity, and it opens MyCollectionActivity first
	 * only when Flag is 1. The negative button's empty handler leaves the screen open, and
	 * AlertDialog dismisses itself on either button.
	 */
	private void showOrderTip(String Tile, String M_Message, final int Flag) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(Tile).setMessage(M_Message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Flag == 1) {
							startActivity(new Intent(context, MyCollectionActivity.class));
							overridePendingTransition(R.anim.in, R.anim.out);
						}
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Requests the profile for userconf's list item id under code "009". It copies the fields only
	 * when Recode is "1". An empty reply, an unparsable reply or any other code returns an empty
	 * map, which onPostExecute treats as a failed load.
	 */
	public Map<String, Object> GetData() {
		Map<String, Object> map = new HashMap<String, Object>();
		String Data_Params = "{\"id1\":\"" + userconf.getListItemID()+ "\",\"userid\":\"3\"}";
		String Code_Params = "009";
		HttpClientUtil client = new HttpClientUtil();
		String Mydata = client.Post_Data(Data_Params, Code_Params, context);
		System.out.println("========Mydata=零工档案=========" + Mydata);
		if (!Mydata.equals("")) {
			try {
				JSONObject MyDataObj = new JSONObject(Mydata);
				String Recode = MyDataObj.getString("Recode");
				if (Recode.equals("1")) {
					map.put("Remsg", MyDataObj.getString("Remsg"));
					map.put("age", MyDataObj.getString("age"));
					map.put("detail", MyDataObj.getString("detail"));
					map.put("enddate", MyDataObj.getString("enddate"));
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
		return map;
	}

	/**
	 * Reads every key that GetData stores, so it must only run on a map from a successful load.
	 * Text views get prefixes and suffixes added here; for example, a viewnum of "12" is shown as
	 * "12次".
	 */
	public void SetData() {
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
		String gender = Usermap.get("gender").toString();
		mobile = Usermap.get("mobile").toString();
		String contacetel = Usermap.get("contacetel").toString();
		String email = Usermap.get("email").toString();
		String istemp = Usermap.get("istemp").toString();

		// An istemp of "0" hides p_archives_mo, and "1" shows it. Any other value leaves the
		// visibility set by the layout.
		if("0".equals(istemp)){
			p_archives_mo.setVisibility(View.GONE);
		}else if ("1".equals(istemp)){
			p_archives_mo.setVisibility(View.VISIBLE);
		}
		
		// Stores the profile id in userconf as the resume id, which other screens may read.
		userconf.setResumeid(id1);
		p_archives_nickname.setText(nickname);
		p_archives_age.setText(age);
		p_archives_address.setText("地址：" + latlng);

		// An empty view count is shown as "0次" so the label is never just the suffix.
		if ("".equals(viewnum)) {
			p_archives_browsenum.setText("0次");
		} else {
			p_archives_browsenum.setText(viewnum + "次");
		}
		p_archives_endtime.setText("截止日期：" + enddate);
		// grade must be an integer string, because Integer.parseInt throws on anything else,
		// including an empty string.
		p_archives_progressBar.setProgress(Integer.parseInt(grade));
		p_archives_haopinglv.setText("好评率：" + mcgood);
		p_archives_lasttime.setText(lasttime + "天前");

		p_archives_personalinfor.setText(detail);

		p_archives_phone.setText(mobile);
		p_archives_qita.setText(contacetel);
		p_archives_mail.setText(email);
		p_archives_sertime.setText("服务时间：" + sertimename);
		
		// Gender "1" shows the male icon and "2" the female icon plus a background colour. Any
		// other value shows the third icon and keeps the default background.
		if (gender.equals("1")) {
			p_archives_sex.setImageResource(R.drawable.sex_man);
		} else if (gender.equals("2")) {
			p_archives_sex.setImageResource(R.drawable.sex_woman);
			p_archives_sexbg.setBackgroundResource(R.color.market_p_main_sexbg);
		} else {
			p_archives_sex.setImageResource(R.drawable.sex_baomi);
		}
		
		qq_nickname.setText(nickname);
        qq_phone.setText(mobile);
        
		// The avatar is downloaded off the UI thread. The view is updated through messageListener
		// because only the UI thread may touch views. When the download gives null, no message is
		// sent and the photo keeps its layout image.
		new Thread(new Runnable() {
			public void run() {
				String URL = userconf.getImageUrl() + Usermap.get("gravatar").toString();
				String method = "GET";
				bit = ImageUtil.showDrawable(URL, method);
				if (bit != null) {
					Message msg = new Message();
					msg.what = 1;
					messageListener.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs on that thread's
	 * looper. Only what == 1 is handled.
	 */
	private Handler messageListener = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				p_archives_photo.setImageBitmap(bit);
				break;
			}
		}
	};

	/**
	 * Loads the profile off the UI thread while a modal progress dialog is shown. doInBackground
	 * stores the result straight into Usermap, and onPostExecute reads it on the UI thread.
	 */
	class MyTask extends AsyncTask<Integer, Integer, Integer> {
		private ProgressDialog loadingDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(P_ArchivesActivity.this,
					"提示", "正在获取数据.......");
		}

		/**
		 * p goes from 1 to 2, so the method always returns 2. Nothing is drawn from the published
		 * progress, because onProgressUpdate is empty.
		 */
		protected Integer doInBackground(Integer... params) {
			int p = 1;
			publishProgress(p);
			Usermap = GetData();
			p++;
			publishProgress(p);
			return p;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Integer result) {
			loadingDialog.dismiss();
			// With result always 2, the only real branch is whether GetData returned any fields.
			// An empty map shows a retry toast instead of filling the screen.
			if (result == 2) {
				if (!Usermap.isEmpty()) {
					SetData();
				} else {
					Toast.makeText(context, "当前网络状态不稳定,请重新加载...",
							3).show();
				}
			}
		}

		/**
		 * Cancellation adds no handling of its own, and the loading dialog is only dismissed in
		 * onPostExecute.
		 */
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	/**
	 * Builds and shows a spinner dialog titled with the notice text and the R.string.second
	 * message. The dialog is kept only in a local variable.
	 */
	private void progressdialog() {
		ProgressDialog mypDialog = new ProgressDialog(this);
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mypDialog.setTitle("提示信息");
		mypDialog.setMessage(getResources().getString(R.string.second));
		mypDialog.setIndeterminate(false);
		mypDialog.show();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

}
