/*
 * Static formatting and validation helpers for dates, counts, prices, image addresses and phone
 * numbers. Date text is parsed by trying DATE_TIME_PATTERNS from longest to shortest, returning 0
 * when none fits. formatDisplayTime turns milliseconds into relative or calendar text, and
 * formatPublishTime chains the two. Counts are divided with BigDecimal and truncated to one
 * decimal. formatPriceText sizes the parts of an already formatted price with spans. Each
 * SimpleDateFormat is created per call, since instances are not thread-safe.
 */
package net.velnetro.lndspd.app.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数字、价格、日期与号码的格式化和校验
 */
public class NumberUtils {

	/* 依次尝试的日期时间格式；解析只看开头，秒后面的毫秒或时区会被忽略 */
	private static final String[] DATE_TIME_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

	/**
	 * 日期：yyyy-MM-dd（生日、节目单日期）
	 */
	public static String formatDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 时刻：HH:mm（节目开始时间、刷新时间）
	 */
	public static String formatTime(long millis) {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm" 或 "yyyy-MM-dd" 转成毫秒；解析不了时返回0
	 */
	public static long parseDateTimeMillis(String dateTime) {
		if (TextUtils.isEmpty(dateTime)) {
			return 0;
		}
		for (String pattern : DATE_TIME_PATTERNS) {
			try {
				// Text that has only minutes fails the first pattern and matches the second. The
				// formats are lenient by default, so an out-of-range field such as minute 75 rolls
				// into the next hour rather than failing.
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateTime.trim()).getTime();
			} catch (ParseException e) {
				// try the next, shorter pattern
			}
		}
		return 0;
	}

	/**
	 * 评论等的发布时间：1分钟内"刚刚"，1小时内"n分钟前"，当天"n小时前"，今年内"MM-dd HH:mm"，更早"yyyy-MM-dd"
	 */
	public static String formatDisplayTime(long millis) {
		if (millis <= 0) {
			return "";
		}
		long now = System.currentTimeMillis();
		long diff = now - millis;
		// A time in the future is treated as now and shows as 刚刚.
		if (diff < 0) {
			diff = 0;
		}
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		} else if (formatDate(now).equals(formatDate(millis))) {
			return diff / (60 * 60 * 1000L) + "小时前";
		} else if (formatDate(now).substring(0, 4).equals(formatDate(millis).substring(0, 4))) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
		}
		return formatDate(millis);
	}

	/**
	 * 服务器给出的发布时间（如 "2024-06-01T08:00:00"）按 formatDisplayTime 的方式显示
	 */
	public static String formatPublishTime(String publishAt) {
		if (TextUtils.isEmpty(publishAt)) {
			return "";
		}
		return formatDisplayTime(parseDateTimeMillis(publishAt.replace("T", " ")));
	}

	/**
	 * 一万以上的数：保留一位小数（舍去），如 12345 → "1.2万"，10000 → "1万"
	 */
	public static String formatTenThousand(long number) {
		return divide(number, 10000L) + "万";
	}

	/**
	 * 一亿以上的数：如 123456789 → "1.2亿"
	 */
	public static String formatHundredMillion(long number) {
		return divide(number, 100000000L) + "亿";
	}

	private static String divide(long number, long unit) {
		// DOWN truncates: 12345/10000 = 1.2345 gives 1.2, and 19999 gives 1.9 rather than 2.0.
		// stripTrailingZeros turns 1.0 into 1, and toPlainString keeps 100000/10000 as "10"
		// instead of "1E+1".
		return BigDecimal.valueOf(number).divide(BigDecimal.valueOf(unit), 1, RoundingMode.DOWN)
				.stripTrailingZeros().toPlainString();
	}

	/**
	 * 价格文字：整数部分用 bigSp 字号，货币符号、小数点和小数用 smallSp 字号。
	 * price 是已按 price_format_double 格式化好的文字，如 "¥59.00"。
	 */
	public static CharSequence formatPriceText(String price, Context context, int bigSp, int smallSp) {
		if (TextUtils.isEmpty(price)) {
			return "";
		}
		SpannableString text = new SpannableString(price);
		int start = 0;
		// Leading non-digits, such as the currency sign, are skipped. For "¥128.50", start is 1
		// and end is 4, giving a small span 0–1, a big span 1–4 and a small span 4–7.
		while (start < price.length() && !Character.isDigit(price.charAt(start))) {
			start++;
		}
		int end = price.indexOf('.', start);
		// Without a decimal point the big span runs to the end and no trailing small span is set.
		if (end < 0) {
			end = price.length();
		}
		if (start > 0) {
			text.setSpan(new AbsoluteSizeSpan(smallSp, true), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (start < end) {
			text.setSpan(new AbsoluteSizeSpan(bigSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (end < price.length()) {
			text.setSpan(new AbsoluteSizeSpan(smallSp, true), end, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}

	/**
	 * 图片地址：协议相对的 "//host/path" 补上 "http:"，其他原样返回
	 */
	public static String formatImageUrl(String url) {
		if (url == null) {
			return null;
		}
		url = url.trim();
		// Only a leading // is rewritten. Other addresses come back trimmed but otherwise
		// unchanged.
		return url.startsWith("//") ? "http:" + url : url;
	}

	/**
	 * 手机号中间四位隐藏：13800000001 → 138****0001；不足7位的原样返回
	 */
	public static String formatPhoneNumber(String phone) {
		if (phone == null || phone.length() < 7) {
			return phone;
		}
		// The first three and last four characters are kept whatever the length, so "12345678"
		// becomes "123****5678".
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/**
	 * 11位、1开头的手机号
	 */
	public static boolean isMobileNumber(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * 非空、只含数字（深度链接中的id，随后用Long.valueOf转换）
	 */
	public static boolean isNumber(String text) {
		// At most 18 digits always fits a long, whose maximum has 19 digits, so Long.valueOf
		// cannot overflow.
		return text != null && text.matches("\\d{1,18}");
	}

	/**
	 * 密码：6到16位，字母、数字或英文符号，不含空格
	 */
	public static boolean isPasswordValid(String password) {
		// 0x21–0x7E is printable ASCII without the space, so non-ASCII letters and spaces fail.
		return password != null && password.matches("[\\x21-\\x7E]{6,16}");
	}
}
