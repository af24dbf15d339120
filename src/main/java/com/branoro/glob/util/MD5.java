package com.branoro.glob.util;

import java.security.MessageDigest;

/**
 * MD5 digest of a string's UTF-8 bytes as 32 lower-case hex digits (password hash and request sign).
 */
public class MD5 {

	public static String MD5Encode(String origin) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
