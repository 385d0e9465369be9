/*
 * Turns a string into a 32-character lower-case hex MD5 digest, which StorageUtils uses to name a
 * download's file after its URL.
 */
package cc.solrelor.downloader.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5HashUtil {
	/** The lower-case hex MD5 of the string's UTF-8 bytes. */
	public static String hashCode(String text) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff keeps a negative byte to two digits: byte -1 gives "ff", not a
			// sign-extended value, and %02x pads 10 to "0a".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
