/*
 * Checked exception that wraps a failure cause with a message and keeps a numeric error code
 * beside them.
 */
package net.velnetro.lndspd.app.utils.json;

/**
 * 
 * @ClassName: JSONConvertException
 * @Description: json转换异常，这里是封装的json转化类，会将json转换中出现的异常封装成这个类
 */
public class JSONConvertException extends Exception {
	

	private int errorCode;
	
	public JSONConvertException(int errorCode , String msg,Exception e) {
		super(msg,e);
		this.errorCode = errorCode;
	}

	
}
