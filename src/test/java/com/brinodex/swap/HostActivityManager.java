/*
 * Replaces ActivityManager's per-process memory lookup, so that a test decides what memory figures
 * the app reads.
 */
package com.brinodex.swap;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Robolectric answers no process memory info; this shadow hands back what a test sets, as the
 * host would. Configured for all tests in robolectric.properties.
 */
@Implements(ActivityManager.class)
public class HostActivityManager extends ShadowActivityManager {
	/**
	 * Static, so a value set by one test stays for later tests in the same class loader; it is
	 * null until a test sets it.
	 */
	public static Debug.MemoryInfo processMemoryInfo;

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		// Always a one-element array, whatever pids are asked for.
		return new Debug.MemoryInfo[] { processMemoryInfo };
	}
}
