/*
 * Shows the signed-in user's resumes in a pull-to-refresh list. From a popup over the tapped row
 * the user can refresh, delete, preview, manage, publish or edit a resume, and a header button
 * starts a new one. On start, MyTask fetches page 1 of resumes and the user's profile off the UI
 * thread. SetData then binds the list and creates the Handler that later refresh and load-more
 * callbacks post to. Every JSON API request goes through HttpGetDataFlowUtil.Post_Myparams with a
 * JSON parameter string and a request code, and replies are read through their Recode and Remsg
 * fields. Data_List is shared with the current adapter, paging state lives in indexID, and the
 * tapped resume's id lives in p_publishbean until a popup action uses it.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.bean.P_PublishBean;
import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.view.XListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView listener so pulls on the list call onRefresh and onLoadMore.
 */
public class P_PublishActivity extends BaseActivity implements  XListView.IXListViewListener{

	private ImageButton menuBtn;
	private TextView title4;
	private XListView p_publish_resume_listview;

	private listViewAdapter mAdapter;
	private PopupWindow popupWindow;
	private Button p_publish_resume_button_publish;
	private LinearLayout p_publish_resume_linear1,p_publish_resume_linear2,p_publish_resume_linear3,
	p_publish_resume_linear4,p_publish_resume_linear5,p_publish_resume_linear6;
	/**
	 * Holds the id of the last tapped resume; it is set in the item-click handler and read by the
	 * popup's delete, preview, manage, publish and edit actions.
	 */
	private P_PublishBean p_publishbean;
	int listid;
	/**
	 * Rows currently shown; the adapter holds the same list object, so GetMoreData appends pages
	 * in place while a refresh replaces it with a new list and adapter.
	 */
	public List<Map<String, Object>> Data_List;
	private LinearLayout no_data2;
	private TextView no_data_text;
	/**
	 * Last first-page result from GetFreshData; MyTask's empty check reads this rather than
	 * Data_List, though both point to the same list after a fresh load.
	 */
	public List<Map<String, Object>> list;

	/**
	 * Page number of the last loaded page; it is reset to 1 on a fresh load and pre-incremented
	 * before each load-more, so the first load-more asks for page 2.
	 */
	private int indexID = 1; 
	/**
	 * Page size sent with every resume list request.
	 */
	private int length = 20; 

