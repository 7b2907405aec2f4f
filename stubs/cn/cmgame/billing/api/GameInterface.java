/*
 * Stand-in for the operator's billing SDK, which is not rebuilt here: only the members that
 * SeaFloor calls. Every payment is answered unpaid, unless a test itself calls answerPaidOnce.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class GameInterface {
	private static final int RESULT_PAID = 1;
	private static final int RESULT_UNPAID = 2;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static boolean paidOnce = false;

	/**
	 * For tests only: the next doBilling answers RESULT_PAID.
	 */
	public static void answerPaidOnce() {
		paidOnce = true;
	}

	public static void initializeApp(Activity activity) {
	}

	public static void doBilling(Context context, boolean option1, boolean option2,
			String paycode, String orderId, IPayCallback callback) {
		int result = paidOnce ? RESULT_PAID : RESULT_UNPAID;
		paidOnce = false;
		callback.onResult(result, paycode, null);
	}

	public static void exit(Activity activity, final GameExitCallback callback) {
		new AlertDialog.Builder(activity).setMessage("Exit?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).show();
	}

	public static boolean isMusicEnabled() {
		return true;
	}
}
