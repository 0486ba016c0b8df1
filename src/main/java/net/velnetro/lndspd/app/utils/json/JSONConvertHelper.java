package net.velnetro.lndspd.app.utils.json;

import android.util.Log;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 
 * @ClassName: JSONConvertHelper
 * @Description: Json与类做转换的工具类，只简单实现json与普通对象的转化
 * 
 */
public class JSONConvertHelper<T> {

	/**
	 * 
	 * @Title: parseJson
	 * @Description: 转化json字符串为相应类对象
	 * @param @param jsonStr
	 * @param @param cls
	 * @param @return
	 * @param @throws JSONConvertException
	 * @return T
	 * @throws
	 */
	public static <T> T  parseJson(String jsonStr, Class<?> cls)
			throws JSONConvertException {
		ObjectMapper mapper = new ObjectMapper();
		T o = null;
		try {
			// The cast to T is unchecked. If the caller binds T to a type other than cls, the
			// failure shows up as a ClassCastException at the call site, not here.
			o = (T) mapper.readValue(jsonStr, cls);
		} catch (JsonParseException e) {
			// Checked in order from most to least specific, because both Jackson exceptions extend
			// IOException. Putting the IOException catch first would hide codes 301 and 302.
			throw new JSONConvertException(301,
					"json parse error", e);
		} catch (JsonMappingException e) {
			Log.d("jsonconvert", e.getMessage());
			throw new JSONConvertException(302, "json mapping error", e);
		} catch (IOException e) {
			throw new JSONConvertException(303, "json io error", e);
		}
		return o;
	}

	/**
	 * 
	 * @Title: toJson
	 * @Description: 将对象转为json字符串
	 * @param @param obj
	 * @param @return
	 * @param @throws JSONConvertException
	 * @return String
	 * @throws
	 */
	public static String toJson(Object obj) throws JSONConvertException {
		ObjectMapper mapper = new ObjectMapper();
		// If serialization fails, the method throws, so an empty string is never returned as a
		// result.
		String jsonStr = "";
		try {
			jsonStr = mapper.writeValueAsString(obj);
		} catch (JsonGenerationException e) {
			// Generation failures share code 301 and the "parse" message with parse failures in
			// parseJson.
			throw new JSONConvertException(301,
					"json parse error", e);
		} catch (JsonMappingException e) {
			throw new JSONConvertException(302, "json mapping error", e);
		} catch (IOException e) {
			throw new JSONConvertException(303, "json io error", e);
		}
		return jsonStr;
	}
}
