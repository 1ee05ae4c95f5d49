/*
 * Each test gets a fresh MainActivity from launch, then drives Pay, the back key or the carrier
 * lookup and checks the results through StartTest.logged. The static mPurchase field of
 * PayAndroidApi is swapped by reflection for PaidPurchase and restored in finally, so the other
 * tests keep the unpaid stub.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ixtetix.diamond.MainActivity;
import com.ixtetix.diamond.StartTest;

import java.lang.reflect.Field;
import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayAndroidApiTest
{
	// Paid billing, among the tests alone: answers each order with 1001, its pay code and a trade id.
	static class PaidPurchase extends SMSPurchase
	{
		@Override
		public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener)
		{
			HashMap<String, String> result = new HashMap<String, String>();
			result.put("Paycode", paycode);
			// A trade id derived from the pay code lets the test predict the whole log line.
			result.put("TradeID", "T" + paycode);
			listener.onBillingFinish(1001, result);
		}
	}

	MainActivity activity;
	PayAndroidApi api;

	@Before
	public void launch()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		api = activity.mPayApi;
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pays, drains the looper, then looks for msg among all of this test's PayAndroidApi lines.
	 */
	boolean pay(int id, String msg)
	{
		api.Pay(id);
		shadowOf(Looper.getMainLooper()).idle();
		return StartTest.logged(msg);
	}

	@Test
	public void paidOrderOfEachIdReachesGame() throws Exception
	{
		Field purchase = PayAndroidApi.class.getDeclaredField("mPurchase");
		purchase.setAccessible(true);
		// The null target works because mPurchase is static.
		purchase.set(null, new PaidPurchase());
		try
		{
			for (int id = 1; id <= 7; id++)
			{
				// The pay code is the fixed prefix plus the id, so id 3 gives 30000892406303.
				String code = "3000089240630" + id;
				assertTrue(code, pay(id, "PayResult: code = 1001,Paycode:" + code + ",tradeid:T" + code));
			}
		}
		finally
		{
			purchase.set(null, SMSPurchase.getInstance());
		}
	}

	@Test
	public void idWithoutPayCodeEndsUnpaid()
	{
		// Id 8 comes after the seven ids tested with pay codes, and it must still log the unpaid
		// 1002 line.
		assertTrue(pay(8, "PayResult: code = 1002 Reason = not paid (billing stand-in)"));
	}

	@Test
	public void backKeyReachesGame()
	{
		final boolean[] reached = { false };
		// The subclass records the call, then still runs the inherited method.
		activity.mPayApi = new PayAndroidApi(activity)
		{
			@Override
			public void nativeOnBackPressed()
			{
				reached[0] = true;
				super.nativeOnBackPressed();
			}
		};
		activity.onBackPressed();
		assertTrue(reached[0]);
		// MainActivity never calls super.onBackPressed, so the activity stays open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void carrierFromSubscriberId()
	{
		TelephonyManager tm = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// 46000123 begins like the CM id yet is expected to give UNKNOWN, so a matching prefix
		// alone is not enough.
		String[] ids = { "460001234567890", "460011234567890", "460031234567890", "310260123456789", "46000123", null };
		int[] types = { PayAndroidApi.CARRIET_TYPE_CM, PayAndroidApi.CARRIET_TYPE_CU, PayAndroidApi.CARRIET_TYPE_CT,
				PayAndroidApi.CARRIET_TYPE_UNKNOWN, PayAndroidApi.CARRIET_TYPE_UNKNOWN, PayAndroidApi.CARRIET_TYPE_UNKNOWN };
		for (int i = 0; i < ids.length; i++)
		{
			shadowOf(tm).setSubscriberId(ids[i]);
			// The field is cleared each round so the lookup reads the newly set id instead of the
			// previous round's.
			api.mSubscriberId = null;
			assertEquals(ids[i], types[i], api.getCarrietType());
		}
	}
}
