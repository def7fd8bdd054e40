/*
 * Shows an account's balance, income and spending totals and a paged list of entries, fetched from
 * a remote service through HttpGetDataFlowUtil.Post_Myparams with interface code "024". On
 * creation MyTask fetches page 1 in the background and then calls SetData on the UI thread, which
 * fills the totals, installs the adapter and creates mHandler. Picking an item in either spinner
 * maps its label to a code in type2 or timetype2 and reloads page 1. Pull-to-refresh reloads page
 * 1 and load-more appends the next page to Data_List. All of these paths share indexID, Data_List
 * and mBeanInfo.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pelretia.bean.GoodsItem;
import com.pelretia.bean.IncomeBeanInfo;
import com.pelretia.util.HttpGetDataFlowUtil;
import com.pelretia.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 
 * <p> 描述：收支明细  </p>
 */
public class IncomeDetailActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Created only in SetData, and onRefresh and onLoadMore post through it, so both of those need
	 * SetData to have run first.
	 */
	private Handler mHandler;
	/**
	 * Page number sent as "paging". GetFreshData resets it to 1 and GetMoreData pre-increments it,
	 * so after two load-mores it is 3.
	 */
	private int indexID = 1;// 当前索引
	private int length = 20;// 每页大小
	private XListView incomedetail_listview;
	private listViewAdapter mAdapter;
	/**
	 * Rows on screen. A refresh or filter change replaces this list, while load-more appends to it
	 * in place; the adapter holds the same reference, so appends show after notifyDataSetChanged.
	 */
	private List<GoodsItem> Data_List;
	private List<GoodsItem> list;
	
	private TextView icomedetail_inandout;
	private TextView icomedetail_income;
	private TextView icomedetail_out;

	private TextView title2;
	private Spinner icomedetail_spinner1;//账户类型（总收入、收入、支出）
	private Spinner icomedetail_spinner2;//时间（一星期，一个月，三个月，半年）
	private String type;
	private String timetype;
	/**
	 * Both codes stay null until the matching spinner first reports a selection, and until then
	 * they are sent as the text "null".
	 */
	private String type2;//账户类型传参
	private String timetype2;//时间类型传参
	

	private LinearLayout no_data2;

	private ImageButton menuBtn;

	/**
	 * Filled only by geneItems, with start as its running counter.
	 */
	private ArrayList<String> items = new ArrayList<String>();
	private Context context = this;  
	private int start = 0;
	
	/**
	 * Latest result of GetFreshData, read by SetData for the three totals.
	 */
	IncomeBeanInfo mBeanInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.incomedetail);
	    init();
	    new MyTask().execute(6);
	}

	public void GetData() {

		// Runs on MyTask's background thread, so it only stores results; views are touched later
		// in SetData on the UI thread.
		Data_List = GetFreshData();	
		
	}

	public void SetData() {
		System.out.println("mBeanInfo====="+mBeanInfo);
		if(mBeanInfo != null){
			String balance = mBeanInfo.getBalance();
			String income = mBeanInfo.getIncome();
			String pay = mBeanInfo.getPay();	
			
			icomedetail_inandout.setText(balance);
			icomedetail_income.setText(income);
			icomedetail_out.setText(pay);
		}
	
		// The adapter wraps Data_List directly, so a null list shows as an empty list rather than
		// failing.
		incomedetail_listview.setPullLoadEnable(true);
		mAdapter = new listViewAdapter(this, Data_List);// 得到新适配器
		incomedetail_listview.setAdapter(mAdapter);
		incomedetail_listview.setXListViewListener(this);
		mHandler = new Handler();
		//数据条目点击事件
		incomedetail_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				int num = Data_List==null?0:Data_List.size();
			}
		});
	}



	/**
	 * 页面控件的初始化
	 */
	private void init() {
		// 以下是自定义通用标题栏通用组件，包含：次级标题，菜单按钮
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);//菜单按钮
		
		title2 = (TextView) findViewById(R.id.title2);//次级标题栏
		title2.setText("收支明细");
	

	
		icomedetail_inandout=(TextView)findViewById(R.id.icomedetail_inandout);//收支
		icomedetail_income=(TextView)findViewById(R.id.icomedetail_income);//收入
		icomedetail_out=(TextView)findViewById(R.id.icomedetail_out);//支出
		
		icomedetail_inandout.setText("0");
		icomedetail_income.setText("0");
		icomedetail_out.setText("0");

		icomedetail_spinner1=(Spinner)findViewById(R.id.icomedetail_spinner1);//账户类型（总收入、收入、支出）
		icomedetail_spinner2=(Spinner)findViewById(R.id.icomedetail_spinner2);//时间（一星期，一个月，三个月，半年）
	    
		
		incomedetail_listview = (XListView)findViewById(R.id.incomedetail_listview);	//XlistView的列表	
		

		//无订单数据
		no_data2 = (LinearLayout) findViewById(R.id.no_data);
		// Hidden at start and shown only after a load returns no rows.
		no_data2.setVisibility(View.GONE);

	    
		menuBtn.setOnClickListener(new ButtonClick());

		//账户类型
		icomedetail_spinner1.setOnItemSelectedListener(new ItemSelect());
		//时间
		icomedetail_spinner2.setOnItemSelectedListener(new ItemSelect());
		

		
	}
	
	/**
	 *  账户类型或时间选择
	 */
	public void UP_TabForType() {

		
		// Called from ItemSelect, i.e. on the UI thread. It fetches page 1 with the current type2
		// and timetype2 and swaps in a fresh adapter.
		Data_List = GetFreshData();			
		if (Data_List == null || Data_List.size() == 0) {
			no_data2.setVisibility(View.VISIBLE);
		} else {
			no_data2.setVisibility(View.GONE);
		}

		mAdapter = new listViewAdapter(this, Data_List);// 得到新适配器
		incomedetail_listview.setAdapter(mAdapter);// 设置适配器给XListView
	
	}
	
	/**
	 * 获取最新数据
	 */
	private List<GoodsItem> GetFreshData() {
		//进入时默认是下拉刷新第一页,index为1
		indexID = 1;
		// indexID is reset before the call, so the next load-more requests page 2.
		mBeanInfo = Get_Service_Data(indexID,length,userconf.getU_Userid(),type2,timetype2);	
		return mBeanInfo==null?null:mBeanInfo.getGoodsList();
	}
	/**
	 * 获取更多数据
	 */
	private void GetMoreData() {
		//得到更多的List并添加到数据集上
		List<GoodsItem> moreItems = Get_Service_Data(++indexID,length,userconf.getU_Userid(),type2,timetype2).getGoodsList();
		// Rows are appended in the order the server returns them; Data_List must be non-null here.
		for(GoodsItem item:moreItems){
			Data_List.add(item);
		}
	}
	/**调用收支明细接口，返回收支明细和相关收支信息
	 * @param paging 当前页索引
	 * @param pagesize 页大小
	 * @param userid 用户id
	 * @param type1 收支明细传过来的type
	 * @param timetype1 收支明细传过来的timetype
	 */
	public IncomeBeanInfo Get_Service_Data(int paging,int pagesize,String userid,String type1,String timetype1){
		
		// This bean is returned even for an empty response, a parse error or a Recode other than
		// "1", and in those cases it carries whatever it was given before the failure.
		IncomeBeanInfo  beanInfo = new IncomeBeanInfo();
		
    	// 要上传WebService服务器的参数
    	//{"paging":"1","pagesize":"20","userid":"U_25","accounttype":"1","time":"2"}
    	String Data_Params = "{\"paging\":\""+paging+"\",\"pagesize\":\""+pagesize+"\",\"userid\":\""+userid+"\",\"accounttype\":\""+type1+"\",\"time\":\""+timetype1+"\"}";
    	// Every value in Data_Params is written as a JSON string; for example, paging 2 and
    	// pagesize 20 give {"paging":"2","pagesize":"20",...}. Code_Params is passed alongside it
    	// to Post_Myparams.
    	String Code_Params = "024";//全局接口，每个方法均不同
		
		String MyData = "";
		MyData = HttpGetDataFlowUtil.Post_Myparams(Data_Params,Code_Params);
		System.out.println("======MyData==收支明细==="+MyData);
		//Json解析
		// {"Remsg":"操作成功","Recode":"1","balance":"90","income":"99","pay":"9","accountlist":[]}
		if (!MyData.equals("")) {
    		JSONObject MyDataObj;
			try {
				MyDataObj = new JSONObject(MyData);
				
				// 请求返回消息
				String Remsg = MyDataObj.getString("Remsg");
				// 请求返回标识
				String Recode = MyDataObj.getString("Recode");
				// Only Recode "1" fills the bean. Remsg is read, but nothing depends on it.
				if ("1".equals(Recode)) {
					//返回余额，收入，支出
					String balance = MyDataObj.getString("balance");//获取余额
					String income = MyDataObj.getString("income");//获取收入
					String pay = MyDataObj.getString("pay");//获取支出
					//gooditem实体的ArrayList集合
					List<GoodsItem> goodsList = new ArrayList<GoodsItem>();
					beanInfo.setBalance(balance);  
					beanInfo.setIncome(income);
					beanInfo.setPay(pay);
					// If "accountlist" is missing, getJSONArray throws after the totals are
					// already set, so the bean returned below has totals but no goods list.
					JSONArray jArr = MyDataObj.getJSONArray("accountlist");
					//收支明细信息
					for (int i = 0; i < jArr.length(); i++) {
						// Each entry maps "accounttype", "prices" and "recvtime" into a GoodsItem.
						// A missing key throws and drops the remaining entries and the list.
						GoodsItem goods = new GoodsItem();
						JSONObject dataObject = jArr.getJSONObject(i);
						String accounttype = dataObject.getString("accounttype");
						String prices = dataObject.getString("prices");//金额
						String rectime = dataObject.getString("recvtime");//时间
						goods.setAccounttype(accounttype);
						goods.setPrices(prices);
						goods.setRectime(rectime);
						goodsList.add(goods);
					}						
					beanInfo.setGoodsList(goodsList);
					// 若成功直接返回beanInfo
					return beanInfo;
				}
        	} catch (JSONException e) {
				// Falls through to the return below with the partly filled bean.
				e.printStackTrace();
			}
		}
		
		return beanInfo;
	}
	
	/**
	 * Each call adds 20 labels and advances start: the first call adds "refresh cnt 1" to "refresh
	 * cnt 20", and the second adds 21 to 40.
	 */
	private void geneItems() {
		for (int i = 0; i != 20; ++i) {
			items.add("refresh cnt " + (++start));
		}
	}

	/**
	 * Resets both the pull-to-refresh header and the load-more footer, whichever gesture triggered
	 * the load.
	 */
	private void onLoad() {
		incomedetail_listview.stopRefresh();//下拉刷新动作取消
		incomedetail_listview.stopLoadMore();//上拉加载动作取消
	}

	// 重刷操作
	@Override
	public void onRefresh() {
		// The fetch runs inside the runnable, on the main thread, two seconds after the gesture.
		// It then replaces the adapter and updates the empty view exactly as UP_TabForType does.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//下拉获取数据
				Data_List = GetFreshData();					
					if (Data_List == null || Data_List.size() == 0) {	
					no_data2.setVisibility(View.VISIBLE);
					} else {
					no_data2.setVisibility(View.GONE);
					}
				mAdapter = new listViewAdapter(IncomeDetailActivity.this,Data_List);// 得到新适配器
				incomedetail_listview.setAdapter(mAdapter);
				onLoad();
			}

		}, 2000);
	}

	// 加载更多操作
	@Override
	public void onLoadMore() {
		// After one second it appends the next page to the existing adapter's list instead of
		// replacing the adapter, so the scroll position is kept.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				GetMoreData();
				// getCount reads count only when the list is null, so this assignment matters only
				// for a null list.
				mAdapter.count = Data_List.size();
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);
	}

	/**
	 * 收支明细列表适配器
	 *
	 */
	private class listViewAdapter extends BaseAdapter {
		/**
		 * Fallback size returned by getCount when no list was supplied.
		 */
		int count = 0;// 个数
		List<GoodsItem> list;

		public listViewAdapter(Activity FActivity, List<GoodsItem> m_list) {
			list = m_list;
		}

		@Override
		public int getCount() {
			return list!=null?list.size():count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the GoodsItem, so callers of getItemAtPosition get
			// an Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: inflate and look up the three TextViews once per new row, then reuse
			// them through the view's tag.
			ViewHolder listViewItem = null; // 行内控件的持有者
			if (convertView == null){
				listViewItem = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.incomedetail_item, null);
				listViewItem.incomedetail_title = (TextView) convertView.findViewById(R.id.incomedetail_title);//标题
				listViewItem.incomedetail_time = (TextView) convertView.findViewById(R.id.incomedetail_time);//时间
				listViewItem.incomedetail_money = (TextView) convertView.findViewById(R.id.incomedetail_money);//价格
				convertView.setTag(listViewItem);// 串起来
			}else{
				listViewItem = (ViewHolder) convertView.getTag();// 获取控件
			}
			System.out.println("========list==="+list);
			// Leaves a recycled or blank row unchanged if there is no item for this position.
			if(list == null || list.size()<=position)
				return convertView;
			
			 String accounttype = list.get(position).getAccounttype();
			 // Account type "1" shows 支出 (spending) and "2" shows 收入 (income). Any other value
			 // leaves whatever title the view already had.
			 if("1".equals(accounttype)){
				 listViewItem.incomedetail_title.setText("支出");
			 }else if("2".equals(accounttype)){
				 listViewItem.incomedetail_title.setText("收入");
			 }
			 String prices = list.get(position).getPrices();//获取价格
			 // A price of "90" becomes the text "金额：90元".
			 prices+="元";
			 listViewItem.incomedetail_money.setText("金额："+prices);//设置价格
			 String rectime = list.get(position).getRectime();//时间
			 rectime="时间："+rectime;
			 listViewItem.incomedetail_time.setText(rectime);//设置时间
			 System.out.println("accounttype==="+accounttype);
			 System.out.println("prices==="+prices);
			 System.out.println("recvtime==="+rectime);
	
			return convertView; // 返回一行视图
			
		}

	}

	/**
	 * Holds one row's three TextViews so getView avoids repeated findViewById calls.
	 */
	public final class ViewHolder {
		private TextView incomedetail_title;//标题
		private TextView incomedetail_time;//时间
		private TextView incomedetail_money;//价格
	}

	// 点击监听
	class ButtonClick implements View.OnClickListener {
		private Intent intent;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.menuBtn:	//菜单按钮
				intent = new Intent();
				intent.setClass(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				// Finishing after starting MainActivity removes this screen from the back stack.
				finish();
				break;
			default:
				break;
			}
		}
	}


	class SpinnerOnItemSelectListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			UP_TabForType();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	
	
	
	//项目选择事件
	class ItemSelect implements AdapterView.OnItemSelectedListener {
		

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				switch (parent.getId()) {
				case R.id.icomedetail_spinner1:// 账户类型

					// Maps the label to the code sent as "accounttype". 总收入 is "1", 收入 is "2", 支出
					// is "3", and unknown labels fall back to "1".
					type = parent.getItemAtPosition(position).toString().trim();
					if ("总收入".equals(type)) {
						type2 = "1";

					} else if ("收入".equals(type)) {
						type2 = "2";

					} else if ("支出".equals(type)) {
						type2 = "3";
					} else {
						type2 = "1";
					}
					UP_TabForType();// 更新
					break;
				case R.id.icomedetail_spinner2:// 时间(默认是半年)

					// Maps the label to the code sent as "time". For example, 三个月 gives "3"; 半年
					// and any unknown label give "4".
					timetype = parent.getItemAtPosition(position).toString().trim();
					if ("一星期".equals(timetype)) {
						timetype2 = "1";

					} else if ("一个月".equals(timetype)) {
						timetype2 = "2";

					} else if ("三个月".equals(timetype)) {
						timetype2 = "3";

					} else if ("半年".equals(timetype)) {
						timetype2 = "4";
					} else {
						timetype2 = "4";
					}
					UP_TabForType();// 更新
					break;

				default:
					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		}
		

	// 异步加载数据
	class MyTask extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, so the screen stays blocked for
		 * the whole first fetch.
		 */
		private ProgressDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(IncomeDetailActivity.this,
					"提示", "正在获取数据.......");

		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Progress goes from 1 to 2 and 2 is returned. onProgressUpdate ignores both values,
			// and onPostExecute binds data only for the result 2.
			int progress = 1;
			// 发布消息进度
			publishProgress(progress);
			// 获取数据
			GetData();

			progress++;
			// 发布消息进度
			publishProgress(progress);
			return progress;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Integer result) {
			// 加载框消失
			loadingDialog.dismiss();
			// doInBackground always returns 2, so SetData runs after every completed first fetch.
			if (result == 2) {
				SetData();
				if (Data_List == null || Data_List.size() == 0) {	
					no_data2.setVisibility(View.VISIBLE);
				} else {
					no_data2.setVisibility(View.GONE);
				}
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}
	}
	
	//Back键监听，返回首页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断点击了返回键
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			// Only the first back press (repeat count 0) opens MainActivity and finishes this
			// screen; key repeats are ignored.
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();

		}
		return false;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session statistics need onResume and onPause reported in pairs for each activity.
		MobclickAgent.onResume(this); // 友盟统计
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}

}
