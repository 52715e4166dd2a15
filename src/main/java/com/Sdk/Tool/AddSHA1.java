/*
 * Hashes a string's default-charset bytes with SHA-1 and returns 40 lowercase hex characters, or
 * null when hashing throws.
 */
package com.Sdk.Tool;

import java.security.MessageDigest;

public class AddSHA1 {
	public static final String Sha1(String str) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] strTemp = str.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("sha-1");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char[] buf = new char[2 * j];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// High nibble first; masking after the shift drops sign bits, so byte 0xA7 yields
				// "a7".
				buf[k++] = hexDigits[byte0 >>> 4 & 0xf];
				buf[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
