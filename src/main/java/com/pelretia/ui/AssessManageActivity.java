/*
 * Shows the current user's evaluation statistics in two groups of labels: one is filled from the
 * mc-prefixed response fields, which the file marks as buyer data, and the other from the
 * tc-prefixed fields for the supplier itself. onCreate binds the views through init and starts
 * MyTask. MyTask shows a loading dialog, calls GetData on a background thread and stores the
 * result in the Usermap field. Back on the UI thread, onPostExecute dismisses the dialog and
 * either calls SetData to fill the labels or, when Usermap is empty, shows a network toast. The
 * two summary rows open the evaluation detail screen, and the menu button and Back key return to
 * MainActivity.
 */
package com.pelretia.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.pelretia.util.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//评价管理页面
public class AssessManageActivity extends BaseActivity {
	
	/**
	 * Holds the activity itself so the inner listener and task classes can pass it to intents and
	 * toasts; it is the same object as AssessManageActivity.this.
	 */
	private Context context = this;
	//顶部
	private TextView title2;
	private ImageButton menuBtn;
	
	private LinearLayout assessmanage_linear1;
	private LinearLayout assessmanage_linear2;
	
	private TextView assessmanage_p_credit;//信誉等级
	private TextView assessmanage_p_haopinglv;//好评率
	private TextView assessmanage_p_haoping;//好评
	private TextView assessmanage_p_zhongping;//中评
	private TextView assessmanage_p_chaping;//差评
	private TextView assessmanage_p_all;//总计
	
	private TextView assessmanage_t_credit;//信誉等级
	private TextView assessmanage_t_haopinglv;//好评率
	private TextView assessmanage_t_haoping;//好评
	private TextView assessmanage_t_zhongping;//中评
	private TextView assessmanage_t_chaping;//差评
	private TextView assessmanage_t_all;//总计
	
	private ImageButton button_search;//搜索按钮
	
