// Stand-in for the old ad SDK's com.google.ads.AdRequest (not served by any registry): only its error codes are used.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR, INTERNAL_ERROR, INVALID_REQUEST
	}
}
