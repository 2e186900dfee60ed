/*
 * Timer task that draws one frame each time it runs. It works out the frame rate, updates the
 * player (only in the GameScene status) and the scene, then locks the surface canvas. It clears
 * the canvas to black, draws every object of each layer in layer-index order with that layer's
 * Paint, and posts the canvas.
 */
package com.talredex;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

public class WilDrawerTask extends TimerTask {

	protected WilScene scene;
	
	protected int[] fpsArray = new int[100];
	protected int fpsLastAdd = 0;
	protected int avgFps = 0;
	protected long lastRun=0;
	protected long lastAvgCount = 0;
	protected int k;
	protected int fps;
	

	protected Canvas canvas;

	SurfaceHolder holder;

	protected WilLayer layer;

	Paint mainPaint;

	WilDrawerTask(SurfaceHolder surfaceHolder, WilScene aScene) {
		Log.d("WilDrawer", "WilDrawer object created");

		holder = surfaceHolder;

		mainPaint = new Paint();
		mainPaint.setColor(Color.RED);

		scene = aScene;

	}

	public void run() {

		long nowTime = java.lang.System.currentTimeMillis();
        WilSettings.realframeInterval = WilSettings.frameCounter;        
          
        // Frames counted since the last run times 1000 over the elapsed milliseconds: 30 frames in
        // 1000 ms gives 30.
        WilSettings.realFrameRate = (int) (WilSettings.frameCounter * 1000 / (nowTime - lastRun));
        WilSettings.frameCounter = 0;            
        
        lastRun = nowTime;

		try {
			
			WilSettings.countTime();
			try {

			if(WilSettings.gameStatus=="GameScene"){
				WilSettings.getPlayer().updatePlayer(nowTime);
			}
			
			
			scene.update(nowTime);

			} catch(Exception ex){
				// an update failure must not prevent the frame from being drawn
			} finally {
				canvas = null;

				canvas = holder.lockCanvas();

				
				canvas.drawRGB(0, 0, 0);

				int[] objs = new int[scene.getLayCount()];
				

				for (int k = 0; k < (scene.getLayCount()); k++) {

					layer = scene.getLayerByNum(k);

					if (layer != null) {

						mainPaint = layer.p;
						// Holds the lock on layer.data while iterating, so code that locks the
						// same map cannot change it in the middle of a draw.
						synchronized (layer.data) {
							Iterator<Map.Entry<String, WilBasic>> it = layer.data.entrySet()
									.iterator();

							while (it.hasNext()) {
								
								Map.Entry<String, WilBasic> pairs = it.next();

								WilBasic current = pairs.getValue();
								current.draw(canvas, mainPaint);
								objs[k]++;

							}
						}
					}
				}
				
				WilSettings.newFrame();
			}

		} catch (Exception ex) {
		} finally {
			
			// Posts only when a canvas was locked, so a failed lock is never unlocked.
			if(canvas != null){
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
		
		

	protected void putFps(int aFps) {
		// Ring buffer of 100 slots; the write index wraps from 99 back to 0.
		fpsArray[fpsLastAdd] = aFps;
		if (fpsLastAdd == fpsArray.length - 1) {
			fpsLastAdd = 0;
		} else {
			fpsLastAdd++;
		}
	}

	protected int getAvgFps(long aTime) {
		// The average is recomputed at most once every 500 time units, and until then the cached
		// value is returned.
		if (aTime < lastAvgCount + 500) {
			return avgFps;
		} else {
			int summ = 0;
			for (int i : fpsArray) {
				summ += i;
			}
			// Divides by all 100 slots, so unfilled zero slots pull the average down.
			avgFps = summ / fpsArray.length;
			lastAvgCount = aTime;
			return avgFps;
		}
	}

	protected String getCurrentScene() {
		return WilSettings.getGameStatus();
	}

}
