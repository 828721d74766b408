/*
 * Stand-in for fororojar.util.cryptology.Base64Utils of the third-party "fororojar" utility jar
 * (not served by a registry): UTF-8 text to Base64 text and back, with java.util.Base64.
 */
package fororojar.util.cryptology;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Utils {
	public static String encodeText(String plain) {
		return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
	}

	public static String decodeText(String encoded) {
		return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
	}
}
