/*
 * Collects the fields of a service resume and either previews it or posts it to a server. onCreate
 * fills the profile views from the starting intent, and init wires the buttons and spinners.
 * Selections from the spinners go into shared fields: a label and, for most spinners, a numeric
 * id. The preview button and save() both read those fields and the trimmed text boxes. They check
 * the price with CityCode.isNumber and then the phone with CityCode.matchPhone. Preview forwards
 * everything to P_Publish_PreviewActivity. Save builds a JSON body, posts it through
 * HttpGetDataFlowUtil, and on a success code returns to P_PublishActivity.
 */
package com.pelretia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.init.CityCode;
import com.pelretia.util.HttpGetDataFlowUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads userconf, which this class does not declare, so it must come from BaseActivity or one of
 * its ancestors.
 */
public class P_Publish_CreateResume2Activity   extends BaseActivity{
	/**
	 * Holds the activity itself so the inner listener classes can pass it to Toasts and intents,
	 * where this would be the listener.
	 */
	private Context context=this;
	private  ImageButton menuBtn;
	private  TextView title4;
	private EditText p_publish_create_details;
	private ImageView p_publish_create_photo2;
	private EditText p_publish_mobile,p_publish_pay_qita;
	private EditText p_publish_qita;
	private EditText  p_publish_create_title_edite2,p_publish_create_pay;
	private TextView p_publish_create_email2,p_publish_create_title22;
	private TextView p_publish_create_nickname2,p_publish_create_age2;
	private TextView p_publish_create_sex2,p_publish_create_wanzhengdu2;
	private Button p_publish_create_button_edite2,p_publish_create_button_look2;
	private Button button_edite;
	private LinearLayout p_publish_create_linear_baseinfor2,p_publish_create_linear_contact2;
	private LinearLayout p_publish_create_linear_job2,p_publish_create_linear_hobby2;
	private Spinner p_publish_create_spinner_classify;
	private Spinner p_publish_create_spinner_city;
	private Spinner p_publish_create_spinner_servcetime,p_publish_create_spinner_time;
	private int  wanzhengdu_zong=20,wanzhengdu_shi=0;
	private String nickname,sex;
	private String email,phone,birthday,birthplace,card,live,work,hobbies,qita;
	private String classify,details;
	private String city,mobile2;
	private String servcetime,pay;
	private String time;
	/**
	 * These ids stay null until the matching spinner reports a label that the chains below know.
	 * In save, String.valueOf turns a null into the text "null", which is then quoted into the
	 * JSON.
	 */
	private String servcetimeid,classifyid,pay_qita;
	private String timeid;
	private String sexnumber2,sexid;
	private String nickname2,age2,email2;
	private String title2,titlename3;
	private String birthday2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init(), because findViewById returns null for views not
		// yet inflated.
		setContentView(R.layout.p_publish_createresume2);
		Intent intent=getIntent();
		nickname2=intent.getStringExtra("nickname");
		age2=intent.getStringExtra("age");
		sexnumber2=intent.getStringExtra("gender");
		email2=intent.getStringExtra("email");
		mobile2=intent.getStringExtra("mobile");
		birthday2=intent.getStringExtra("birthday");
		String contacetel2=intent.getStringExtra("contacetel");
		// Only gender "1" or "2" sets sex; any other or missing value leaves sex null, and save()
		// then assigns no sexid.
		if("1".equals(sexnumber2)){
			sex="男";
		}else if("2".equals(sexnumber2)){
			sex="女";
		}
		
