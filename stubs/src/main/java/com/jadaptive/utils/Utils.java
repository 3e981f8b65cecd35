// Stand-in for the host platform's utility functions: only the members the plugins call.
package com.jadaptive.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

public class Utils {

	public static String csv(Collection<String> values) {
		return values == null ? "" : String.join(",", values);
	}

	public static String csv(String delimiter, String[] values) {
		return String.join(delimiter, Arrays.asList(values));
	}

	public static String encodeURIPath(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
	}

	public static String formatDate(Date date) {
		return formatDate(date, "yyyy-MM-dd");
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date now() {
		return new Date();
	}

	/** Start of today. */
	public static Date today() {
		return Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/** Start of the day one month ago: with thisMonth() it bounds the past month. */
	public static Date lastMonth() {
		return Date.from(LocalDate.now().minusMonths(1).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/** Now, the end of the past month. */
	public static Date thisMonth() {
		return new Date();
	}
}
