/*
 * Checks how OperatorInfo picks an operator from the phone type, the IMSI and the SIM operator.
 * Each case writes these three values into the telephony shadow and then reads a new OperatorInfo.
 * GSM cases go by the first five IMSI digits: 460 followed by a two-digit network code. Foreign,
 * short, malformed or missing IMSIs give unknown.
 */
package com.brinodex.swap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OperatorInfoTest {

	/**
	 * Each call overwrites all three shadow values and builds a new OperatorInfo, so no case sees
	 * a value left over from an earlier one.
	 */
	private static int operator(int phoneType, String imsi, String simOperator) {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setPhoneType(phoneType);
		shadowOf(tm).setSubscriberId(imsi);
		shadowOf(tm).setSimOperator(simOperator);
		return new OperatorInfo(context).getOperator();
	}

	private static int gsm(String imsi) {
		// The SIM operator is null, so only the IMSI can decide the result.
		return operator(TelephonyManager.PHONE_TYPE_GSM, imsi, null);
	}

	@Test
	public void gsmReadsTheImsiCdmaTheSimOperatorAndNoPhoneNothing() {
		assertEquals(OperatorInfo.OPERATOR_MOBILE, operator(TelephonyManager.PHONE_TYPE_GSM, "460001234567890", "46003"));
		// Under CDMA the result follows the SIM operator 46003 (telecom), not the IMSI's 46000
		// (mobile); with no phone type, neither value is used.
		assertEquals(OperatorInfo.OPERATOR_TELECOM, operator(TelephonyManager.PHONE_TYPE_CDMA, "460001234567890", "46003"));
		assertEquals(OperatorInfo.OPERATOR_UNKOWN, operator(TelephonyManager.PHONE_TYPE_NONE, "460001234567890", "46003"));
	}

	@Test
	public void eachChineseOperatorHasItsNetworkCodes() {
		// For example "00" gives the IMSI "460001234567890", whose first five digits are 46000.
		for (String mnc : new String[] { "00", "02", "07" }) {
			assertEquals(OperatorInfo.OPERATOR_MOBILE, gsm("460" + mnc + "1234567890"));
		}
		for (String mnc : new String[] { "03", "05" }) {
			assertEquals(OperatorInfo.OPERATOR_TELECOM, gsm("460" + mnc + "1234567890"));
		}
		for (String mnc : new String[] { "01", "06" }) {
			assertEquals(OperatorInfo.OPERATOR_UNICOM, gsm("460" + mnc + "1234567890"));
		}
		// 04 is in none of the three lists.
		assertEquals(OperatorInfo.OPERATOR_UNKOWN, gsm("460041234567890"));
	}

	@Test
	public void foreignShortOrMissingCodesAreUnknown() {
		assertEquals(OperatorInfo.OPERATOR_UNKOWN, gsm("310001234567890"));
		// Only four digits long, one short of the five the code needs.
		assertEquals(OperatorInfo.OPERATOR_UNKOWN, gsm("4600"));
		// Holds the letter O where a zero should be.
		assertEquals(OperatorInfo.OPERATOR_UNKOWN, gsm("46O01"));
		assertEquals(OperatorInfo.OPERATOR_UNKOWN, gsm(null));
	}
}