	//服务器返回的数据
	private Map<String, Object> Usermap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessmanage);

		// init must follow setContentView, because findViewById finds these views only once the
		// assessmanage layout is set; MyTask fills those views, so it is started last.
		init();
		
		// The argument 6 has no effect, since doInBackground never reads its params.
		new MyTask().execute(6);
		
	}
	
	/**
	 * Blocks on the HTTP post, so MyTask calls it from doInBackground rather than on the UI
	 * thread. It returns an empty map when the response string is empty, when Recode is not "1" or
	 * when the response is not valid JSON. Otherwise it copies Remsg, Recode and the twelve
	 * statistic strings under their response key names.
	 */
	public Map<String, Object> GetData(){
		
		Map<String, Object> map = new HashMap<String, Object>();;
		
		//请求参数
		String Data_Params = "{\"userid\":\""+userconf.getU_Userid()+"\"}";
		
		// The request pairs the one-field JSON body built above, which holds only the user id,
		// with this fixed request code.
		String Code_Params = "026";
		
		HttpClientUtil httpUtil = new HttpClientUtil();
		String Mydata = httpUtil.Post_Data(Data_Params, Code_Params, context);
		
		// An empty response skips parsing, so the caller gets an empty map and shows the network
		// toast.
		if(!Mydata.equals("")){
			
			try {
				
				JSONObject MyDataObj = new JSONObject(Mydata);
				
				// Recode is read as a string and compared with "1". A missing Recode key throws
				// JSONException before anything is put, so the map stays empty.
				String recode = MyDataObj.getString("Recode").toString();
				
				if(recode.equals("1")){
					
					//返回信息键值对
					map.put("Remsg", MyDataObj.getString("Remsg"));
					map.put("Recode", MyDataObj.getString("Recode"));
					
					//采购方信息
					map.put("mcgrade", MyDataObj.getString("mcgrade"));
					map.put("mcgood", MyDataObj.getString("mcgood"));
					map.put("mcsum", MyDataObj.getString("mcsum"));
					map.put("mcfeedgood", MyDataObj.getString("mcfeedgood"));
					map.put("mcfeedmedium", MyDataObj.getString("mcfeedmedium"));
					map.put("mcfeedworst", MyDataObj.getString("mcfeedworst"));
					
					//供货方自己
					map.put("tcgrade", MyDataObj.getString("tcgrade"));
					map.put("tcgood", MyDataObj.getString("tcgood"));
					map.put("tcsum", MyDataObj.getString("tcsum"));
					map.put("tcfeedgood", MyDataObj.getString("tcfeedgood"));
					map.put("tcfeedmedium", MyDataObj.getString("tcfeedmedium"));
					map.put("tcfeedworst", MyDataObj.getString("tcfeedworst"));
													
				}
				
			} catch (JSONException e) {
				// Parse errors are only logged; the method still returns the map built so far.
				e.printStackTrace();
			}
			
		}
		
		return map;
		
	}
	
	/**
	 * Sets TextView text, so it must run on the UI thread; MyTask.onPostExecute calls it only
	 * after checking that Usermap is not empty. Each value is read with toString, so every key
	 * read here must be present in Usermap.
	 */
	public void SetData(){
		
		Usermap.get("Remsg").toString();
		String recode = Usermap.get("Recode").toString();
		
		String mcgrade = Usermap.get("mcgrade").toString();
		String mcgood = Usermap.get("mcgood").toString();
		String mcsum = Usermap.get("mcsum").toString();
		String mcfeedgood = Usermap.get("mcfeedgood").toString();
		String mcfeedmedium = Usermap.get("mcfeedmedium").toString();
		String mcfeedworst = Usermap.get("mcfeedworst").toString();
		
		String tcgrade = Usermap.get("tcgrade").toString();
		String tcgood = Usermap.get("tcgood").toString();
		String tcsum = Usermap.get("tcsum").toString();
		String tcfeedgood = Usermap.get("tcfeedgood").toString();
		String tcfeedmedium = Usermap.get("tcfeedmedium").toString();
		String tcfeedworst = Usermap.get("tcfeedworst").toString();
		
		// Labels change only when Recode is "1"; GetData stores entries only in that case, so this
		// check repeats the same rule.
		if(recode.equals("1")){
			
			assessmanage_p_credit.setText(mcgrade);
			// The good-rate strings get a percent sign appended, e.g. an mcgood of "98.5" is shown
			// as "98.5%", while the count labels below are prefixed with 总计： instead.
			assessmanage_p_haopinglv.setText(mcgood + "%");
			assessmanage_p_all.setText("总计：" + mcsum);
			assessmanage_p_zhongping.setText("总计：" + mcfeedmedium);
			assessmanage_p_chaping.setText("总计：" + mcfeedworst);
			assessmanage_p_haoping.setText("总计：" + mcfeedgood);
			
			// The t-prefixed labels take the tc fields, mirroring the p-labels above field for
			// field.
			assessmanage_t_credit.setText(tcgrade);
			assessmanage_t_haopinglv.setText(tcgood+ "%");
			assessmanage_t_all.setText("总计：" + tcsum);
			assessmanage_t_zhongping.setText("总计：" + tcfeedmedium);
			assessmanage_t_chaping.setText("总计：" + tcfeedworst);
			assessmanage_t_haoping.setText("总计：" + tcfeedgood);
			
		}
		
	}
	
	private void init(){ 
		
		menuBtn = (ImageButton)findViewById(R.id.menuBtn);
		
		//顶部标题赋值
		title2 = (TextView)findViewById(R.id.title2);
		title2.setText("评价管理");
		
		//获取控件
		assessmanage_linear1 = (LinearLayout)findViewById(R.id.assessmanage_linear1);
		assessmanage_linear2 = (LinearLayout)findViewById(R.id.assessmanage_linear2);
		
		assessmanage_p_credit = (TextView)findViewById(R.id.assessmanage_p_credit);
		assessmanage_p_haopinglv = (TextView)findViewById(R.id.assessmanage_p_haopinglv);
		assessmanage_p_haoping = (TextView)findViewById(R.id.assessmanage_p_haoping);
		assessmanage_p_zhongping = (TextView)findViewById(R.id.assessmanage_p_zhongping);
		assessmanage_p_chaping = (TextView)findViewById(R.id.assessmanage_p_chaping);
		assessmanage_p_all = (TextView)findViewById(R.id.assessmanage_p_all);
		
		assessmanage_t_credit = (TextView)findViewById(R.id.assessmanage_t_credit);
		assessmanage_t_haopinglv = (TextView)findViewById(R.id.assessmanage_t_haopinglv);
		assessmanage_t_haoping = (TextView)findViewById(R.id.assessmanage_t_haoping);
		assessmanage_t_zhongping = (TextView)findViewById(R.id.assessmanage_t_zhongping);
		assessmanage_t_chaping = (TextView)findViewById(R.id.assessmanage_t_chaping);
		assessmanage_t_all = (TextView)findViewById(R.id.assessmanage_t_all);
		
		// Each view gets its own ButtonClick instance; the instances share no state, and onClick
		// chooses the action by the clicked view's id.
		assessmanage_linear1.setOnClickListener(new ButtonClick());
		assessmanage_linear2.setOnClickListener(new ButtonClick());
		menuBtn.setOnClickListener(new ButtonClick());
		
	}
	
	//进度条
	 private void progressdialog(){  
		  
		 ProgressDialog mypDialog = new ProgressDialog(this);  
		 //实例化  
		 mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		 //设置进度条风格，风格为圆形，旋转的  
		 mypDialog.setTitle("提示信息");  
		 //设置ProgressDialog 标题  
		 mypDialog.setMessage(getResources().getString(R.string.second));  
		 //设置ProgressDialog提示信息  
		 mypDialog.setIndeterminate(false);  
		 //设置ProgressDialog 的进度条是否不明确  
		 mypDialog.show();
		 
	 }
	
	/**
	 * Either summary row opens AssessInforActivity with no extras and leaves this screen open
	 * beneath it. The menu button starts MainActivity and finishes this activity. The in/out
	 * animation pair is applied right after each startActivity call, so it affects the transition
	 * just requested.
	 */
	class ButtonClick implements View.OnClickListener{

		private Intent intent;
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			
				case R.id.assessmanage_linear1:
					intent = new Intent();
					intent.setClass(context, AssessInforActivity.class);
					startActivity(intent);
					AssessManageActivity.this.overridePendingTransition(R.anim.in,R.anim.out);
				break;
				case R.id.assessmanage_linear2:
					intent = new Intent();
					intent.setClass(context, AssessInforActivity.class);
					startActivity(intent);
					AssessManageActivity.this.overridePendingTransition(R.anim.in,R.anim.out);
				break;
				case R.id.menuBtn:
					intent = new Intent();
					intent.setClass(context, MainActivity.class);
					startActivity(intent);
					AssessManageActivity.this.finish();
					AssessManageActivity.this.overridePendingTransition(R.anim.in,R.anim.out);
				break;
				default:
				break;
			
			}
			
		}
		
	}
	
	/**
	 * A first Back press (repeat count 0) replaces this screen with MainActivity instead of only
	 * closing it. Returning false reports every key, Back included, as not handled by this method.
	 */
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
       
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
        	
        	Intent intent1 = new Intent();
		  	intent1.setClass(this.getApplicationContext(), MainActivity.class);
		  	this.startActivity(intent1);
		  	this.finish();
        	
        } 
       return false; 
        
    }
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and wrap the blocking GetData call in a
	 * modal loading dialog. The data reaches SetData through the Usermap field; the Integer result
	 * is only a completion marker.
	 */
	class MyTask extends AsyncTask<Integer, Integer, Integer> {
		
		private ProgressDialog loadingDialog;
		
	    @Override
	    protected void onPreExecute() {
	    	
	        super.onPreExecute();
	        
	        loadingDialog = ProgressDialog.show(AssessManageActivity.this, "提示", "正在获取数据.......");
	        
	    }
	 
	    @Override
	    protected Integer doInBackground(Integer... params) {
	    	
	    	int i = 1;
	        publishProgress(i);
	        
	        // Usermap is written here on the worker thread and read in onPostExecute, which
	        // AsyncTask runs on the UI thread after this method returns.
	        Usermap = GetData();
	        
	        publishProgress(++i);
	        // i starts at 1 and is pre-incremented once, so the task always returns 2 and the
	        // result check in onPostExecute always passes.
	        return i;
	        
	    }
	 
	    @Override
	    protected void onProgressUpdate(Integer... progress) {
	     
	    }
	 
	    @Override
	    protected void onPostExecute(Integer result) {
	     
	        loadingDialog.dismiss();
	        if (result == 2) {
	        	
	        	// An empty map covers an empty response, a Recode other than "1" and unparseable
	        	// JSON; all three cases show the same network toast.
	        	if(!Usermap.isEmpty()){
	        		
	        		SetData();
	        		
	        	}else{
	        		
	        		Toast.makeText(context, "当前网络状态不稳定,请重新加载...", 3).show();
	        		
	        	}
	        	
	        }
	    }
	 
	    @Override
	    protected void onCancelled() {
	        super.onCancelled();
	    }
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen's resume to the analytics agent and is paired with the pause report
		// in onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
