/*
 * Start parameters reply; its single parameter string stays null until set.
 */
package com.Sdk.Response;

public class QueryStartParamsResponse extends ResponseBase {
	private String cbmpparam = null;

	public String getCbmpparam() {
		return cbmpparam;
	}

	public void setCbmpparam(String cbmpparam) {
		this.cbmpparam = cbmpparam;
	}
}
