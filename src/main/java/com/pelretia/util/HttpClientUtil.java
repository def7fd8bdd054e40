/*
 * Sends form-encoded HTTP POST requests, mostly to CommonSetting.UrlCode, and returns the server's
 * reply as text. getHttpClient lazily builds one pooled client with 20-second timeouts, which both
 * post overloads, Post_DataOLD and PostService_Data reuse. hcPostData instead builds its own
 * client with 5-second timeouts and hands back the raw body stream, which Post_Data then reads as
 * UTF-8. Post_Data, Post_DataOLD and PostService_Data send the same four fields (data, code,
 * usercode, vstr) and differ in where the device identifier comes from. Most failures end as an
 * empty string, but post(url, ...) throws to its caller instead.
 */
package com.pelretia.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.pelretia.init.MyAppData;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * HttpClient 辅助类
 *
 */
public class HttpClientUtil {
	private static final String TAG = "pelretiaHttpClient";                        // 调式标签
	private static final String  CHARSET = HTTP.UTF_8;                       // 编码格式
	/**
	 * Within this class these 5-second values are used only by hcPostData; the shared client is
	 * built with its own 20-second values.
	 */
	public static final int CONNECTION_TIMEOUT = 5 * 1000; // 连接超时
	public static final int SO_TIMEOUT = 5 * 1000; // 读数据超时
	@SuppressWarnings("unused")
	private static ProgressDialog progressDialog = null;	
	private static final int MESSAGETYPE_NETSUC = 1; // 调用获取网络数据成功返回Message标示
	
	/**
	 * Created on the first getHttpClient call and reused afterwards by every sender here except
	 * hcPostData.
	 */
	private static HttpClient httpClient;
	public static final int CODE_200 = 200;//请求成功
	public static final int CODE_404 = 404;//请求的资源未找到
    public static final int CODE_500 = 500;//服务器内部错误
	public static HttpClient getHttpClient() {
		// The settings below apply only when the client is first built, so editing them has no
		// effect on a client that already exists.
		if(httpClient == null) {
			// 创建 HttpParams 以用来设置 HTTP 参数
			HttpParams params = new BasicHttpParams();
			
			//设置HTTP参数
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
	        // With expect-continue on, the client sends an Expect: 100-continue header and waits
	        // for the server's interim reply before sending the body.
	        HttpProtocolParams.setUseExpectContinue(params, true);
	        HttpProtocolParams.setUserAgent(params, "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
	        
	        //超时设置
	        /* 从连接池中取连接的超时时间 */
			ConnManagerParams.setTimeout(params, 20000);
			
			/* 连接超时 */
			HttpConnectionParams.setConnectionTimeout(params, 20000);

			/* 请求超时 */
			HttpConnectionParams.setSoTimeout(params, 20000);
	        
	        // 设置用来使用 Socket 的缓存大小
	        HttpConnectionParams.setSocketBufferSize(params, 1024);
	        
	        //只注册HTTP模式
	        SchemeRegistry schReg = new SchemeRegistry();
	        // Only the plain http scheme on port 80 is registered, so URLs given to this client
	        // must use http.
	        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        
	        //使用线程安全的连接管理来创建HttpClient
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
            httpClient = new DefaultHttpClient(conMgr, params);
		}

		return httpClient;
	}
	
	
	/**
	 * 发送 post请求
	 * @param params 提交的数据
	 */
	public static String post(String params ,String info,
			final Context context) {
		// Stays empty unless a 200 arrives, so any other status or a caught exception gives the
		// caller "" rather than null.
		String serverReturnStr = "";
		// params must not be null: this length call runs before the try, so a null would escape as
		// a NullPointerException.
		Log.w(TAG, "post params lenght:"+params.length());
		String sendData = params;
		Log.w(TAG, "Http post sendData:"+sendData);
		BasicNameValuePair data;
		try {
			// The whole payload travels as a single form field named data.
			data = new BasicNameValuePair("data",sendData);

			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			formparams.add(data);

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,
					HTTP.UTF_8);
			entity.setContentType("application/x-www-form-urlencoded");
			 Log.w(TAG, "@entity.getContentLength():"+entity.getContentLength());
			HttpPost post = new HttpPost(CommonSetting.UrlCode);
			post.setEntity(entity);
			HttpClient client = getHttpClient();

			HttpResponse response = client.execute(post);
			Log.w(TAG, "response getStatusCode:"+response.getStatusLine().getStatusCode());
			
			if (response.getStatusLine().getStatusCode() == CODE_200) {
				HttpEntity resEntity = response.getEntity();
				// A 200 response with no entity yields null, which then replaces the empty
				// default.
				String responseText = resEntity == null ? null : EntityUtils
						.toString(resEntity, HTTP.UTF_8);
				
				Log.w(TAG, "Http Response:"+responseText);
				 
				serverReturnStr = responseText;
				
			}
			// Releases the connection back to the shared pool. On a non-200 status this is the
			// only place the body is drained.
			EntityUtils.consume(response.getEntity());
		}catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}catch (Exception e) {
			Log.w(TAG, e.getMessage());
		}
		
