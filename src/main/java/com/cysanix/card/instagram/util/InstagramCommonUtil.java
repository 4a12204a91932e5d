package com.cysanix.card.instagram.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.cysanix.card.instagram.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * <b>
 * 인스타그램 카드에서 자주 쓰이거나 공통적으로 사용될 수 있는 함수들을 정리하기 위한 Class.
 * </b>
 * 
 * <pre>
 * 날짜, 문자열 등을 처리하기 위한 함수를 정의하는 Class
 * </pre>
 * 
 */

public class InstagramCommonUtil {

	/**
	 * Millisecond units. DAY is 86,400,000, which still fits in an int.
	 */
	public static final int MINUTE = 60 * 1000;
	public static final int HOUR = 60 * MINUTE;
	public static final int DAY = 24 * HOUR;
	
	/**
	 * 
	 * <pre>
	 * 현재 시간과 입력된 시간의 차를 계산하여 간략하게 리턴
	 * </pre>
	 * 
	 * @return String (1분 전, 2분전, 1시간 전, 1일전, 등의 간략한 현재시간 차)
	 */
	public static String timeCalc(long time, Context context) {

		// Elapsed time is now minus the given epoch millis. A future time gives a negative
		// difference, passes every < 1 test and shows as 1 minute. Example: 90 minutes ago is
		// 5,400,000 ms, and 5,400,000 / HOUR = 1, so the hour label is used.
		long now = time; // 입력된 시간
		time = System.currentTimeMillis();
		time = time - now;

		String result = "";

		// Division truncates, so 47 hours reads as 1 day and 59 seconds as 1 minute.
		if (time / DAY < 1) {
			if (time / HOUR < 1) {
				if (time / MINUTE < 1) { // 1분 전
					result = "1 "
							+ context.getResources().getString(
									R.string.instagram_post_minutes_ago);
				} else { // n분전
					result = (time / MINUTE) + ""
							+ context.getResources().getString(R.string.instagram_post_minutes_ago);
				}
			} else { // n시간 전
				result = (time / HOUR) + ""
						+ context.getResources().getString(R.string.instagram_post_time_ago);
			}
		} else { // n일 전
			result = (time / (DAY)) + ""
					+ context.getResources().getString(R.string.instagram_post_day_ago);
		}
		return result;
	}
	
	/**
	 * Gives the same result as timeCalc(long, Context); only the argument order differs.
	 */
	public static String timeCalc(Context context, long time) {

		long now = time; // 입력된 시간
		time = System.currentTimeMillis();
		time = time - now;

		String result = "";

		if (time / DAY < 1) {
			if (time / HOUR < 1) {
				if (time / MINUTE < 1) { // 1분 전
					result = "1 "
							+ context.getResources().getString(
									R.string.instagram_post_minutes_ago);
				} else { // n분전
					result = (time / MINUTE) + ""
							+ context.getResources().getString(R.string.instagram_post_minutes_ago);
				}
			} else { // n시간 전
				result = (time / HOUR) + ""
						+ context.getResources().getString(R.string.instagram_post_time_ago);
			}
		} else { // n일 전
			result = (time / (DAY)) + ""
					+ context.getResources().getString(R.string.instagram_post_day_ago);
		}
		return result;
	}
	
	/**
	 * 
	 * <pre>
	 * 현재 시간과 입력된 시간의 차를 계산하여 간략하게 리턴
	 * </pre>
	 * 
	 * @return String[] (숫자, 단위)
	 */
	public static String[] timeCalcForDetail(FragmentActivity context, long time) {

		long now = time; // 입력된 시간
		time = System.currentTimeMillis();
		time = time - now;

		// result[0] holds the count and result[1] the unit label from resources.
		String[] result = new String[2];

		if (time / DAY < 1) {
			if (time / HOUR < 1) {
				if (time / MINUTE < 1) { // 1분 전
					result[0] = "1 ";
					result[1] = context.getResources().getString(R.string.instagram_post_minutes);
				} else { // n분전
					result[0] = "" + time / MINUTE;
					result[1] = context.getResources().getString(R.string.instagram_post_minutes);
				}
			} else { // n시간 전
				result[0] = time / HOUR + "";
				result[1] = context.getResources().getString(R.string.instagram_post_time);
			}
		} else { // n일 전
			result[0] = time / DAY + "";
			result[1] = context.getResources().getString(R.string.instagram_post_day);
		}

		return result;
	}
	/**
     * 좋아요,조회수,카운트 등에 대한 데이터 표기
     * 1~9,999 까지 4자리 표기를 초과할 경우 9,999 고정 매핑
     * @param number 표기할 숫자
     * @return String
     */
    public static String numberFormat(long number)
    {
    	Log.d("KNE_COM", number+"");
        // Values above 9999 are clamped, so 12345 shows as "9,999". Negatives pass through
        // unclamped. The grouping separator follows the default locale.
        if(number > 9999){
        	number = 9999;
        }
        NumberFormat fomat = new DecimalFormat("###,###");
        
        return fomat.format(number);
    }
    
    /**
     * 좋아요,조회수,카운트 등에 대한 데이터 표기
     * 1~99,999 까지 5자리 표기를 초과할 경우 99,999 고정 매핑
     * @param number 표기할 숫자
     * @return String
     */
    public static String numberLongFormat(long number)
    {
    	Log.d("KNE_COM", number+"");
        // Clamp at 99,999, so 150000 shows as "99,999".
        if(number > 99999){
        	number = 99999;
        }
        NumberFormat fomat = new DecimalFormat("###,###");
        
        return fomat.format(number);
    }
    
    /**
     * 좋아요,조회수,카운트 등에 대한 데이터 표기
     * 1~999,999 까지 6자리 표기를 초과할 경우 999,999 고정 매핑
     * @param number 표기할 숫자
     * @return String
     */
    public static String numberLongFormat6(long number)
    {
    	Log.d("KNE_COM", number+"");
        // Clamp at 999,999, so 1234567 shows as "999,999".
        if(number > 999999){
        	number = 999999;
        }
        NumberFormat fomat = new DecimalFormat("###,###");
        
        return fomat.format(number);
    }
    
    /**
	 * 전달 받은 문자열을 인코딩
	 * @param origin 원본 문자열
	 * @return 인코딩된 문자열
	 */
	public static String setEncodeionString(String origin)
	{
	    String comment = origin;
	    
	    try {
	        // URLEncoder form-encodes, so spaces become "+". If UTF-8 were unsupported, the
	        // original string is returned unchanged.
	        comment = URLEncoder.encode(comment, "UTF-8");
	    } catch (UnsupportedEncodingException e)
	    {
	    	e.printStackTrace();
	    }
	    return comment;
	}
	
	/**
	 * 오늘 날짜를 yyyy.MM.dd 형식으로 반환
	 * @return 날짜 문자열
	 */
	public static String getTodayDate()
	{
	    Calendar cal = Calendar.getInstance();
	    // Uses the device's default time zone and locale.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
	    return sdf.format(cal.getTime()); //현재 날짜 가져오기.
	}
}
