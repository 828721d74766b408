/*
 * Stand-in for fororojar.util.SimpleJSONUtils of the third-party "fororojar" utility jar (not
 * served by a registry): parses text with json-simple, giving null for text that is no JSON
 * object or array.
 */
package fororojar.util;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class SimpleJSONUtils {
	public static JSONObject parsingJSON(String json) {
		Object parsed = parse(json);
		return (parsed instanceof JSONObject) ? (JSONObject) parsed : null;
	}

	public static JSONArray parsingJSONArray(String json) {
		Object parsed = parse(json);
		return (parsed instanceof JSONArray) ? (JSONArray) parsed : null;
	}

	private static Object parse(String json) {
		try {
			return (json == null) ? null : new JSONParser().parse(json);
		} catch (Exception e) {
			return null;
		}
	}
}
