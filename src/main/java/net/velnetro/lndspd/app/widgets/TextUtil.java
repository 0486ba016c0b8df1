/*
 * Static check that treats null, empty and whitespace-only strings as empty.
 */
package net.velnetro.lndspd.app.widgets;

/**
 * 文字判断
 */
public class TextUtil {

	/**
	 * null、空串或只有空白字符时为true
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
