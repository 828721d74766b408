/*
 * Stand-in for fororojar.util.DataMap of the third-party "fororojar" utility jar (not served by a
 * registry): a String-keyed map whose getters give 0 and "" for a missing key.
 */
package fororojar.util;

import java.util.HashMap;
import java.util.Map;

public class DataMap extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public DataMap() {
		super();
	}

	public DataMap(Map<String, ?> map) {
		super();
		if (map != null) putAll(map);
	}

	public int getInt(String key) {
		Object value = get(key);
		if (value instanceof Number) return ((Number) value).intValue();
		try {
			return (value != null) ? Integer.parseInt(value.toString().trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getString(String key) {
		Object value = get(key);
		return (value != null) ? value.toString() : "";
	}
}
