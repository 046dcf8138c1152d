package com.quaderio;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class CertificatePinner {
	private static final Map<String, byte[]> pinnedCertificates = new HashMap<>();
	static {
		pinnedCertificates.put("beatfever.com", new byte[] {
			/* DER-encoded certificate */
		});

	}

	public synchronized static void applyPinning(HttpURLConnection connection) {
		// Pinning is not applied; the connection is left unchanged.
	}
}
