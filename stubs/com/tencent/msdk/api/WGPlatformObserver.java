// Stand-in for MSDK's observer of login notices.
package com.tencent.msdk.api;

public interface WGPlatformObserver {

	void OnLoginNotify(LoginRet ret);
}
