/*
 * Stand-in for fororojar.util.Utils of the third-party "fororojar" utility jar (not served by a
 * registry): index checks, URL decoding and stack-trace text with the JDK.
 */
package fororojar.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.util.List;

public class Utils {
	public static boolean isExistsKeyInInts(int[] arr, int index) {
		return arr != null && index >= 0 && index < arr.length;
	}

	public static boolean isExistsKeyInStrings(String[] arr, int index) {
		return arr != null && index >= 0 && index < arr.length;
	}

	public static boolean isExistsKeyInListDataMap(List<DataMap> list, int index) {
		return list != null && index >= 0 && index < list.size();
	}

	public static String urlDecode(String text) throws Exception {
		return URLDecoder.decode(text, "UTF-8");
	}

	public static String printStackTraceToString(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
