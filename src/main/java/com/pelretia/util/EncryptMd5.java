/*
 * Hashes a string with MD5 into lower-case hex.
 */
package com.pelretia.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要：密码和请求校验串 vstr 都用它
 */
public class EncryptMd5 {

	/** 返回 s 的 UTF-8 字节的 MD5，32 位小写十六进制 */
	public static String GetMD5Code(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder hex = new StringBuilder();
			// String.valueOf turns null into "null", so a null input hashes those four characters
			// instead of failing.
			for (byte b : md.digest(String.valueOf(s).getBytes("UTF-8"))) {
				// Masking maps each signed byte to 0–255, so -1 becomes "ff"; the 16 digest bytes
				// give 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