		// Runs before the setText calls below, because the view fields are null until init() looks
		// them up.
		init();
		p_publish_create_nickname2.setText(nickname2);
		p_publish_create_sex2.setText(sex);
		p_publish_create_age2.setText(age2);   
		p_publish_create_email2.setText(email2);
		p_publish_mobile.setText(mobile2);
		// The contacetel extra prefills the other-contact box, which save() later sends back under
		// the same key.
		p_publish_qita.setText(contacetel2);
	}
	private void init(){
		menuBtn=(ImageButton)findViewById(R.id.menuBtn);
		title4=(TextView)findViewById(R.id.Title4);
		button_edite=(Button)findViewById(R.id.button_edite);
		title4.setText("创建简历");
		button_edite.setText("保存");
		p_publish_create_photo2=(ImageView)findViewById(R.id.p_publish_create_photo2);//照片
		
		p_publish_create_title22=(TextView)findViewById(R.id.p_publish_create_title22);//标题
		p_publish_create_title_edite2=(EditText)findViewById(R.id.p_publish_create_title_edite2);//标题
		p_publish_create_wanzhengdu2=(TextView)findViewById(R.id.p_publish_create_wanzhengdu2);//完整度
		p_publish_create_button_edite2=(Button)findViewById(R.id.p_publish_create_button_edite2);//编辑标题
		p_publish_create_button_look2=(Button)findViewById(R.id.p_publish_create_button_look2);//预览
		
		p_publish_create_linear_baseinfor2=(LinearLayout)findViewById(R.id.p_publish_create_linear_baseinfor2);//基本资料
		p_publish_create_linear_contact2=(LinearLayout)findViewById(R.id.p_publish_create_linear_contact2);//联系方式
		p_publish_create_linear_hobby2=(LinearLayout)findViewById(R.id.p_publish_create_linear_hobby2);//爱好兴趣
		p_publish_create_linear_job2=(LinearLayout)findViewById(R.id.p_publish_create_linear_job2);//工作经验
		p_publish_create_nickname2=(TextView)findViewById(R.id.p_publish_create_nickname2);//昵称
		p_publish_create_sex2=(TextView)findViewById(R.id.p_publish_create_sex2);//性别
		p_publish_create_age2=(TextView)findViewById(R.id.p_publish_create_age2);//年龄
		p_publish_create_email2=(TextView)findViewById(R.id.p_publish_create_email2);//电子邮箱
		
		p_publish_create_spinner_classify=(Spinner)findViewById(R.id.p_publish_create_spinner_classify2);//选择分类
		p_publish_create_details=(EditText)findViewById(R.id.p_publish_create_details2);//具体描述
		p_publish_create_spinner_city=(Spinner)findViewById(R.id.p_publish_create_spinner_city2);//选择城市
		p_publish_create_spinner_servcetime=(Spinner)findViewById(R.id.p_publish_create_spinner_servcetime2);//服务时间
		p_publish_create_pay=(EditText)findViewById(R.id.p_publish_create_pay2);//价格
		p_publish_create_spinner_time=(Spinner)findViewById(R.id.p_publish_create_spinner_time2);//时间单位
		p_publish_pay_qita=(EditText)findViewById(R.id.p_publish_pay_qita);//其他价格
		p_publish_mobile=(EditText)findViewById(R.id.p_publish_mobile);//手机
		p_publish_qita=(EditText)findViewById(R.id.p_publish_qita);//联系其他
		
		// Each view gets its own ButtonClick; they share no state except the activity fields.
		menuBtn.setOnClickListener(new ButtonClick());
		button_edite.setOnClickListener(new ButtonClick());
		p_publish_create_button_edite2.setOnClickListener(new ButtonClick());
		p_publish_create_button_look2.setOnClickListener(new ButtonClick());
		
		String url_photo= userconf.getU_MyImage();
		String noPhotoUrl="http://images.example/";
		// An empty or placeholder URL shows the bundled avatar drawable. Any other value is
		// downloaded here by returnBitMap; if that fails, the view gets a null bitmap.
		if(!"".equals(url_photo)&&!noPhotoUrl.equals(url_photo)){
			Bitmap bitmap= returnBitMap(url_photo); 
			p_publish_create_photo2.setImageBitmap(bitmap);
		}else if(noPhotoUrl.equals(url_photo)||"".equals(url_photo)){
			p_publish_create_photo2.setImageResource(R.drawable.left_touxiang);
		}
		
		//进入下拉框
		
		p_publish_create_spinner_classify.setOnItemSelectedListener(new ItemClick());
		// One listener type serves all four spinners and tells them apart by the parent's view id.
		p_publish_create_spinner_city.setOnItemSelectedListener(new ItemClick());
		p_publish_create_spinner_servcetime.setOnItemSelectedListener(new ItemClick());
		p_publish_create_spinner_time.setOnItemSelectedListener(new ItemClick());
	}
	
	class ButtonClick implements View.OnClickListener{
		/**
		 * Reused by the menu and preview branches; each branch creates a fresh Intent before use.
		 */
		private Intent intent;
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.menuBtn:   //头部
						intent=new Intent();
							// The menu button goes back to P_PublishActivity and finishes this
							// one, so no resume screen stays on the back stack.
							intent.setClass(context, P_PublishActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.in, R.anim.out);
							finish();
					break;
				case R.id.button_edite:   //保存
					save();
					break;
				case R.id.p_publish_create_button_edite2:   //编辑标题
					String name=p_publish_create_button_edite2.getText().toString().trim();
					// The button's own label acts as the edit state: "修改名称" swaps the title
					// TextView for the EditText and relabels the button "确定". "确定" copies the
					// trimmed text back and restores the label.
					if("修改名称".equals(name)){
							p_publish_create_title22.getText().toString().trim();
							p_publish_create_title22.setVisibility(View.GONE);
							p_publish_create_title_edite2.setVisibility(View.VISIBLE);
							p_publish_create_button_edite2.setText("确定");
					}else if("确定".equals(name)){
							String titlename2=p_publish_create_title_edite2.getText().toString().trim();
							p_publish_create_title_edite2.setVisibility(View.GONE);
							p_publish_create_title22.setVisibility(View.VISIBLE);
							p_publish_create_title22.setText(titlename2);
							p_publish_create_button_edite2.setText("修改名称");
							}
					break;
				case R.id.p_publish_create_button_look2:   //预览
					// Re-reads every text box on each press, so the preview reflects edits made
					// after earlier previews.
					titlename3=p_publish_create_title22.getText().toString().trim();
					details=p_publish_create_details.getText().toString().trim();
					pay=p_publish_create_pay.getText().toString().trim();
					pay_qita=p_publish_pay_qita.getText().toString().trim();
					phone=p_publish_mobile.getText().toString().trim();
					qita=p_publish_qita.getText().toString().trim();
					boolean isnum=CityCode.isNumber(pay);
					// Only the first failing check shows a toast; a bad price hides any phone
					// error until the price passes.
					if(isnum==false){
						Toast.makeText(context, "价格有误", 3).show();
					}else{
						boolean ismobile=CityCode.matchPhone(phone);
						if(ismobile==false){
							Toast.makeText(context, "手机号码有误", 3).show();
						}else{
							birthday=birthday2;
							intent=new Intent();
							intent.putExtra("nickname", nickname2);
							intent.putExtra("sex",sex);
							intent.putExtra("phone", phone);
							intent.putExtra("qita", qita);
							intent.putExtra("email", email2);
							intent.putExtra("classify", classify);
							intent.putExtra("city", city);
							intent.putExtra("servcetime",servcetime);
							intent.putExtra("time", time);
							intent.putExtra("titlename3",titlename3);
							intent.putExtra("details",details);
							intent.putExtra("pay",pay );
							intent.putExtra("pay_qita",pay_qita );
							intent.putExtra("timeid", timeid);
							intent.putExtra("servcetimeid", servcetimeid);
							intent.putExtra("classifyid", classifyid);
							intent.putExtra("birthday", birthday);
							// Stores the flag on the shared user config before the preview starts.
							// Unlike save, this screen is not finished, so back from the preview
							// returns here with the inputs intact.
							userconf.setResume_jump("1");
							intent.setClass(context, P_Publish_PreviewActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.in, R.anim.out);
						}
						
					}
					
					break;
			}
		}
		
	}

	

	class ItemClick implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			switch(parent.getId()){
				case R.id.p_publish_create_spinner_classify2:  //选择分类
					// Uses toString(), so any adapter item type works, and maps the label to an id
					// from 1 to 16. For example, "宠物服务" gives "4". A label outside the chain keeps
					// the previous classifyid.
					classify=parent.getItemAtPosition(position).toString().trim();
					if("家政服务".equals(classify)){
						classifyid="1";
					}else if("私人导游".equals(classify)){
						classifyid="2";
					}else if("陪同陪护".equals(classify)){
						classifyid="3";
					}else if("宠物服务".equals(classify)){
						classifyid="4";
					}else if("推广促销".equals(classify)){
						classifyid="5";
					}else if("模特摄影".equals(classify)){
						classifyid="6";
					}else if("租车代驾".equals(classify)){
						classifyid="7";
					}else if("同城跑腿".equals(classify)){
						classifyid="8";
					}else if("翻译写作".equals(classify)){
						classifyid="9";
					}else if("代购服务".equals(classify)){
						classifyid="10";
					}else if("搬家送货".equals(classify)){
						classifyid="11";
					}else if("家教服务".equals(classify)){
						classifyid="12";
					}else if("待人排队".equals(classify)){
						classifyid="13";
					}else if("搭便车".equals(classify)){
						classifyid="14";
					}else if("咨询服务".equals(classify)){
						classifyid="15";
					}else if("其他".equals(classify)){
						classifyid="16";
					}
					break;
				case R.id.p_publish_create_spinner_city2:   //选择城市
					// The cast requires the adapter items to be Strings, or a ClassCastException
					// is thrown; the same holds for the two spinners below.
					city=(String)parent.getItemAtPosition(position);
					break;
				case R.id.p_publish_create_spinner_time2:   //时间单位
					time=(String)parent.getItemAtPosition(position);
					if("小时".equals(time)){
						timeid="1";
					}else if("天".equals(time)){
						timeid="2";
					}else if("月".equals(time)){
						timeid="3";
					}else if("年".equals(time)){
						timeid="4";
					}else if("次".equals(time)){
						timeid="5";
					}else if("其他".equals(time)){
						// Picking "其他" also posts message 1 so the handler shows the other-price
						// box. No branch hides that box again when another unit is chosen later.
						timeid="6";
						Message message=new Message();
						message.what=1;
						handler.sendMessage(message);
					}
					break;
				case R.id.p_publish_create_spinner_servcetime2:   //服务时间
					servcetime=(String)parent.getItemAtPosition(position);
					// Five service-time labels map to ids 1 to 5; any other label keeps the
					// earlier servcetimeid.
					if("全天".equals(servcetime)){
						servcetimeid="1";
					}else if("上午".equals(servcetime)){
						servcetimeid="2";
					}else if("中午".equals(servcetime)){
						servcetimeid="3";
					}else if("下午".equals(servcetime)){
						servcetimeid="4";
					}else if("晚上".equals(servcetime)){
						servcetimeid="5";
					}
					break;
				}
		}
		/**
		 * Left empty, so a cleared selection keeps the last label and id rather than resetting
		 * them.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}
	 /**
	  * Built with the no-argument constructor while the activity is created, so it runs on that
	  * thread's looper and may touch views. It handles only what == 1.
	  */
	 Handler handler=new Handler(){
		public void handleMessage(Message message){
			switch(message.what){
			case 1:
				p_publish_pay_qita.setVisibility(View.VISIBLE);  //其他价格
				break;
			}
			super.handleMessage(message);
		}
		
	};
		 
	 //保存
	 public void save(){
		 // Maps the displayed sex label back to the numeric gender code; a null sex matches none
		 // of these and leaves sexid unchanged.
		 if("".equals(sex)){
			 sexid="0";
		 }else if("男".equals(sex)){
			 sexid="1";
		 }else if("女".equals(sex)){
			 sexid="2";
		 }
		titlename3=p_publish_create_title22.getText().toString().trim();
		details=p_publish_create_details.getText().toString().trim();
		pay=p_publish_create_pay.getText().toString().trim();
		pay_qita=p_publish_pay_qita.getText().toString().trim();
		phone=p_publish_mobile.getText().toString().trim();
		qita=p_publish_qita.getText().toString().trim();
		boolean isnum=CityCode.isNumber(pay);
		if(isnum==false){
			Toast.makeText(context, "价格有误", 3).show();
		}else{
			boolean ismobile=CityCode.matchPhone(phone);
			if(ismobile==false){
				Toast.makeText(context, "手机号码有误", 3).show();
			}else{
				// title, nativeplace, localarea, workjob and favorite are always sent as empty
				// strings. latlng carries the selected city label, and citycode comes from
				// userconf rather than the spinner.
				String Data_Params="{"+"\"userid\":"+JSONObject.quote(String.valueOf(userconf.getU_Userid()))+","+
						"\"archname\":"+JSONObject.quote(String.valueOf(titlename3))+","+
						"\"classid\":"+JSONObject.quote(String.valueOf(classifyid))+","+
						"\"citycode\":"+JSONObject.quote(String.valueOf(userconf.getU_CityCode()))+","+ 
						"\"price\":"+JSONObject.quote(String.valueOf(pay))+","+  //价格
						"\"sertype\":"+JSONObject.quote(String.valueOf(timeid))+","+  //时间单位 =timeid
						"\"title\":"+"\"\","+
						"\"detail\":"+JSONObject.quote(String.valueOf(details))+","+    //详情
						"\"nickname\":"+JSONObject.quote(String.valueOf(nickname2))+","+
						"\"birthday\":"+JSONObject.quote(String.valueOf(birthday2))+","+
						"\"nativeplace\":"+"\"\","+
						"\"localarea\":"+"\"\","+
						"\"mobile\":"+JSONObject.quote(String.valueOf(phone))+","+
						"\"contacetel\":"+JSONObject.quote(String.valueOf(qita))+","+
						"\"workjob\":"+"\"\","+
						"\"favorite\":"+"\"\","+
						"\"sertime\":"+JSONObject.quote(String.valueOf(servcetimeid))+","+  //服务时间 =servcetimeid
						"\"latlng\":"+JSONObject.quote(String.valueOf(city))+","+  //服务城市
						"\"email\":"+JSONObject.quote(String.valueOf(email2))+","+
						"\"gender\":"+JSONObject.quote(String.valueOf(sexid))+","+
						"\"serother\":"+JSONObject.quote(String.valueOf(pay_qita))+
						"}";
				String Code_Params="007";
				HttpGetDataFlowUtil hg=new HttpGetDataFlowUtil();
				// Sends the body with the fixed request code above and returns the reply as text.
				// An empty reply skips the rest silently, with no toast and no navigation.
				String MyData=hg.Post_Myparams(Data_Params, Code_Params);
				System.out.println("=====MyData=创建简历==="+MyData);
				if(!MyData.equals("")){
					try {
						// The reply must be JSON with Remsg and Recode. A missing key throws
						// JSONException, which is only printed, so the user sees nothing.
						JSONObject MyDataObj = new JSONObject(MyData);
						String  Msg=MyDataObj.getString("Remsg").toString();
						String  Recode=MyDataObj.getString("Recode").toString();
						// The server message is shown whatever the code. Only Recode "1" leaves
						// for P_PublishActivity and finishes; any other code keeps the form for
						// another attempt.
						Toast.makeText(context, Msg, 3).show();
						if("1".equals(Recode)){
							Intent intent=new Intent();
							intent.setClass(context, P_PublishActivity.class);
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}	
	 }

	 
	 /**
	  * Returns null when the address is malformed or the connection or the decoding fails. The
	  * caller then sets a null bitmap.
	  */
	 public Bitmap returnBitMap(String url){
	    	URL myFileUrl = null;
	    	Bitmap bitmap = null;
	    	try {
	    		// Returns before any connection is opened, so a bad address never reaches the
	    		// network code.
	    		myFileUrl = new URL(url);
	    	} catch (MalformedURLException e) {
	    		e.printStackTrace();
	    		return null;
	    	}
	     try {
	    		// Opens the connection and reads the whole stream into a Bitmap.
	    		// BitmapFactory.decodeStream returns null for data it cannot decode, so a
	    		// reachable non-image URL also yields null.
	    		HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
	    		conn.setDoInput(true);
	    		conn.connect();
	    		InputStream is = conn.getInputStream();
	    		bitmap = BitmapFactory.decodeStream(is);
	    		is.close();
	     } catch (IOException e) {
	    		e.printStackTrace();
	     }
	    	
	    	return bitmap;
	    }
	 
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			// The repeat-count check acts once per press, so holding back does not launch
			// P_PublishActivity repeatedly. Like the menu button, it finishes this screen after
			// starting the publish screen. The method returns false for every key, including those
			// it ignores.
			if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){//判断物理back是否被按下
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), P_PublishActivity.class);
				startActivity(intent);
				finish();
			}
			return false;
		}
}
