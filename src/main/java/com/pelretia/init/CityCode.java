package com.pelretia.init;

/**
 * 输入校验
 */
public class CityCode {

	/** 价格：整数或小数 */
	public static boolean isNumber(String s) {
		return s != null && s.matches("\\d+(\\.\\d+)?");
	}

	/** 邮箱格式 */
	public static boolean EmailFormat(String s) {
		return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 手机号码：1 开头的 11 位数字 */
	public static boolean matchPhone(String s) {
		return s != null && s.matches("1[3-9]\\d{9}");
	}
}
