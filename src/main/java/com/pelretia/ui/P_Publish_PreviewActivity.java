/*
 * Shows a preview of a resume-style listing and lets the user publish it, in one of two modes
 * chosen by userconf.getResume_jump(). In mode "1" the views are filled straight from the
 * launching intent's extras, and publish() posts all those fields as a JSON body. In mode "2" only
 * a listid is taken from the intent: MyTask fetches the record through GetData on a background
 * thread, then SetData fills the views on the UI thread. SetData also starts a thread that
 * downloads the avatar into the shared field bit and signals messageListener to display it. Button
 * one calls publish(), which in mode "2" posts just the listid, and results are reported with
 * Toasts.
 */
package com.pelretia.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.util.ImageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class P_Publish_PreviewActivity extends BaseActivity {

	/**
	 * Captured when the activity is constructed and used as the Toast context throughout.
	 */
	private Context context=P_Publish_PreviewActivity.this;
	private ImageButton button_search;
	private ImageButton menuBtn;
	private TextView title2;
	private ImageView p_publish_preview_photo;
	private TextView p_publish_preview_nickname;
	private ImageView p_publish_preview_sex;
	private TextView p_publish_preview_address;
	private TextView p_publish_preview_fuwu;
	private TextView p_publish_preview_endtime;
	private TextView p_publish_preview_details;
	private TextView p_publish_preview_birthday;
	private TextView p_publish_preview_phone;
	private TextView p_publish_preview_work;
	private TextView p_publish_preview_hobby;
	private TextView p_publish_preview_qita;
	private TextView p_publish_preview_mail;
	private Button p_publish_preview_button1;
	private Button p_publish_preview_button2;

	private TextView p_publish_preview_blood;
	private TextView p_publish_preview_title2;
	private LinearLayout p_publish_preview_sexbg;
	
	private Intent intent;
	
	private String listid="";
	private String nickname="";
	private String sex="";
	private String live="";
	private String birthplace="";
	private String birthday="";
	private String phone="";
	private String qita="";
	private String email="";
	private String hobbies="";
	private String work="";
	private String classify="";
	private String city="";
	private String servcetime="";
	private String time="";
	private String titlename3="";
	private String title22="";
	private String details="";
	private String pay="";
	private String classifyid="";
	private String timeid="";
	private String servcetimeid="";
	private String pay_qita="";
	/**
	 * Written by MyTask.doInBackground on a worker thread and read on the UI thread in
	 * onPostExecute and SetData. An empty map means the fetch failed.
	 */
	private Map<String, Object> Usermap;
	/**
	 * Set by the avatar thread in SetData before it sends message 1, so messageListener reads it
	 * only after it has been assigned.
	 */
	Bitmap bit=null;
	private int listid1;
	private String timeid2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_publish_preview);

		// getStringExtra returns null for any missing key, so these fields can become null despite
		// their "" initial values.
		intent=getIntent();
		nickname=intent.getStringExtra("nickname");
		sex=intent.getStringExtra("sex");
		phone=intent.getStringExtra("phone");
		qita=intent.getStringExtra("qita");
		email=intent.getStringExtra("email");
		classify=intent.getStringExtra("classify");
		city=intent.getStringExtra("city");
		servcetime=intent.getStringExtra("servcetime");
		time=intent.getStringExtra("time");
		titlename3=intent.getStringExtra("titlename3");
		details=intent.getStringExtra("details");
		pay=intent.getStringExtra("pay");
		timeid=intent.getStringExtra("timeid");
		servcetimeid=intent.getStringExtra("servcetimeid");
		classifyid=intent.getStringExtra("classifyid");
		pay_qita=intent.getStringExtra("pay_qita");
		birthday=intent.getStringExtra("birthday");

		/*
		 * 页面初始化
		 * */
		init();
		/*
		 * 根据简历页面的跳转类型分别处理
		 * */
		if("1".equals(userconf.getResume_jump())){
			//获取头像地址
			String url_photo=userconf.getU_MyImage();
			String noPhotoUrl="http://images.example/";
			// An empty URL or one equal to noPhotoUrl counts as having no photo; otherwise the
			// image is downloaded.
			if("".equals(url_photo)||noPhotoUrl.equals(url_photo)){
				
			}else{
				// returnBitMap connects and decodes synchronously on the calling thread and
				// returns null if anything fails, in which case setImageBitmap leaves the view
				// without a bitmap.
				Bitmap bitmap=returnBitMap(url_photo);
				p_publish_preview_photo.setImageBitmap(bitmap);
			}
			
			// This condition is the exact inverse of the branch above, so either the downloaded
			// bitmap or the default drawable is set, never both.
			if(noPhotoUrl.equals(url_photo)||"".equals(url_photo)){
				p_publish_preview_photo.setImageResource(R.drawable.left_touxiang);
			}
			p_publish_preview_nickname.setText(nickname);
			// Only the two literal values pick an icon; any other sex value, including null, keeps
			// the layout's default image.
			if("男".equals(sex)){
				p_publish_preview_sex.setImageResource(R.drawable.sex_man);
			}else if("女".equals(sex)){
				p_publish_preview_sex.setImageResource(R.drawable.sex_woman);
			}
			// In this mode the address view is cleared and the city text goes into the service
			// view instead.
			p_publish_preview_address.setText("");
			p_publish_preview_fuwu.setText(city);
			p_publish_preview_details.setText(details);
			p_publish_preview_phone.setText(phone);
			p_publish_preview_qita.setText(qita);
			p_publish_preview_mail.setText(email);
			
			p_publish_preview_birthday.setText(birthday);
			
		}else if("2".equals(userconf.getResume_jump())){
			// listid must be assigned before the task starts, because doInBackground reads the
			// field rather than the argument.
			listid=intent.getStringExtra("listid");
			new MyTask().execute(6);
			
		}

	}
	
	/*
	 * 页面初始化 
	 * */
	private void init(){
		// Must run after setContentView, or every findViewById here returns null.
		menuBtn=(ImageButton) findViewById(R.id.menuBtn);
		title2=(TextView) findViewById(R.id.title2);
		title2.setText("预览");
		menuBtn.setImageResource(R.drawable.back);
		p_publish_preview_photo=(ImageView) findViewById(R.id.p_publish_preview_photo);
		p_publish_preview_nickname=(TextView) findViewById(R.id.p_publish_preview_nickname);
		p_publish_preview_sex=(ImageView) findViewById(R.id.p_publish_preview_sex);
		p_publish_preview_address=(TextView) findViewById(R.id.p_publish_preview_address);
		p_publish_preview_fuwu=(TextView) findViewById(R.id.p_publish_preview_fuwu);
		p_publish_preview_endtime=(TextView) findViewById(R.id.p_publish_preview_endtime);
		p_publish_preview_details=(TextView) findViewById(R.id.p_publish_preview_details);
		p_publish_preview_birthday=(TextView) findViewById(R.id.p_publish_preview_birthday);
		p_publish_preview_phone=(TextView) findViewById(R.id.p_publish_preview_phone);
		p_publish_preview_qita=(TextView) findViewById(R.id.p_publish_preview_qita);
		p_publish_preview_mail=(TextView) findViewById(R.id.p_publish_preview_mail);
		p_publish_preview_button1=(Button) findViewById(R.id.p_publish_preview_button1);
		p_publish_preview_button2=(Button) findViewById(R.id.p_publish_preview_button2);
		p_publish_preview_sexbg=(LinearLayout) findViewById(R.id.p_publish_preview_sexbg);
		//监听
		p_publish_preview_button1.setOnClickListener(new ButtonClick());
		p_publish_preview_button2.setOnClickListener(new ButtonClick());
		menuBtn.setOnClickListener(new ButtonClick());
	}
	
	/*
	 * 获取数据
	 * */
	private Map<String, Object> GetData(String listid) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Built by string concatenation. For example, listid "42" gives {"id1":"42","userid":"3"}.
		String Data_Params = "{\"id1\":\"" + listid + "\",\"userid\":\"" + "3"
				+ "\"}";
		String Code_Params = "009";
		
		HttpGetDataFlowUtil h = new HttpGetDataFlowUtil();
		// Post_Myparams sends the body under the request code; an empty string is treated as no
		// response.
		String MyData = h.Post_Myparams(Data_Params, Code_Params);
		
		System.out.println("=========MyData===预览====="+MyData);
		if (!MyData.equals("")) {
			try {
				JSONObject MyDataObj = new JSONObject(MyData);
				String Remsg = MyDataObj.getString("Remsg").toString();
				String Recode = MyDataObj.getString("Recode").toString();
				// The map is filled only when Recode is "1"; otherwise it stays empty. getString
				// throws if a key is absent, and the catch then returns the map with only the keys
				// put before that point.
				if("1".equals(Recode)){
					map.put("Remsg", MyDataObj.getString("Remsg"));
					map.put("Recode", MyDataObj.getString("Recode"));
					map.put("id1", MyDataObj.getString("id1"));
					map.put("gravatar", MyDataObj.getString("gravatar"));
					map.put("nickname", MyDataObj.getString("nickname"));
					map.put("latlng", MyDataObj.getString("latlng"));
					map.put("enddate", MyDataObj.getString("enddate"));
					map.put("age", MyDataObj.getString("age"));
					map.put("viewnum", MyDataObj.getString("viewnum"));
					map.put("detail", MyDataObj.getString("detail"));
					map.put("sertime", MyDataObj.getString("sertime"));
					map.put("sertimename", MyDataObj.getString("sertimename"));
					map.put("mcgood", MyDataObj.getString("mcgood"));
					map.put("grade", MyDataObj.getString("grade"));
					map.put("lasttime", MyDataObj.getString("lasttime"));
					map.put("regtime", MyDataObj.getString("regtime"));
					map.put("birthday", MyDataObj.getString("birthday"));
					map.put("workjob", MyDataObj.getString("workjob"));
					map.put("favorite", MyDataObj.getString("favorite"));
					map.put("gender", MyDataObj.getString("gender"));
					map.put("title", MyDataObj.getString("title"));
					map.put("mobile", MyDataObj.getString("mobile"));
					map.put("contacetel", MyDataObj.getString("contacetel"));
					map.put("email", MyDataObj.getString("email"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	// 转义JSON字符串中的特殊字符，null保持为"null"
	private static String escapeJson(String value){
		// A null value becomes the bare text null inside the quotes, e.g. a null nickname is sent
		// as "nickname":"null".
		if(value==null){
			return "null";
		}
		// JSONObject.quote adds surrounding quotes and escapes quotes, backslashes and control
		// characters. The substring removes the outer pair, so He said "hi" becomes He said
		// \"hi\", ready to place inside the hand-built quotes.
		String quoted=JSONObject.quote(value);
		return quoted.substring(1, quoted.length()-1);
	}
	
	/*
	 * 发布简历
	 * */
	public void publish(){
		if("1".equals(userconf.getResume_jump())){
			String titlename22=titlename3;
			String pay22=pay;
			String title22=this.title22;
			String details22=details;
			String nickname2=nickname;
			String sex2=this.sex;
			String birthday2=this.birthday;
			String nativeplace=this.birthplace;
			String localarea=this.live;
			String moblile=phone;
			String email2=this.email;
			String contacetel=qita;
			String workjob=this.work;
			String hobby=this.hobbies;
			String sertimeid=servcetime;
			String latlng=city;
			String classid=this.classify;
			String sertype=time;
			String timeid2=timeid;
			String classifyid2=classifyid;
			// In the body below, user-entered text passes through escapeJson, while userid and
			// citycode from userconf are inserted as they are. title, nativeplace, localarea,
			// workjob and favorite are sent empty. gender maps 男 to "1", 女 to "2" and anything
			// else to "0", the same codes SetData reads back.
			String pay_qita2=pay_qita;
			//拼接要请求的json数据
			String Data_Params = "{\"userid\":\"" + userconf.getU_Userid() + "\",\"archname\":\"" + escapeJson(titlename22) +"\",\"classid\":\"" + escapeJson(classifyid2)
					+ "\",\"citycode\":\"" + userconf.getU_CityCode() + "\",\"price\":\""+ escapeJson(pay22)+"\",\"sertype\":\""+ escapeJson(timeid2)+"\",\"title\":\"" 
					+ "\",\"detail\":\""+ escapeJson(details22) +"\",\"nickname\":\""+ escapeJson(nickname2) +"\",\"birthday\":\"" 
					+ escapeJson(birthday2) +"\",\"nativeplace\":\"" + "" +"\",\"localarea\":\""
					+ "" +"\",\"mobile\":\"" + escapeJson(phone) +"\",\"contacetel\":\"" +escapeJson(qita)+"\",\"workjob\":\"" 
					+ ""+"\",\"favorite\":\"" + "" +"\",\"sertime\":\""
					+ escapeJson(servcetimeid) +"\",\"latlng\":\"" + escapeJson(city)+ "\",\"email\":\"" + escapeJson(email2) + "\",\"gender\":\"" + ("男".equals(sex2) ? "1" : "女".equals(sex2) ? "2" : "0") + "\",\"serother\":\""+ escapeJson(pay_qita2)  +"\"}";
			String Code_Params = "007";//服务号
			
			HttpGetDataFlowUtil h=new HttpGetDataFlowUtil();
			String MyData=h.Post_Myparams(Data_Params, Code_Params);
			
			// When there is no response nothing is shown. Otherwise the server's Remsg is toasted
			// whatever the Recode.
			if(!MyData.equals(""))
			{
				try {
					JSONObject MyDataObj=new JSONObject(MyData);
					String Msg=MyDataObj.getString("Remsg").toString();
					String Recode=MyDataObj.getString("Recode").toString();
					Toast.makeText(context, Msg, 3).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}else if("2".equals(userconf.getResume_jump())){
			// Only the listid is sent; that field is set only by the mode "2" branch of onCreate.
			String Data_Params = "{\"id1\":\"" + listid + "\"}";
			String Code_Params = "049";//服务号

			HttpGetDataFlowUtil h = new HttpGetDataFlowUtil();
			String MyData = h.Post_Myparams(Data_Params, Code_Params);
			
			if (!MyData.equals("")) {
				try {
					JSONObject MydataObj = new JSONObject(MyData);
					String Remsg = MydataObj.get("Remsg").toString();
					String Recode = MydataObj.get("Recode").toString();
					
					// "0" shows the failure with the server message, "1" shows success, and any
					// other Recode shows nothing.
					if ("0".equals(Recode)) {
						Toast.makeText(getApplicationContext(), "发布失败！"+Remsg, 2).show();	
					}else if ("1".equals(Recode)) {
						Toast.makeText(getApplicationContext(), "发布成功！", 2).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	/*
	 * 设置数据源
	 * */
	public void SetData(){
		// Precondition: Usermap holds every key read below. It is called only from onPostExecute,
		// and only when the map is non-empty, which happens after GetData stored the full set of
		// fields.
		String Remsg=Usermap.get("Remsg").toString();
		String Recode=Usermap.get("Recode").toString();
		String nickname=Usermap.get("nickname").toString();
		String id1=Usermap.get("id1").toString();//简历id
		String latlng=Usermap.get("latlng").toString();//区域
		String detail=Usermap.get("detail").toString();//详细介绍
		String sertime=Usermap.get("sertime").toString();
		String sertimename=Usermap.get("sertimename").toString();
		String gender=Usermap.get("gender").toString();
		String mobile=Usermap.get("mobile").toString();//电话
		String contacetel=Usermap.get("contacetel").toString();//备用电话
		String email=Usermap.get("email").toString();//邮箱
		String title=Usermap.get("title").toString();
		String favorite=Usermap.get("favorite").toString();
		String birthday=Usermap.get("birthday").toString();
		String workjob=Usermap.get("workjob").toString();//工作经历
		if(Recode.equals("1")){
			p_publish_preview_nickname.setText(nickname);
			p_publish_preview_address.setText(latlng);
			p_publish_preview_fuwu.setText(sertimename);
			p_publish_preview_details.setText(detail);
			// Unlike mode "1", the birthday is shown with a label prefix here.
			p_publish_preview_birthday.setText("生日："+birthday);
			p_publish_preview_qita.setText(contacetel);
			p_publish_preview_mail.setText(email);
			p_publish_preview_phone.setText(mobile);
			
			// Only gender "2" also changes the sex background colour; "1" leaves the layout's
			// background.
			if(gender.equals("1")){
				p_publish_preview_sex.setImageResource(R.drawable.sex_man);
			}else if(gender.equals("2")){
				p_publish_preview_sex.setImageResource(R.drawable.sex_woman);
				p_publish_preview_sexbg.setBackgroundResource(R.color.market_p_main_sexbg);
			}
		}else if(Recode.equals("0")){
			Toast.makeText(context, "网络出现问题！", Toast.LENGTH_SHORT).show();
		}
		
		//获取头像
		Runnable networkTask = new Runnable() {
			public void run() {
				String URL=userconf.getImageUrl()+Usermap.get("gravatar").toString();
				bit=ImageUtil.showDrawable(URL, "GET");
				if(bit!=null){
					Message msg=new Message();
					msg.what=1;
					messageListener.sendMessage(msg);
				}
				
			}
		};
		
		new Thread(networkTask).start();
		
	}
	
	/**
	 * Created during activity construction on the main thread, so it is bound to the main looper
	 * and handleMessage may touch views.
	 */
	private Handler messageListener=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				p_publish_preview_photo.setImageBitmap(bit);
				break;

			default:
				break;
			}
		};
	};
	
	// 异步访问类
	class MyTask extends AsyncTask<Integer, Integer, Integer> {
		// 声明变量
		private ProgressDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 初始化显示等待
			loadingDialog = ProgressDialog.show(P_Publish_PreviewActivity.this,
					"提示", "正在获取数据.......");
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// 定义数据
			int temp = 1;
			// 异步通知
			this.publishProgress(temp);

			Usermap = GetData(listid);
			temp++;

			this.publishProgress(temp);
			// 返回数据
			return temp;
		}

		@Override
		protected void onProgressUpdate(Integer... v) {

		}

		@Override
		protected void onPostExecute(Integer result) {
			
			// 关闭等待
			loadingDialog.dismiss();
			// 更新UI
			if (result == 2) {
				// An empty map covers both no response and a Recode other than "1".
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
	
	/*
	 * 等待对话框
	 * */
	private void progressdialog(){
		// Builds an indeterminate spinner dialog whose message comes from a string resource, and
		// shows it immediately.
		ProgressDialog mypDialog=new ProgressDialog(this);
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mypDialog.setTitle("提示信息");
		mypDialog.setMessage(getResources().getString(R.string.second));
		mypDialog.setIndeterminate(false);
		mypDialog.show();
	}
	
	/*
	 * 监听事件
	 * */
	class ButtonClick implements View.OnClickListener{
		
		private Intent intent;
		@Override
		public void onClick(View v) {
			// The back button closes the activity and button one publishes. Every other id,
			// including button two's, falls through to default and does nothing.
			switch (v.getId()) {
			case R.id.menuBtn:
				finish();
				break;
			case R.id.p_publish_preview_button1:
				
				// publish() performs its HTTP request directly inside this click handler.
				publish();
				
				break;
			default:
				break;
			}
		}
		
	}
	
	
	 /**
     * 网络获取图片
     * 参数url 图片的路径
     * */
    public Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // IOExceptions from connecting or reading are caught and logged, leaving bitmap null for
        // the caller.
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null when the data is not a decodable image.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// The analytics agent's onResume and onPause calls are paired so it can time each visit to
		// this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
