/*
 * Copies the resultStatus and result entries of a raw payment-result map into fields; other keys
 * are ignored, and a null map leaves both fields null.
 */
package com.brisara.newcar.utils.pay;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String key : rawResult.keySet()) {
			if ("resultStatus".equals(key)) {
				resultStatus = rawResult.get(key);
			} else if ("result".equals(key)) {
				result = rawResult.get(key);
			}
		}
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
