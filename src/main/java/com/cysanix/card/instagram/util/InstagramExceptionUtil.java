package com.cysanix.card.instagram.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cysanix.cfw.L;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class InstagramExceptionUtil {

	private InstagramExceptionUtil() {
	}

    /**
     * 네트워크 상태가 로밍인지를 조사한다. - 데이터 환경이 설정인 것과는 무관
     * 
     * @param context
     * @return isNetworkRoaming
     */
    public static boolean isNetworkRoaming(Context context) {
        TelephonyManager tele = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isRoaming = tele.isNetworkRoaming();

        L.d("Result : " + isRoaming);
        return isRoaming;
    }
    
    /**
     * 비행기모드 상태인지 조사한다.
     * 
     * @param context
     * @return isAirplaneMode
     */
    
    public static boolean isAirplaneMode(Context context) {
    	ContentResolver cr = context.getContentResolver();
    	boolean isAirplaneMode = false;
		// AIRPLANE_MODE_ON moved to Settings.Global in API 17. Older devices still read it from
		// Settings.System.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			isAirplaneMode =  isAirplaneModeGlobal(cr);
		} else {
			isAirplaneMode = isAirplaneModeSystem(cr);
		}

		L.d("Result : " + isAirplaneMode);
		return isAirplaneMode;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private static boolean isAirplaneModeGlobal(ContentResolver cr) {
		// A missing setting defaults to 0, which reads as airplane mode off.
		return Settings.Global.getInt(cr, Settings.Global.AIRPLANE_MODE_ON, 0) == 1? true: false;
	}
	
	@SuppressWarnings("deprecation")
	private static boolean isAirplaneModeSystem(ContentResolver cr) {
		return Settings.System.getInt(cr, Settings.System.AIRPLANE_MODE_ON, 0) == 1? true: false;
	}
    
    
    /**
     * 네트워크 상태가 연결된 상태인지 조사한다.
     * 
     * @param context
     * @return 해당 Context가 Network에 연결되어 있는지의 여부
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        NetworkInfo network = conn.getActiveNetworkInfo();
        // No active network yields null, which counts as disconnected. A network that is still
        // connecting counts as connected.
        if (network != null) {
        	isConnected = network.isConnectedOrConnecting();
        }

        L.d("Result : " + isConnected);
        return isConnected;
    }

    public static boolean isCardAvailable(Context context) {
    	boolean result = true;
    	// Checks run in order and stop at the first failure. A null context returns false before
    	// any system service is touched.
            //카드 컨텍스트가 없을시 진행 X
        if(context == null){
            result = false;
            //비행기 모드 여부
        }else if(isAirplaneMode(context)){
            result = false;
            //로밍 여부
        }else if(isNetworkRoaming(context)){
            result = false;
            //데이터 연결 여부
        }else if(!isNetworkConnected(context)){
            result = false;
        }

        return result;
    }
}