	private Context context = this;
	/**
	 * Created in SetData; onRefresh and onLoadMore post to it, so they work only after the first
	 * load has bound the list.
	 */
	private Handler mHandler;
	private Map<String, Object> p_publish_map; 
	private Button button_edite;
	Bitmap bit=null;
	private int start = 0;  
	private ArrayList<String> items = new ArrayList<String>();
	private Map<String, Object> PersonInfor_map;  //个人信息
	/**
	 * Overwritten by getView with the id of each row it binds.
	 */
	private String id1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_publish_resume);
		userconf.setResume_jump("2");
		init();
		// The argument 6 is not read by doInBackground; the task loads page 1 and the profile,
		// then binds the list on the UI thread.
		new MyTask().execute(6); 
	}

	/**
	 * Binds the header and empty-state views and sets their fixed texts; one ButtonClick handles
	 * both header buttons by view id.
	 */
	private void init(){
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);
		button_edite = (Button) findViewById(R.id.button_edite);
		title4 = (TextView) findViewById(R.id.Title4);
		title4.setText("简历中心");
		button_edite.setText("创建");
		p_publish_resume_listview = (XListView) findViewById(R.id.p_publish_resume_listview);
		no_data2 = (LinearLayout) findViewById(R.id.no_data);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setText("您还没有简历，请创建！");

		menuBtn.setOnClickListener(new ButtonClick());
		button_edite.setOnClickListener(new ButtonClick());
	}

	/**
	 * Downloads and decodes an image on the calling thread; returns null when the connection or
	 * read throws an IOException, and BitmapFactory also yields null for data it can't decode.
	 */
	public Bitmap returnBitMap(String url){  
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {  
			myFileUrl = new URL(url);  
		} catch (MalformedURLException e) {  
			e.printStackTrace();  
		}  
		try {  
			HttpURLConnection conn = (HttpURLConnection) myFileUrl  
					.openConnection();  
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
	/**根据userid从接口获取数据**/
	private List<Map<String, Object>> GetFreshData() {
		// Resetting indexID here keeps load-more paging in step: after a refresh, the next
		// load-more asks for page 2 again.
		indexID = 1;
		list = new ArrayList<Map<String, Object>>();
		list = Get_Service_Data(indexID,length,userconf.getU_Userid());
		return list;
	}
	/**发布对话框**/
	public void publish_dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示")
		.setMessage("您确定要发布此简历到人才市场吗？")
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The selected resume's id is sent as id1; for id 37 the parameters are
				// {"id1":"37"}.
				String Data_Params = "{\"id1\":\""+p_publishbean.getListid()+"\"}";
				String Code_Params = "049";

				String MyData = "";
				HttpGetDataFlowUtil httpgetdata = new HttpGetDataFlowUtil();
				MyData = httpgetdata.Post_Myparams(Data_Params, Code_Params);
				// An empty reply shows nothing. Recode "0" shows the failure with the server's
				// Remsg, "1" shows success and any other code shows nothing. The popup is closed
				// in every case.
				if(!MyData.equals("")){
					try {
						JSONObject MydataObj = new JSONObject(MyData);
						String Remsg = MydataObj.get("Remsg").toString();
						String Recode = MydataObj.get("Recode").toString();

						if("0".equals(Recode)){
							Toast.makeText(getApplicationContext(), "发布失败！"+Remsg, 2).show();
						}
						else if("1".equals(Recode)){
							Toast.makeText(getApplicationContext(), "发布成功！", 2).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dismissPopupWindow();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissPopupWindow();
			}
		});  
		builder.create().show();  
	}  

	private void delete_dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示")
		.setMessage("如果删除该简历那么人才市场也相应会删除该简历，确认删除吗？")
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// delete runs the request and shows its result; onRefresh then reloads page 1
				// after a 2000 ms delay so the removed row disappears.
				listid = p_publishbean.getListid();
				delete(listid);
				onRefresh();
				dismissPopupWindow();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissPopupWindow();
			}
		});  
		builder.create().show();  
	}

	public void WriteMyInforDialog() {  
		AlertDialog alertDialog = new AlertDialog.Builder(this) 
		.setTitle("信息提示") 
		.setMessage("您的个人信息不完整，是否填写?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() { 				    
			@Override 			    
			public void onClick(DialogInterface dialog, int which) { 
				//设置按钮上的事件 
				Intent itent = new Intent();
				// Flags the profile editor with jump value "1" and the current user's id before
				// opening it.
				userconf.setPersoninfor_jump("1");	//跳转设置
				userconf.setPersoninforid(userconf.getU_Userid());
				itent.setClass(context, Personinfor_EditActivity.class);
				startActivity(itent);
			} 			    
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() { 			     
			@Override 			    
			public void onClick(DialogInterface dialog, int which) { 
			} 			    
		}).create();      //创建AlertDialog对象
		alertDialog.show();       //显示对话框 
	} 

	/**
	 * Returns true only when the profile fetched by MyTask has non-empty nickname, age, gender and
	 * email; the create button uses it to choose between opening the resume form and prompting for
	 * the profile.
	 */
	public boolean isall(){	
		boolean complete = false;	
		// PersonInfor_map is empty when the profile request returned nothing or failed to parse
		// (a missing key included), which counts as incomplete.
		if(!PersonInfor_map.isEmpty()){
			String nickname = PersonInfor_map.get("nickname").toString().trim();
			String age = PersonInfor_map.get("age").toString();
			String gender = PersonInfor_map.get("gender").toString();
			String email = PersonInfor_map.get("email").toString();
			// The nickname is trimmed first, so a nickname of only spaces counts as missing; the
			// other three fail only when exactly empty.
			if("".equals(email)||"".equals(gender)||"".equals(age)||"".equals(nickname)){
				complete = false;
			}
			else{
				complete = true;
			}			
		}
		return complete;
	}

	/**
	 * Posts the resume id and toasts the outcome by Recode; it does not reload the list itself, so
	 * callers refresh afterwards.
	 */
	public  void delete(int listid1){
		String Data_Params = "{\"id1\":\""+listid1+"\"}";
		String Code_Params = "051";

		String MyData = "";
		HttpGetDataFlowUtil httpgetdata = new HttpGetDataFlowUtil();
		MyData = httpgetdata.Post_Myparams(Data_Params, Code_Params);

		if(!MyData.equals("")){
			try {
				JSONObject MyDataObj = new JSONObject(MyData);
				String Remsg = MyDataObj.getString("Remsg").toString();
				String Recode = MyDataObj.getString("Recode").toString();

				if("1".equals(Recode)){
					Toast.makeText(context, "删除成功！", 2).show();

				}else if("0".equals(Recode)){
					Toast.makeText(context, "删除失败！", 2).show();

				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 根据userid从接口获取数据 */
	public List<Map<String, Object>> Get_Service_Data(int paging,int pagesize,String userid){
		// Returns an empty list when the reply is empty, Recode isn't "1", or the JSON can't be
		// parsed; rows parsed before a JSON error stay in the list.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String Data_Params = "{\"paging\":\""+paging+"\",\"pagesize\":\""+pagesize+"\",\"userid\":\""+userid+"\"}";
		String Code_Params = "048";
		String MyData = "";
		HttpGetDataFlowUtil httpgetdata = new HttpGetDataFlowUtil();
		MyData = httpgetdata.Post_Myparams(Data_Params, Code_Params);
		System.out.println("==MyData=简历中心=="+MyData);
		if(!MyData.equals("")){
			try {
				JSONObject MyDataObj = new JSONObject(MyData);
				String Remsg = MyDataObj.getString("Remsg");
				String Recode = MyDataObj.getString("Recode");

				if("1".equals(Recode)){

					JSONArray array = MyDataObj.getJSONArray("skillarchievelist");
					for (int i = 0; i < array.length(); i++) {
						JSONObject dataObject = array.getJSONObject(i);
						// Each array entry becomes a map of the eight string fields that the
						// adapter and item click read; a missing field throws and ends the loop.
						Map<String, Object> map2 = new HashMap<String, Object>();
						map2.put("id1", dataObject.getString("id1"));
						map2.put("gravatar",dataObject.getString("gravatar"));
						map2.put("archname",dataObject.getString("archname"));
						map2.put("createdtime",dataObject.getString("createdtime"));
						map2.put("lasttime",dataObject.getString("lasttime"));
						map2.put("fulls",dataObject.getString("fulls"));
						map2.put("statusname",dataObject.getString("statusname"));
						map2.put("status",dataObject.getString("status"));
						list.add(map2);
					}	

					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * Must run on the UI thread after Data_List is loaded. It installs the adapter, registers this
	 * activity for pull events, creates mHandler and sets the row tap handler that opens the
	 * action popup.
	 */
	public void SetData(){	

		p_publish_resume_listview.setPullLoadEnable(true);
		mAdapter = new listViewAdapter(this,Data_List);
		p_publish_resume_listview.setAdapter(mAdapter);
		p_publish_resume_listview.setXListViewListener(this);
		mHandler = new Handler(); 
		p_publish_resume_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Closes any popup already open, so only one row's actions show at a time.
				dismissPopupWindow();
				p_publishbean = new P_PublishBean();
				// Row positions are offset by one from Data_List, so tapping position 1 selects
				// Data_List index 0; the id is stored both in userconf and in p_publishbean for
				// the popup actions.
				userconf.setResumeid(Data_List.get(position-1).get("id1").toString().trim());
				p_publishbean.setListid(Integer.parseInt(Data_List.get(position-1).get("id1").toString().trim()));
				View popupView = View.inflate(getApplicationContext(),R.layout.popup, null);
				p_publish_resume_linear1 = (LinearLayout) popupView.findViewById(R.id.p_publish_resume_linear1);
				p_publish_resume_linear2 = (LinearLayout) popupView.findViewById(R.id.p_publish_resume_linear2);
				p_publish_resume_linear3 = (LinearLayout) popupView.findViewById(R.id.p_publish_resume_linear3);
				p_publish_resume_linear4 = (LinearLayout) popupView.findViewById(R.id.p_publish_resume_linear4);
				p_publish_resume_linear5 = (LinearLayout) popupView.findViewById(R.id.p_publish_resume_linear5);
				p_publish_resume_linear6 = (LinearLayout) popupView.findViewById(R.id.p_publish_resume_linear6);

				p_publish_resume_linear1.setOnClickListener(new ButtonClick()); 
				p_publish_resume_linear2.setOnClickListener(new ButtonClick()); 
				p_publish_resume_linear3.setOnClickListener(new ButtonClick()); 
				p_publish_resume_linear4.setOnClickListener(new ButtonClick()); 
				p_publish_resume_linear5.setOnClickListener(new ButtonClick());
				p_publish_resume_linear6.setOnClickListener(new ButtonClick());

				int l = view.getLeft();
				int r = view.getRight();
				int t = view.getTop();
				int b = view.getBottom();

				// The popup is as tall as the row and 150 px narrower, placed 130 px right of the
				// row's left edge; a row from x 0 to 720 gives a popup 570 px wide starting at x
				// 130 in window coordinates.
				popupWindow = new PopupWindow(popupView,r-l-150,b-t);
				popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				int[] location = new int[2];
				view.getLocationInWindow(location);
				popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, location[0]+130, location[1]);

				// Grows the popup from 20 percent to full size over half a second.
				ScaleAnimation sa=new ScaleAnimation(0.2f,1f,0.2f,1f);
				sa.setDuration(500);
				popupView.startAnimation(sa);
			}
		});
	}
	@Override
	public void onRefresh() {		
		// After 2000 ms, reloads page 1 into a new list and adapter on the Handler's thread, then
		// stops the list's refresh and load-more indicators.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Data_List = GetFreshData();
				mAdapter = new listViewAdapter(P_PublishActivity.this,Data_List);
				p_publish_resume_listview.setAdapter(mAdapter);
				onLoad();
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		// After 1000 ms, appends the next page to Data_List in place. The adapter's count is set
		// by hand because getCount returns that field, not the list size, and then the view is
		// notified.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				GetMoreData();
				mAdapter.count = Data_List.size();
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);		
	}
	private void onLoad() {
		p_publish_resume_listview.stopRefresh();
		p_publish_resume_listview.stopLoadMore();
	}

	/**
	 * Appends 20 labels to items, numbered on from start; the first call adds "refresh cnt 1"
	 * through "refresh cnt 20" and leaves start at 20.
	 */
	private void geneItems() {
		for (int i = 0; i != 20; ++i) {
			items.add("refresh cnt " + (++start));
		}
	}

	private void GetMoreData(){
		// The pre-increment advances indexID even when the page comes back empty, so each
		// load-more asks for the next page number.
		List<Map<String, Object>> data = Get_Service_Data(++indexID,length,userconf.getU_Userid());
		for (Map<String, Object> map : data) {
			Data_List.add(map);
		}
	}

	/**
	 * Reloads page 1, shows the empty-state view when nothing came back, and binds a new adapter.
	 */
	public void UP_TabForType(){
		Data_List = GetFreshData();
		if (Data_List != null && Data_List.size() != 0) {
			no_data2.setVisibility(View.GONE);	
		} else {
			no_data2.setVisibility(View.VISIBLE);
		}
		mAdapter = new listViewAdapter(this,Data_List);
		p_publish_resume_listview.setAdapter(mAdapter);
	}
	/**
	 * 关闭popupwindow
	 */
	private void dismissPopupWindow() {
		// Setting the field to null after dismissing makes repeat calls do nothing until the next
		// tap creates a new popup.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	} 
	/*********************** 服务器数据***********************************/
	//获取个人信息
	public Map<String, Object> UpUserInfo(String Uid){

		// Returns the profile fields as strings; an empty reply also gives an empty map, which
		// isall treats as incomplete.
		Map<String, Object> map = new HashMap<String, Object>();
		// Request code 008 fetches the profile; a missing key makes getString throw, and the map
		// comes back empty.
		String Data_Params = "{\"userid\":\""+Uid+"\"}";
		String Code_Params = "008";

		String MyData = "";
		HttpGetDataFlowUtil httpgetdata = new HttpGetDataFlowUtil();
		MyData = httpgetdata.Post_Myparams(Data_Params, Code_Params);
		if(!MyData.equals("")){
			try {
				JSONObject MydataObj = new JSONObject(MyData);
				map.put("Remsg", MydataObj.getString("Remsg"));
				map.put("Recode", MydataObj.getString("Recode"));
				map.put("userid", MydataObj.getString("userid"));
				map.put("gravatar", MydataObj.getString("gravatar"));
				map.put("nickname", MydataObj.getString("nickname"));
				map.put("age", MydataObj.getString("age"));
				map.put("isbind", MydataObj.getString("isbind"));
				map.put("isemail", MydataObj.getString("isemail"));
				map.put("bindemail", MydataObj.getString("bindemail"));
				map.put("bindphone", MydataObj.getString("bindphone"));
				map.put("gender", MydataObj.getString("gender"));
				map.put("constellation", MydataObj.getString("constellation"));
				map.put("isonline", MydataObj.getString("isonline"));
				map.put("favoritenum", MydataObj.getString("favoritenum"));
				map.put("signnote", MydataObj.getString("signnote"));
				map.put("grade", MydataObj.getString("grade"));
				map.put("fulls", MydataObj.getString("fulls"));
				map.put("points", MydataObj.getString("points"));
				map.put("email", MydataObj.getString("email"));
				map.put("mobile", MydataObj.getString("mobile"));
				map.put("contacetel", MydataObj.getString("contacetel"));
				map.put("birthdaty", MydataObj.getString("birthdaty"));
				map.put("blood", MydataObj.getString("blood"));
				map.put("workjob", MydataObj.getString("workjob"));
				map.put("favorite", MydataObj.getString("favorite"));
				map.put("mctask", MydataObj.getString("mctask"));
				map.put("tctask", MydataObj.getString("tctask"));
				map.put("mcgood", MydataObj.getString("mcgood"));
				map.put("tcgood", MydataObj.getString("tcgood"));
				map.put("serrate", MydataObj.getString("serrate"));
				map.put("latlng", MydataObj.getString("latlng"));
				map.put("piclist", MydataObj.getString("piclist"));
				map.put("classifcationslist", MydataObj.getString("classifcationslist"));

			} catch (JSONException e) {
				e.printStackTrace();
				map.clear();
			}
		}
		return map;
	}

	/**
	 * Binds resume maps to rows; the row count is fixed in count at construction, so code that
	 * grows the shared list must update count before notifying.
	 */
	public class listViewAdapter extends BaseAdapter {
		List<Map<String,Object>> list1;
		int count;

		@Override
		public int getCount() {
			return count;
		}

		public listViewAdapter(Activity FActivity,
				List<Map<String,Object>> m_list) {

			list1 = m_list;
			count = m_list.size();

		}
		@Override
		public Object getItem(int position) {
			// getItem and getItemId both return the position itself rather than the row map.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;

			// Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
			// rows skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.p_publish_resume_item, null);
				holder.p_publish_photo = (ImageView) convertView.findViewById(R.id.p_publish_photo);
				holder.p_publish_title = (TextView) convertView.findViewById(R.id.p_publish_title);
				holder.p_publish_wanzhengdu = (TextView) convertView.findViewById(R.id.p_publish_wanzhengdu);
				holder.p_publish_newtime = (TextView) convertView.findViewById(R.id.p_publish_newtime);
				holder.p_publish_creattime = (TextView) convertView.findViewById(R.id.p_publish_creattime);
				holder.p_publish_resume_status = (TextView) convertView.findViewById(R.id.p_publish_resume_status);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Writes the activity's id1 field, so it ends up holding the id of whichever row was
			// bound last.
			id1 = list1.get(position).get("id1").toString();
			String title = list1.get(position).get("archname").toString();
			String createdtime = list1.get(position).get("createdtime").toString();
			String lasttime = list1.get(position).get("lasttime").toString();
			String fulls = list1.get(position).get("fulls").toString();
			String status = list1.get(position).get("status").toString();
			String statusname = list1.get(position).get("statusname").toString();

			holder.p_publish_title.setText(title);
			holder.p_publish_wanzhengdu.setText("完整度："+fulls+"%");
			holder.p_publish_creattime.setText("创建时间："+createdtime);
			holder.p_publish_newtime.setText("更新时间："+lasttime);
			holder.p_publish_resume_status.setText(statusname);

			// The photo comes from the user's own image URL in userconf, the same for every row;
			// an empty value or one equal to noPhotoUrl shows the default avatar, and anything
			// else is downloaded.
			String url_photo = userconf.getU_MyImage();
			String noPhotoUrl = "http://api.example/";
			if(!"".equals(url_photo) && !noPhotoUrl.equals(url_photo)){					
				Bitmap bitmap = returnBitMap(url_photo);
				holder.p_publish_photo.setImageBitmap(bitmap); 					
			}
			else if(noPhotoUrl.equals(url_photo) ||"".equals(url_photo) ){
				holder.p_publish_photo.setImageResource(R.drawable.left_touxiang); 	
			}



			return convertView;
		}
	}
	/**
	 * Caches one row's child views between getView calls.
	 */
	public final class ViewHolder {
		private TextView p_publish_resume_status;
		private ImageView p_publish_photo;
		private TextView p_publish_title;
		private TextView p_publish_wanzhengdu;
		private TextView p_publish_newtime;
		private TextView p_publish_creattime;
		private Button p_publish_button_publish;
	}
	/**
	 * Runs the first load: shows a progress dialog, fetches page 1 and the profile in the
	 * background, then binds the list and the empty view on the UI thread.
	 */
	class MyTask extends AsyncTask<Integer, Integer, Integer> {
		private ProgressDialog loadingDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(
					P_PublishActivity.this, "提示", "正在获取数据.......");
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			// j ends at 2 after both fetches, and onPostExecute binds the list only for that
			// value.
			int j = 1;
			publishProgress(j);
			Data_List =  GetFreshData();			
			String Uid = userconf.getU_Userid();
			PersonInfor_map = UpUserInfo(Uid);
			publishProgress(++j);
			return j;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			loadingDialog.dismiss();
			if (2 == result) {
				SetData();				
				// Reads the field list set by GetFreshData, which is the same list as Data_List
				// after this load.
				if (list != null && list.size() != 0) {
					no_data2.setVisibility(View.GONE);	
				} else {
					no_data2.setVisibility(View.VISIBLE);
				}
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
	/**
	 * Reloads the first page whenever a spinner item is selected.
	 */
	class SpinnerOnItemSelectListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			UP_TabForType();

		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}	
	/**
	 * One listener for the header buttons and the six popup rows, dispatched by view id; the popup
	 * cases read p_publishbean, which was set when the row was tapped.
	 */
	class ButtonClick implements View.OnClickListener  { 
		private Intent intent;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Back goes to Market_PersonActivity and closes this screen.
			case R.id.menuBtn: /**返回**/{					
				this.intent = new Intent(); 
				this.intent.setClass(context,Market_PersonActivity.class);	
				startActivity(intent);
				overridePendingTransition(R.anim.in, R.anim.out);	
				finish();
			}
			break;
			case R.id.button_edite:	/**创建**/{

				// With a complete profile, copies its contact fields into the create form's
				// extras, passing the profile key birthdaty as birthday; otherwise asks whether to
				// fill in the profile.
				if( isall() ){
					String nickname2 = PersonInfor_map.get("nickname").toString().trim();
					String age2 = PersonInfor_map.get("age").toString();
					String gender2 = PersonInfor_map.get("gender").toString();
					String email2 = PersonInfor_map.get("email").toString();
					String mobile2 = PersonInfor_map.get("mobile").toString();
					String contacetel2 = PersonInfor_map.get("contacetel").toString();
					String birthday = PersonInfor_map.get("birthdaty").toString();
					this.intent = new Intent(); 
					this.intent.putExtra("nickname", nickname2);
					this.intent.putExtra("age", age2);
					this.intent.putExtra("gender", gender2);
					this.intent.putExtra("email", email2);
					this.intent.putExtra("mobile", mobile2);
					this.intent.putExtra("contacetel", contacetel2);
					this.intent.putExtra("birthday", birthday);
					this.intent.setClass(context,P_Publish_CreateResume2Activity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in, R.anim.out);	
					finish();		
				}else{
					WriteMyInforDialog();
				}
			}
			break;
			// Refresh reloads page 1 after its delay and closes the popup right away.
			case R.id.p_publish_resume_linear1:  /**刷新**/{
				onRefresh();
				dismissPopupWindow(); 
			}
			break;
			case R.id.p_publish_resume_linear2:  /**删除**/{

				// Delete and publish close the popup from their dialogs' buttons, not here.
				delete_dialog();
			}
			break;
			case R.id.p_publish_resume_linear3:  /**预览**/{

				// Preview, manage and edit each pass the selected id as a string extra named
				// listid, so id 37 travels as "37", and close the popup after starting the screen.
				this.intent = new Intent();  
				listid = p_publishbean.getListid();	
				this.intent.putExtra("listid", listid+"");
				this.intent.setClass(context,P_Publish_PreviewActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in, R.anim.out);	
				dismissPopupWindow(); 
			}
			break;
			case R.id.p_publish_resume_linear4: {/**管理**/

				this.intent = new Intent();  
				listid = p_publishbean.getListid();	
				this.intent.putExtra("listid", listid+"");
				this.intent.setClass(context,P_Publish_Manager2Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in, R.anim.out);	
				dismissPopupWindow(); 
			}
			break;
			case R.id.p_publish_resume_linear5: {/**发布**/

				publish_dialog();
			}
			break;
			case R.id.p_publish_resume_linear6:{/**编辑**/	

				this.intent = new Intent();  
				listid = p_publishbean.getListid();	
				this.intent.putExtra("listid", listid+"");
				this.intent.setClass(context,P_Publish_UpdateActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in, R.anim.out);	
				dismissPopupWindow(); 
			}
			break;

			default: 
				break;
			}		
		}
	}	
}
