/*
 * Builds the home screen: a grid of saved category tiles ending in a fixed "add" tile, a city
 * label, a startup version check and a background location fill. onCreate reads the saved city,
 * then runs init, GetApkCode and init2 in that order whether or not the network is up. init2
 * depends on the views that init looks up. init2 also hands label views to the application object
 * so location results can reach them, and onDestroy removes those references. The grid adapter,
 * the tile click handler and the location thread all work on the shared list and userconf.
 */
package com.pelretia.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.pelretia.http.DownloadInstall;
import com.pelretia.init.TimeData;
import com.pelretia.service.MyService;
import com.pelretia.util.EncryptMd5;
import com.pelretia.util.HttpClientUtil;
import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.util.SharedData;
import com.pelretia.wigit.CityName;
import com.pelretia.wigit.ItemDemo;
import com.pelretia.wigit.ItemGridView;
import com.pelretia.wigit.Magnets;
import com.pelretia.wigit.SlidingMenuView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestitemActivity extends BaseActivity2 {
	
	/**
	 * Filled by initData from the saved tiles plus one trailing "add" tile; the adapter and click
	 * handler index into it directly, so the last position always means "add" unless drop removes
	 * it.
	 */
	private List<ItemDemo> list = new ArrayList<ItemDemo>();
	
	private ItemGridView gv;
	private ImageButton sousuo1;
	
	private String my_CityName;
	private String my_CityCode;
	
	private LocationClient mLocClient;
	private TextView main_city;
	private TextView main_address;
	private TextView main_longtitude;
	private TextView main_latitude;
	
	private LinearLayout cityCode;
	private TextView CityCodeText;
	
	private ImageView lajixiang;
	/**
	 * Screen coordinates of the trash icon, filled in by getLocationOnScreen in init2.
	 */
	int[] location = new int[2]; 
	
	RelativeLayout  fullDisplay;       
	private PopupWindow popupWindow;
	private Context context = this;
	private Vibrator mVibrator01 = null;
	/**
	 * Written by the location thread and then copied into userconf as the current city name.
	 */
	private String city="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		userconf.setSlipeID(1);
		
		my_CityName = SharedData.ReadMy_CityName(context, "my_cityname", "loginInfo");
		my_CityCode = SharedData.ReadMy_CityCode(context, "my_citycode", "loginInfo");
		
		// Both branches make the same three calls; when offline the only difference is the toast,
		// and the later network calls are still attempted.
		if (isNetworkAvailable()) {
			init();
			GetApkCode();
			init2();
		} else {
			Toast.makeText(context, "网络连接失败，请检查网络！",Toast.LENGTH_LONG).show();
			init();
			GetApkCode();
			init2();
		}
	}
	
	private void Login_Self(){
		boolean LogFalg = SharedData.readOutOFF(context, "LOG_OUTOOF","loginInfo");
		if(LogFalg){
			boolean M_islogin = userconf.isLogin();
			if(!M_islogin){
				CheckLogin();
				Login();
			}
		}
	}
	
	/**
	 * Posts the stored user id with request code "025", then sets the LOG_OUTOOF flag and stops
	 * MyService. The accept button in showAPKTip repeats this same sequence.
	 */
	public void CheckLogin() {
		//{"userid":"13"}
		int Uid = SharedData.readUID(context, "LOGIN_UID", "loginInfo");
		String Data_Params = "{\"userid\":\"" + Uid + "\"}";
		String Code_Params = "025";
		HttpClientUtil.Post_Data(Data_Params,Code_Params,context);
		SharedData.saveOutOFF(context, "LOG_OUTOOF", true, "loginInfo");
	   	Intent M_SIntet = new Intent(context,MyService.class);
		M_SIntet.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	   	stopService(M_SIntet);
	}

	/**
	 * Sends stored credentials with the MD5 of the saved password, plus the last known location
	 * and IMEI from userconf. The JSON body is built by string concatenation. An empty reply is
	 * ignored.
	 */
	public void Login() {
		String address = userconf.getAddress();
		String latitude = userconf.getLatitude1();
		String longtitude = userconf.getLongitude1();

		String Name = SharedData.readUserName(context, "LoginName","loginInfo");
		String Pwd = SharedData.readUserNameAndPwd(context, "LoginPwd","loginInfo");
		String MD5_PWD = EncryptMd5.GetMD5Code(Pwd);
		
		String Data_Params = "{\"username\":\"" + Name + "\",\"passwd\":\""
				+ MD5_PWD + "\",\"longitude\":\"" + longtitude + "\",\"latitude\":\"" + latitude + "\",\"latlong\":\"" + address
				+ "\",\"imei\":\"" + userconf.getPhoneIMEI() + "\"}";
		String Code_Params = "002";

		String MyData = HttpGetDataFlowUtil.Post_Myparams(Data_Params,Code_Params);

		if (!MyData.equals("")) {
			JSONObject MyDataObj;
			try {
				MyDataObj = new JSONObject(MyData);
				String M_MSG = MyDataObj.getString("Remsg");
				String Recode = MyDataObj.getString("Recode");
				// Only Recode "1" counts as success: it stores the user id, avatar URL and
				// nickname, saves the numeric id for later requests and starts MyService. Any
				// other code shows the server's Remsg.
				if (Recode.equals("1")) {
					userconf.setLogFalg(true);
					String UID = MyDataObj.getString("userid");
					userconf.setU_Userid(UID);
					String imageUrl = userconf.getImageUrl()+ MyDataObj.getString("gravatar");
					userconf.setU_MyImage(imageUrl);
					userconf.setU_Nickname(MyDataObj.getString("nickname").toString().trim());
					int M_Uid = MyDataObj.getInt("userid");
					SharedData.saveUID(context, "LOGIN_UID", M_Uid, "loginInfo");
					
					Intent M_SIntet = new Intent(context,MyService.class);
					M_SIntet.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	      			startService(M_SIntet);
				}else{
				    Toast.makeText(context, M_MSG, 3).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Must run after init, because it uses the label views and CityCodeText that init looks up.
	 */
	public void init2(){
		mLocClient = ((Location)getApplication()).mLocationClient ;
		((Location)getApplication()).mTv = main_city;
		((Location)getApplication()).login_address = main_address;
		((Location)getApplication()).login_longtitude = main_longtitude;
		((Location)getApplication()).login_latitude = main_latitude;
		// 定位初始化
		mVibrator01 = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		((Location)getApplication()).mVibrator01 = mVibrator01;
		
		// Options are applied before start and again once the client reports started, then a
		// single fix is requested.
		setLocationOption();
		
		mLocClient.start();
		if (mLocClient != null && mLocClient.isStarted()) {
			setLocationOption();
			mLocClient.requestLocation();
		}
		
		// Runs only when no city was picked by hand and the first-run flag is set; setFirst(false)
		// below is called right after the thread starts, so later calls skip this block.
		if(!userconf.getSelectcity() && userconf.getFirst()){
			//定位
			new Thread(){
				private String address;
				private String longtitude;
				private String latitude;
				private String city1;
				@Override  
		        public void run() {
					// Up to three passes, three seconds apart. Each pass copies whatever the
					// location labels show into userconf, so the last successful pass wins.
					for(int i=0;i<3;i++){
						try {
							
							Thread.sleep(3000);
							address = main_address.getText().toString().trim();
		    				latitude = main_latitude.getText().toString().trim();
		    				longtitude = main_longtitude.getText().toString().trim();
		    				city1 = main_city.getText().toString().trim();
		    				System.out.println("city1===="+city1);
		    				if(!"".equals(city1)){
		    					// Drops the last character of the located city name before it is
		    					// used as a lookup key. For example, a four-character label
		    					// becomes its first three characters.
		    					city = city1.substring(0, city1.length()-1);
		    				}
		    				System.out.println("city==sssss=="+city);
		    				
		    				userconf.setLatitude1(latitude);
		    				userconf.setLongitude1(longtitude);
		    				userconf.setAddress(address);
		    				userconf.setU_CityName(city);
		    				
		    				// The city code is looked up from the trimmed name, so it follows
		    				// whatever city holds at that moment, including an earlier value if
		    				// city1 was empty.
		    				String citycode = CityName.getCityCode(city);
		    				userconf.setU_CityCode(citycode);
						} catch (Exception e) {
							// This thread has no Looper; the toast is shown from the UI thread.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(context, "定位失败！", 2).show();
								}
							});
							break;
						}
					}
			    	
					
		        }  
		    }.start(); 
			userconf.setFirst(false);
		}
		
		initData();
		
		lajixiang = (ImageView) findViewById(R.id.lajixiang);
		lajixiang.getLocationOnScreen(location);	
		
		fullDisplay = (RelativeLayout) findViewById(R.id.fullDisplay);
		
		gv = (ItemGridView) findViewById(R.id.drag_grid);
		gv.setAdapter(new ImageAdapter(this));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Intent intent;
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The final position is the "add" tile: it opens CitieActivity and finishes this
				// screen. Any other tile stores its id and title in userconf before opening the
				// market list.
				if (position == list.size() - 1) {
					// 最后一项为“添加”
					intent = new Intent();
					intent.setClass(TestitemActivity.this, CitieActivity.class);
					startActivity(intent);
					finish();
				} else {
					ItemDemo item = list.get(position);
					userconf.setClassifyid(item.getCitieid());
					userconf.setClassify(item.getTitle());
					intent = new Intent();
					intent.setClass(context, Market_SelectActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in, R.anim.out);
				}
			}
		});
		
		System.out.println("userconf.getU_CityName()===="+userconf.getU_CityName());
		// A hand-picked city wins. Otherwise the label shows the city in userconf if it is
		// non-empty, and falls back to the city saved in shared data. The location thread may not
		// have finished yet at this point.
		if(userconf.getSelectcity()){
			System.out.println("333");
			CityCodeText.setText(userconf.getU_CityName());
		}else{
			System.out.println("444");
			if(!"".equals(userconf.getU_CityName()) && userconf.getU_CityName() != null){
				System.out.println("666");
				CityCodeText.setText(userconf.getU_CityName());
			}else{
				System.out.println("555");
				CityCodeText.setText(my_CityName);
			}
		}
		
	}

	public void init() {
		main_city = (TextView) findViewById(R.id.main_city);
		main_address = (TextView) findViewById(R.id.main_address);
		main_longtitude = (TextView) findViewById(R.id.main_longtitude);
		main_latitude = (TextView) findViewById(R.id.main_latitude);
		
		cityCode = (LinearLayout) findViewById(R.id.CityCode);
		CityCodeText = (TextView) findViewById(R.id.CityCodeText);
		// Marks the city as hand-picked before finishing, so the next init2 skips automatic
		// location and shows userconf's city.
		cityCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tointent = new Intent();
				tointent.setClass(context, CityActivity.class);
				startActivity(tointent);
				userconf.setSelectcity(true);
				finish();
			}
		});
	}


	/**
	 * Walks up the parent chain recursively until it reaches a SlidingMenuView, then snaps to
	 * screen 0 if the default screen is showing and to screen 1 otherwise.
	 */
	private void setParent(View v) {
		View vp = (View) v.getParent();
		if (vp instanceof SlidingMenuView) {
			SlidingMenuView view = (SlidingMenuView) vp;
			if (view.isDefaultScreenShowing()) {
				view.snapToScreen(0);
			} else {
				view.snapToScreen(1);
			}
		} else {
			setParent(vp);
		}
	}

    /**
     * When a window already exists it is dismissed and no new one is built; otherwise a new one is
     * built.
     */
    private void getPopupWindow() {
       if(null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();    
        }
    }
    
    private void initPopupWindow() {
    	View popupWindow_view = getLayoutInflater().inflate(R.layout.pop, null, false);

		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
        popupWindow = new PopupWindow(popupWindow_view, width, height, true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        
        // The old cache is destroyed first so the bitmap copied below reflects the current layout,
        // and it becomes the popup's background.
        fullDisplay.destroyDrawingCache();
        fullDisplay.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(fullDisplay.getDrawingCache()); 
        // 以当前界面截图作背景
        ImageView img = (ImageView) popupWindow_view.findViewById(R.id.parentback);
        img.setImageBitmap(bm);  
        
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
                // A touch dismisses the window and clears the field, so the next getPopupWindow
                // builds a fresh one. Returning false leaves the event to other handlers.
                if(popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }
    
    /**
     * Replaces the list with the saved tiles and appends the "add" tile last; exchange and the
     * click handler rely on that position.
     */
    private void initData() {
        list = Magnets.getUsed(this);
        ItemDemo item10 = new ItemDemo();
        item10.setTitle("添加");
        item10.setPic(R.drawable.tianjia);
        item10.setBackgroundColor(Color.parseColor("#FFD306"));
        list.add(item10);
    }
	
	/**
	 * 百度定位接口
	 */
	private void setLocationOption() {
		// Network priority, full address info, up to ten POIs and no cached fixes; mLocClient must
		// already be assigned.
		LocationClientOption option = new LocationClientOption();
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setPriority(2); // 设置网络优先
		option.setPoiNumber(10); // 最多返回POI个数
		option.disableCache(true);// 禁止启用缓存定位
		mLocClient.setLocOption(option);
	}

	@Override
	public void onDestroy() {
		// Clears the application's references to this activity's views so location results no
		// longer go to a destroyed screen.
		mLocClient.stop();
		((Location)getApplication()).mTv = null;
		((Location)getApplication()).login_address = null;
		((Location)getApplication()).login_longtitude = null;
		((Location)getApplication()).login_latitude = null;
		super.onDestroy();
	}

	/**
	 * Reads the activity's list field directly, so changes from exchange and drop show up after
	 * notifyDataSetChanged.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater lif;

		public ImageAdapter(Context c) {
			this.mContext = c;
			this.lif = LayoutInflater.from(c);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);

		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles convertView when one is given, and always resets the title, icon and background
		 * so a reused cell shows no stale data.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = lif.inflate(R.layout.grid_item, null);
			}
			ItemDemo item = list.get(position);
			
			TextView textView = (TextView) convertView.findViewById(R.id.textView);
			textView.setText(item.getTitle());
			ImageView imgView = (ImageView) convertView.findViewById(R.id.image);
			imgView.setBackgroundResource(item.getPic());
			convertView.setBackgroundColor(item.getBackgroundColor());
			return convertView;
		}

		// 交换两项，最后一项“添加”不参与
		public void exchange(int startPosition, int endPosition) {
			// Orders the pair so endPosition is the larger index; the guard then only needs to
			// check one bound.
			if(startPosition > endPosition) {
				int temp = endPosition;
				endPosition = startPosition;
				startPosition = temp;
			}
			// The swap happens only if both indices are before the last slot. With five entries
			// (four tiles plus "add"), exchange(4, 1) becomes (1, 4) and is skipped, while
			// exchange(3, 0) swaps.
			if (endPosition < list.size() - 1) {
				Object endObject = getItem(endPosition);
				Object startObject = getItem(startPosition);
				list.set(startPosition, (ItemDemo)endObject);
				list.set(endPosition, (ItemDemo)startObject);
				notifyDataSetChanged();
			}
		}

		public void drop(int position) {
			// Removes the tile from persistent storage first, then from the in-memory list, so the
			// two stay in step.
			Magnets.removeMag(TestitemActivity.this, list.get(position));
			list.remove(position);
			notifyDataSetChanged();
		}

		public void hideLajixiang() {
			lajixiang.setVisibility(View.INVISIBLE);
		}

		public void showLajixiang() {
			lajixiang.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Fetches the latest version info with request code "10000001". The getString calls whose
	 * results are discarded still throw JSONException if a key is missing, which skips the check.
	 */
	public void GetApkCode() {
		String Code_Params = "10000001";
		String MyData = HttpGetDataFlowUtil.Post_Myparams("{\"channelid\":\"123456\"}",Code_Params);
		if (!MyData.equals("")) {
			JSONObject MyDataObj;
			try {
				MyDataObj = new JSONObject(MyData);
				MyDataObj.getString("Remsg");
				MyDataObj.getString("Recode");
				String versionCode = MyDataObj.getString("versionCode");
				String versionName = MyDataObj.getString("versionName");
				MyDataObj.getString("downurl");
				
				int m_code = TimeData.readUpdataCode(context,"UpdataCode", "loginInfo");
				// The server code is parsed as decimal and compared with the stored one. For
				// example, stored 3 and server "4" show the dialog, while stored 4 and server "4"
				// do not.
				int s_code = Integer.parseInt(versionCode, 10);
				
				String Tile = "升级提示";
				
				if (m_code < s_code) {
					String Meage = "有最新的版本" + versionName + ",是否更新？";
					showAPKTip(Tile,Meage);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showAPKTip(String Tile,String M_Message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(Tile)
				.setMessage(M_Message)
				.setPositiveButton("升级", new DialogInterface.OnClickListener() {
					// Starts the APK download, then posts the user id with code "116", sets the
					// LOG_OUTOOF flag and stops MyService.
					public void onClick(DialogInterface dialog, int which) {
						
						String Url = "http://apps.example/update/app.apk";
						DownloadInstall di = new DownloadInstall(context);
						di.execute(Url);
						
						int Uid = SharedData.readUID(context, "LOGIN_UID", "loginInfo");
						String Data_Params = "{\"userid\":\"" + Uid + "\"}";
						String Code_Params = "116";
						HttpClientUtil.Post_Data(Data_Params,Code_Params,context);
						
						SharedData.saveOutOFF(context, "LOG_OUTOOF", true, "loginInfo");
					   	Intent M_SIntet = new Intent(context,MyService.class);
						M_SIntet.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					   	stopService(M_SIntet);
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					// Does nothing beyond the dialog's default dismissal.
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();// 创建

		alertDialog.show();// 显示
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause in onPause so the analytics library records each
		// visible session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
