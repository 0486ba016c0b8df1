/*
 * Removes <em>…</em> markers from the view's current text and colors each enclosed run. Positions
 * are taken in the already stripped string. For "a<em>bc</em>d", begin is 1; after removing "<em>"
 * the end is 3; the final text "abcd" gets a span over [1,3), which is "bc".
 */
package net.velnetro.lndspd.app.widgets;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ColorKeyTextView extends TextView {

	public ColorKeyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyTextByTag(String keyword, int colorId) {
		try {
			// A null or empty keyword returns without touching the text.
			if (keyword == null || keyword.equals("")) {
				return;
			}
			ArrayList<HashMap<String, Integer>> list = new ArrayList<HashMap<String, Integer>>();
			String temp = this.getText().toString();
			int end = 0;
			// 找到没有闭合的 <em> 时停止
			while (end != -1) {
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				int begin = temp.indexOf("<em>");
				if (begin == -1) {
					break;
				}
				map.put("startPosition", begin);
				temp = temp.replaceFirst("<em>", "");
				end = temp.indexOf("</em>");
				// An <em> with no closing tag is removed but gets no span, and the loop ends
				// because end is -1.
				if (end != -1) {
					map.put("endPosition", end);
					temp = temp.replaceFirst("</em>", "");
					list.add(map);
				}
			}
			SpannableStringBuilder style = new SpannableStringBuilder(temp);
			for (int i = 0; i < list.size(); i++) {
				// colorId is passed to ForegroundColorSpan as a color value, not looked up as a
				// resource.
				style.setSpan(new ForegroundColorSpan(colorId), list.get(i).get(
						"startPosition"), list.get(i).get("endPosition"),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			this.setText(style);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
