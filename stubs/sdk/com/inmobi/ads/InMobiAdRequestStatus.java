// Stand-in for the InMobi ad SDK, which is not served here: there is never an ad; why a request got none.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
	private final String message;

	public InMobiAdRequestStatus(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
