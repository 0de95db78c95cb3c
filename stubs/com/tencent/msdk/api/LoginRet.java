// Stand-in for MSDK's login result.
package com.tencent.msdk.api;

import java.util.ArrayList;
import java.util.List;

public class LoginRet {

	public int platform;
	public int flag;
	public String desc = "";
	public String open_id = "";
	public String pf = "";
	public String pf_key = "";
	public List<TokenRet> token = new ArrayList<TokenRet>();
}
