/*
 * Stores its creation time in startTime; its run does nothing.
 */
package com.talredex;

import java.util.TimerTask;

public class WilFrameCounter extends TimerTask {

	long startTime;
	long curTime;

	public WilFrameCounter() {
		startTime = java.lang.System.currentTimeMillis();

	}

	@Override
	public void run() {
	}

}
