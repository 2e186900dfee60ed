/*
 * Plays a numbered sequence of frames on a WilSimpleSprite by swapping the sprite's bitmap as time
 * passes. init() loads frames from "animations/<name>_<n>.<ext>" with n counting from 1. startAnim
 * saves the sprite's current bitmap, and update moves one frame forward each time the timer passes
 * the last frame time by more than fps. pauseAnim and stopAnim put the saved bitmap back.
 */
package com.talredex;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

public class WilAnimation {

	protected int currentFrame = 0;
	protected int fps;
	protected int numFrames;
	protected boolean loop;
	protected long lastFrameTime = 0;
	protected boolean play = false;
	private Bitmap bmps[];
	WilSimpleSprite mainSprite;
	private Rect sRectangle;

	int animType;
	String animName;
	String animExtension;

	AssetManager am;
	
	Bitmap mainBmp;

	public WilAnimation(String aName, String aExtension, int aFps, int aNumFrames,
			boolean aLoop, WilSimpleSprite aSS, int aType, AssetManager aAm) {
		am = aAm;
		fps = aFps;
		numFrames = aNumFrames;
		loop = aLoop;
		mainSprite = aSS;
		animType = aType;

		bmps = new Bitmap[aNumFrames];

		animName = aName;
		animExtension = aExtension;
	}

	public void init() {

		loadBmps(animName, animExtension);
	}

	public void update(long aTimer) {
		if (play == false)
			return;
		// fps works as a minimum gap in timer units, not a rate: with fps 100 and a last frame at
		// 1000, a call at 1101 moves forward and a call at 1100 does not.
		if (aTimer > lastFrameTime + fps) {
			Log.d("update anim", "updateAnim " + animName + " frame:"
					+ currentFrame);
			
			lastFrameTime = aTimer;
			currentFrame += 1;

			// With 3 frames, moving on from frame 2 wraps to 0; a non-looping animation then stops
			// the sprite without showing frame 0.
			if (currentFrame >= numFrames) {
				currentFrame = 0;
				if (loop == false) {
					mainSprite.stopAnimation();

					return;
				}
			}
			mainSprite.newBmp(bmps[currentFrame]);
		}
	}

	public void startAnim() {
		play = true;
		// pauseAnim and stopAnim hand back mainBmp, which is set only here.
		mainBmp = mainSprite.getBmp();
		
	}

	public void pauseAnim() {
		play = false;
		mainSprite.newBmp(mainBmp);
	}

	public void stopAnim() {
		currentFrame = 0;
		lastFrameTime = 0;
		play = false;
		mainSprite.newBmp(mainBmp);
		Log.d("stopAnim", "stopAnim");
	}
	
	public void goFrame(int aFrame){
		// Set one below the target, because the next update adds one before it shows the frame.
		currentFrame = aFrame-1;
	}

	protected void loadBmps(String aName, String aExtension) {
		for (int i = 0; i < numFrames; i++) {
			bmps[i] = WilImageFactory.getImage("animations/" + aName + "_"
					+ (i + 1) + "." + aExtension);

		}
	}

	protected void clear() {
		bmps = null;
	}

}
