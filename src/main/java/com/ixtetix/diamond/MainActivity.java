/*
 * Launcher activity that loads the native "game" library, creates its PayAndroidApi in onCreate
 * and passes the back key to it.
 */
package com.ixtetix.diamond;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.PayAndroidApi;

public class MainActivity extends Activity
{
	static
	{
		System.loadLibrary("game");
	}

	public PayAndroidApi mPayApi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mPayApi = new PayAndroidApi(this);
	}

	@Override
	public void onBackPressed()
	{
		// Because super.onBackPressed is skipped, the activity keeps running, as
		// backKeyReachesGame checks.
		mPayApi.nativeOnBackPressed();
	}
}