		return serverReturnStr;
	}
	
	
	/**
	 * 提交数据
	 * @param params
	 * @return
	 */
	public static InputStream hcPostData(Map<String, String>params){
		String uriPath = CommonSetting.UrlCode;    //路径
		InputStream m_is = null;
		System.out.println(uriPath);
		HttpPost post = new HttpPost(uriPath);
		
		//处理参数
		
		List<BasicNameValuePair>list = new ArrayList<BasicNameValuePair>();
		for(Map.Entry<String, String>entry:params.entrySet()){    //遍历集合
			// Appending "" turns a null map value into the text "null" instead of failing; for
			// example, {"code": null} sends code=null.
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()+""));   
		}
		try{
			post.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));   //编码设置
			// A new client is created on every call with the 5-second constants and does not share
			// the pooled connections of getHttpClient.
			HttpClient client = new DefaultHttpClient();
			//设置超时
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);  //超时设置
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);  //超时设置
			HttpResponse htpp = client.execute(post);
			if(CODE_200 == htpp.getStatusLine().getStatusCode()){   //200请求成功
				// The body stream is returned unread, so the caller is responsible for reading it.
				m_is =htpp.getEntity().getContent();
				
			}
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		// Null here means either a status other than 200 or a caught protocol or I/O exception.
		if(m_is==null){

			Log.v("webserver", "数据为null");
		}else{
			Log.v("webserver", "已获取到数据");
		}
		
		return m_is;
	}
	
	
	
	
	/**
	 * 发送 post请求
	 * @param url
	 */
	public static String post(String url, NameValuePair... params) {
		// Stays null when an encoding or protocol error is caught, or when a 200 response has no
		// body.
		String responseText = null;
		
		try {

			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			// An empty varargs list posts an empty form body.
			for (NameValuePair param : params) {
				formparams.add(param);
			}

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,
					HTTP.UTF_8);

			HttpPost post = new HttpPost(url);
			post.setEntity(entity);

			HttpClient client = getHttpClient();

			HttpResponse response = client.execute(post);
			// Unlike the other senders, a non-200 status is not turned into "". The body is
			// drained to free the connection, and a RuntimeException reaches the caller because no
			// catch below handles it.
			if (response.getStatusLine().getStatusCode() == CODE_200) {
				HttpEntity resEntity = response.getEntity();
				responseText = resEntity == null ? null : EntityUtils
						.toString(resEntity, HTTP.UTF_8);
			} else {
				EntityUtils.consume(response.getEntity());
				throw new RuntimeException("请求失败");
			}
		}catch (UnsupportedEncodingException e) {
			Log.w(TAG, e.getMessage());
		} catch (ClientProtocolException e) {
			Log.w(TAG, e.getMessage());
		} catch (IOException e) {
			// I/O failures also reach the caller, wrapped with the original exception as the
			// cause.
			throw new RuntimeException("连接失败", e);
		}

		return responseText;
	}
	
	public static String Post_Data(String M_Data,String M_Code,Context context) {
		//数据验证加密
		String Vstr_data = "TimeTrade_"+MyAppData.PhoneIMEI+"_"+M_Code;
		String Vstr_MD5 = EncryptMd5.GetMD5Code(Vstr_data);	
		
		// Because a HashMap is used, the order of fields in the body is not fixed, whereas
		// Post_DataOLD always sends data, code, usercode, vstr in that order.
		Map<String, String>params = new HashMap<String, String>();
		params.put("data", M_Data);    
		params.put("code", M_Code);      
		params.put("usercode", MyAppData.PhoneIMEI);
	    params.put("vstr", Vstr_MD5);
	    
	    String serverReturnStr = "";
	    // This route goes through hcPostData, so it uses a new client with 5-second timeouts
	    // rather than the shared 20-second one.
	    InputStream m_is = hcPostData(params);
	    if(m_is!=null){
			try {
				// The whole stream is read as UTF-8. An IOException while reading leaves the empty
				// default in place.
				serverReturnStr  = IOUtils.toString(m_is,"UTF-8"); //@连接服务器数据
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	 	    
		return serverReturnStr;
	}
	
	/**
	 * Sends the same four-field form as Post_Data, but over the shared client, with the identifier
	 * taken from CommonSetting.PhoneIMEI.
	 */
	public static String Post_DataOLD(String M_Data,String M_Code,Context context) {
		String serverReturnStr = "";
		// StringBuilder.append turns a null M_Data into the text "null", so a null payload is sent
		// as data=null.
		StringBuilder builder = new StringBuilder();
		builder.append(M_Data);
		String sendData = builder.toString();
		
		String Vstr_data = "TimeTrade_"+CommonSetting.PhoneIMEI+"_"+M_Code;
		String Vstr_MD5 = EncryptMd5.GetMD5Code(Vstr_data);
		Log.w(TAG, "Http post sendData:"+sendData);  //发送POST数据
		BasicNameValuePair data;  	
		BasicNameValuePair code;
		BasicNameValuePair codeTag; 
		BasicNameValuePair vstr;
		try {
			try{
				data = new BasicNameValuePair("data",sendData);
				code = new BasicNameValuePair("code",M_Code);
				codeTag = new BasicNameValuePair("usercode",CommonSetting.PhoneIMEI);
				vstr = new BasicNameValuePair("vstr",Vstr_MD5);
				
				List<NameValuePair> formparams = new ArrayList<NameValuePair>();
				formparams.add(data);
				formparams.add(code);
				formparams.add(codeTag);
				formparams.add(vstr);

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,
						HTTP.UTF_8);
				entity.setContentType("application/x-www-form-urlencoded");
				 Log.w(TAG, "@entity.getContentLength():"+entity.getContentLength());
				HttpPost post = new HttpPost(CommonSetting.UrlCode);
				post.setEntity(entity);
				HttpClient client = getHttpClient();

				HttpResponse response = client.execute(post);
				Log.w(TAG, "response getStatusCode:"+response.getStatusLine().getStatusCode());
				
				// Only a 200 response fills the result. Every other status goes through the else
				// branch below.
				if (response.getStatusLine().getStatusCode() == CODE_200) {
					HttpEntity resEntity = response.getEntity();
					String responseText = resEntity == null ? null : EntityUtils
							.toString(resEntity, HTTP.UTF_8);
					
					Log.w(TAG, "Http Response:"+responseText);
					 
					serverReturnStr = responseText;
					
				} else {
					serverReturnStr = "";
					Log.w(TAG, "Http请求失败");
					// The body is drained first so the pooled connection is released before the
					// exception unwinds.
					EntityUtils.consume(response.getEntity());
					// This RuntimeException is caught by the outer catch (Exception) below, so a
					// non-200 status ends as a logged warning and an empty return.
					throw new RuntimeException("请求失败");
				}
			
			}catch (UnsupportedEncodingException e) {
				
		} catch (ClientProtocolException e) {
		}
		} catch (IOException e) {
			Log.w(TAG, e.getMessage());
		}catch (Exception e) {
			Log.w(TAG, e.getMessage());
		}
		
		// The result is null only for a 200 response with no entity; otherwise it is the body text
		// or "".
		return serverReturnStr;

	}
	
	/**
	 * Works like Post_DataOLD, except the identifier comes from the IMEI argument and an
	 * IOException is dropped without logging.
	 */
	public static String PostService_Data(String M_Data,String M_Code,String IMEI) {
		String serverReturnStr = "";
		StringBuilder builder = new StringBuilder();
		builder.append(M_Data);
		String sendData = builder.toString();
		
		// A null IMEI is concatenated as "null", giving for example "TimeTrade_null_A1", and is
		// also sent as usercode.
		String Vstr_data = "TimeTrade_"+IMEI+"_"+M_Code;
		String Vstr_MD5 = EncryptMd5.GetMD5Code(Vstr_data);
		Log.w(TAG, "Http post sendData:"+sendData);  //发送POST数据
		BasicNameValuePair data;  	
		BasicNameValuePair code;
		BasicNameValuePair codeTag; 
		BasicNameValuePair vstr;
		try {
			try{
				data = new BasicNameValuePair("data",sendData);
				code = new BasicNameValuePair("code",M_Code);
				codeTag = new BasicNameValuePair("usercode",IMEI);
				vstr = new BasicNameValuePair("vstr",Vstr_MD5);
				
				List<NameValuePair> formparams = new ArrayList<NameValuePair>();
				formparams.add(data);
				formparams.add(code);
				formparams.add(codeTag);
				formparams.add(vstr);

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,
						HTTP.UTF_8);
				entity.setContentType("application/x-www-form-urlencoded");
				 Log.w(TAG, "@entity.getContentLength():"+entity.getContentLength());
				HttpPost post = new HttpPost(CommonSetting.UrlCode);
				post.setEntity(entity);
				HttpClient client = getHttpClient();

				HttpResponse response = client.execute(post);
				Log.w(TAG, "response getStatusCode:"+response.getStatusLine().getStatusCode());
				
				if (response.getStatusLine().getStatusCode() == CODE_200) {
					HttpEntity resEntity = response.getEntity();
					String responseText = resEntity == null ? null : EntityUtils
							.toString(resEntity, HTTP.UTF_8);
					
					Log.w(TAG, "Http Response:"+responseText);
					 
					serverReturnStr = responseText;
					
				} else {
					serverReturnStr = "";
					Log.w(TAG, "Http请求失败");
					EntityUtils.consume(response.getEntity());
					// As in Post_DataOLD, the outer catch (Exception) absorbs this exception, so
					// the caller receives "".
					throw new RuntimeException("请求失败");
				}
			
			}catch (UnsupportedEncodingException e) {
				
		} catch (ClientProtocolException e) {
		}
		} catch (IOException e) {
			
		}catch (Exception e) {
			Log.w(TAG, e.getMessage());
		}
		
		// The result is the body text, "" on failure, or null when a 200 response carries no
		// entity.
		return serverReturnStr;

	}
	
}
