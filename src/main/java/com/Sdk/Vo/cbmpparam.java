/*
 * Mutable holder of five string parameters, each read and written through a plain getter and
 * setter with no checks.
 */
package com.Sdk.Vo;

public class cbmpparam {
	/**
	 * All five start as empty strings, so getters return "" rather than null until set; a setter
	 * given null stores null.
	 */
	private String cbmpurl = "";
	private String globalusercode = "";
	private String appsessionid = "";
	private String globalareacode = "";
	private String appkey = "";
	
	public String getAppsessionid() {
		return appsessionid;
	}
	public String getCbmpurl() {
		return cbmpurl;
	}
	public String getGlobalareacode() {
		return globalareacode;
	}
	public String getGlobalusercode() {
		return globalusercode;
	}
	public String getappkey() {
		return appkey;
	}
	public void setAppsessionid(String appsessionid) {
		this.appsessionid = appsessionid;
	}
	public void setCbmpurl(String cbmpurl) {
		this.cbmpurl = cbmpurl;
	}
	public void setGlobalareacode(String globalareacode) {
		this.globalareacode = globalareacode;
	}
	public void setGlobalusercode(String globalusercode) {
		this.globalusercode = globalusercode;
	}
	public void setappkey(String appkey) {
		this.appkey = appkey;
	}
	
}
