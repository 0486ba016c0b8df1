/*
 * Keeps a most-recent-first search history as one JSON array string under a single key in private
 * SharedPreferences. saveHistoryInput reads the whole list through readInputs, moves or inserts
 * the term at the front, trims to MAX_COUNT and writes the list back synchronously with commit.
 * getHistoryInputs and clearHistoryInput read or remove that same key. A stored value that cannot
 * be parsed as a JSON array reads as an empty history.
 */
package net.velnetro.lndspd.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史：保存在SharedPreferences中，最新的在前，不重复，最多保留 MAX_COUNT 条
 */
public class HistroyInputHelper {

	private static final String PREF_NAME = "historyInput";
	private static final String KEY_INPUTS = "inputs";
	private static final int MAX_COUNT = 10;

	private static final HistroyInputHelper instance = new HistroyInputHelper();

	private HistroyInputHelper() {

	}

	public static HistroyInputHelper getInstance() {
		return instance;
	}

	/**
	 * 记录一个搜索词：已有的同一个词移到最前，超过 MAX_COUNT 条时去掉最旧的
	 */
	public void saveHistoryInput(Context context, String input) {
		if (TextUtils.isEmpty(input)) {
			return;
		}
		List<String> inputs = readInputs(context);
		// remove(Object) drops an earlier copy by exact, case-sensitive match; this is what keeps
		// entries unique.
		inputs.remove(input);
		inputs.add(0, input);
		// With ten entries and a new term the list reaches eleven, and the oldest, at the end, is
		// dropped.
		while (inputs.size() > MAX_COUNT) {
			inputs.remove(inputs.size() - 1);
		}
		getPreferences(context).edit().putString(KEY_INPUTS, new JSONArray(inputs).toString()).commit();
	}

	/**
	 * 全部搜索历史，最新的在前；没有时返回null
	 */
	public String[] getHistoryInputs(Context context) {
		List<String> inputs = readInputs(context);
		// Null rather than an empty array when there is no history, so callers must check for
		// null.
		return inputs.isEmpty() ? null : inputs.toArray(new String[inputs.size()]);
	}

	/**
	 * 清空搜索历史，返回是否写入成功
	 */
	public boolean clearHistoryInput(Context context) {
		return getPreferences(context).edit().remove(KEY_INPUTS).commit();
	}

	private List<String> readInputs(Context context) {
		List<String> inputs = new ArrayList<String>();
		String json = getPreferences(context).getString(KEY_INPUTS, "");
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					inputs.add(array.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return inputs;
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
