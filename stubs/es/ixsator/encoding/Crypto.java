/*
 * Stand-in for the maker's encoding library, which is not served. It only makes the text safe for
 * a URL: UTF-8 bytes in URL-safe Base64 without padding. The app and the server stand-in
 * (standin.GameServer) both use it.
 */
package es.ixsator.encoding;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Crypto {

	public static String encryptInfo(String info){
		return Base64.getUrlEncoder().withoutPadding().encodeToString(info.getBytes(StandardCharsets.UTF_8));
	}

	// The decoder accepts the text with or without padding
	public static String decryptInfo(String info){
		return new String(Base64.getUrlDecoder().decode(info.trim()), StandardCharsets.UTF_8);
	}
}
