package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech service, which is not served: the utility keeps its context and
 * its "key=value,key=value" parameters, and speaks to no server.
 */
public class SpeechUtility {
	private static SpeechUtility utility;
	private final Context context;
	private final Map<String, String> params = new HashMap<>();

	private SpeechUtility(Context context, String params) {
		this.context = context;
		for (String pair : params.split(",")) {
			String[] kv = pair.split("=", 2);
			this.params.put(kv[0].trim(), kv.length > 1 ? kv[1].trim() : "");
		}
	}

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(context, params);
		return utility;
	}

	public static SpeechUtility getUtility() {
		return utility;
	}

	public String getParameter(String key) {
		return params.get(key);
	}
}
