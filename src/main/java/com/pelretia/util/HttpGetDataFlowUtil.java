package com.pelretia.util;

/**
 * 接口请求：与 HttpClientUtil.Post_Data 同一表单协议（data、code、usercode、vstr）
 */
public class HttpGetDataFlowUtil {

	/** 发送 data 到接口 code，返回服务器的应答；失败时返回 "" */
	public static String Post_Myparams(String data, String code) {
		// The third Post_Data argument is always null here.
		return HttpClientUtil.Post_Data(data, code, null);
	}
}
