/*
 * Edits the signed-in user's profile. init fills the form from the inherited userconf, and
 * onCreate then lets a "birthday1" intent extra replace the birthday text. ButtonClick handles all
 * five clickable views. The reset buttons blank the text fields. The confirm buttons validate the
 * form, score it, post it as JSON and move to PersonInforActivity when the reply's Recode is "1".
 * The birthday row copies non-empty values back into userconf before handing off to
 * Publish_BaseinforSexActivity. The field strings are shared by these paths and are re-read from
 * the views on every click that uses them.
 */
package com.pelretia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.init.CityCode;
import com.pelretia.util.HttpGetDataFlowUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Personinfor_EditActivity extends BaseActivity {
	/**
	 * Held so the inner ButtonClick class can pass the activity to Toast, AnimationUtils and
	 * Intent.
	 */
	private Context context = this;
	private Button person_edit_button_no1,person_edit_button_no2,person_edit_button_yes1,person_edit_button_yes2;

	private EditText person_edit_nickname,person_edit_job,person_edit_blood,person_edit_interest,
	                 person_edit_email,person_edit_phone,person_edit_qita,person_edit_sex;
	private Spinner person_edit_sex_spinner;
	private TextView person_edit_birthday;
	private LinearLayout person_edit_birthday_linear;
	/**
	 * Snapshot of the form, overwritten on each confirm or birthday-row click. sex2 holds the
	 * spinner's text, while sex holds the "1" or "2" code that is sent to the server.
	 */
	private String birthday2 = "",sex="",blood="",sex2="",nickname="",birthday="",job="",interest="",
			                   email="",phone="",qita="";
	private int infonum = 9;//用户提交个人信息最高可填写分数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personinfor_edit);
		
		// This is null when the activity was started without the extra; the check below then
		// leaves the birthday from userconf in place.
		birthday2 = getIntent().getStringExtra("birthday1");
		
		// Must run before the override below, because init binds person_edit_birthday and writes
		// the stored birthday into it.
		init();
		if(birthday2 != null && !"".equals(birthday2)){
			person_edit_birthday.setText(birthday2);
		}
	}

	/**
	 * Binds every view, copies the stored profile from userconf into the form, and attaches a
	 * listener to the four buttons and the birthday row.
	 */
	private void init(){
		
		person_edit_button_no1 = (Button)findViewById(R.id.person_edit_button_no1);
		person_edit_button_no2 = (Button)findViewById(R.id.person_edit_button_no2);
		person_edit_button_yes1 = (Button)findViewById(R.id.person_edit_button_yes1);
		person_edit_button_yes2 = (Button)findViewById(R.id.person_edit_button_yes2);
		person_edit_button_no1.setText("重置");
		person_edit_button_no2.setText("重置");
		
		person_edit_nickname = (EditText)findViewById(R.id.person_edit_nickname);
		person_edit_birthday = (TextView)findViewById(R.id.person_edit_birthday);
		person_edit_job = (EditText)findViewById(R.id.person_edit_job);
		person_edit_blood = (EditText)findViewById(R.id.person_edit_blood);
		person_edit_interest = (EditText)findViewById(R.id.person_edit_interest);
		person_edit_email = (EditText)findViewById(R.id.person_edit_email);
		person_edit_phone = (EditText)findViewById(R.id.person_edit_phone);
		person_edit_qita = (EditText)findViewById(R.id.person_edit_qita);
		person_edit_sex_spinner = (Spinner)findViewById(R.id.person_edit_sex_spinner);

		person_edit_nickname.setText(userconf.getU_Nickname());
		String sex = userconf.getU_Gender();
		System.out.println("sex====="+sex);
		// Only the two gender texts map to spinner positions (男 to 0, 女 to 1); any other stored
		// value leaves the spinner on its default item. The birthday-row path stores the spinner
		// text itself in userconf, so that value maps back here.
		if("男".equals(sex)){
			int position = 0;
			person_edit_sex_spinner.setSelection(position);
		}else if("女".equals(sex)){
			int position = 1;
			person_edit_sex_spinner.setSelection(position);
		}
		person_edit_job.setText(userconf.getU_work());
		String bir = userconf.getU_Birthday();
		person_edit_birthday.setText(bir);
		person_edit_blood.setText(userconf.getU_Blood());
		person_edit_interest.setText(userconf.getU_Interest());
		person_edit_email.setText(userconf.getU_Email());
		person_edit_phone.setText(userconf.getU_Mobile());
		person_edit_qita.setText(userconf.getU_Connection());
		
		person_edit_birthday_linear = (LinearLayout)findViewById(R.id.person_edit_birthday_linear);
		
		// Each view gets its own ButtonClick instance; the listener keeps no state of its own and
		// dispatches on the clicked view's id.
		person_edit_button_no1.setOnClickListener(new ButtonClick());
		person_edit_button_no2.setOnClickListener(new ButtonClick());
		person_edit_button_yes1.setOnClickListener(new ButtonClick());
		person_edit_button_yes2.setOnClickListener(new ButtonClick());
		person_edit_birthday_linear.setOnClickListener(new ButtonClick());
	}
	
	/**
	 * Single click handler for the form. It reads and writes the activity's fields directly, so
	 * every path sees the latest values taken from the views.
	 */
	class ButtonClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// Both reset buttons clear every text field, including the birthday. They leave the
			// gender spinner and userconf untouched.
			case R.id.person_edit_button_no1:
				person_edit_nickname.setText("");
				person_edit_birthday.setText("");
				person_edit_job.setText("");
				person_edit_blood.setText("");
				person_edit_interest.setText("");
				person_edit_email.setText("");
				person_edit_phone.setText("");
				person_edit_qita.setText("");
				
				break;
			case R.id.person_edit_button_no2:
				person_edit_nickname.setText("");
				person_edit_birthday.setText("");
				person_edit_job.setText("");
				person_edit_blood.setText("");
				person_edit_interest.setText("");
				person_edit_email.setText("");
				person_edit_phone.setText("");
				person_edit_qita.setText("");
				
				break;
			// Submit path, repeated unchanged under person_edit_button_yes2. It checks, in this
			// order, gender, nickname, birthday, email presence, the infonum score, email format
			// and phone format, then posts. The first failed check shows a toast and returns
			// without sending anything.
			case R.id.person_edit_button_yes1: {
				
				nickname = person_edit_nickname.getText().toString().trim();
				sex2 = person_edit_sex_spinner.getSelectedItem().toString().trim();
				birthday = person_edit_birthday.getText().toString().trim();
				job = person_edit_job.getText().toString().trim();
				blood = person_edit_blood.getText().toString().trim();
				interest = person_edit_interest.getText().toString().trim();
				email = person_edit_email.getText().toString().trim();
				phone = person_edit_phone.getText().toString().trim();
				qita = person_edit_qita.getText().toString().trim();
				
				// When the spinner text is neither 男 nor 女, sex keeps its previous value, which
				// starts empty.
				if("".equals(sex2)){
					Toast.makeText(context, "请选择性别!", 2).show();
					return;
				}else {
					if("男".equals(sex2)){
						sex = "1";
						
					}else if("女".equals(sex2)){
						sex = "2";
						
					}
				}
				// Required fields shake via the shake_x animation and show a toast. Only the first
				// empty one in check order is reported.
				if("".equals(nickname)){
					Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
					person_edit_nickname.startAnimation(shakeAnim);
					Toast.makeText(context, "请填写昵称!", 2).show();
					return;
				}
				if("".equals(birthday)){
					Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
					person_edit_birthday.startAnimation(shakeAnim);
					Toast.makeText(context, "请填写生日!", 2).show();
					return;
				}
				if("".equals(email)){
					Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
					person_edit_email.startAnimation(shakeAnim);
					Toast.makeText(context, "请填写邮箱!", 2).show();
					return;
				}
				
				// Reset on every submit so that repeated attempts don't keep subtracting. Each
				// empty optional field (job, blood, interest, phone, other) removes one point, so
				// the value lies between 4 and 9. For example, an empty job and an empty phone
				// give 9 - 2 = 7.
				infonum = 9;
				if("".equals(job) ||job ==null){
					infonum --;
				}
				if("".equals(blood) ||blood ==null){
					infonum --;
				}
				if("".equals(interest) ||interest ==null){
					infonum --;
				}
				if("".equals(phone) ||phone ==null){
					infonum --;
				}
				if("".equals(qita) ||qita ==null){
					infonum --;
				}
				// Both format checks are delegated to CityCode and run on the trimmed text. A
				// failure shows a toast, and no request is made.
				boolean isemail = CityCode.EmailFormat(email);
				if(!isemail){
					Toast.makeText(context, "邮箱填写有误", 3).show();
					return;
				}
				boolean ismobile = CityCode.matchPhone(phone);
				if(!ismobile){
					Toast.makeText(context, "手机号码有误", 3).show();
					return;
				}				
				// JSONObject.quote escapes each value and wraps it in quotes, so quotes or
				// backslashes typed by the user stay inside their string. infonum is sent as a
				// quoted string, not a number. The body is built by hand, so the server sees the
				// key names exactly as written here.
				String Data_Params = "{\"userid\":"+JSONObject.quote(String.valueOf(userconf.getU_Userid()))+",\"gender\":"+JSONObject.quote(sex)+",\"nickname\":"+JSONObject.quote(nickname)+",\"birthdaty\":"+JSONObject.quote(birthday)+"," +
						             "\"workjob\":"+JSONObject.quote(job)+",\"blood\":"+JSONObject.quote(blood)+",\"favorite\":"+JSONObject.quote(interest)+"," +
						             "\"email\":"+JSONObject.quote(email)+",\"mobile\":"+JSONObject.quote(phone)+",\"contacetel\":"+JSONObject.quote(qita)+",\"infonum\":\""+infonum+"\"}";
				String Code_Params = "016";
				HttpGetDataFlowUtil Service = new HttpGetDataFlowUtil();
				// The call runs within the click handler and returns the reply as a string. An
				// empty reply leaves the form open with no message.
				String MyData =Service.Post_Myparams(Data_Params,Code_Params);
				String Msg ="";
				String Recode = "";
				if(!MyData.equals("")){
					JSONObject MyDataObj;
					try {
						MyDataObj = new JSONObject(MyData);
						Msg =MyDataObj.getString("Remsg").toString();
						Recode =MyDataObj.getString("Recode").toString(); 
						// Recode "0" shows the server's own Remsg. Recode "1" confirms the save,
						// opens PersonInforActivity and finishes this screen. Any other code, or a
						// JSONException from a malformed reply or a missing key, leaves the screen
						// as it is.
						if("0".equals(Recode)){
							Toast.makeText(context, Msg, 3).show();
							return;
						}else if("1".equals(Recode)){
							Toast.makeText(context, "保存成功！", 3).show();
							Intent intent = new Intent();
							intent.setClass(context,PersonInforActivity.class);
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					

				}
				break;
			}
			// Same steps as the person_edit_button_yes1 branch, so any change to submission has to
			// be made in both.
			case R.id.person_edit_button_yes2: {
				
				nickname = person_edit_nickname.getText().toString().trim();
				sex2 = person_edit_sex_spinner.getSelectedItem().toString().trim();
				birthday = person_edit_birthday.getText().toString().trim();
				job = person_edit_job.getText().toString().trim();
				blood = person_edit_blood.getText().toString().trim();
				interest = person_edit_interest.getText().toString().trim();
				email = person_edit_email.getText().toString().trim();
				phone = person_edit_phone.getText().toString().trim();
				qita = person_edit_qita.getText().toString().trim();
				
				if("".equals(sex2)){
					Toast.makeText(context, "请选择性别!", 2).show();
					return;
				}else {
					if("男".equals(sex2)){
						sex = "1";
						
					}else if("女".equals(sex2)){
						sex = "2";
						
					}
				}
				if("".equals(nickname)){
					Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
					person_edit_nickname.startAnimation(shakeAnim);
					Toast.makeText(context, "请填写昵称!", 2).show();
					return;
				}
				if("".equals(birthday)){
					Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
					person_edit_birthday.startAnimation(shakeAnim);
					Toast.makeText(context, "请填写生日!", 2).show();
					return;
				}
				if("".equals(email)){
					Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
					person_edit_email.startAnimation(shakeAnim);
					Toast.makeText(context, "请填写邮箱!", 2).show();
					return;
				}
				
				infonum = 9;
				if("".equals(job) ||job ==null){
					infonum --;
				}
				if("".equals(blood) ||blood ==null){
					infonum --;
				}
				if("".equals(interest) ||interest ==null){
					infonum --;
				}
				if("".equals(phone) ||phone ==null){
					infonum --;
				}
				if("".equals(qita) ||qita ==null){
					infonum --;
				}
				boolean isemail = CityCode.EmailFormat(email);
				if(!isemail){
					Toast.makeText(context, "邮箱填写有误", 3).show();
					return;
				}
				boolean ismobile = CityCode.matchPhone(phone);
				if(!ismobile){
					Toast.makeText(context, "手机号码有误", 3).show();
					return;
				}
				String Data_Params = "{\"userid\":"+JSONObject.quote(String.valueOf(userconf.getU_Userid()))+",\"gender\":"+JSONObject.quote(sex)+",\"nickname\":"+JSONObject.quote(nickname)+",\"birthdaty\":"+JSONObject.quote(birthday)+"," +
						             "\"workjob\":"+JSONObject.quote(job)+",\"blood\":"+JSONObject.quote(blood)+",\"favorite\":"+JSONObject.quote(interest)+"," +
						             "\"email\":"+JSONObject.quote(email)+",\"mobile\":"+JSONObject.quote(phone)+",\"contacetel\":"+JSONObject.quote(qita)+",\"infonum\":\""+infonum+"\"}";
				String Code_Params = "016";
				HttpGetDataFlowUtil Service = new HttpGetDataFlowUtil();
				String MyData =Service.Post_Myparams(Data_Params,Code_Params);
				String Msg ="";
				String Recode = "";
				if(!MyData.equals("")){
					JSONObject MyDataObj;
					try {
						MyDataObj = new JSONObject(MyData);
						Msg =MyDataObj.getString("Remsg").toString();
						Recode =MyDataObj.getString("Recode").toString(); 
						if("0".equals(Recode)){
							Toast.makeText(context, Msg, 3).show();
							return;
						}else if("1".equals(Recode)){
							Toast.makeText(context, "保存成功！", 3).show();
							Intent intent = new Intent();
							intent.setClass(context,PersonInforActivity.class);
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					

				}
				
				break;
			}
			// Birthday row: reads the whole form again so that what has been typed so far survives
			// leaving this screen.
			case R.id.person_edit_birthday_linear:
				
				nickname = person_edit_nickname.getText().toString().trim();
				sex2 = person_edit_sex_spinner.getSelectedItem().toString().trim();
				birthday = person_edit_birthday.getText().toString().trim();
				job = person_edit_job.getText().toString().trim();
				blood = person_edit_blood.getText().toString().trim();
				interest = person_edit_interest.getText().toString().trim();
				email = person_edit_email.getText().toString().trim();
				phone = person_edit_phone.getText().toString().trim();
				qita = person_edit_qita.getText().toString().trim(); 
				
				// Only non-empty values are written, so a field cleared here does not erase the
				// stored value. Gender is stored as the spinner text, which init later maps back
				// to a spinner position.
				if(!"".equals(nickname)){
					userconf.setU_Nickname(nickname);
				}
				if(!"".equals(email)){
					userconf.setU_Email(email);
				}
				if(!"".equals(sex2)){
					userconf.setU_Gender(sex2);
				}
				if(!"".equals(birthday)){
					userconf.setU_Birthday(birthday);
				}
				if(!"".equals(job)){
					userconf.setU_work(job);
				}
				if(!"".equals(blood)){
					userconf.setU_Blood(blood);
				}
				if(!"".equals(interest)){
					userconf.setU_Interest(interest);
				}
				if(!"".equals(phone)){
					userconf.setU_Mobile(phone);
				}
				if(!"".equals(qita)){
					userconf.setU_Connection(qita);
				}
				
				// This screen finishes, so its typed values persist only through the userconf
				// writes above. If it is opened again with a birthday1 extra, onCreate shows that
				// birthday.
				Intent intent = new Intent();
                intent.putExtra("birthday_pass_id","2");
				intent.setClass(context, Publish_BaseinforSexActivity.class);
				startActivity(intent);
				finish();
				
				break;
			}
			
		}

	}
	
	/**
	 * The first press of back (repeat count 0) opens PersonInforActivity and finishes this screen
	 * without saving; repeats of a held key and other keys do nothing here. The method always
	 * returns false, reporting the key as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),PersonInforActivity.class);
			startActivity(intent);
			finish();
		}
		return false;        
	}
	
}
