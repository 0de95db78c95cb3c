// Stand-in for Unipay's pay request.
package com.tencent.unipay.request;

public class UnipayGameRequest {

	public String offerId;
	public String openId;
	public String openKey;
	public String sessionId;
	public String sessionType;
	public String zoneId;
	public String pf;
	public String pfKey;
	public String acctType;
	public byte[] resData;
	public int resId;
	public boolean isCanChange;
	public String saveValue;
	public ExtendInfo extendInfo = new ExtendInfo();

	public static class ExtendInfo {
		public String unit;
	}
}
