/*
 * Bridges native game code to an SMS billing library. The constructor stores the context and
 * instance in static fields, creates a handler and posts SDK setup onto it. Pay then posts a
 * purchase whose numeric id is mapped to a pay code and ordered through the SDK. The shared
 * listener reports each outcome back to native code through nativeBuySuccess or nativeBuyFail.
 * Construction must come first, because Pay and the SDK calls rely on the handler, context and
 * SMSPurchase set there. Separately, getSubscriberId and getCarrietType classify the device's
 * network from its subscriber id.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class  PayAndroidApi
{
	private static final String LOG_TAG = "PayAndroidApi";
	private static final int PAY_RESULT_SUCCESS = 0;
    private static final int PAY_RESULT_FAILED  = 1;
    private static final int PAY_RESULT_CANCEL  = 2;
    private static final int PAY_RESULT_TIMEOUT = 3;
    
	/**
	 * Set by the constructor to the most recently built instance; rtnActivity hands it out typed
	 * only as Object.
	 */
	public static PayAndroidApi actInstance = null;
	
	public static Context mContext 			= null;
    
    /**
     * Gates both LogD and LogE; when false, nothing from this class is logged through them.
     */
    private static 	 boolean 		mbDebug	   = true;
    
    private static final String  		APPID      = "YOUR_APP_ID";
    private static final String  		APPKEY     = "YOUR_APP_KEY";

    private static final int    PAY_COINS_ONE  		= 1;
    private static final int    PAY_COINS_TWO  		= 2;
    private static final int    PAY_COINS_THREE     = 3;
    private static final int    PAY_COINS_FOUR 		= 4;
    private static final int    PAY_COINS_FIVE 		= 5;
    private static final int    PAY_COINS_SIX 		= 6;
    private static final int    PAY_COINS_SEVEN 	= 7;
    private static final String COINS_ONE_CODE   	= "30000892406301";
    private static final String COINS_TWO_CODE      = "30000892406302";
    private static final String COINS_THREE_CODE    = "30000892406303";
    private static final String COINS_FOUR_CODE   	= "30000892406304";
    private static final String COINS_FIVE_CODE   	= "30000892406305";
    private static final String COINS_SIX_CODE     	= "30000892406306";
    private static final String COINS_SEVEN_CODE    = "30000892406307";
    
    private static SMSPurchase  		mPurchase  				= null;
    private native void nativeBuySuccess(int payid);
    private native void nativeBuyFail(String paycode);
    public native void nativeOnBackPressed();
    
    protected static Handler sMainThreadHandler = null;
    
    public static int CARRIET_TYPE_UNKNOWN= 0;
 	public static int CARRIET_TYPE_CM 	   = 1;
 	public static int CARRIET_TYPE_CU 	   = 2;
 	public static int CARRIET_TYPE_CT 	   = 3;
    public static int mCarrietType   	   = CARRIET_TYPE_UNKNOWN;

    public static Object rtnActivity()
    {
    	return actInstance;
    }
    
    public PayAndroidApi(Context context)
    {
    	
    	mContext   = context;
		actInstance = this;
		// new Handler() binds to the looper of the constructing thread, so every later
		// runOnMainThread post runs there; only the first construction creates it.
		if(sMainThreadHandler == null)
		{
			sMainThreadHandler = new Handler();
		}	
        runOnMainThread( new Runnable()
		{
			public void run()
			{
		        try
		        {
		        	// The SDK singleton is fetched once and reused, but setAppInfo and smsInit run
		        	// again on every construction.
		        	if (mPurchase == null)
		        		mPurchase = SMSPurchase.getInstance();
		        	mPurchase.setAppInfo(APPID,APPKEY,1);
		        	mPurchase.smsInit( mContext,mOnPurchaseListener);
	    		} 
	            catch (Exception e)
	            {
	    			LogE( "Developer info is wrong!e = " + e.getLocalizedMessage());
	    		}
			}
		});
    }
    

    public void Purchase(int id)
    {
    	
        LogD( "Purchase paycode is:" + id );
        
        String payCode = null;
        
        // Ids 1 to 7 map to their pay codes; any other id leaves payCode null, and it is still
        // passed to smsOrder.
        switch (id) 
        {
		case PAY_COINS_ONE:
			payCode = COINS_ONE_CODE;
			break;
		case PAY_COINS_TWO:
			payCode = COINS_TWO_CODE;
			break;
		case PAY_COINS_THREE:
			payCode = COINS_THREE_CODE;
			break;
		case PAY_COINS_FOUR:
			payCode = COINS_FOUR_CODE;
			break;
		case PAY_COINS_FIVE:
			payCode = COINS_FIVE_CODE;
			break;
		case PAY_COINS_SIX:
			payCode = COINS_SIX_CODE;
			break;
		case PAY_COINS_SEVEN:
			payCode = COINS_SEVEN_CODE;
			break;
		default:
			break;
		}
        try 
        {
			// Exceptions here are only printed and not reported to native code, so native code
			// hears about an order only through the listener callbacks.
			mPurchase.smsOrder(mContext, payCode, mOnPurchaseListener);
		} 
        catch (Exception e)
        {
			e.printStackTrace();
		}
    }
    
    int payId = 0;
    public void Pay( int id )
    {
    	// The id is kept in a field rather than captured by the Runnable because onBillingFinish
    	// later reports payId; a second Pay before the billing callback overwrites it.
    	payId = id;
    	runOnMainThread( new Runnable()
		{
			public void run()
			{
				System.out.println( "....payid:" + payId);
				Purchase( payId );
			}
		});
    }
    
    public void showToast( String hint )
    {
    	Toast.makeText(mContext, hint, Toast.LENGTH_LONG).show();
    }
    
    
	public String mSubscriberId = null;
	public void getSubscriberId()
	{
		try
		{	
				
			TelephonyManager tm = (TelephonyManager)mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			
			mSubscriberId = tm.getSubscriberId();
			Log.i("IAPMMPay", "getSubscriberId mSubscriberId = " + mSubscriberId);
			// Replacing null with an empty string also stops getCarrietType from calling back into
			// this method, which it does only while the id is null.
			if (mSubscriberId == null)
				mSubscriberId = "";
			
			getCarrietType();
		}
		catch (Exception e)
		{
			mSubscriberId = "";
			Log.e("IAPMMPay", "getSubscriberId Exception e = " + e.getLocalizedMessage());
			mCarrietType = CARRIET_TYPE_UNKNOWN;
		}
	}
	
	
	public int getCarrietType()
	{
		if (mSubscriberId == null)
			getSubscriberId();
		
		if (mSubscriberId.length() == 0)
		{
			mCarrietType = CARRIET_TYPE_UNKNOWN;
			return mCarrietType;
		}
			
		// The subscriber id starts with the mobile country code (3 digits) and network code (2 digits)
		String mcc;
		String mnc;
		// Example: an id of at least 10 characters starting 46002 gives mcc 460 and mnc 02, which
		// parses to 2 and yields CARRIET_TYPE_CM; shorter ids are reported as unknown.
		if (mSubscriberId != null && mSubscriberId.length() >= 10)
		{			
			 mcc = mSubscriberId.substring(0, 3);
			 mnc = mSubscriberId.substring(3, 5);
		}
		else
		{
			mCarrietType = CARRIET_TYPE_UNKNOWN;
			return mCarrietType;
		}

			
		if (!mcc.equals("460"))
		{
			mCarrietType = CARRIET_TYPE_UNKNOWN;
			return mCarrietType;
		}
		try
		{
			int nMNC = Integer.parseInt(mnc);
			// An mnc outside these three groups sets nothing, so mCarrietType keeps whatever value
			// it held before.
			if(nMNC==0 || nMNC==2 || nMNC==7)
			{
				mCarrietType = CARRIET_TYPE_CM;
			}
			else if(nMNC==1 || nMNC==6)
			{
				mCarrietType = CARRIET_TYPE_CU;
			}
			else if(nMNC==3 || nMNC==5)
			{
				mCarrietType = CARRIET_TYPE_CT;
			}

		}
		catch (Exception e) {
			
			mCarrietType = CARRIET_TYPE_UNKNOWN;
		}
		
		return mCarrietType;
	}
	
    protected OnSMSPurchaseListener mOnPurchaseListener = new OnSMSPurchaseListener()
    {
		public void onInitFinish(int code)
		{
			String result = "Init Result:" + SMSPurchase.getReason(code);
            LogD( "mOnPurchaseListener onInitFinish " + result );
		}

		public void onBillingFinish(int code, HashMap arg1)
		{
			String result = "PayResult: code = " + code;
			String paycode = null;
			// Only 1001 is treated as success; Paycode and TradeID are read from the result map
			// solely to build the log line.
			if( code == 1001 )
			{
				if (arg1 != null)
                {
					paycode = (String) arg1.get("Paycode");
	                    if (paycode != null && paycode.trim().length() != 0)
	                    {
	                        result += ",Paycode:" + paycode;
	                    }        
	                    String tradeID = (String) arg1.get("TradeID");
	                    if (tradeID != null && tradeID.trim().length() != 0)
	                    {
	                        result += ",tradeid:" + tradeID;
	                    }
                }
			
				nativeBuySuccess(payId);
			}
			else
			{
				// Failure codes are turned into readable text through SMSPurchase.getReason, for
				// logging only.
				result = "PayResult: code = " + code + " Reason = " + SMSPurchase.getReason(code);
				nativeBuyFail(paycode);
			}
			LogD( result );
		}
    };
    
    public static void runOnMainThread(Runnable r)
    {
    	// Runnables posted before any instance has been constructed are dropped without notice.
    	if(sMainThreadHandler != null)
    	{
    		sMainThreadHandler.post(r);
    	}
	}
    
    protected static void LogD(String msg)
    {
    	if(mbDebug)
    	{
    		Log.d(LOG_TAG, msg);
    	}
    }
    
    /**
     * Unlike LogD this is an instance method, so static code cannot call it.
     */
    protected void LogE(String msg)
    {
        if(mbDebug)
        {
            Log.e(LOG_TAG, msg);
        }
    }
}
