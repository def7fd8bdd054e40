/*
 * Shows another user's profile details. onCreate reads the "tid" and "did" extras and calls init.
 * init posts the current user's id and did to the server through Get_Service_Data, which turns the
 * JSON reply into a one-map list. init then copies the map's strings into the profile views. The
 * request runs inside onCreate, so the views are filled before the screen is first drawn.
 */
package com.pelretia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelretia.util.HttpGetDataFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderActivity extends BaseActivity {
	/**
	 * Set from the "tid" extra in onCreate.
	 */
	private String tid;
	/**
	 * Set from the "did" extra in onCreate; sent to the server as "qid" to pick whose profile is
	 * fetched.
	 */
	private String did;
	String latitude;
	String longitude;
	 /**
	  * Holds the result of the last Get_Service_Data call: either empty or one map of profile
	  * strings.
	  */
	 private List<Map<String, Object>> data_lists;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android throws if a window feature is requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_order);
		Intent intent = getIntent();
		this.tid = intent.getStringExtra("tid");
		this.did = intent.getStringExtra("did");
		
		// Runs only after tid and did are assigned, because init reads did.
		init();
	}
	
	private void init() {
		// The requesting user's id comes from the inherited userconf and is sent alongside did.
		data_lists = Get_Service_Data(userconf.getU_Userid(), did);
		// An empty list (blank reply or failed parse) leaves every view at its layout default.
		if(data_lists!=null && !data_lists.isEmpty()){
			
			// Only the first map is read, since Get_Service_Data adds at most one. Each
			// get(...).toString() relies on the key being present, which Get_Service_Data
			// guarantees for every key read here.
			String _userid = data_lists.get(0).get("userid").toString();
			String _gravatar = data_lists.get(0).get("gravatar").toString();
			String _nickname = data_lists.get(0).get("nickname").toString();
			String _age = data_lists.get(0).get("age").toString();
			String _gender = data_lists.get(0).get("gender").toString();
			String _constellation = data_lists.get(0).get("constellation").toString();
			String _isonline = data_lists.get(0).get("isonline").toString();
			String _favoritenum = data_lists.get(0).get("favoritenum").toString();
			String _signnote = data_lists.get(0).get("signnote").toString();
			String _grade = data_lists.get(0).get("grade").toString();
			String _fulls = data_lists.get(0).get("fulls").toString();
			String _points = data_lists.get(0).get("points").toString();
			String _email = data_lists.get(0).get("email").toString();
			String _mobile = data_lists.get(0).get("mobile").toString();
			String _contacetel = data_lists.get(0).get("contacetel").toString();
			String _birthdaty = data_lists.get(0).get("birthdaty").toString();
			String _blood = data_lists.get(0).get("blood").toString();
			String _workjob = data_lists.get(0).get("workjob").toString();
			String _favorite = data_lists.get(0).get("favorite").toString();
			String _mctask = data_lists.get(0).get("mctask").toString();
			String _tctask = data_lists.get(0).get("tctask").toString();
			String _mcgood = data_lists.get(0).get("mcgood").toString();
			String _tcgood = data_lists.get(0).get("tcgood").toString();
			String _serrate = data_lists.get(0).get("serrate").toString();
			String _latlng = data_lists.get(0).get("latlng").toString();
			String _isbind = data_lists.get(0).get("isbind").toString();
			String _price = data_lists.get(0).get("price").toString();
			String _isemail = data_lists.get(0).get("isemail").toString();
			
			TextView personinfor_nickname = (TextView)findViewById(R.id.personinfor_nickname);
			TextView personinfor_age = (TextView)findViewById(R.id.personinfor_age);
			ImageView personinfor_gender = (ImageView)findViewById(R.id.personinfor_gender);
			TextView personinfor_constellation = (TextView)findViewById(R.id.personinfor_constellation);
			TextView personinfor_isonline = (TextView)findViewById(R.id.personinfor_isonline);
			TextView personinfor_favoritenum = (TextView)findViewById(R.id.personinfor_favoritenum);
			TextView personinfor_signnote = (TextView)findViewById(R.id.personinfor_signnote);
			ProgressBar personinfor_grade = (ProgressBar)findViewById(R.id.personinfor_grade);
			TextView personinfor_fulls = (TextView)findViewById(R.id.personinfor_fulls);
			TextView personinfor_points = (TextView)findViewById(R.id.personinfor_points);
			TextView personinfor_email = (TextView)findViewById(R.id.personinfor_email);
			TextView personinfor_mobile = (TextView)findViewById(R.id.personinfor_mobile);
			TextView personinfor_contacetel = (TextView)findViewById(R.id.personinfor_contacetel);
			TextView personinfor_birthdaty = (TextView)findViewById(R.id.personinfor_birthdaty);
			TextView personinfor_workjob = (TextView)findViewById(R.id.personinfor_workjob);
			TextView personinfor_favorite = (TextView)findViewById(R.id.personinfor_favorite);
			TextView personinfor_mctask = (TextView)findViewById(R.id.personinfor_mctask);
			TextView personinfor_tctask = (TextView)findViewById(R.id.personinfor_tctask);
			TextView personinfor_mcgood = (TextView)findViewById(R.id.personinfor_mcgood);
			TextView personinfor_tcgood = (TextView)findViewById(R.id.personinfor_tcgood);
			TextView personinfor_serrate = (TextView)findViewById(R.id.personinfor_serrate);
			TextView personinfor_price = (TextView)findViewById(R.id.personinfor_price);
			
			personinfor_nickname.setText(_nickname);
			personinfor_age.setText(_age);
			// Gender codes "0" and "1" both show the sex_man icon and "2" shows sex_woman; any
			// other value leaves the layout's image unchanged.
			if(_gender.equals("0")){
				personinfor_gender.setImageResource(R.drawable.sex_man);
			}else if(_gender.equals("1")){
				personinfor_gender.setImageResource(R.drawable.sex_man);
			}else if(_gender.equals("2")){
				personinfor_gender.setImageResource(R.drawable.sex_woman);
			}
			personinfor_constellation.setText(_constellation);
			// "0" sets the offline status text and "1" the online one; other values leave the text
			// as it is.
			if(_isonline.equals("0")){
				personinfor_isonline.setText("当前不在线");
			}else if(_isonline.equals("1")){
				personinfor_isonline.setText("当前在线");
			}
			personinfor_favoritenum.setText(_favoritenum);
			personinfor_signnote.setText(_signnote);
			// The grade string must parse as an integer, or parseInt throws NumberFormatException;
			// e.g. "35" sets the progress to 35.
			personinfor_grade.setProgress(Integer.parseInt(_grade));
			personinfor_fulls.setText(_fulls);
			personinfor_points.setText(_points);
			personinfor_email.setText(_email);
			personinfor_mobile.setText(_mobile);
			personinfor_contacetel.setText(_contacetel);
			personinfor_birthdaty.setText(_birthdaty);
			personinfor_workjob.setText(_workjob);
			personinfor_favorite.setText(_favorite);
			personinfor_mctask.setText(_mctask);
			personinfor_tctask.setText(_tctask);
			personinfor_mcgood.setText(_mcgood);
			personinfor_tcgood.setText(_tcgood);
			personinfor_serrate.setText(_serrate);
			personinfor_price.setText(_price);
			
		}
		
	}
	// Requests the user's profile (service code 054); the list is empty when nothing comes back
	private List<Map<String, Object>> Get_Service_Data(String p_userid,String p_qid) {
		List<Map<String, Object>> retlist = new ArrayList<Map<String, Object>>();  
		String Data_Params = "{\"userid\":\""+p_userid+"\",\"qid\":\""+p_qid+"\"}";
		String Code_Params = "054";
		HttpGetDataFlowUtil mydataflow = new HttpGetDataFlowUtil();
		String MyData = mydataflow.Post_Myparams(Data_Params, Code_Params);
		// A blank reply skips parsing and returns the empty list.
		if(!MyData.equals("")){
			try {
				JSONObject MyDataObj = new JSONObject(MyData);
				Map<String, Object> retmap = new HashMap<String, Object>();
				retmap.put("userid", MyDataObj.getString("userid"));
				retmap.put("gravatar", MyDataObj.getString("gravatar"));
				retmap.put("nickname", MyDataObj.getString("nickname"));
				retmap.put("age", MyDataObj.getString("age"));
				retmap.put("gender", MyDataObj.getString("gender"));
				retmap.put("constellation", MyDataObj.getString("constellation"));
				retmap.put("isonline", MyDataObj.getString("isonline"));
				retmap.put("favoritenum", MyDataObj.getString("favoritenum"));
				retmap.put("signnote", MyDataObj.getString("signnote"));
				retmap.put("grade", MyDataObj.getString("grade"));
				retmap.put("fulls", MyDataObj.getString("fulls"));
				retmap.put("points", MyDataObj.getString("points"));
				retmap.put("email", MyDataObj.getString("email"));
				retmap.put("mobile", MyDataObj.getString("mobile"));
				retmap.put("contacetel", MyDataObj.getString("contacetel"));
				retmap.put("birthdaty", MyDataObj.getString("birthdaty"));
				retmap.put("blood", MyDataObj.getString("blood"));
				retmap.put("workjob", MyDataObj.getString("workjob"));
				retmap.put("favorite", MyDataObj.getString("favorite"));
				retmap.put("mctask", MyDataObj.getString("mctask"));
				retmap.put("tctask", MyDataObj.getString("tctask"));
				retmap.put("mcgood", MyDataObj.getString("mcgood"));
				retmap.put("tcgood", MyDataObj.getString("tcgood"));
				retmap.put("serrate", MyDataObj.getString("serrate"));
				retmap.put("latlng", MyDataObj.getString("latlng"));
				retmap.put("piclist", MyDataObj.getString("piclist"));
				retmap.put("isbind", MyDataObj.getString("isbind"));
				retmap.put("price", MyDataObj.getString("price"));
				retmap.put("isemail", MyDataObj.getString("isemail"));
				// Added only after all 29 getString calls succeed, so a partly filled map is never
				// returned.
				retlist.add(retmap);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return retlist;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items to the menu.
		return true;
	}

}
