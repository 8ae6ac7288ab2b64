/*
 * Shares one daemon timer thread that does not block process exit.
 */
package com.velsarex.VelsaRexSDK;

import java.util.Timer;

public class TPGlobals {
	private static final Timer timer = new Timer("TPSdkTimerThread", true);
	public static Timer getTimer(){
		return timer;
	}
}
