/*
 * Calls a platform SDK offers the game, most taking one info string, plus activity lifecycle
 * hooks.
 */
package com.think.game.sdk.base;

public interface IGameSdk {

	int getSdkType();

	void initSdk(String info);

	void login(String info);

	void pay(String info);

	void enterUI(String info);

	void exitSdk();

	void logout();

	String getExtraValue(int valueType);

	void onResume();

	void onPause();

	void onDestroy();
}
