/*
 * Splits a raw payment result string into resultStatus, memo and result at key boundaries, strips
 * the braces around each value, and exposes the three through getters. Keys left out of the input
 * stay null.
 */
package com.rallaren.owner.alipay;

/**
 * 支付宝支付结果，解析形如 resultStatus={9000};memo={...};result={...} 的字符串
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		// A null input leaves all three fields null.
		if (rawResult == null) {
			return;
		}
		// 只在下一个键名前断开，值里的分号不影响
		String[] resultParams = rawResult.split(";(?=(resultStatus|memo|result)=)");
		for (String resultParam : resultParams) {
			int index = resultParam.indexOf('=');
			// Parts without '=' are skipped. An empty input gives one empty part, so all fields
			// stay null.
			if (index < 0) {
				continue;
			}
			String key = resultParam.substring(0, index);
			// The key ends at the first '=', so later '=' signs stay in the value. Unknown keys
			// are ignored, and a repeated key keeps its last value.
			String value = getValue(resultParam.substring(index + 1));
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			} else if ("memo".equals(key)) {
				memo = value;
			}
		}
	}

	/** 去掉值两边的大括号 */
	private String getValue(String content) {
		// Braces are stripped only when both ends have them, so "{}" becomes "" and "{x" is
		// returned unchanged.
		if (content.startsWith("{") && content.endsWith("}")) {
			return content.substring(1, content.length() - 1);
		}
		return content;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
