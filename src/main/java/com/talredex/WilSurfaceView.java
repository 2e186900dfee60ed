package com.talredex;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class WilSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	WilDrawerTask drawer;//task proprio pra desenhar canvas
	ConcurrentHashMap<String, WilScene> scenes = new ConcurrentHashMap<String, WilScene>();

	Canvas canv;
	Timer t = new Timer();

	public WilSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
		WilSettings.context = context;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		WilSettings.GenerateSettings(w, h);
		getCurScene().setWH((int)WilSettings.CurrentXRes, (int)WilSettings.CurrentYRes);
		Log.d("surfaceChanged", "surfaceChanged ");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawer = null;//take the drawer task out
		drawer = new WilDrawerTask(getHolder(), getCurScene());//gererate task to draw on screen
		Log.d("surfaceCreated", "panda surfaceCreated");
		// The canvas is locked only to read the surface size. It must be posted back before the
		// drawer starts locking it.
		canv = getHolder().lockCanvas(); //lock, as in only one dude at once
		WilSettings.GenerateSettings(canv.getWidth(), canv.getHeight()); //generate settings for display
		getCurScene().setWH((int) WilSettings.CurrentXRes, (int) WilSettings.CurrentYRes); //w and h
		getHolder().unlockCanvasAndPost(canv); //let everyone in again
		// The drawer keeps the scene that was current when it was created.
		t.scheduleAtFixedRate(drawer, 0, WilSettings.frameInterval);//redraw
	}
	
	/**
	 * A cancelled java.util.Timer cannot schedule again, so a fresh one is created.
	 */
	public void restart() {
		drawer = null;//take the drawer task out
		t.cancel();
		t = new Timer();
		drawer = new WilDrawerTask(getHolder(), getCurScene());//gererate task to draw on screen
		canv = getHolder().lockCanvas(); //lock, as in only one dude at once
		WilSettings.GenerateSettings(canv.getWidth(), canv.getHeight()); //generate settings for display
		getCurScene().setWH((int) WilSettings.CurrentXRes, (int) WilSettings.CurrentYRes); //w and h
		getHolder().unlockCanvasAndPost(canv); //let everyone in again
		t.scheduleAtFixedRate(drawer, 0, WilSettings.frameInterval);//redraw
	}
	

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops frames from being drawn to a surface that no longer exists; stopTimer's fresh
		// timer lets a recreated surface schedule its drawer again.
		stopTimer();
		WilSoundManager.onDestroy();
		WilMusicManager.onDestroy();		
	}

	public void addScene(String idScene, WilScene scene) {
		scenes.put(idScene, scene);
	}

	public void delScene(String idScene) {
		scenes.remove(idScene);
	}
	public void delCurScene() {
		scenes.remove(getCurScene());
		// Leaves no scenes at all, so getCurScene returns null until one is added.
		scenes.clear();
	}

	
	/**
	 * Scene ID comes from the game status; null if no scene is stored under it.
	 */
	public WilScene getCurScene() {
		return scenes.get(getCurrentSceneId());
	}

	protected String getCurrentSceneId() {
		return WilSettings.getGameStatus();
	}

	/**
	 * A new Timer replaces the cancelled one so drawing can be scheduled again.
	 */
	protected void stopTimer() {
		drawer = null;
		t.cancel();
		t = new Timer();
	}
	

}
