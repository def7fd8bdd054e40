/*
 * Shows a paged list of service providers from the server, with a tab for nearest or newest and a
 * category filter read from userconf. onCreate binds views in init and starts MyTask, which
 * fetches the first page in the background through GetData and then binds it on the UI thread in
 * SetData. Rows live in Data_List, which the adapter reads, so refresh replaces it with page 1
 * while load-more appends the next page and notifies the adapter. _BtnID, indexID and the classify
 * id in userconf shape each request, and rows load avatars through Cache, guarded by a per-row
 * position tag.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pelretia.util.Cache;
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

public class Market_PersonActivity extends BaseActivity implements XListView.IXListViewListener {
    private ImageButton menuBtn;// 返回首页按钮
    private Button button_publish;
    private LinearLayout person_classify;// 分类
    private TextView person_classify_text;// 右上角类别按钮
    private Button button_nearby, button_new_publish;// 最是附近，最新发布
    /**
     * Sort tab sent to the server as timetype: 2 for the nearby tab, 1 for newest published; it is
     * also stored with setS_RType.
     */
    private int _BtnID = 2;// 页面点击标识ID
    private XListView mListView;
    private ImageView market_p_image1, market_p_image2;
    private Context context = Market_PersonActivity.this;
    private LinearLayout no_data2;
    /**
     * Page number of the last request; GetFreshData resets it to 1 and GetMoreData pre-increments
     * it, so the first load-more asks for page 2, the next for page 3.
     */
    private int indexID = 1;// 加载的页数
    private int length = 10;// 每页的个数
    private ArrayList<String> items = new ArrayList<String>();// 延迟测试数据
    /**
     * Created in SetData; onRefresh and onLoadMore post to it, so they rely on SetData having run
     * first.
     */
    private Handler mHandler;
    private int start = 0;// 延迟测试数据
    private int classifyid = 0;// 当前的classifyid值
    private String classify = "";// 当前的classify值
    String citycode, longitude, latitude;
    // 定义分类界面信息
    private List<Map<String, Object>> list;// 定义服务人才集合数据
    /**
     * After GetFreshData this is the same object as list; GetMoreData appends to it in place.
     */
    private List<Map<String, Object>> Data_List = null;// 最终集合数据
    private listViewAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_person);
        // 获取城市编码
        citycode = userconf.getU_CityCode();
        longitude = userconf.getLongitude1();
        latitude = userconf.getLatitude1();
        // init must run before the classify label is set, since it looks up person_classify_text.
        init();
        // 从缓存中获取分类值
        classifyid = userconf.getClassifyid();
        classify = userconf.getClassify();
        System.out.println("classify====" + classify);
        System.out.println("classifyid====" + classifyid);
        // An empty or literal "null" classify means no category is chosen, so the all-services
        // label is shown.
        if ("".equals(classify) || "null".equals(classify)) {
            person_classify_text.setText("全部服务");
        } else {
            person_classify_text.setText(classify);
        }

        // Starts the first load: MyTask shows a progress dialog while GetData runs, then calls
        // SetData.
        new MyTask().execute(6);
    }

    private void init() {
        menuBtn = (ImageButton) findViewById(R.id.menuBtn);
        button_publish = (Button) findViewById(R.id.button_publish);
        person_classify = (LinearLayout) findViewById(R.id.person_classify);
        person_classify_text = (TextView) findViewById(R.id.person_classify_text);
        button_nearby = (Button) findViewById(R.id.button_nearby);
        button_new_publish = (Button) findViewById(R.id.button_new_publish);
        mListView = (XListView) findViewById(R.id.market_p_listview);
        market_p_image1 = (ImageView) findViewById(R.id.market_p_image1);
        market_p_image2 = (ImageView) findViewById(R.id.market_p_image2);
        no_data2 = (LinearLayout) findViewById(R.id.no_data);

        // 监听
        menuBtn.setOnClickListener(new ButtonClick());
        button_publish.setOnClickListener(new ButtonClick());
        person_classify.setOnClickListener(new ButtonClick());
        button_nearby.setOnClickListener(new ButtonClick());
        button_new_publish.setOnClickListener(new ButtonClick());

        // Starts on the nearby tab and marks it selected, matching the state nearby() sets.
        _BtnID = 2;// 默认最是附近执行
        // 缓存
        userconf.setS_RType(_BtnID);
        // 赋值按钮值
        market_p_image1.setVisibility(LinearLayout.VISIBLE);
        market_p_image2.setVisibility(LinearLayout.INVISIBLE);
        button_nearby.setTextColor(Color.rgb(0xFC, 0x90, 0x1D));
        button_new_publish.setTextColor(Color.BLACK);
    }

    // 点击事件
    class ButtonClick implements View.OnClickListener {
        public void onClick(View v) {
            Intent tointent = new Intent();
            switch (v.getId()) {
                // 回到主界面
                case R.id.menuBtn:
                    tointent.setClass(context, MainActivity.class);
                    startActivity(tointent);
                    overridePendingTransition(R.anim.in, R.anim.out);
                    finish();
                    break;
                // 发布按钮
                case R.id.button_publish:
                    // When not logged in, jump and page ids of 2 are stored before LoginActivity
                    // opens, and this screen is not finished.
                    boolean M_islogin = userconf.isLogFalg();// 更改为全局变量   
                    if (!M_islogin) {//如果没有登陆，跳到登陆界面。
                        userconf.setF_JumpID(2);
                        userconf.setF_PageID(2);
                        startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        //如果已经登陆了，执行完后跳转到发布界面。
                        tointent.setClass(context, P_PublishActivity.class);
                        startActivity(tointent);
                        overridePendingTransition(R.anim.in, R.anim.out);
                    }

                    break;
                // 分类按钮
                case R.id.person_classify:
                    // Tells the category screen with "1" that this is the person list; this
                    // activity finishes, and a new instance rereads classify from userconf in
                    // onCreate.
                    userconf.setPerson_or_task("1");
                    tointent.setClass(context, ClassifyActivity.class);
                    startActivity(tointent);
                    overridePendingTransition(R.anim.in, R.anim.out);
                    finish();
                    break;
                // 最是附近
                case R.id.button_nearby:
                    nearby();
                    break;
                case R.id.button_new_publish:
                    new_publish();
                    break;
            }
        }
    }

    // 最是附近
    public void nearby() {
        // 赋值按钮值
        _BtnID = 2;
        market_p_image1.setVisibility(LinearLayout.VISIBLE);
        market_p_image2.setVisibility(LinearLayout.INVISIBLE);
        button_nearby.setTextColor(Color.rgb(0xFC, 0x90, 0x1D));
        button_new_publish.setTextColor(Color.BLACK);
        // 更新数据
        UP_TabForType();
        // 缓存
        userconf.setS_RType(_BtnID);
    }

    // 最新发布
    public void new_publish() {
        // The tab views change first, but _BtnID is still set to 1 before UP_TabForType, so the
        // reload asks for newest.
        market_p_image1.setVisibility(LinearLayout.INVISIBLE);
        market_p_image2.setVisibility(LinearLayout.VISIBLE);
        button_new_publish.setTextColor(Color.rgb(0xFC, 0x90, 0x1D));
        button_nearby.setTextColor(Color.BLACK);
        // 赋值按钮值
        _BtnID = 1;
        // 更新数据
        UP_TabForType();
        // 缓存
        userconf.setS_RType(_BtnID);
    }

    // 按钮的点击变更数据方法
    public void UP_TabForType() {
        // 获取点击值执行
        Data_List = GetFreshData(_BtnID);
        // Page 1 is fetched on the calling thread; the empty-state layout shows when no rows came
        // back, and a new adapter is built over the new list.
        if (Data_List == null || Data_List.size() == 0) {
            no_data2.setVisibility(LinearLayout.VISIBLE);
        } else {
            no_data2.setVisibility(LinearLayout.GONE);
        }
        mAdapter = new listViewAdapter(Market_PersonActivity.this, Data_List);
        // 绑定
        mListView.setAdapter(mAdapter);
    }

    // GetFreshData,获取相应的有关刷新的最新数据,分页刷新时的第一页的数据
    private List<Map<String, Object>> GetFreshData(int btnid) {
        // Refresh restarts paging at page 1 and sends the classify id currently in userconf, not
        // the classifyid field.
        indexID = 1; // 刷新时把indexID=1
        // 定义存新数据的变量
        list = new ArrayList<Map<String, Object>>();
        list = Get_Service_Data(indexID, length, userconf.getClassifyid(), btnid, citycode, longitude, latitude);
        return list;
    }

    // 服务人才首页的java方法
    public List<Map<String, Object>> Get_Service_Data(int paging, int pagesize, int ID, int Btn_type,
            String citycode, String longitude, String latitude) {
        // Builds the request JSON by string concatenation, posts it with code 006 and turns each
        // skillarchievelist element into a map of string fields; for example paging 2, pagesize
        // 10, classid 0, timetype 1 gives
        // {"paging":"2","pagesize":"10","classid":"0","timetype":"1",...} with city code and
        // coordinates after.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String Data_Params = "{\"paging\":\"" + paging + "\",\"pagesize\":\"" + pagesize + "\",\"classid\":\"" + ID
                + "\",\"timetype\":\"" + Btn_type + "\",\"citycode\":\"" + citycode + "\",\"longitude\":\"" + longitude
                + "\",\"latitude\":\"" + latitude + "\"}";
        String Code_Params = "006";
        String MyData = HttpGetDataFlowUtil.Post_Myparams(Data_Params, Code_Params);
        System.out.println("MyData===人才市场首页====" + MyData);

        // 这里是要对MyData数据判断其有没有数据没有数据就不给他再取数据了
        if (!MyData.equals("")) {
            try {
                JSONObject MyDataObj = new JSONObject(MyData);
                String Remsg = MyDataObj.getString("Remsg");
                String Recode = MyDataObj.getString("Recode");
                // Only Recode "1" yields rows; any other code returns the empty list.
                if ("1".equals(Recode)) {
                    JSONArray array = MyDataObj.getJSONArray("skillarchievelist");
                    // If an element lacks one of these keys, getString throws and the list keeps
                    // only the rows added before it.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject dataObject = array.getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("id1", dataObject.getString("id1"));//技能id
                        map.put("touserid", dataObject.getString("touserid"));//服务人才的id
                        map.put("nickname", dataObject.getString("nickname"));//获取的是nickname
                        map.put("longitude", dataObject.getString("longitude"));//获取的是longitude
                        map.put("latitude", dataObject.getString("latitude"));//获取的是latitude
                        map.put("sertime", dataObject.getString("sertime"));
                        map.put("sertimename", dataObject.getString("sertimename"));//获取的是sertimename
                        map.put("gender", dataObject.getString("gender"));//获取的是gender
                        map.put("age", dataObject.getString("age"));//获取的是age
                        map.put("createdtime", dataObject.getString("createdtime"));//获取的是createdtime
                        map.put("gravatar", dataObject.getString("gravatar"));//获取的是gravatar
                        map.put("mcgood", dataObject.getString("mcgood"));//好评率
                        map.put("sernum", dataObject.getString("sernum"));//服务次数
                        map.put("distance", dataObject.getString("distance"));
                        list.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    // 获取更多的数据方法
    private void GetMoreData() {
        // The page is advanced before the call, and new rows are appended to Data_List so the
        // current adapter sees them after notifyDataSetChanged.
        List<Map<String, Object>> data = Get_Service_Data(++indexID, length, userconf.getClassifyid(), _BtnID, citycode,
                longitude, latitude);
        for (Map<String, Object> map : data) {
            Data_List.add(map);
        }
    }

    // 根据图片的网络路径来获取该图片
    public Bitmap returnBitMap(String url) {
        // Returns null when the download fails. A malformed URL leaves myFileUrl null, so
        // openConnection throws there.
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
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

    private void geneItems() {
        // Appends 20 labels to items, continuing the count in start, so a second call adds
        // "refresh cnt 21" to "refresh cnt 40".
        for (int i = 0; i != 20; ++i) {
            items.add("refresh cnt " + (++start));
        }
    }

    private void onLoad() {
        // Ends both the pull-to-refresh and the load-more states on the list.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    public void onRefresh() {
        // After 2000 ms on the handler made in SetData, reloads page 1, binds a new adapter and
        // ends the refresh state.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                System.out.println("onRefresh");
                Data_List = GetFreshData(_BtnID);
                mAdapter = new listViewAdapter(Market_PersonActivity.this, Data_List);
                // 绑定
                mListView.setAdapter(mAdapter);
                onLoad();
            }
        }, 2000);
    }

    public void onLoadMore() {
        // After 2000 ms, appends the next page to Data_List and notifies the existing adapter,
        // which reads that same list object.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                geneItems();
            	GetMoreData();
            	mAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    // 获取数据的定制方法
    public void GetData() {
        // 获取数据
        Data_List = GetFreshData(_BtnID);
        // GetData runs in MyTask.doInBackground, so it only fetches and logs; binding is left to
        // SetData on the UI thread.
        Log.i(getClass().getSimpleName(), "ListView 个数:" + Data_List.size());
    }
    
    // 设置数据
    public void SetData() {
        // Runs from onPostExecute on the UI thread; it enables load-more, binds the adapter,
        // registers this activity for refresh and load-more, and creates mHandler, which those
        // callbacks need.
        mListView.setPullLoadEnable(true);
        mAdapter = new listViewAdapter(Market_PersonActivity.this, Data_List);
        // 绑定
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        mHandler = new Handler();
        // 执行跳转详细页面的动作
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are taken as one past the Data_List index, so the first data row
                // is position 1 and index position - 1 is read.
                if (Data_List != null && position <= Data_List.size()) {
                    int ItemID = Integer.parseInt(Data_List.get(position - 1).get("id1").toString());
                    userconf.setListItemID(ItemID);
                    userconf.setTimeFlag(_BtnID);
                    String touserid = Data_List.get(position - 1).get("touserid").toString();
                    userconf.setTouserid(touserid);// 缓存touserid 化，用于进入详细界面时使用
                    Intent tointent = new Intent();
                    // The classid extra comes from getListItemID2 in userconf, not the clicked
                    // row; the row's id1 and touserid reach the next screen through userconf
                    // instead.
                    int classid = userconf.getListItemID2();
                    tointent.putExtra("classid", classid);
                    tointent.setClass(context, P_ArchivesActivity.class);
                    startActivity(tointent);
                    overridePendingTransition(R.anim.in, R.anim.out);
                }
            }
        });
    }


    // 自定义适配器ListView Adapter类
    private class listViewAdapter extends BaseAdapter {
        // ListView适配器放入数据集合list
        List<Map<String, Object>> list;
        /**
         * Maps each position to the gravatar last shown there; getView prints a message when a
         * position later shows a different one.
         */
        private HashMap<Integer, String> map = new HashMap<Integer, String>();

        public listViewAdapter(Activity FActivity, List<Map<String, Object>> m_list) {
            list = m_list;
        }


        public int getCount() {
            // 返回数据集合list的长度值Size
            return list.size();// 返回有多少个集合项
        }


        /**
         * getItem and getItemId both return the position itself, not the row map.
         */
        public Object getItem(int position) {
            return position;
        }


        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 设置ViewHolder，为了当ListView适配器出现异动（增加、修改、删除等），无需重新加载当前Adapter，
            // 更改项目同时，及时快速,不再new一个新view
            ViewHolder holder = null;
            final View cView;
            // Views are inflated and held in a ViewHolder only for new rows; recycled rows reuse
            // the holder stored in the default tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.market_p_main_item, null);
                holder = new ViewHolder();
                // 根据XML 中的ID值得到相应的元素实例对象
                holder.market_p_main_item_nickname = (TextView) convertView.findViewById(R.id.market_p_main_item_nickname);//昵称nickname
                holder.market_p_main_item_time = (TextView) convertView.findViewById(R.id.market_p_main_item_time);//服务时间sertime
                holder.market_p_main_item_pinglun = (TextView) convertView.findViewById(R.id.market_p_main_item_pinglun);//好评率mcfeedgood
                holder.market_p_main_item_age = (TextView) convertView.findViewById(R.id.market_p_main_item_age);//年龄age
                holder.market_p_main_item_distance = (TextView) convertView.findViewById(R.id.market_p_main_item_distance);//服务商家的距离
                holder.market_p_main_item_servetimes = (TextView)convertView.findViewById(R.id.market_p_main_item_servetimes); // 服务次数
                holder.market_p_main_item_sexbg = (LinearLayout) convertView.findViewById(R.id.market_p_main_item_sexbg);// 性别背景
                cView = convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                cView = convertView;
            }
            // The position is stored under a second tag key so the image Handler can check
            // whether this row still shows the same position when the download finishes.
            cView.setTag(R.id.market_p_main_item_image, position); // 双TAG,重要
            String gender = list.get(position).get("gender").toString();//性别
            // Gender "1" and "2" set the sex icon and background colour; the sex ImageView is
            // looked up each time since ViewHolder does not hold it.
            if (gender.equals("1")) {
                Resources res = getResources();
                Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.sex_man);
                ImageView market_p_main_item_sex = (ImageView) convertView.findViewById(R.id.market_p_main_item_sex);
                market_p_main_item_sex.setImageBitmap(bmp);
                holder.market_p_main_item_sexbg.setBackgroundResource(R.color.market_p_main_sexbg2);
            } else if (gender.equals("2")) {
                Resources res = getResources();
                Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.sex_woman);
                ImageView market_p_main_item_sex = (ImageView) convertView.findViewById(R.id.market_p_main_item_sex);
                market_p_main_item_sex.setImageBitmap(bmp);
                holder.market_p_main_item_sexbg.setBackgroundResource(R.color.market_p_main_sexbg);
            }
            // 从集合中取出数据
            String nickname = list.get(position).get("nickname").toString();//昵称nickname
            String gravatar = list.get(position).get("gravatar").toString();//头像
            String sertimename = list.get(position).get("sertimename").toString();//服务时间sertime
            String age = list.get(position).get("age").toString();//年龄
            String distance = list.get(position).get("distance").toString();//距离
            String mcfeedgood = list.get(position).get("mcgood").toString();//好评率
            String sernum = list.get(position).get("sernum").toString();//服务次数

            // 设置TextView控件的值
            holder.market_p_main_item_nickname.setText(nickname);
            holder.market_p_main_item_time.setText("服务时间：" + sertimename);
            holder.market_p_main_item_pinglun.setText("好评率：" + mcfeedgood + "%");
            holder.market_p_main_item_distance.setText(distance + "km");
            holder.market_p_main_item_servetimes.setText(sernum); // 服务次数
            // An empty age shows the privacy label instead of a number with the years suffix.
            if("".equals(age)){
                holder.market_p_main_item_age.setText("保密");
            }else{
                holder.market_p_main_item_age.setText(age + "岁");//年龄 
            }

            // 拼装好用于请求数据的地址
            String URL = userconf.getImageUrl() + gravatar;
            // fileName is the part after the last slash, so a gravatar of "u/12.png" gives
            // "12.png"; it goes to Cache along with the full URL.
            int lastIndexOf = URL.lastIndexOf("/");
            String fileName = URL.substring(lastIndexOf + 1);

            if (map.get( position) == null) {
                map.put( position, gravatar);
            } else {
                String text =  map.get(position);
                if (!text.equals(gravatar)) {
                    System.out.println("error for text at " + position + "    src " + text + "    new " + gravatar);
                }
            }
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.market_p_main_item_image);
            // The Handler acts only on what 1, reading the bitmap from obj and a position from
            // arg1; a non-null return is set directly below.
            Bitmap bitmap = Cache.getImage(position, fileName, URL, new Handler() {

                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        // A recycled row now tagged with another position ignores the bitmap;
                        // equals compares the Integer tag with arg1 boxed.
                        if (cView.getTag(R.id.market_p_main_item_image).equals(msg.arg1)) {
                            Bitmap bitmap = (Bitmap) msg.obj;
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                }
            });
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);// 如果缓存数据有则设置
            }

            // 返回对象，即视图
            return convertView;
        }

    }

    // UI辅助对象
    public static class ViewHolder {
        TextView market_p_main_item_nickname;
        TextView market_p_main_item_time;
        TextView market_p_main_item_pinglun;
        TextView market_p_main_item_age;
        TextView market_p_main_item_distance;
        TextView market_p_main_item_servetimes;
        LinearLayout market_p_main_item_sexbg;
    }

    // 继承AsyncTask实现异步代码
    class MyTask extends AsyncTask<Integer, Integer, Integer> {
        private LinearLayout loading;
        private ProgressDialog loadingDialog;

        // 首先执行关于UI更改的方法
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute dismisses it.
            loadingDialog = ProgressDialog.show(Market_PersonActivity.this, "提示", "正在获取数据.......");
        }

        // 其次执行相应的数据库操作数据
        protected Integer doInBackground(Integer... params) {
            // Publishes progress 1 and 2 around the fetch and returns 2, the value onPostExecute
            // checks before binding; onProgressUpdate ignores both.
            int p = 1;
            publishProgress(p);
            GetData();
            p++;
            publishProgress(p);
            return p;
        }

        // 最后执行
        protected void onProgressUpdate(Integer... progress) {
        }


        protected void onPostExecute(Integer result) {
            loadingDialog.dismiss();
            // list here is the object GetFreshData also gave Data_List, so the empty check
            // reflects the first page.
            if (result == 2) {
                SetData();
                //这里没有结果的话，就是显示绑定缺省模式。
                if (list == null || list.size() == 0) {
                    no_data2.setVisibility(LinearLayout.VISIBLE);
                } else {
                    no_data2.setVisibility(LinearLayout.GONE);
                }
            }
        }

        protected void onCancelled() {
            super.onCancelled();
        }

    }

    // 返回键回到主界面
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back without key repeat opens MainActivity and finishes this screen; false is returned
        // in every case, so the event is not reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }

    public void onResume() {
        super.onResume();
        // Resume and pause are reported to MobclickAgent in the matching lifecycle callbacks.
        MobclickAgent.onResume(this);
    }


    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
