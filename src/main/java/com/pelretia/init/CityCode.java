/*
 * Static input checks that use whole-string regex matches and return false for null, plus an image
 * upload that posts a file's raw bytes and returns the reply text.
 */
package com.pelretia.init;

import com.pelretia.util.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 输入校验和图片上传
 */
public class CityCode {

	/** 价格：整数或小数 */
	public static boolean isNumber(String s) {
		// For example, "12" and "12.5" pass, while ".5", "12." and "-3" fail.
		return s != null && s.matches("\\d+(\\.\\d+)?");
	}

	/** 邮箱格式 */
	public static boolean EmailFormat(String s) {
		return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 手机号码：1 开头的 11 位数字 */
	public static boolean matchPhone(String s) {
		// Exactly 11 digits are required, and the second digit must be 3–9, so a number starting
		// "12" fails.
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	/**
	 * 把图片文件上传到服务器，作为 userid 的头像；返回服务器保存的图片名，失败时返回 ""
	 */
	public static String SocketMyPic(String fileName, String userid) {
		try {
			File file = new File(fileName);
			// userid and the file name travel URL-encoded in the query string, and the request
			// body holds only the file's bytes.
			HttpURLConnection conn = (HttpURLConnection) new URL(UserConf.getInstance().getServerUrl()
					+ "?userid=" + URLEncoder.encode(userid, "UTF-8")
					+ "&name=" + URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
			conn.setConnectTimeout(6 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			out.write(ImageUtil.readStream(new FileInputStream(file)));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return new String(ImageUtil.readStream(conn.getInputStream()), "UTF-8").trim();
		} catch (Exception e) {
			return "";
		}
	}
}
