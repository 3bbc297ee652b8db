/*
 * Asks a server whether a newer release of com.lormemex.xsl.spcj exists and, if so, hands its
 * version, change log and URL to an UpdateCallback. requestMark posts the mark as request 206
 * through CacheLoader, and onBytesResult branches on the request id given to post. An empty reply
 * triggers one retry under a paired id: 206 to 306, 207 to 307, 208 to 308. Replies are
 * RC4-decrypted, parsed as JSON, and their version is compared with the installed one. The chosen
 * URL is kept in the static downloadUrl, which UpdateDialog2 reads.
 */
package com.lormemex.zsq.config;

import android.content.Context;

import com.lormemex.zsq.net.CacheLoader;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateChecker2 implements ResultListener {
	UpdateCallback callback;
	/**
	 * Reused for every POST; each request refills both slots with keep-alive and a form-encoded
	 * content type.
	 */
	String[] headerNames = new String[2];
	String[] headerValues = new String[2];
	String baseUrl = "";
	String mark = "";
	Context context;
	String groupId="";
	/**
	 * Static, so UpdateDialog2 can read the latest URL found without holding a reference to this
	 * checker.
	 */
	public static String downloadUrl="";
	String localMark = "";
	public static boolean downloadPending;

	public UpdateChecker2(Context context, UpdateCallback callback) {
		// Base address decoded once; every request path is appended to it.
		baseUrl = ImageUrlUtil.decryptUrl("BYXRRy1FBRF8hgX1srWlx3SkUZuGqLWq7A2YGcX78sQ=");
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void onStringResult(String resultString, String message, int resultId) {
	}

	/**
	 * Stores the mark so an empty reply can be retried, then posts "mark=<value>" to /softmark as
	 * request 206.
	 */
	public final void requestMark(String markValue) {
		this.mark = markValue;
		headerNames[0] = "Connection";
		headerValues[0] = "keep-alive";
		headerNames[1] = "Content-Type";
		headerValues[1] = "application/x-www-form-urlencoded";
		post(206, this.baseUrl + "/Dfgapi/softmark",
				("mark=" + markValue).getBytes(),
				headerNames, headerValues, "GBK", "POST");
	}


	private void post(int requestId, String url, byte[] body, String[] names,
	 String[] values, String charset, String method) {
		new CacheLoader(requestId, url, body, names, values, charset, this, method);
	}


	@Override
	public final void onBytesResult(byte[] response, String message, int requestId) {
		String decoded;
		String version;
		String url;
		String log;
		// Request 206: a non-empty body is decrypted and checked; a null or empty body re-posts
		// the same mark as request 306.
		if (requestId == 206) {
			String installed206 = AppUtils.getVersionInfo(context, "com.lormemex.xsl.spcj")[0];
			try {
				// The hex string only tests for a non-empty body; decryption works on the raw
				// bytes.
				String resultString = response != null ? AppUtils.bytesToHex(response) : "";
				if (resultString.length() > 0) {
					resultString = AppUtils.rc4Decrypt(response, "GBK", "RC4_KEY_PLACEHOLDER");
					JSONObject dataObj = (new JSONObject(resultString)).getJSONObject("data");
					// A missing version falls back to "1.0", so a download starts only when the
					// reported version is above the installed one. compareVersions orders
					// numerically, so "1.10" beats "1.9".
					if (compareVersions(dataObj.optString("version", "1.0"), installed206) > 0) {
						startDownload(dataObj.optString("version", "1.0"),
						    dataObj.optString("log"),
						    dataObj.optString("url"));
					}
					// getString throws JSONException when "mark" is missing, and the catch only
					// logs it; any download has already been started by then.
					dataObj.getString("mark");
				} else {
					this.headerNames[0] = "Connection";
					this.headerValues[0] = "keep-alive";
					this.headerNames[1] = "Content-Type";
					this.headerValues[1] = "application/x-www-form-urlencoded";
					this.post(306, this.baseUrl + "/Dfgapi/softmark", ("mark=" + this.mark).getBytes(),
					    this.headerNames, this.headerValues, "GBK", "POST");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Retry of 206. Here get() requires url, log and version to exist, so a reply missing any
		// of them starts no download. An empty body ends the check.
		if (requestId == 306) {
			String installed306 = AppUtils.getVersionInfo(context, "com.lormemex.xsl.spcj")[0];
			try {
				decoded = response != null ? AppUtils.bytesToHex(response) : "";
				if (decoded.length() > 0) {
					decoded = AppUtils.rc4Decrypt(response, "GBK", "RC4_KEY_PLACEHOLDER");
					JSONObject dataObj306 = (new JSONObject(decoded)).getJSONObject("data");
					url = dataObj306.get("url").toString();
					log = dataObj306.get("log").toString();
					if (compareVersions(dataObj306.get("version").toString(), installed306) > 0) {
						startDownload(dataObj306.get("version").toString(), log, url);
					}
					dataObj306.getString("mark");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (requestId == 207) {
			// Requests 207 and 307 compare slot 1 (major.minor) as floats, so "2.10" reads as 2.1
			// and ranks below "2.9", and the patch number is ignored. parseFloat sits outside the
			// try, so a non-numeric value throws NumberFormatException from this method.
			float versionFloat207 = Float.parseFloat(AppUtils.getVersionInfo(context, "com.lormemex.xsl.spcj")[1]);
			try {
				String hex207 = response != null ? AppUtils.bytesToHex(response) : "";
				if (hex207.length() > 0) {
					decoded = AppUtils.rc4Decrypt(response, "GBK", "RC4_KEY_PLACEHOLDER");
					version = (new JSONObject(decoded)).getJSONObject("data").get("version").toString();
					float latest207 = Float.parseFloat(version);
					url = (new JSONObject(decoded)).getJSONObject("data").get("url").toString();
					log = (new JSONObject(decoded)).getJSONObject("data").get("log").toString();
					// Only the 207 and 307 branches report onNoUpdate, and only when the server
					// version is not higher.
					if (latest207 > versionFloat207) {
						startDownload(version, log, url);
						return;
					}
					this.callback.onNoUpdate();
				} else {
					this.headerNames[0] = "Connection";
					this.headerValues[0] = "keep-alive";
					this.headerNames[1] = "Content-Type";
					this.headerValues[1] = "application/x-www-form-urlencoded";
					this.post(307, this.baseUrl + "/Dfgapi/softmark", ("mark=" + this.localMark).getBytes(),
					    this.headerNames, this.headerValues, "GBK", "POST");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (requestId == 307) {
			float versionFloat307 = Float.parseFloat(AppUtils.getVersionInfo(context, "com.lormemex.xsl.spcj")[1]);
			try {
				String hex307 = response != null ? AppUtils.bytesToHex(response) : "";
				if (hex307.length() > 0) {
					hex307 = AppUtils.rc4Decrypt(response, "GBK", "RC4_KEY_PLACEHOLDER");
					version = (new JSONObject(hex307)).getJSONObject("data").get("version").toString();
					float latest307 = Float.parseFloat(version);
					url = (new JSONObject(hex307)).getJSONObject("data").get("url").toString();
					log = (new JSONObject(hex307)).getJSONObject("data").get("log").toString();
					if (latest307 > versionFloat307) {
						startDownload(version, log, url);
						return;
					}
					this.callback.onNoUpdate();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (requestId == 208) {
			float versionFloat208 = Float.parseFloat(AppUtils.getVersionInfo(context, "com.lormemex.xsl.spcj")[1]);
			try {
				String hex208 = response != null ? AppUtils.bytesToHex(response) : "";
				if (hex208.length() > 0) {
					String decoded208 = AppUtils.rc4Decrypt(response, "GBK", "RC4_KEY_PLACEHOLDER");
					String mark208 = (new JSONObject(decoded208)).getString("mark");
					url = (new JSONObject(decoded208)).getJSONObject("data").get("url").toString();
				} else {
					this.headerNames[0] = "Connection";
					this.headerValues[0] = "keep-alive";
					this.headerNames[1] = "Content-Type";
					this.headerValues[1] = "application/x-www-form-urlencoded";
					// An empty 208 reply is retried as 308, posting "id=" plus groupId to
					// /grouplink.html instead of /softmark.
					this.post(308, this.baseUrl + "/Dfgapi/grouplink.html", ("id=" + this.groupId).getBytes(),
					    this.headerNames, this.headerValues, "GBK", "POST");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (requestId == 308) {
			float versionFloat308 = Float.parseFloat(AppUtils.getVersionInfo(context, "com.lormemex.xsl.spcj")[1]);
			try {
				String hex308 = response != null ? AppUtils.bytesToHex(response) : "";
				if (hex308.length() > 0) {
					String decoded308 = AppUtils.rc4Decrypt(response, "GBK", "RC4_KEY_PLACEHOLDER");
					String mark308 = (new JSONObject(decoded308)).getString("mark");
					String url308 = (new JSONObject(decoded308)).getJSONObject("data").get("url").toString();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
		}

	}
	/**
	 * Compares dotted versions part by part as numbers, treating missing parts as 0. So "1.2"
	 * equals "1.2.0" and "1.10" is newer than "1.9". Returns 1, -1 or 0.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long x = versionPart(pa, i);
			long y = versionPart(pb, i);
			if (x != y) {
				return x > y ? 1 : -1;
			}
		}
		return 0;
	}

	/**
	 * Reads only the leading digits of a part, so "3beta" counts as 3 and a part that starts with
	 * a non-digit counts as 0. Very long digit runs overflow the long.
	 */
	private static long versionPart(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		String p = parts[i].trim();
		long n = 0;
		for (int k = 0; k < p.length() && Character.isDigit(p.charAt(k)); k++) {
			n = n * 10 + (p.charAt(k) - '0');
		}
		return n;
	}

	/**
	 * Records the URL for UpdateDialog2 and clears downloadPending before notifying; the
	 * callback's status argument is always false.
	 */
	private void startDownload(String version, String log, String url) {
		downloadUrl = url;
		downloadPending = false;
		this.callback.startDownload(false, version, log, url);
	}
}
