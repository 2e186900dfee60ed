/*
 * Draws one bitmap at x,y through a Matrix that refreshAll rebuilds from scale, rotation and
 * position before each draw, with optional opacity. update(now) runs each frame and drives the
 * sprite's timed behaviour: lifetime expiry, frame animations kept by id, linear tweens of scale,
 * position and opacity, following another sprite of the main scene, and temporary hiding. Each
 * tween keeps a start value and a start time in milliseconds, and it is idle while that start time
 * is 0. deleteFromLayer marks the sprite, drops its bitmap and animations and removes it from its
 * layer, after which update and draw return at once.
 */
package com.talredex;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.game.Player;
import com.gui.GuiGame;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class WilSimpleSprite extends WilPoint
{
	Matrix matrix;	
	Bitmap bmp;
	Bitmap bmp2;
	float rpx = 0.0F;
	float rpy = 0.0F;
	int width = 0;
	protected int height = 0;
	protected float scaleFactorX = 1;
	protected float scaleFactorY = 1;
	protected int opacity = 255;

	boolean centralAxis = true;
	protected int angle = 0;

	public String subType = ""; // sub type of the sprite, e.g. "Back", "Gui" or "Bonus"

    
	/**
	 * Animations by the id given to loadAnimation; curAnim holds the id of the playing one, and
	 * the empty string means none is playing.
	 */
	protected ConcurrentHashMap<String, WilAnimation> animations = new ConcurrentHashMap<String, WilAnimation>();
	protected String curAnim = "";
	
	protected long timeCreate;
	/**
	 * Lifetime in milliseconds, counted from timeCreate; 0 means the sprite is never expired by
	 * update.
	 */
	protected int timeShow = 0;
	
	/**
	 * State for watchFor: which sprite to follow (id and layer number), whether to centre on it,
	 * and the offset used when not centring.
	 */
	protected boolean watchForAllow = false;
	protected boolean watchForCenter = false;
	protected String targetId;
	protected int targetLayer;
	protected float watchForAddX;
	protected float watchForAddY;
	protected WilPoint watchForObject;
	
	protected boolean hide = false;
	
	public WilSimpleSprite(float x, float y, Bitmap bitmap) {
		super(x, y);
		bmp = bitmap;
		type = WilBasic.TYPE_SIMPLESPRITE;
		
		
		timeCreate = System.currentTimeMillis();
		matrix = new Matrix();
		AutoSize();
	}
	
	public WilSimpleSprite(int x, int y, Bitmap bitmap) {
		super(x, y);
		bmp = bitmap;
		type = WilBasic.TYPE_SIMPLESPRITE;
		
		
		timeCreate = System.currentTimeMillis();
		matrix = new Matrix();
		AutoSize();
	}	
	
	AssetManager am;
	/**
	 * This is the only constructor that sets res, which newBmp(int) needs; width and height are
	 * read here, but the matrix stays identity until the first refreshAll, which draw runs.
	 */
	public WilSimpleSprite(Resources Res, int ID, AssetManager am) {
		super(0,0);
		res = Res;
		this.am = am;
		bmp = BitmapFactory.decodeResource(res, ID);
		type = WilBasic.TYPE_SIMPLESPRITE;
		width = bmp.getWidth();
		height = bmp.getHeight();
		
		
		timeCreate = System.currentTimeMillis();
		
		matrix = new Matrix();
		
	}
	public WilSimpleSprite(String name) {
		super(0, 0);
		bmp = BitmapFactory.decodeFile(name);
		type = WilBasic.TYPE_SIMPLESPRITE;
		
		
		timeCreate = System.currentTimeMillis();
		matrix = new Matrix();
		AutoSize();
	}
	boolean autoScale = false;
	public WilSimpleSprite(String name, AssetManager am) {
		super(0, 0);
		
		this.am= am;
		// When the image is missing the sprite still builds; refreshAll skips the matrix while bmp
		// is null and draw shows nothing.
		bmp = WilImageFactory.getImage(name);
		if(bmp==null) Log.d(" WilSimpleSprite", "WilImageFactory WilSimpleSpriteInit err: " + name);
		type = WilBasic.TYPE_SIMPLESPRITE;
		
		timeCreate = System.currentTimeMillis();
		matrix = new Matrix();
		
		if(WilSettings.AutoScale && autoScale)
		{
			scaleFactorX = WilSettings.ScaleFactorX;
			scaleFactorY = WilSettings.ScaleFactorY;
		}
		AutoSize();
	}
	private void AutoSize()
	{
		if(scaleFactorX==1 && scaleFactorY == 1 && WilSettings.AutoScale)
		{
		}
		refreshAll();
	}
	public void resize(int newx, int newy) {
		// Replaces the bitmap with a scaled copy, so refreshAll then reads the new pixel size into
		// width and height.
		bmp = Bitmap.createScaledBitmap(bmp, newx, newy, true);
		refreshAll();
	}
	public void resize(float newx, float newy) {
    	refreshAll();
        refreshAll();
	}

	/**
	 * Deletes a sprite once it has left the screen on the left. "Back" gets 100 extra pixels of
	 * margin and "Gui" is never removed here; a sprite in no layer yet is not removed either.
	 * Example: width 50 gives removal below x = -50, or below -150 for "Back".
	 */
	public void refreshAll() {
		if (layer != null && x < 0 - getWidth() && !subType.equals("Back") && !subType.equals("Gui")) {
			deleteFromLayer();
		} else if (layer != null && x < -100 - getWidth() && subType.equals("Back"))	{
			deleteFromLayer();
		}

		if (bmp != null) {
			width = bmp.getWidth();
			height = bmp.getHeight();
			
			// Order matters: scale about the origin, then rotate by -angle around the unscaled
			// bitmap centre, then translate to x,y; Android rotates clockwise for positive
			// degrees, so the negation makes a positive angle turn counterclockwise on screen.
			matrix.reset();
			matrix.postScale(scaleFactorX, scaleFactorY);
			matrix.postRotate(-angle, width / 2, height / 2);
			matrix.postTranslate(x,y);
		}
	}
	
	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}
	
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getScaleX() {
		return scaleFactorX;
	}

	public float getScaleY() {
		return scaleFactorY;
	}
	
	public void setScaleX(float Sx) {
		this.scaleFactorX = Sx;
	    AutoSize();
	}
	public void setScaleY(float Sy) {
		this.scaleFactorY = Sy;
	    AutoSize();
	}
	public void setScale(float sc) {
		this.scaleFactorX = sc;
		this.scaleFactorY = sc;
	    AutoSize();
	}

	public void setX(float x) {
		super.setX(x);
		refreshAll();
	}

	public void setY(float y) {
		super.setY(y);
		refreshAll();
	}
	
	/**
	 * Both coordinates are stored before the one refreshAll, so the removal check and the matrix
	 * see the final position.
	 */
	public void setXY(float x, float y) {
		super.setY(y);
		super.setX(x);
		refreshAll();
	}

	public float getX() {
		return this.x;
	}

	public float getY() {
		return this.y;
	}

	public void setAngle(int a) {
		// The matrix is not rebuilt here; the new angle shows at the next refreshAll, which draw
		// always runs.
		angle = a;
	}
	public float getAngle() {
		return angle;
	}

	boolean selected = false;
	public boolean isSelected(float ex, float ey) {
		if (hide)
			return false;

		selected = false;
		// Edges are excluded and the unscaled width and height are used; with x = 10 and width 20,
		// ex = 10 gives false and ex = 15 gives true.
		if (ex > x && ex < x + width && ey > y && ey < y + height) {
			selected = true;
		}
		return selected;
	}
	public boolean isSelected() {
		return selected;
	}
	protected boolean markToDelete = false;
	/**
	 * A deleted sprite has no bitmap, so drawing stops once it is marked, and a sprite that
	 * refreshAll deletes, or that has no bitmap, draws nothing.
	 */
	public void draw(Canvas c, Paint p) {
		if(markToDelete)return;
		refreshAll();

		if (!hide && bmp != null) {
			// to check if needs opacity
			if (opacity < 255) {
				// A copy of the paint carries the reduced alpha, so the caller's shared Paint
				// keeps its own alpha.
				Paint p2 = new Paint();
				p2.set(p);
				p2.setAlpha(opacity);
				c.drawBitmap(bmp, matrix, p2);
			} else {
				c.drawBitmap(bmp, matrix, p);
			}					
		}
	}

	// checks whether any corner of spr lies inside this sprite, optionally also the other way round
	public boolean collidesWith(WilSimpleSprite spr, boolean twice	) {
		
		// Strict bounds and unscaled sizes, as in isSelected; when twice is true the check is
		// repeated from spr's side with twice false, which catches this sprite lying wholly inside
		// spr and ends the recursion after one swap.
		return (   (spr.x > x && spr.x < x + width && spr.y > y && spr.y < y + height) ||
				   (spr.x + spr.width > x && spr.x + spr.width < x + width && spr.y > y && spr.y < y + height) ||
				   (spr.x + spr.width > x && spr.x + spr.width < x + width && spr.y + spr.height > y && spr.y + spr.height < y + height) ||
				   (spr.x > x && spr.x < x + width && spr.y + spr.height > y && spr.y + spr.height < y + height)
				   
				   ? true : (twice ? spr.collidesWith(this, false) : false));
	}
	
	Resources res;
	public void newBmp(int ID) {
		// Keeps the old centre: old width 40 and new width 60 move x by -(60-40)/2 = -10; the
		// sizes are ints, so an odd difference of 21 moves x by only -10.
		Bitmap tmp = BitmapFactory.decodeResource(res, ID);
		// fix to appear in the center
		if (tmp.getWidth() != getWidth())
			x = x - (tmp.getWidth() - getWidth()) / 2;
		if (tmp.getHeight() != getHeight())
			y = y - (tmp.getHeight() - getHeight()) / 2;
		bmp = tmp;
		AutoSize();
	}

	public void newBmp(String name) {
		Bitmap tmp = null;
		// On an IOException the bitmap becomes null and the position stays as it was, so the
		// sprite stops drawing.
		try (InputStream in = am.open(name)) {
			tmp = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			bmp = null;
			return;
		}
		// fix to appear in the center
		if (tmp.getWidth() != getWidth())
			x = x - (tmp.getWidth() - getWidth()) / 2;
		if (tmp.getHeight() != getHeight())
			y = y - (tmp.getHeight() - getHeight()) / 2;
		bmp = tmp;
		AutoSize();
	}
	
	public void newBmp(Bitmap abmp) {
		Bitmap tmp = abmp;
		// fix to appear in the center
		if (tmp.getWidth() != getWidth())
			x = x - (tmp.getWidth() - getWidth()) / 2;
		if (tmp.getHeight() != getHeight())
			y = y - (tmp.getHeight() - getHeight()) / 2;
		bmp = tmp;
		AutoSize();
	}

	public Bitmap getBmp() {
		return bmp;
	}	
	
	public void deleteFromLayer() {
		// The mark is set first, so update and draw skip the sprite even while the rest of the
		// removal is still running.
		markToDelete = true;
		Log.d("deleteFromLayer", "deleteFromLayer del: " + layerId + " subType: " + subType + " x: " + x);
		
		bmp = null;
		
		for (String key : animations.keySet()) {		
			WilAnimation anim = animations.get(key);
			// Each animation's monitor is held while its frames are cleared.
			synchronized (anim) {
				anim.clear();
			}
		}
	    
		animations.clear();		
		layer.delete(layerId);

		// Bonus sprites are also registered in WilSettings.bonuses under the same layerId, so that
		// entry goes too.
		if (subType.equals("Bonus")) {
			WilSettings.bonuses.remove(layerId);

		}
	}


    public void loadAnimation(String animId, String animName, String animExtension, int fps, int numFrames, boolean loop, int animType) {
    	// A second load under the same id replaces the first; init runs at once, so frames are
    	// ready before playAnimation.
    	animations.put(animId, new WilAnimation(animName, animExtension,
    			fps, numFrames, loop, this, animType, am));
    	animations.get(animId).init();
    }
    public void playAnimation(String id) {
    	// Only one animation runs at a time, so the current one is stopped first; id must already
    	// be loaded.
    	if (isAnimation())
    		stopAnimation();
    	curAnim = id;
    	animations.get(id).startAnim();
    }
    public void stopAnimation() {
    	animations.get(curAnim).stopAnim();
    	curAnim = "";    	
    }
    public void updateAnimation(long now) {
    	if (isAnimation())
    		animations.get(curAnim).update(now);
    }
    public boolean isAnimation() {
    	return (!curAnim.equals(""));
    }
	
	public void update(long now) {
		
		if (markToDelete) {
			return;
		}
		// With timeShow 1500 and creation at time T, the first update after T+1500 deletes the
		// sprite.
		if (timeShow > 0 && timeCreate + timeShow < now) {
			deleteFromLayer();
			return;
		}
		// Following runs after moveToUpdate, so a followed target's position overrides a running
		// moveTo in the same frame.
		updateAnimation(now);
		scaleToUpdate(now);
		moveToUpdate(now);
		opacityToUpdate(now);
		watchForUpdate();
		hideOnTimeUpdate(now);
	}	

	protected float toOpacityTime;
	protected long toOpacityTimeStart;
	protected int toOpacity;
	protected int toOpacityStart;
	public void opacityTo(int toTmp, float time) {
		toOpacity = toTmp;
		toOpacityStart = opacity;
		toOpacityTime = time * 1000;
		toOpacityTimeStart = System.currentTimeMillis();
	}
	protected void opacityToUpdate(long now) {
		if (toOpacityTimeStart != 0) {
			if(now - toOpacityTimeStart > toOpacityTime){
				opacity = toOpacity;
				toOpacityTimeStart = 0;
			} else {
				// From 255 to 0 over 1 s, 250 ms in: 255 + (-255)*250/1000 = 191.25, truncated to
				// 191.
				opacity = (int) (toOpacityStart + (toOpacity - toOpacityStart) * (now - toOpacityTimeStart)/toOpacityTime);
			}
		}
	}	

	protected float toScaleTime;
	protected long toScaleTimeStart;
	protected float toScale;
	protected float toScaleStart;
	public void scaleTo(float toTmp, float time) {
		toScale = toTmp;
		// The tween starts from the X scale only and sets both axes to the same value.
		toScaleStart = getScaleX();
		toScaleTime = time * 1000;
		toScaleTimeStart = System.currentTimeMillis();
	}
	protected void scaleToUpdate(long now) {
		if (toScaleTimeStart != 0) {
			if (now - toScaleTimeStart > toScaleTime){
				scaleFactorX = toScale;
				scaleFactorY = toScale;
				toScaleTimeStart = 0;
			} else {
				scaleFactorX = toScaleStart + (toScale - toScaleStart) * (now - toScaleTimeStart) / toScaleTime;
				scaleFactorY = scaleFactorX;					
				// setScale runs AutoSize and so refreshAll, which rebuilds the matrix; the final
				// step at the end of the tween skips this and waits for the next draw.
				setScale(scaleFactorX);
			}
		}
	}

	protected float moveToTime;
	protected long moveToStart;
	protected float moveToX;
	protected float moveToXStart;
	protected float moveToY;
	protected float moveToYStart;
	protected void moveToUpdate(long now) {
		if (moveToStart != 0) {
			if (now - moveToStart > moveToTime) {
				x = moveToX;
				y = moveToY;	
				moveToStart = 0;					
			} else {
				// Moving from x = 0 to 200 over 2000 ms, at 500 ms x is 0 + 200*500/2000 = 50.
				x = moveToXStart + (moveToX - moveToXStart) * (now-moveToStart) / moveToTime;
				y = moveToYStart + (moveToY - moveToYStart) * (now-moveToStart) / moveToTime;					
			}
		}
	}

	public void moveTo(float toX, float toY, float time) {
		moveToX = toX;
		moveToY = toY;
		moveToXStart = x;
		moveToYStart = y;
		moveToTime = time * 1000;
		moveToStart = System.currentTimeMillis();
	}

	protected void watchForUpdate() {
		if (watchForAllow) {
			// The target is looked up in WilSettings.mainScene on every update; once it is gone,
			// the following sprite deletes itself.
			WilSimpleSprite targetSpriteTmp = (WilSimpleSprite) WilSettings.mainScene
					.getLayerByNum(targetLayer).getElementById(targetId);
			if (targetSpriteTmp != null) {
				if (watchForCenter) {
					// Target at x = 100 with width 40 and this width 20 gives x = 100 + 20 - 10 =
					// 110, so the centres line up.
					x = targetSpriteTmp.x + targetSpriteTmp.getWidth() / 2 - getWidth() / 2;
					y = targetSpriteTmp.y + targetSpriteTmp.getHeight() / 2 - getHeight() / 2;
				} else {
					x = targetSpriteTmp.getX() + watchForAddX;
					y = targetSpriteTmp.getY() + watchForAddY;
				}

			} else {
				deleteFromLayer();
			}
		}

	}

	protected void setOpacity(int o) {
		opacity = o;
	}

	public void setTimeShow(float time) {
		// Seconds become whole milliseconds, still counted from creation rather than from this
		// call.
		timeShow = (int) (1000 * time);
	}

	public void watchFor(String targetId, int targetLayer,
			float watchForAddX, float watchForAddY, boolean center) {
		this.targetId = targetId;
		this.targetLayer = targetLayer;
		this.watchForAddX = watchForAddX;
		this.watchForAddY = watchForAddY;
		watchForCenter = center;
		watchForAllow = true;
	}

	protected float hideOnTimeLong;
	protected long hideOnTimeStart;
	/**
	 * The sprite is hidden at once and shown again by the first update after the given seconds.
	 */
	public void hideOnTime(float time) {
		hideOnTimeLong = time * 1000;
		hideOnTimeStart = System.currentTimeMillis();
		setHide();
	}
	protected void hideOnTimeUpdate(long now) {
		if (hideOnTimeStart != 0
				&& now - hideOnTimeStart > hideOnTimeLong) {
			setShow();
			hideOnTimeStart = 0;
		}
	}

	public void goToEnergy() {
		// Flies to 100 px left of the right edge and 10 px down over 1.5 s, then expires; the
		// timer adds 20 energy after 1500 ms, but only if the game is not paused and the current
		// scene is GameScene.
		moveTo(WilSettings.CurrentXRes - 100, 10, 1.5f);
		setTimeShow(1.5f);
		Timer t = new Timer();
		t.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// One run only: the timer's thread ends once this run is over.
				t.cancel();
				if(!WilSettings.isGamePaused() && WilSettings.sf.getCurrentSceneId().equals("GameScene")){
					GuiGame guG = (GuiGame) WilSettings.sf.getCurScene().getLayerByNum(WilSettings.layersGameId.get("gui")).getElementById("guiGame");
					guG.energySplash();
					((Player) WilSettings.sf.getCurScene().getLayerByNum(WilSettings.layersGameId.get("player")).getElementById("Player")).addEnergy(20);
				}
			}
		}, 1500);

	}

	public void setHide() {
		hide = true;

	}

	public void setShow() {
		hide = false;
	}

}
