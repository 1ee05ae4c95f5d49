// Stand-in for the carrier's SMS billing SDK (not served by any registry): the listener that it answers.
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener
{
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap arg1);
}
