/*
 * Builds MainActivity and waits for the billing init line, then calls PayAndroidApi as the engine
 * would, checking each step by its log tag or by the shadow toast.
 */
package com.ixtetix.diamond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import org.cocos2dx.lib.PayAndroidApi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// README's start: the launcher activity under Robolectric, then what the game engine calls over JNI.
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void start()
	{
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs work posted to the main looper during setup, and the init line is checked only
		// after this.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("mOnPurchaseListener onInitFinish Init Result:init finished"));

		// The cast shows rtnActivity is not declared as PayAndroidApi, and assertSame proves it
		// returns the very instance MainActivity made.
		PayAndroidApi api = (PayAndroidApi) PayAndroidApi.rtnActivity();
		System.out.println("engine: rtnActivity() = " + api);
		assertSame(activity.mPayApi, api);

		int carrier = api.getCarrietType();
		System.out.println("engine: getCarrietType() = " + carrier);
		assertEquals(PayAndroidApi.CARRIET_TYPE_UNKNOWN, carrier);

		System.out.println("engine: Pay(1)");
		api.Pay(1);
		shadowOf(Looper.getMainLooper()).idle();
		// The stub SMSPurchase answers every order with 1002, and the reason text is its getReason
		// result for that code.
		assertTrue(logged("PayResult: code = 1002 Reason = not paid (billing stand-in)"));

		api.showToast("Diamond bought?");
		System.out.println("engine: showToast shows \"" + ShadowToast.getTextOfLatestToast() + "\"");
		assertEquals("Diamond bought?", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	/**
	 * The message must match exactly, and it is checked against every PayAndroidApi line logged so
	 * far in this test, not just the newest; PayAndroidApiTest reuses this.
	 */
	public static boolean logged(String msg)
	{
		return ShadowLog.getLogsForTag("PayAndroidApi").stream().anyMatch(l -> l.msg.equals(msg));
	}
}
