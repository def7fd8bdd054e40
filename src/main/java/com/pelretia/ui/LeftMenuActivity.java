/*
 * Left-side navigation screen: on creation it may silently log the user back in from saved
 * credentials, then shows the avatar and nickname and wires each menu row to open another screen.
 * Shared state lives in userconf, inherited from BaseActivity2. The login path fills it with the
 * login flag, user id, avatar URL and nickname, and init then reads it, so Login_Self must run
 * before init. Rows that need a signed-in user check the login flag; when logged out they store a
 * jump id and page id in userconf and open LoginActivity. Leaving the app goes through a
 * confirmation dialog that stops MyService before exiting.
 */
package com.pelretia.ui;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.service.MyService;
import com.pelretia.util.EncryptMd5;
import com.pelretia.util.HttpClientUtil;
import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.util.SharedData;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftMenuActivity extends BaseActivity2
{
	private TextView ch_rencaishichang;
	private TextView ch_renwuzhongxin;
	private TextView ch_wodeshouye;
	private TextView ch_lishijilu;
	private TextView ch_wodeshoucang;
	private TextView ch_zuixindongtai;
	private TextView ch_wodedingdan;
	private TextView ch_shouzhimingxi;
	private TextView ch_pingjiaguanli;
	private TextView ch_gengduogongneng;
	private TextView ch_guanlifenxiangyonghu;
	private TextView ch_tuichutiaotiao;
	
	/**
	 * Clickable menu rows; each gets its own ButtonClick in init, which dispatches on the tapped
	 * view's id.
	 */
	private LinearLayout left_menu_personinfor;
	private LinearLayout left_menu_market_p;
	private LinearLayout left_menu_market_t;
	private LinearLayout left_menu_main;
	private LinearLayout left_menu_history_order;
	private LinearLayout left_menu_mycollection;
	private LinearLayout left_menu_news;
	private LinearLayout left_menu_myorder;
	private LinearLayout left_menu_income;
	private LinearLayout left_menu_assess;
	private LinearLayout left_menu_more;
	private LinearLayout left_menu_share;
	private LinearLayout left_menu_exit;
	
	/**
	 * Filled in init from userconf: a downloaded avatar or the bundled default image, plus the
	 * nickname.
	 */
	private ImageView left_menu_photo;
	private TextView left_menu_nickname;
	
	/**
	 * Kept as a field so the inner and anonymous listeners can pass the activity as a Context.
	 */
	private Context context = this;	//指向当前窗口
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_menu);
		
		// Runs before init because a successful auto-login writes the avatar URL and nickname that
		// init displays.
		Login_Self();	//自动登录
		
		//加载数据
		init();
	}
	
	/**
	 * Must run after setContentView, since findViewById searches the inflated left_menu layout.
	 */
	public void init()
	{
		ch_rencaishichang = (TextView) findViewById(R.id.ch_rencaishichang);
		ch_renwuzhongxin = (TextView) findViewById(R.id.ch_renwuzhongxin);
		ch_wodeshouye = (TextView) findViewById(R.id.ch_wodeshouye);
		ch_lishijilu = (TextView) findViewById(R.id.ch_lishijilu);
		ch_wodeshoucang = (TextView) findViewById(R.id.ch_wodeshoucang);
		ch_zuixindongtai = (TextView) findViewById(R.id.ch_zuixindongtai);
		ch_wodedingdan = (TextView) findViewById(R.id.ch_wodedingdan);
		ch_shouzhimingxi = (TextView) findViewById(R.id.ch_shouzhimingxi);
		ch_pingjiaguanli = (TextView) findViewById(R.id.ch_pingjiaguanli);
		ch_gengduogongneng = (TextView) findViewById(R.id.ch_gengduogongneng);
		ch_guanlifenxiangyonghu = (TextView) findViewById(R.id.ch_guanlifenxiangyonghu);
		ch_tuichutiaotiao = (TextView) findViewById(R.id.ch_tuichutiaotiao);
		
		left_menu_personinfor = (LinearLayout) findViewById(R.id.left_menu_personinfor);
		left_menu_market_p = (LinearLayout) findViewById(R.id.left_menu_market_p);
		left_menu_market_t = (LinearLayout) findViewById(R.id.left_menu_market_t);
		left_menu_main = (LinearLayout) findViewById(R.id.left_menu_main);
		left_menu_history_order = (LinearLayout) findViewById(R.id.left_menu_history_order);
		left_menu_mycollection = (LinearLayout) findViewById(R.id.left_menu_mycollection);
		left_menu_news = (LinearLayout) findViewById(R.id.left_menu_news);
		left_menu_myorder = (LinearLayout) findViewById(R.id.left_menu_myorder);
		left_menu_income = (LinearLayout) findViewById(R.id.left_menu_income);
		left_menu_assess = (LinearLayout) findViewById(R.id.left_menu_assess);
		left_menu_more = (LinearLayout) findViewById(R.id.left_menu_more);
		left_menu_share = (LinearLayout) findViewById(R.id.left_menu_share);
		left_menu_exit = (LinearLayout) findViewById(R.id.left_menu_exit);
		left_menu_photo = (ImageView) findViewById(R.id.left_menu_photo);
		left_menu_nickname = (TextView) findViewById(R.id.left_menu_nickname);
		
		//设置用户头像
		String url_photo =userconf.getU_MyImage();
		String noPhotoUrl="http://avatar-host.example/";
		System.out.println("url_photo========="+url_photo);
		//URL到Bitmap
		if(!"".equals(url_photo)&&!noPhotoUrl.equals(url_photo))
		{
			// returnBitMap blocks until the download finishes and may return null, leaving the
			// view with no image.
			Bitmap bitmap = returnBitMap(url_photo);
			left_menu_photo.setImageBitmap(bitmap);
			left_menu_nickname.setText(userconf.getU_Nickname());
		}
		else if(noPhotoUrl.equals(url_photo)||"".equals(url_photo))
		{
			left_menu_photo.setImageResource(R.drawable.left_touxiang);
			left_menu_nickname.setText(userconf.getU_Nickname());
		}
		
		//左侧栏绑定事件
		left_menu_personinfor.setOnClickListener(new ButtonClick());
		left_menu_market_p.setOnClickListener(new ButtonClick());
		left_menu_market_t.setOnClickListener(new ButtonClick());
		left_menu_main.setOnClickListener(new ButtonClick());
		left_menu_history_order.setOnClickListener(new ButtonClick());
		left_menu_mycollection.setOnClickListener(new ButtonClick());
		left_menu_news.setOnClickListener(new ButtonClick());
		left_menu_myorder.setOnClickListener(new ButtonClick());
		left_menu_income.setOnClickListener(new ButtonClick());
		left_menu_assess.setOnClickListener(new ButtonClick());
		left_menu_more.setOnClickListener(new ButtonClick());
		left_menu_share.setOnClickListener(new ButtonClick());
		left_menu_exit.setOnClickListener(new ButtonClick());
	}
	
	
	//点击事件
	class ButtonClick implements View.OnClickListener
	{
		/**
		 * Reassigned in each branch that builds a new intent.
		 */
		private Intent intent;
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.left_menu_personinfor:	//点击个人信息
				boolean M_islogin = userconf.isLogFalg();
				if(M_islogin==false)
				{
					// When logged out, each gated row stores its own jump id (14 here, 8 history,
					// 9 collection, 15 news, 10 orders, 11 income, 12 assessments) with page id 1
					// before opening LoginActivity.
					userconf.setF_JumpID(14);
					userconf.setF_PageID(1);
					startActivity(new Intent(context,LoginActivity.class));
					finish();
				}
				else
				{
					intent = new Intent();
					// Stores jump flag "1" and the logged-in user's own id in userconf before
					// PersonInforActivity opens.
					userconf.setPersoninfor_jump("1");	//跳转设置
					userconf.setPersoninforid(userconf.getU_Userid());
					intent.setClass(context, PersonInforActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in, R.anim.out);
					finish();
				}
				break;
			case R.id.left_menu_market_p:	//点击人才市场
				intent = new Intent();
				// Resets the shared category to the all-services label with id 0 before opening
				// the list; the task-centre branch below does the same.
				userconf.setClassify("全部服务");
				userconf.setClassifyid(0);
				intent.setClass(context, Market_PersonActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in, R.anim.out);
				break;
			case R.id.left_menu_market_t:	//点击任务中心
				intent = new Intent();
				userconf.setClassify("全部服务");
				userconf.setClassifyid(0);
				intent.setClass(context, TaskListActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in, R.anim.out);
				break;
			case R.id.left_menu_main:	//点击我的首页
				finish();	//关闭当前窗口
				intent = new Intent();
				intent.setClass(context, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in, R.anim.out);
				break;
			case R.id.left_menu_history_order:	//点击历史记录
				boolean M_islogin2 = userconf.isLogFalg();
				if(M_islogin2==false)
				{
					userconf.setF_JumpID(8);
					userconf.setF_PageID(1);
					startActivity(new Intent(context,LoginActivity.class));
					finish();
				}
				else
				{
					intent = new Intent();
					intent.setClass(context, History_RecodActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in, R.anim.out);
				}
				break;
			case R.id.left_menu_mycollection:	//点击我的收藏
				boolean M_islogin4 = userconf.isLogFalg();
				if(M_islogin4==false)
				{
					userconf.setF_JumpID(9);
					userconf.setF_PageID(1);
					startActivity(new Intent(context,LoginActivity.class));
					finish();
				}
				else
				{
					intent = new Intent();
					intent.setClass(context, MyCollectionActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in, R.anim.out);
				}
				break;
			case R.id.left_menu_news:	//点击最新动态
				boolean M_islogin3 = userconf.isLogFalg();
				if(M_islogin3==false)
				{
					userconf.setF_JumpID(15);
					userconf.setF_PageID(1);
					startActivity(new Intent(context,LoginActivity.class));
					finish();
				}
				else
				{
					intent = new Intent();
					intent.setClass(context, NewsActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in, R.anim.out);
				}
				break;
			case R.id.left_menu_myorder:	//点击我的订单
				boolean M_islogin5 = userconf.isLogFalg();
				if(M_islogin5==false)
				{
					userconf.setF_JumpID(10);
					userconf.setF_PageID(1);
					startActivity(new Intent(context,LoginActivity.class));
					finish();
				}
				else
				{
					intent = new Intent();
					intent.setClass(context, History_OrderActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in, R.anim.out);
				}
				break;
			case R.id.left_menu_income:	//点击收支明细
				boolean M_islogin6 = userconf.isLogFalg();
				if(M_islogin6==false)
				{
					userconf.setF_JumpID(11);
					userconf.setF_PageID(1);
					startActivity(new Intent(context,LoginActivity.class));
					finish();
				}
				else
				{
					intent = new Intent();
					intent.setClass(context, IncomeDetailActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in, R.anim.out);
				}
				break;
			case R.id.left_menu_assess:	//点击评价管理
				boolean M_islogin7 = userconf.isLogFalg();
				if(M_islogin7==false)
				{
					userconf.setF_JumpID(12);
					userconf.setF_PageID(1);
					startActivity(new Intent(context,LoginActivity.class));
					finish();
				}
				else
				{
					intent = new Intent();
					intent.setClass(context, AssessManageActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in, R.anim.out);
				}
				break;
			case R.id.left_menu_more:	//点击更多功能
				intent = new Intent();
				intent.setClass(context, MoreActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in, R.anim.out);
				finish();
				break;
			case R.id.left_menu_share:	//点击分享挑挑
				// Only shows a coming-soon toast; no screen opens and the menu stays.
				Toast.makeText(context, "敬请期待！", 2).show();
				break;
			case R.id.left_menu_exit:	//点击退出窗口
				// Does not exit directly; the confirmation dialog decides.
				showBackTip();
				break;
			default:break;
			}
		}
	}
	
	//退出确认对话框
	private void showBackTip()
	{
		AlertDialog alertDialog = 
				new AlertDialog.Builder(this).
				setTitle("退出提示").setMessage("您确认退出挑挑?").
				setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
						// Stops MyService before the application-wide exit; the same intent
						// construction appears in CheckLogin and Login.
						Intent M_SIntet=new Intent(context,MyService.class);
						M_SIntet.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
						stopService(M_SIntet);
						ExitApplication.getInstance().exit();
					}
				}).
				setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				}).create();
		alertDialog.show();
	}
	
	//URL转Bitmap
	public Bitmap returnBitMap(String url)
	{
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try
		{
		    myFileUrl = new URL(url);
		} 
		catch (MalformedURLException e)
		{
		    e.printStackTrace();
		}
		try
		{
		    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
		    conn.setDoInput(true);
		    conn.connect();
		    InputStream is = conn.getInputStream();
		    bitmap = BitmapFactory.decodeStream(is);
		    is.close();
		}
		catch (IOException e)
		{
		    e.printStackTrace();
		}
		return bitmap;
	} 
	
	//自动登录
		private void Login_Self()
		{
			boolean LogFalg = SharedData.readOutOFF(context, "LOG_OUTOOF", "loginInfo");
			if (LogFalg) 
			{
				boolean M_islogin = userconf.isLogFalg();
				if (M_islogin == false) 
				{
					// Order matters: CheckLogin stops MyService, and Login starts it again on
					// success; reversed, the service would end up stopped.
					CheckLogin();
					Login();
				}
			}
		}
		
		//自动登录接口调用
		public void CheckLogin()
		{
			int Uid = SharedData.readUID(context, "LOGIN_UID", "loginInfo");
			String Data_Params = "{\"userid\":\""+Uid+"\"}";
			String Code_Params = "025";
			//调用网络通讯器访问接口
			HttpClientUtil.Post_Data(Data_Params, Code_Params, context);
			
			//告诉系统退出登录状态
			SharedData.saveOutOFF(context, "LOG_OUTOOF", true, "loginInfo");
			Intent M_SIntet=new Intent(context,MyService.class);
			M_SIntet.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
			stopService(M_SIntet);
		}
		
		
		//登录接口调用
		public void Login()
		{
			String address =userconf.getAddress();
			String latitude =userconf.getLatitude1();
			String longtitude =userconf.getLongitude1();
			
			String Name = SharedData.readUserName(context, "LoginName", "loginInfo");
			String Pwd = SharedData.readUserNameAndPwd(context, "LoginPwd", "loginInfo");
			String MD5_PWD = EncryptMd5.GetMD5Code(Pwd);
			String Data_Params = "{\"username\":\""+Name+"\",\"passwd\":\""+MD5_PWD+"\",\"longitude\":\""+longtitude+"\",\"latitude\":\""+latitude+"\",\"latlong\":\""+address+"\",\"imei\":\""+userconf.getPhoneIMEI()+"\"}";
			String Code_Params = "002";
			//调用网络通讯器访问接口
			String MyData = HttpGetDataFlowUtil.Post_Myparams(Data_Params, Code_Params);
			// An empty reply means there is nothing to parse, and the method returns without any
			// message to the user.
			if (!MyData.equals(""))
			{
				try
				{
					JSONObject MyDataObj = new JSONObject(MyData);
					String M_MSG = MyDataObj.getString("Remsg");
					String Recode = MyDataObj.getString("Recode");
					
					// Recode "1" means success; any other code shows the server's Remsg text as a
					// toast.
					if(Recode.equals("1"))
					{
						userconf.setLogFalg(true);	//登录成功，切换登录状态
						String UID = MyDataObj.getString("userid");	//用户ID
						userconf.setU_Userid(UID);
						String imageUrl = MyDataObj.getString("gravatar");
						// The gravatar value is appended to userconf's image base URL. This forms
						// the full avatar address that init later loads or compares with
						// noPhotoUrl.
						imageUrl = userconf.getImageUrl()+imageUrl;	//头像地址
						userconf.setU_MyImage(imageUrl);
						userconf.setU_Nickname(MyDataObj.getString("nickname").toString().trim());
						
						// Reads the user id again as an int so it can be saved under LOGIN_UID,
						// the key CheckLogin reads on the next auto-login. If it cannot be read as
						// a number, getInt throws JSONException after the string fields are
						// already stored.
						int M_Uid = MyDataObj.getInt("userid");
						SharedData.saveUID(context, "LOGIN_UID", M_Uid,"loginInfo");
						
						//启动后台服务
						Intent M_SIntet=new Intent(context,MyService.class);
						M_SIntet.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
						// Starts MyService only after a successful login, undoing the stop done in
						// CheckLogin.
						startService(M_SIntet);
						
					}
					else
					{
						//登录失败
						Toast.makeText(context, M_MSG, 3).show();
					}
				}
				catch (JSONException e)
				{
					// A malformed reply or a missing key is only logged; fields set before the
					// failure stay in userconf.
					e.printStackTrace();
				}
			}
		}
}
