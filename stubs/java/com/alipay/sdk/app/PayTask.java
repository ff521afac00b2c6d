/*
 * Stand-in for Alipay's PayTask (a billing service, not rebuilt here). It never takes a payment:
 * payV2 always answers unpaid (resultStatus "6001", the user left the payment).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	/**
	 * Ignores the activity, which Alipay's PayTask uses for its payment screen.
	 */
	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "unpaid");
		return result;
	}
}
