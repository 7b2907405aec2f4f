/*
 * Bridges the Cocos2d-x game to Android. Static methods called from game code hop onto the UI
 * thread to copy text, find the location, run billing or show the exit dialog. Results return to
 * native code through paidCallback and getLocationCallback on the GL thread. onCreate must run
 * first: it stores the static seaFloor instance those methods use, starts and binds the background
 * service, reads the operator and initializes the billing SDK. While bound, the service is sent
 * time-left, user-in-game and notification-switch messages.
 */
package com.brinodex.swap;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;

import com.brinodex.swap.service.Const;
import com.brinodex.swap.service.ServiceManager;

import java.security.MessageDigest;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SeaFloor extends Cocos2dxActivity {
	public static SeaFloor seaFloor = null;

	public static Object mActivity = null;

	public static String mPaycode;

	public static String mOrderId;

	public static Object getJavaActivity() {
		return mActivity;
	}

	public native void paidCallback(int resultCode, String billingId, String taskId, String data1, String data2);

	ServiceManager mSerMgr = null;
	/**
	 * Set and cleared only by mConnection. Every send method checks mBound first, so messages sent
	 * before binding completes are dropped without error.
	 */
	public static Messenger mService = null;
	public static boolean mBound = false;
	/**
	 * Holds the last value given to setRecoverNotification. The UI-thread runnable reads this
	 * static, not its own argument, so a newer call made before the runnable runs wins.
	 */
	public static int recoverSeconds = -1;

	private static ActivityManager mActivityManager = null;

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			mBound = true;

			// Sends the in-game message once binding completes, because the send in onStart is
			// skipped while still unbound.
			sendUserOnGame();
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
			mBound = false;
		}
	};

	public static void sendTimeleft(int time) {
		if (mBound) {
			// TIME_LEFT carries the remaining seconds under the key Const.TIME.
			Message msg = Message.obtain(null, Const.TIME_LEFT, 0, 0);
			try {
				Bundle b = new Bundle();
				b.putInt(Const.TIME, time);
				msg.setData(b);

				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void sendUserOnGame() {
		if (mBound) {
			Message msg = Message.obtain(null, Const.USER_ON_GAME, 0, 0);
			try {
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void sendNotificationswitch(boolean swtich) {
		if (mBound) {
			Message msg = Message.obtain(null, Const.NOTIFICATION_SWITCH, 0, 0);
			try {
				Bundle b = new Bundle();
				b.putBoolean(Const.SWITCH, swtich);
				msg.setData(b);

				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	// 设置回复体力通知
	public static void setRecoverNotification(int seconds) {

		recoverSeconds = seconds;

		seaFloor.runOnUiThread(new Runnable() {
			public void run() {
				sendTimeleft(recoverSeconds);
			}
		});
	}

	// 粘贴板复制
	public static String textForCopy = "";

	public static void copyText(String str) {
		textForCopy = str;
		seaFloor.runOnUiThread(new Runnable() {
			public void run() {
				try {
					ClipboardManager cm = (ClipboardManager) Cocos2dxActivity
							.getContext().getSystemService(
									Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData
							.newPlainText(null, textForCopy);
					cm.setPrimaryClip(clip);
				} catch (NoClassDefFoundError e) {
					android.text.ClipboardManager cm = (android.text.ClipboardManager) Cocos2dxActivity
							.getContext().getSystemService(
									Context.CLIPBOARD_SERVICE);
					cm.setText(textForCopy);
				}
			}
		});
	}

	// 获取GPS定位
	public static LocationManager locationManager = null;
	public static LocationListener locationListener = null;

	public static double longitude = 0;
	public static double latitude = 0;

	public native void getLocationCallback(int resultCode, double longitude,
			double latitude);

	public static void getLocation() {
		seaFloor.runOnUiThread(new Runnable() {

			public void run() {
				try {
					// Tries the network provider first and GPS second; a provider is used only if
					// it already has a last known location.
					if (!startLocation(LocationManager.NETWORK_PROVIDER)) {
						if (!startLocation(LocationManager.GPS_PROVIDER)) {
							Log.i("cocos", "can not get location");
						}
					}
				} catch (Exception e) {
					Log.i("cocos", e.getMessage());
				}
			}

		});
	}

	public static boolean startLocation(String provider) {

		if (locationManager == null) {
			locationManager = (LocationManager) getContext()
					.getSystemService(Context.LOCATION_SERVICE);
		}

		// With no last known location this returns false without registering for updates, even if
		// the provider is enabled.
		Location location = locationManager.getLastKnownLocation(provider);
		boolean result = true;
		if (location != null) {
			// One listener is created lazily and reused. Removing it before each request keeps it
			// registered only with the latest provider.
			if (locationListener == null) {
				locationListener = new LocationListener() {
					public void onLocationChanged(Location location) {
						if (location != null) {
							// The listener unregisters itself on the first non-null fix, so each
							// getLocation call reports a position once rather than continuously.
							locationManager.removeUpdates(locationListener);
							longitude = location.getLongitude();
							latitude = location.getLatitude();

							// Native callbacks run on the GL thread, so the result (code 0 plus
							// coordinates) is posted there from the listener.
							seaFloor.runOnGLThread(new Runnable() {
								public void run() {
									seaFloor.getLocationCallback(0, longitude,
											latitude);
								}
							});
						}
					}

					public void onProviderDisabled(String arg0) {
					}

					public void onProviderEnabled(String arg0) {
					}

					public void onStatusChanged(String arg0, int arg1,
							Bundle arg2) {
					}
				};
			}
			locationManager.removeUpdates(locationListener);
			locationManager.requestLocationUpdates(provider, 1000, 0,
					locationListener);
		} else {
			result = false;
		}

		return result;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must be set before any static helper runs, since those helpers dereference seaFloor.
		mActivity = this;
		seaFloor = this;
		// 启动service
		mSerMgr = new ServiceManager(this);
		// Starts the service only if it is not already running. The bind intent names this package
		// so it resolves to the app's own service.
		if (!mSerMgr
				.isServiceRunning(Const.SERVICE_NAME)) {
			mSerMgr.startService(Const.SERVICE_INTENT_FILTER);
		}
		Intent intent = new Intent()
				.setAction(Const.SERVICE_INTENT_FILTER).setPackage(getPackageName());
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

		// Computed once here; getOperatorType returns OPERATOR_UNKOWN until onCreate has run.
		operatorType = new OperatorInfo(getContext()).getOperator();
		initHE();

	}

	@Override
	protected void onDestroy() {
		unbindService(mConnection);
		super.onDestroy();
		Log.i("SEAFLOAR", "onDestroy()");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports the user as in game each time the activity becomes visible, if the service is
		// already bound.
		sendUserOnGame();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("SEAFLOAR", "onStop()");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	public static String getVersionString() {
		// "Unknown" is returned when the package lookup fails.
		String strVersion = "Unknown";
		try {
			PackageInfo pi = getContext().getPackageManager().getPackageInfo(
					getContext().getPackageName(), 0);
			strVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return strVersion;
	}

	public static int getVersionCode() {
		int ver = 0;
		try {
			PackageInfo pi = getContext().getPackageManager().getPackageInfo(
					getContext().getPackageName(), 0);
			ver = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return ver;
	}

	public static String getDeviceModel() {
		return "" + android.os.Build.MODEL;
	}

	public static String getHardwareSerialNumber() {
		return DeviceInfo.getUID(getContext());
	}

	public static String getOsVersion() {
		return "Android " + android.os.Build.VERSION.RELEASE;
	}

	public static void quitGame() {
		
		seaFloor.runOnUiThread(new Runnable() {
			public void run() {
				// Shows the billing SDK's exit dialog. Confirming kills the process outright;
				// cancelling re-sends the in-game message to the service.
				GameInterface.exit(seaFloor, new GameInterface.GameExitCallback() {
					public void onConfirmExit() {
						Process.killProcess(Process.myPid());
					}
					public void onCancelExit() {
						sendUserOnGame();
					}
				});
			}
		});		
	}

	public static String getSignature() {
		String sign = "";
		try {
			PackageInfo packageInfo = getContext().getPackageManager()
					.getPackageInfo(getContext().getPackageName(),
							PackageManager.GET_SIGNATURES);
			StringBuilder builder = new StringBuilder();
			// All signing certificates are concatenated in order before hashing, so the digest
			// covers the whole signature set.
			for (Signature signature : packageInfo.signatures) {
				builder.append(signature.toCharsString());
			}
			String signString = builder.toString();

			MessageDigest md = MessageDigest.getInstance("MD5");

			md.update(signString.getBytes());

			byte[] tmp = md.digest();

			StringBuilder tmpStr = new StringBuilder();

			// 循环遍历上述字节数组并且把它们转换成16进制数形式
			for (byte b : tmp) {
				// Bytes are written without padding, e.g. 0x0A adds "a" while 0xFF adds "ff", so
				// the string length varies with the digest.
				tmpStr.append(Integer.toHexString(0xFF & b));
			}

			sign = tmpStr.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

	public static void restart() {
		Intent mStartActivity = new Intent(getContext(), SeaFloor.class);
		// With a fixed request code, FLAG_CANCEL_CURRENT replaces any earlier pending relaunch, so
		// repeated calls schedule a single launch.
		int mPendingIntentId = 123456;
		PendingIntent mPendingIntent = PendingIntent.getActivity(getContext(),
				mPendingIntentId, mStartActivity,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) getContext().getSystemService(
				Context.ALARM_SERVICE);
		// Schedules the launch 100 ms ahead and then exits the VM, so the activity starts again in
		// a fresh process.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
				mPendingIntent);
		System.exit(0);
	}

	public static String getMemoryInfo() {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) seaFloor
					.getSystemService(Context.ACTIVITY_SERVICE);
		}

		// Queries only this process; Debug.MemoryInfo reports the totals in kilobytes.
		int[] mPids = new int[1];
		mPids[0] = Process.myPid();
		Debug.MemoryInfo[] info = mActivityManager.getProcessMemoryInfo(mPids);

		int pss = info[0].getTotalPss();
		int uss = info[0].getTotalPrivateDirty();

		return "TotalPss:" + pss + "\nTotalPrivateDirty:" + uss
				+ "\nTotalSharedDirty:" + info[0].getTotalSharedDirty();
	}

	/**
	 * Only logs the requested notice.
	 * 
	 * @param urlString
	 */
	public static void showNotice(String urlString) {
		Log.i("cocos", "show notice");
		Log.i("cocos", urlString);
	}
	
	private void initHE() {
		try {
			// The SDK is initialized before the callback is built. If initialization throws,
			// payCallback is never created and stays null for smsPay.
			GameInterface.initializeApp(this);
			
			payCallback = new GameInterface.IPayCallback() {
				public void onResult(int resultCode, String billingIndex,
						Object obj) {
					// Only result code 1 reaches native code; other results produce no callback.
					switch (resultCode) {
					case 1:
						mBillingIndex = billingIndex;

						 seaFloor.runOnGLThread(new Runnable() {
								public void run() {
									// Passes result code 0, the order ID from the latest smsPay
									// call and the billing index returned by the SDK.
									paidCallback(0, mOrderId, mBillingIndex,
											"", "");
								}
							});

						break;
					}
				}
			};
			
			
		} catch (Exception e) {
			Log.i("cocos", e.getMessage());
		}
	}
	
	
	public static int operatorType = OperatorInfo.OPERATOR_UNKOWN;
	
	public static int getOperatorType() {
		return operatorType;
	}
	
	public static int getPayType() {
		// Fixed channel, regardless of operatorType.
		return PayType.MOBILE_HE;
	}
	
	public static int getMusicState() {
		// Converted to 1 or 0 so native code receives an int.
		boolean flag = GameInterface.isMusicEnabled();
		if(flag) {
			return 1;
		} else {
			return 0;
		}
	}

	public static GameInterface.IPayCallback payCallback;
	public static String mBillingIndex;

	public static void smsPay(final String paycode, final String orderId) {
		// Stored in statics that the UI-thread runnable and later payCallback read, so overlapping
		// purchases share one mOrderId.
		mPaycode = paycode;
	    mOrderId = orderId;

		seaFloor.runOnUiThread(new Runnable() {
			
			public void run() {
				try {
					// A null paycode becomes "" before the SDK call.
					if(mPaycode == null) {
						mPaycode = "";
					} 
					
					GameInterface.doBilling(Cocos2dxActivity.getContext() , true, true, mPaycode , mOrderId , payCallback);
					
				} catch (Exception e) {
					Log.i("cocos", e.getMessage());
				}
			}
		});
	}
	
	
	
}
