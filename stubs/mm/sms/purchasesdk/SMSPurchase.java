// Stand-in for the carrier's SMS billing SDK (not served by any registry): it sends no SMS and bills
// nothing, so every order is answered unpaid.
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class SMSPurchase
{
	public static final int INIT_FINISHED = 100;
	public static final int ORDER_UNPAID  = 1002;

	private static SMSPurchase sInstance = null;

	private String mAppId;
	private String mAppKey;

	public static SMSPurchase getInstance()
	{
		if (sInstance == null)
			sInstance = new SMSPurchase();
		return sInstance;
	}

	public void setAppInfo(String appId, String appKey, int mode)
	{
		mAppId  = appId;
		mAppKey = appKey;
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener)
	{
		listener.onInitFinish(INIT_FINISHED);
	}

	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener)
	{
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		listener.onBillingFinish(ORDER_UNPAID, result);
	}

	public static String getReason(int code)
	{
		switch (code)
		{
		case INIT_FINISHED:
			return "init finished";
		case ORDER_UNPAID:
			return "not paid (billing stand-in)";
		default:
			return "unknown code " + code;
		}
	}
}
