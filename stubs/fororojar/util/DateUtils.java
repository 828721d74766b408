/*
 * Stand-in for fororojar.util.DateUtils of the third-party "fororojar" utility jar (not served by
 * a registry): today's date in a SimpleDateFormat pattern.
 */
package fororojar.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	public static String getDateFormat(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
