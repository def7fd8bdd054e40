/*
 * Shows a resume-creation screen that fills itself from the profile values in userconf. The user
 * picks a category, city, service time and pricing unit from four spinners, and the resume is
 * posted as a JSON string. onCreate copies the profile fields into this activity's String fields
 * before init() wires the views, so later handlers read those snapshots rather than userconf.
 * ItemClick turns spinner labels into id strings, ButtonClick routes taps to navigation, title
 * editing, preview or save(), and save() reads the text fields, builds the JSON and sends it
 * through HttpGetDataFlowUtil.
 */
package com.pelretia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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

import com.pelretia.util.HttpGetDataFlowUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class P_Publish_CreateResumeActivity extends BaseActivity{
	
	  /**
	   * Holds the activity itself so the inner listener classes can build Intents and Toasts with
	   * it directly.
	   */
	  private Context context=this;
	  private TextView title4,p_publish_create_title,p_publish_create_wanzheng1,p_publish_create_wanzheng2,p_publish_create_wanzheng3,
	                   p_publish_create_wanzheng4;
	  private Button button_edite,p_publish_create_button_look;
	  /**
	   * Profile snapshots plus spinner labels and their id strings; titlename3, title2, details
	   * and pay are filled only by save(), and the id fields stay null until a matching label is
	   * chosen.
	   */
	  private String nickname,sex,live,birthplace,birthday,card,phone,qita,email,hobbies,work,classify,city,
	                 servcetime,time,titlename3,title2,details,pay,classifyid,timeid,servcetimeid,sexid;
	  private EditText p_publish_create_title_edite,p_publish_create_title2,p_publish_create_details,p_publish_create_pay;
	  private Spinner p_publish_create_spinner_classify,p_publish_create_spinner_city,p_publish_create_spinner_servcetime,
	  p_publish_create_spinner_time;
      private ImageButton menuBtn;
      private LinearLayout p_publish_create_linear_baseinfor,p_publish_create_linear_contact,p_publish_create_linear_hobby,
                           p_publish_create_linear_job;
      private Button p_publish_create_button_edite;
      private TextView p_publish_create_wanzhengdu;
      private ImageView p_publish_create_photo;
      private int wanzhengdu_zong=20;//完整度总值
      private int wanzhengdu_shi=0;//完整度实际赋值
      
      @Override
      protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.p_publish_createresume);
    	
    	// Profile values are read once here, so edits made on other screens reach these fields
    	// only through a new onCreate.
    	nickname=userconf.getJnickname();//昵称
    	sex=userconf.getJsex();//性别
        live=userconf.getJlive();//居住地
        birthplace=userconf.getJbirthplace();//籍贯
        birthday=userconf.getJbirthday();//生日
        card=userconf.getJcard();//身份证号
        phone=userconf.getJphone();//手机号码
        qita=userconf.getJqita();//其他号码
        email=userconf.getJemail();//邮箱
        hobbies=userconf.getJhobbies();//兴趣爱好
        work=userconf.getJWork();//工作经历
        // init() must run after setContentView, since every findViewById in it looks up views in
        // that layout.
        init();
        
      }
     
      private void init(){
    	menuBtn=(ImageButton)findViewById(R.id.menuBtn);
    	title4=(TextView)findViewById(R.id.Title4);
    	button_edite=(Button)findViewById(R.id.button_edite);
    	title4.setText("创建简历");
    	button_edite.setText("保存");
    	 p_publish_create_photo=(ImageView)findViewById(R.id.p_publish_create_photo);
    	p_publish_create_title=(TextView)findViewById(R.id.p_publish_create_title);
        p_publish_create_title_edite=(EditText)findViewById(R.id.p_publish_create_title_edite);
        p_publish_create_wanzhengdu=(TextView)findViewById(R.id.p_publish_create_wanzhengdu);
        
         p_publish_create_button_edite=(Button)findViewById(R.id.p_publish_create_button_edite);
         p_publish_create_button_look=(Button)findViewById(R.id.p_publish_create_button_look);
        
        p_publish_create_linear_baseinfor=(LinearLayout)findViewById(R.id.p_publish_create_linear_baseinfor);
        p_publish_create_linear_contact=(LinearLayout)findViewById(R.id.p_publish_create_linear_contact);
        p_publish_create_linear_hobby=(LinearLayout)findViewById(R.id.p_publish_create_linear_hobby);
        p_publish_create_linear_job=(LinearLayout)findViewById(R.id.p_publish_create_linear_job);
        
        p_publish_create_wanzheng1=(TextView)findViewById(R.id.p_publish_create_wanzheng1);
        p_publish_create_wanzheng2=(TextView)findViewById(R.id.p_publish_create_wanzheng2);
        p_publish_create_wanzheng3=(TextView)findViewById(R.id.p_publish_create_wanzheng3);
        p_publish_create_wanzheng4=(TextView)findViewById(R.id.p_publish_create_wanzheng4);
        
        p_publish_create_spinner_classify=(Spinner)findViewById(R.id.p_publish_create_spinner_classify);

        p_publish_create_title2=(EditText)findViewById(R.id.p_publish_create_title2);
        p_publish_create_details=(EditText)findViewById(R.id.p_publish_create_details);
        p_publish_create_spinner_city=(Spinner)findViewById(R.id.p_publish_create_spinner_city);
        p_publish_create_spinner_servcetime=(Spinner)findViewById(R.id.p_publish_create_spinner_servcetime);
        p_publish_create_pay=(EditText)findViewById(R.id.p_publish_create_pay);
        p_publish_create_spinner_time=(Spinner)findViewById(R.id.p_publish_create_spinner_time);
       
        // Each view gets its own ButtonClick; they share no state, because the only field, intent,
        // is replaced on every click.
        p_publish_create_linear_baseinfor.setOnClickListener(new ButtonClick());
        p_publish_create_linear_contact.setOnClickListener(new ButtonClick());
        p_publish_create_linear_hobby.setOnClickListener(new ButtonClick());
        p_publish_create_linear_job.setOnClickListener(new ButtonClick());
        
        menuBtn.setOnClickListener(new ButtonClick());
        button_edite.setOnClickListener(new ButtonClick());
        p_publish_create_button_edite.setOnClickListener(new ButtonClick());
        p_publish_create_button_look.setOnClickListener(new ButtonClick());
        
        //加载头像图片
        String url_photo=userconf.getU_MyImage();
        String noPhotoUrl="http://photo-api.example/";
        System.out.println("url_photo========="+url_photo);
        // A null image URL matches neither branch and leaves the layout's own image. The empty
        // string or the no-photo URL shows the default drawable. Any other value is fetched
        // synchronously before init() continues.
        if(!"".equals(url_photo) && !noPhotoUrl.equals(url_photo)){
        // returnBitMap yields null when the URL is malformed, the fetch fails or the data is not
        // an image, and setImageBitmap(null) then leaves the view empty.
        Bitmap bitmap=returnBitMap(url_photo);//网络图片转换bitmap显示
        p_publish_create_photo.setImageBitmap(bitmap);
        }else if(noPhotoUrl.equals(url_photo) || "".equals(url_photo)){
        	 p_publish_create_photo.setImageResource(R.drawable.left_touxiang);//没有网络图片显示默认
        }
        
        p_publish_create_spinner_classify.setOnItemSelectedListener(new ItemClick());
        p_publish_create_spinner_city.setOnItemSelectedListener(new ItemClick());
        p_publish_create_spinner_servcetime.setOnItemSelectedListener(new ItemClick());
        p_publish_create_spinner_time.setOnItemSelectedListener(new ItemClick());
       
        //判断个人信息完整度
       if("0".equals(userconf.getJbaseisfull())){
    	p_publish_create_wanzheng1.setText("不完整>");
       }else if("1".equals(userconf.getJbaseisfull())){
    	   p_publish_create_wanzheng1.setText("完整>");
       }
       
       if("0".equals(userconf.getJcontactisfull())){
    	   p_publish_create_wanzheng2.setText("不完整>");
       }else if("1".equals(userconf.getJcontactisfull())){
    	   p_publish_create_wanzheng2.setText("完整>");
       }
       
       if("0".equals(userconf.getJinterestisfull())){
    	   p_publish_create_wanzheng3.setText("不完整>");
       }else if("1".equals(userconf.getJinterestisfull())){
    	   p_publish_create_wanzheng3.setText("完整>");
       }
       
       if("0".equals(userconf.getJworkisfull())){
    	   p_publish_create_wanzheng4.setText("不完整>");
       }else if("1".equals(userconf.getJworkisfull())){
    	   p_publish_create_wanzheng4.setText("完整>");
       }
     }
      
      /**
       * Routes taps from the menu button, the save button, the rename and preview buttons and the
       * four section rows by view id; ids not listed are ignored.
       */
      class ButtonClick implements android.view.View.OnClickListener{
          private Intent intent;
    	  public void onClick(View v){
    		  switch(v.getId()){
    		      // The menu and each section row below open another screen and finish this one,
    		      // so it is not left beneath them on the back stack.
    		      case R.id.menuBtn:
    		    	intent=new Intent();
  	    		    intent.setClass(context, P_PublishActivity.class);
  	    		    startActivity(intent);
  	    		    overridePendingTransition(R.anim.in, R.anim.out);
  	    		    finish();
    		    	break;
    		      case R.id.button_edite:
    		    	save();
    		    break;
    		      case R.id.p_publish_create_button_edite:
    		    	  // The button's own text is the edit state. "修改名称" switches the title to its
    		    	  // EditText, and "确定" copies the trimmed input back into the TextView and
    		    	  // restores the label. Any other text makes a tap do nothing.
    		    	  String name=p_publish_create_button_edite.getText().toString().trim();
    		    	  if("修改名称".equals(name)){
    		    	  String titlename=p_publish_create_title.getText().toString().trim();
    		    	  p_publish_create_title.setVisibility(View.GONE);
    		    	  p_publish_create_title_edite.setVisibility(View.VISIBLE);
    		    	  p_publish_create_button_edite.setText("确定");
    		    	  }else if("确定".equals(name)){
    		    	  String titlename2=p_publish_create_title_edite.getText().toString().trim();
    		    	  p_publish_create_title_edite.setVisibility(View.GONE);
    		    	  p_publish_create_title.setVisibility(View.VISIBLE);
    		    	  // save() reads the title from this TextView, so text typed but not confirmed
    		    	  // here is not sent.
    		    	  p_publish_create_title.setText(titlename2);
    		    	  p_publish_create_button_edite.setText("修改名称");
    		    	 }
    		    	break;
    		      case R.id.p_publish_create_button_look:
    		    	// The preview gets the current snapshots; titlename3, title2, details and pay
    		    	// hold what the last save() read and are null if save() has not run. card and
    		    	// sexid are not passed.
    		    	intent=new Intent();
    		        intent.putExtra("nickname", nickname);
    		        intent.putExtra("sex", sex);
    		        intent.putExtra("live", live);
    		        intent.putExtra("birthplace", birthplace);
    		        intent.putExtra("birthday", birthday);
    		        intent.putExtra("phone", phone);
    		        intent.putExtra("qita",qita);
    		        intent.putExtra("email",email);
    		        intent.putExtra("hobbies", hobbies);
    		        intent.putExtra("work", work); 
    		        intent.putExtra("classify", classify);
    		        intent.putExtra("city",city);
    		        intent.putExtra("servcetime",servcetime);
    		        intent.putExtra("time",time);
    		        intent.putExtra("titlename3", titlename3);
    		        intent.putExtra("title2", title2);
    		        intent.putExtra("details", details);
    		        intent.putExtra("pay", pay);
    		        intent.putExtra("timeid", timeid);
    		        intent.putExtra("servcetimeid", servcetimeid);
    		        intent.putExtra("classifyid", classifyid);
    		        // The flag is not cleared here, and this screen stays open under the preview,
    		        // unlike the other navigation cases.
    		        userconf.setResume_jump("1");//标记从创建简历跳转
    		        intent.setClass(context, P_Publish_PreviewActivity.class);
    		        startActivity(intent);
    		        overridePendingTransition(R.anim.in, R.anim.out);
    		        break;
    		      case R.id.p_publish_create_linear_baseinfor:
    		    	intent=new Intent();
    		    	intent.setClass(context, P_Publish_BaseInforActivity.class);
    		    	startActivity(intent);
    		    	overridePendingTransition(R.anim.in, R.anim.out);
    		    	finish();
    		    	break;  
    		      case R.id.p_publish_create_linear_contact:
    		    	intent=new Intent();
    		    	intent.setClass(context, P_Publish_ContactActivity.class);
    		    	startActivity(intent);
    		    	overridePendingTransition(R.anim.in, R.anim.out);
    		    	finish();
     		     break;  
    		      case R.id.p_publish_create_linear_hobby:
   		    	     intent=new Intent();
   		    	     intent.setClass(context, P_Publish_InterestActivity.class);
   		    	     startActivity(intent);
    		    	 overridePendingTransition(R.anim.in, R.anim.out);
    		    	 finish();
    		     break;  
    		      case R.id.p_publish_create_linear_job:
    		    	 intent=new Intent();
    		    	 intent.setClass(context, P_Publish_WorkActivity.class);
    		    	 startActivity(intent);
    		    	 overridePendingTransition(R.anim.in, R.anim.out);
    		    	 finish();
     		     break;  
    		  }
    	  }
      }
      
      /**
       * Maps the chosen label of each spinner to the id string save() sends, by exact text match.
       * A label outside the listed ones leaves the id at its previous value, null before any
       * match. The city spinner keeps only its label, which save() sends as latlng.
       */
      class ItemClick implements android.widget.AdapterView.OnItemSelectedListener{
          public void onItemSelected(AdapterView<?> parent, View view,
        		  int position, long id){
        	  switch(parent.getId()){
        	      case R.id.p_publish_create_spinner_classify:
        		       // Example: selecting "家政服务" sets classify to that label and classifyid to
        		       // "1"; "其他" gives "16".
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
        	      case R.id.p_publish_create_spinner_city:
        		       // Cast to String, so this spinner's items must be Strings; the category
        		       // spinner uses toString() instead.
        		       city=(String) parent.getItemAtPosition(position);
        		       
        	    	  break;
        	      case R.id.p_publish_create_spinner_servcetime:
        		       servcetime=(String) parent.getItemAtPosition(position);
        		       // Service-time labels map to "1" through "5" in the order tested; for
        		       // example, "下午" gives "4".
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
        	      case R.id.p_publish_create_spinner_time:
        		       time=(String) parent.getItemAtPosition(position);
        		       // Pricing-unit labels likewise map to "1" through "5"; for example, "月"
        		       // gives "3".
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
        		       }
        	    	  break;
        	  }
          }
          public void onNothingSelected(AdapterView<?> parent) {
          }
      }
      
    //保存
  	public void save(){
  		// sexid comes from the profile sex text: empty gives "0", "男" gives "1" and "女" gives "2".
  		// A null or other value keeps the previous sexid, which is null on the first save, and the
  		// JSON then carries the text null.
  		if("".equals(sex)){
  			sexid="0";
  		}else if("男".equals(sex)){
  			sexid="1";
  		}else if("女".equals(sex)){
  			sexid="2";
  		}
  			// The four text fields are stored in activity fields, so a later preview shows what
  			// was last saved.
  			titlename3=p_publish_create_title.getText().toString().trim();
  			title2=p_publish_create_title2.getText().toString().trim();
  			details=p_publish_create_details.getText().toString().trim();
  			pay=p_publish_create_pay.getText().toString().trim();
  			
  			// The JSON is built by concatenation. Free text goes through escapeJson so quotes and
  			// backslashes stay inside their strings, while the id strings and the userconf ids are
  			// inserted as they are. Any null becomes the four letters null inside quotes. For
  			// example, a title of a"b is written as "archname":"a\"b".
  			String Data_Params = "{\"userid\":\"" + userconf.getU_Userid() +"\",\"archname\":\"" + escapeJson(titlename3) +
	 				"\",\"classid\":\"" + classifyid + "\",\"citycode\":\"" +userconf.getU_CityCode()+"\",\"price\":\"" + escapeJson(pay)
	 				+ "\",\"sertype\":\"" + timeid + "\",\"title\":\"" + escapeJson(title2) + "\",\"detail\":\"" + escapeJson(details)
	 				+"\",\"nickname\":\"" + escapeJson(nickname) + "\",\"birthday\":\""+escapeJson(birthday)+"\",\"nativeplace\":\""+escapeJson(birthplace)+
	 				"\",\"localarea\":\"" + escapeJson(live) + "\",\"mobile\":\"" + escapeJson(phone) + "\",\"contacetel\":\"" + escapeJson(qita) + 
	 				"\",\"workjob\":\""+escapeJson(work) + "\",\"favorite\":\"" + escapeJson(hobbies) + "\",\"sertime\":\"" + servcetimeid +
	 				"\",\"latlng\":\"" + escapeJson(city) + "\",\"email\":\"" + escapeJson(email) + "\",\"gender\":\""+sexid+"\"}";
	 				
	 			// The request code string is passed unchanged with the JSON to Post_Myparams,
	 			// which returns the reply text.
	 			String Code_Params = "007";
	 			HttpGetDataFlowUtil dFlowUtil = new HttpGetDataFlowUtil();
	 			String MyData = dFlowUtil.Post_Myparams(Data_Params,Code_Params);
	 			System.out.println("=====MyData=创建简历==="+MyData);
	 			// An empty reply skips parsing and shows nothing. Otherwise Remsg is shown in a
	 			// Toast whatever the result, and only Recode "1" leaves this screen for
	 			// P_PublishActivity; other codes keep the form open. A reply missing either key
	 			// throws JSONException, which is only printed.
	 			if (!MyData.equals("")) {
	 			      try {
	 			    	  JSONObject MyDataObj = new JSONObject(MyData);
	 			    	  String Msg = MyDataObj.getString("Remsg").toString();
	 			    	  String Recode = MyDataObj.getString("Recode").toString();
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
  	
  	//转义字符串以便拼入JSON，null仍写作null
  	private static String escapeJson(String value){
  		// Returning the text null matches what plain concatenation writes for a null, so every
  		// field stays a quoted string.
  		if(value==null){
  			return "null";
  		}
  		// JSONObject.quote escapes the value and wraps it in double quotes; the substring drops
  		// that outer pair because the caller adds its own. For example, a"b quotes to "a\"b" and
  		// returns a\"b.
  		String quoted=JSONObject.quote(value);
  		return quoted.substring(1, quoted.length()-1);
  	}
  	
  	//返回网络图片转换bitmap显示
  			public Bitmap returnBitMap(String url) {
  		        URL myFileUrl = null;
  		        Bitmap bitmap = null;
  		        try {
  		            myFileUrl = new URL(url);
  		        } catch (MalformedURLException e) {
  		            e.printStackTrace();
  		        }
  		        // A malformed URL is printed and yields null without opening a connection.
  		        if (myFileUrl == null) {
  		            return bitmap;
  		        }
  		        try {
  		            HttpURLConnection conn = (HttpURLConnection) myFileUrl
  		                    .openConnection();
  		            conn.setDoInput(true);
  		            conn.connect();
  		            InputStream is = conn.getInputStream();
  		            // decodeStream returns null for data it cannot decode, and an IOException from
  		            // connect or read also leaves bitmap null.
  		            bitmap = BitmapFactory.decodeStream(is);
  		            is.close();
  		        } catch (IOException e) {
  		            e.printStackTrace();
  		        }
  		        return bitmap;
  		    }
  			
  			@Override
  			public boolean onKeyDown(int keyCode, KeyEvent event) {
  				// Only the first back event, not auto-repeats, opens P_PublishActivity and
  				// finishes this screen. false is returned for every key, so the event is reported
  				// as unhandled.
  				if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
  					Intent intent = new Intent();
  					intent.setClass(getApplicationContext(), P_PublishActivity.class);
  					startActivity(intent);
  					finish();
  				}
  				return false;
  			}
  		}
