package tvgame.core;

import java.security.MessageDigest;

/**
 * Turns a typed password into the 16 bytes the server compares (MD5).
 */
public final class PasswordEncoder {
	public byte[] encode(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (Exception e) {
			return new byte[16];
		}
	}
}
