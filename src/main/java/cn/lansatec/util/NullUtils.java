/*
 * String emptiness checks in which null and a zero-length string both count as empty.
 */
package cn.lansatec.util;

/**
 * 类描述: 空值判断工具类
 */
public class NullUtils {

	/** null 或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

}
