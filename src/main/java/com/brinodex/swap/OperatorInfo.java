/*
 * Reads the SIM's country code (MCC) and network code (MNC) and maps them to an operator constant.
 * The codes come from the IMSI on GSM phones or from the SIM operator string on other phone types.
 * getOperator recognises only China's MCC 460 with known MNCs. Both codes stay at -1 when
 * unavailable or unparsable.
 */
package com.brinodex.swap;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 运营商信息
 */
public class OperatorInfo {
	public static final int OPERATOR_MOBILE = 0;
	public static final int OPERATOR_TELECOM = 1;
	public static final int OPERATOR_UNICOM = 2;
	public static final int OPERATOR_UNKOWN = -1;
	
	private int mnc = -1;
	private int mcc = -1;
	
	public OperatorInfo(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = null;

			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
				// GSM：取IMSI
				operator = tm.getSubscriberId();
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
				// CDMA SIM卡
				operator = tm.getSimOperator();
			}

			// The first three digits give the MCC and the next two the MNC, e.g. "46002..." gives
			// mcc 460 and mnc 2. A parse failure jumps to the catch and leaves the remaining code
			// at -1.
			if (operator != null && operator.length() >= 3) {		
				mcc = Integer.parseInt(operator.substring(0, 3));
			}
			if (operator != null && operator.length() >= 5) {
				mnc = Integer.parseInt(operator.substring(3, 5));
			}			
		} catch (Exception e) {

		}
	}
	
	/**
	 * MNC（Mobile Network Code），是网络标识码，在国内是用来区分移动和联通的。
	 * MNC值为00、02、07代表移动网络，MNC值为01、06代表联通网络
	 */
	public int getMNC() {
		return mnc;
	}

	/**
	 * MCC（Mobile Country Code），是国家代码，中国的MCC值为460。
	 */
	public int getMCC() {
		return mcc;
	}
	
	public int getOperator() {
		int operator = OPERATOR_UNKOWN;

		// Any other MCC, including the -1 default, yields OPERATOR_UNKOWN.
		if (mcc == 460) {
			switch (mnc) {
			case 0: // 中国移动
			case 2: // 中国移动
			case 7: // 中国移动
				operator = OPERATOR_MOBILE;
				break;
			case 3: // 中国电信
			case 5: // 中国电信
				operator = OPERATOR_TELECOM;
				break;
			case 1: // 中国联通
			case 6: // 中国联通
				operator = OPERATOR_UNICOM;
				break;
			default:
				operator = OPERATOR_UNKOWN;
				break;
			}
		}
		return operator;
	}

}
