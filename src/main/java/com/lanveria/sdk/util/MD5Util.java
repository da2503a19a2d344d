package com.lanveria.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 in lower-case hex: the request signature (identify) and the cache file names of URLs.
 */
public class MD5Util {

	/**
	 * Null text throws a NullPointerException. The result is always 32 lower-case hex characters.
	 */
	public static String md5(String text) {
		try {
			// Encoding as UTF-8 gives the same hash on every device, whatever its default charset.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking turns a negative byte into 0..255, so -1 prints as "ff". %02x pads 10 to
				// "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected in practice.
			throw new IllegalStateException(e);
		}
	}

	/** A file-safe cache name for a URL. */
	public static String createUrl(String url) {
		// The same URL always gives the same name. The hex output has no path separators.
		return md5(url);
	}
}
