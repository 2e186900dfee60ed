/*
 * The player sprite is aimed by dragging it around a start point and then launched. While touched,
 * setXYTouch keeps it inside a circle around (xStart, yStart) and moves the cannon sprite and its
 * lines with it. setFlying then turns the drag offset into the velocity vector pVector. Each
 * frame, updatePlayer spends energy to turn pVector while fly-up is held, moves by 0.7 of pVector
 * per elapsed second, scrolls the World past set screen limits, applies gravity and checks bonus
 * hits. Reaching the bottom edge saves score and quest count and switches to the result scene.
 */
package com.game;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.util.Log;

import com.talredex.WilLine;
import com.talredex.WilSettings;
import com.talredex.WilSimpleSprite;
import com.talredex.WilSoundManager;
import com.talredex.WilVector;
import com.talredex.mainActivity;

import java.util.Iterator;

public class Player extends WilSimpleSprite {
	
		protected float speed = 100;
		protected double g = 9.8;
	    protected int startAngle = 0;
	    protected boolean flying = false;
	    protected boolean touched = false;
	    protected boolean flyUp = false;
	    /**
	     * Wall-clock time of the last setLockFlyUp. It starts at 0, so isLockFlyUp is false from
	     * the start.
	     */
	    protected long lockFlyUp = 0;
	    protected int lockTimeOut = 1000; //time in miliseconds to flyup relock
	    
	    /**
	     * Start and last-update times of the upward boost. upAccelerationUpdate measures its
	     * deltaTime from the last-update value.
	     */
	    protected long upAccelerationLastTimeStart = 0;
	    protected long upAccelerationLastUpdTime = 0;
	    protected boolean isAcceleration = false;
	    protected float upAccelerationMagnitude = 0;
	    
	    protected long downAccelerationLastTimeStart = 0;
	    protected long downAccelerationLastUpdTime = 0;
	    protected boolean isDownAcceleration = false;
	    protected float downAccelerationMagnitude = 0;
	    
	    /**
	     * Kept at or below 100 by addEnergy. Drain runs only while energy is above 1, so one
	     * frame's drain can leave it slightly under 1.
	     */
	    protected float energy = 100; //energy for flyup
	    /**
	     * Baseline for energy drain. It is reset on pause and in flyUpStart, so paused time or
	     * time before the press is never charged.
	     */
	    protected long lastCheckEnergy = System.currentTimeMillis();
	    public WilVector pVector;
	    
	    static final float COEFFICIENT_OF_RESTITUTION = 0.75f;
	    static final float MAX_VELOCITY = 800;
	    static final float SPEED_OF_GRAVITY = 4.0f;
	    
	    /**
	     * Added to pVector once per moving frame, not scaled by frame time. Its magnitude also
	     * scales both boosts and the speed check in updatePlayer.
	     */
	    protected WilVector gravityVector = new WilVector(0f,-SPEED_OF_GRAVITY);
	    
	    /**
	     * Kept as a float so small per-frame gains such as movex/10 accumulate; getScore truncates
	     * it.
	     */
	    protected float score = 0; //player scores
	    protected long lastUseTime = 0;
	    protected int useComboCoef = 1;

	    /**
	     * Launch point, centred a sprite width left of mid-screen and 1.5 sprite heights above the
	     * bottom. For example, an 800x480 screen and a 50x40 sprite give (350, 420).
	     */
	    public int xStart;
	    public int yStart;
	    protected WilSimpleSprite spr_pl;
	    protected World world;
	    
	    protected int curState;
		
		/**
		 * Launch velocity from setFlying; pVector starts at twice these components.
		 */
		public float velocityX;
		public float velocityY;
		
		protected long lastRandAnimTime;
		
		protected levelManager levManager;
		
		/**
		 * Count kept by questAdd, saved with the score and compared with the level's required
		 * count.
		 */
		protected int questAdded = 0;
		
		protected mainActivity activity;
		AssetManager am; 
		
	    public Player(AssetManager am, World world){ 
	         super("player_start_" + WilSettings.screenRes + ".png", am); 
	         this.am = am;
	         xStart=(int) (WilSettings.CurrentXRes/2f - getWidth());
	         yStart=(int) (WilSettings.CurrentYRes -getHeight()*1.5f);
	         
	         this.setXY(xStart, yStart);
	         // The globals track the player in world coordinates. updatePlayer adds every move to
	         // them, even when the world scrolls instead of the sprite.
	         WilSettings.globalXPlayer = x;
	         WilSettings.globalYPlayer = y;
	         this.world = world;
	         this.subType = "Player";
	         
	         loadAnimation("FlyUp","playerFlyUp_" + WilSettings.screenRes,"png", 200, 3, true, 0); 
	         
	         levManager = new levelManager(am);
	    } 
	    public void setSpeed (int speed) {
	    	this.speed = speed;
	    }
	    public void update(long nowTime){  
	    	
	    }
	    /**
	     * nowTime drives only the animation. Movement uses uptimeMillis deltas stored in
	     * WilSettings.mLastTime.
	     */
	    public void updatePlayer(long nowTime){
	    	
	    	// Both clocks are reset while paused, so the first frame after resume neither drains
	    	// energy for the pause nor jumps the player.
	    	if(WilSettings.isGamePaused()){
	    		lastCheckEnergy=System.currentTimeMillis();
	    		WilSettings.mLastTime=SystemClock.uptimeMillis();
	    		return;
	    	}else{ //not paused
	    		updateAnimation(nowTime);
		    	// Fly-up drains 30 energy and turns pVector by 100 per second; a 50 ms frame costs
		    	// 1.5 energy and turns it by 5. Turning is skipped while the sprite angle is
		    	// strictly between 88 and 92.
		    	if(flyUp&&isFlying()&&energy>1&&
		    			!(getAngle()>88&&getAngle()<92)&&
		    			!isLockFlyUp()){
		    		long lastCheckEnergy2=System.currentTimeMillis();
		    		energy-=30*((lastCheckEnergy2-lastCheckEnergy)/1000f);
		    		
		    		float delt = (100f*((lastCheckEnergy2-lastCheckEnergy)/1000f));
		    		pVector.addDirection(delt);
		    		
		    		lastCheckEnergy=lastCheckEnergy2;
		    	}

		    	if(isFlying()){
	                long time = SystemClock.uptimeMillis();
	                long timeDelta = time - WilSettings.mLastTime;
	                
	                float timeDeltaSeconds;
	                // When mLastTime is still 0 the frame moves nothing, instead of using the
	                // whole uptime as its delta.
	                if(WilSettings.mLastTime > 0){
	                	timeDeltaSeconds = timeDelta / 1000.0f;
	                }else{
	                	timeDeltaSeconds = 0;
	                }
	                WilSettings.mLastTime = time;
		            // Positive Y in pVector means up, so it is subtracted from screen y. For
		            // example, pVector (400, 200) over 0.05 s gives movex 14, movey 7 and newy = y
		            // - 7.
		            float movex = (float) (0.7*(pVector.getX() * timeDeltaSeconds));
					float movey = (float) (0.7*(pVector.getY() * timeDeltaSeconds));
					
					float newx=x+movex;
					float newy=y-movey;
					
					// Landing: the score goes to levelManager and to preferences. The finally
					// block stops flight and switches scene even if the preference write throws;
					// the rest of this frame still runs.
					if(newy + height >= WilSettings.CurrentYRes){
						int score = this.getScore();
						this.saveScore();
						
						try{
							SharedPreferences.Editor prefEditor = WilSettings.preferences.edit();
							prefEditor.putInt("LastScore", score);
							prefEditor.putInt("LastScoreQuests", this.questAdded);
							prefEditor.commit();
						}catch(Exception e){
							
						}finally{
							stopFlying();
							WilSettings.setGameScene("GameResult");
							WilSettings.sf.restart();
						}
					}

					WilSettings.globalXPlayer+=movex;
					WilSettings.globalYPlayer+=movey;
					this.setAngle((int) pVector.getDirection());
					
					// in the upper half of the screen the world scrolls instead of the player
					if(newy <= WilSettings.CurrentYRes/2f){	
						// In the upper half, downward motion moves the sprite. Otherwise the
						// sprite is pinned at mid-screen and the world takes the motion;
						// globalMoveY is called in both cases.
						if(movey<0){
							y = newy;
							world.globalMoveY(movey);
						}else{
							y = WilSettings.CurrentYRes/2f;
							world.globalMoveY(movey);
						}
					}else{
						if(movey<0){
							// Moving down in the lower half: when globalMoveY returns true the
							// sprite stays put, otherwise it moves itself.
							if(world.globalMoveY(movey)){
								//do nothing - bound
							}else{
								y = newy;
							}
						}else{
							y = newy;
							
						}
						
					}
						
			        Log.d("player update", "WilSettings.globalYScreen: "+ WilSettings.globalYScreen);
					// past a fifth of the screen width the world scrolls instead of the player
					if(newx >= WilSettings.CurrentXRes/5f){
						// The sprite is pinned at a fifth of the width (160 on an 800-wide
						// screen), and the world shifts by -movex.
						x = WilSettings.CurrentXRes/5f;
						world.globalMoveX(-movex);
					}else{
						x = newx;
					}
					// Horizontal travel scores a tenth of a point per pixel without combo; moving
					// left subtracts.
					scoreAdd(movex/10f, true);
					
					WilSettings.gravityVector=gravityVector.magnitude();
					WilSettings.pVector=pVector.magnitude();
					WilSettings.pDirection=(float) pVector.getDirection();
					
						// The ratio is truncated to int. Below 230 times gravity, gravity is
						// added. At or above it, a non-positive direction is turned by -gravity/20
						// instead, and other directions still get gravity.
						if((int)(pVector.magnitude()/gravityVector.magnitude())<230)
							pVector.addVector(gravityVector);
						else if(pVector.getDirection()<=0)
							pVector.addDirection(-gravityVector.magnitude()/20f);
						else pVector.addVector(gravityVector);
					// Runs after the move, so hits use this frame's position.
					checkHitBonuses();
		    	}
	    	}
	    }
	    
	    public boolean isFlying(){
	    		return flying;
	    }
	    
	    /**
	     * Launches only when the player is off the start point on both axes and not already
	     * flying. Pulling 30 left and 30 below the start gives atan2(30, 30) = 45 degrees, an
	     * up-right launch.
	     */
	    public void setFlying(float nx, float ny){
	    	if((xStart!=x)&&(yStart!=y)&&!isFlying()){
		    	int angle =(int) ((Math.atan2((y-yStart),(xStart-x))/Math.PI)*180);
		    	
		    	this.newBmp("player_" + WilSettings.screenRes + ".png");
		    	this.setAngle(angle);
	    		
	    		// Once launched, the cannon layer and the aim line are removed; on level 1 the
	    		// help sprites go too.
	    		WilSettings.getScene().getLayerByNum(WilSettings.layersGameId.get("cannon")).clear();
	    		WilSettings.getScene().getLayerByNum(WilSettings.layersGameId.get("back2")).getElementById("cannonLine1").deleteFromLayer();
	    		
	    		if(WilSettings.curLevel==1){
	    			WilSettings.getScene().getLayerByNum(WilSettings.layersGameId.get("gui")).getElementById("guiHelpBonus").deleteFromLayer();
	    			((WilSimpleSprite)WilSettings.getScene().getLayerByNum(WilSettings.layersGameId.get("gui")).getElementById("guiHelpEnergy")).opacityTo(0, 2f);
	    			((WilSimpleSprite)WilSettings.getScene().getLayerByNum(WilSettings.layersGameId.get("gui")).getElementById("guiHelpEnergy")).setTimeShow(2);
	    		}
	    		
		    	// Speed is four times the drag distance: sqrt(1800) * 4 is about 169.7, giving
		    	// components near 120 and pVector near (240, 240).
		    	double velocity = Math.sqrt((xStart-x)*(xStart-x)+(y-yStart)*(y-yStart))*4;
		    	double angleR = Math.toRadians(angle);
		    	velocityX = ( (float) (velocity * Math.cos(angleR)) );
		    	velocityY = ( (float) (velocity * Math.sin(angleR)) );
		    	pVector = new WilVector(velocityX*2f,velocityY*2f);
		    	Log.d("player setFlying", "setFlying setAngle: " + angle + " velocity: " + velocity + "velocityX: " + velocityX + "velocityY: " + velocityY);
		    	
		    	this.flying = true; 
		    	Log.d("player", "playerstart : w: " + this.getWidth() + " h: " + this.getHeight());
		    	WilSoundManager.playSound("startfly");
	    	}
	    }
	    
	    public void stopFlying(){
	    	this.flying = false; 
	    }
	    
	    public void setTouch(){
	    	WilSoundManager.playSound("cannon");
	    	this.touched = true; 
	    }
	    
	    public boolean isTouch(){
	    		return this.touched;
	    }

	    
	    /**
	     * Touches right of xStart are ignored, so neither the player nor the cannon moves. The
	     * drag radius is 1.3 sprite widths, which is 65 for a 50-wide sprite.
	     */
	    public void setXYTouch(float nx, float ny){ 
    		int radius = (int) (getWidth() * 1.3);
	    	if (nx>xStart){
    		}else{
	    		if (Math.sqrt((xStart-nx)*(xStart-nx)+(yStart-ny)*(yStart-ny))<radius){
		    		this.x = nx;
		    		this.y = ny;
	    		}else{
	    			// clamp the player to the circle around the start point
			    	int angl =(int) ((Math.atan2((ny-yStart),(nx-xStart))/Math.PI)*180);
		    		// The angle is truncated to whole degrees before projecting onto the circle,
		    		// so clamped points can sit slightly off the touch direction.
		    		this.x = (float) (xStart + radius * Math.cos(Math.toRadians(angl)));
	    			this.y = (float) (yStart + radius * Math.sin(Math.toRadians(angl)));
	    		}

		    	// The cannon sprite follows the player at fixed fractions of its size, and both
		    	// line endpoints are attached to the cannon sprite.
		    	WilSimpleSprite cannon2 = ((WilSimpleSprite) WilSettings.getScene().getLayerByNum(WilSettings.layersGameId.get("cannon")).getElementById("cannon2"));
		    	cannon2.setXY((float)(x + getWidth() * 0.176), (float)(y + getHeight() * 0.598));
		    	WilLine cannonLine1 = ((WilLine) WilSettings.getScene().getLayerByNum(WilSettings.layersGameId.get("back2")).getElementById("cannonLine1"));
		    	
		    	cannonLine1.setP1((int)(cannon2.getX()+4),(int)(cannon2.getY()+5));
		    	
		    	WilLine cannonLine2 = ((WilLine) WilSettings.getScene().getLayerByNum(WilSettings.layersGameId.get("cannon")).getElementById("cannonLine2"));
		    	
		    	cannonLine2.setP1((int)(cannon2.getX()+cannon2.getWidth()-1),(int)(cannon2.getY()+12));

	    	}
	    }
	    
	    protected void addBonus(){
	    	
	    }
	    
	    protected void checkHitBonuses(){
	    	
	    	// Removing through the iterator lets hit bonuses leave the shared map during the loop.
	    	// use runs before deleteFromLayer, so the bonus acts while it is still in the map and
	    	// its layer.
	    	Iterator<String> mapIterator = WilSettings.bonuses.keySet().iterator();
	    	
	    	while(mapIterator.hasNext()){
	            String key = mapIterator.next();
	            if(this.collidesWith(WilSettings.bonuses.get(key), true)){
	            	WilSettings.bonuses.get(key).use(this);
	            	
	            	WilSettings.bonuses.get(key).deleteFromLayer();
	            	Log.d("checkHitBonuses", "checkHitBonuses: remove " + key);
	            	mapIterator.remove();
	            }
	        }
	    }
	    
	    public float getEnergy() {
	    	
	    	return this.energy;
	    }
	    
	    /**
	     * Any sum of 100 or more becomes exactly 100, so 90 plus 20 gives 100. Negative amounts
	     * are not clamped below.
	     */
	    public String addEnergy(int addEnergy) {
	    	if(this.energy + addEnergy < 100){
	    		//+ energy
		    	this.energy += addEnergy;
	    	}else{
	    		//set max energy
	    		this.energy = 100;
	    	}
	    	
	    	return "";
	    }
	    
	    /**
	     * Resets the drain baseline so energy is charged only from this press.
	     */
	    public void flyUpStart() {
	    	
	    	this.lastCheckEnergy = System.currentTimeMillis();
	    	this.flyUp = true;
	    	this.playAnimation("FlyUp");
	    }

	    public void flyUpStop() {
	    	
	    	this.flyUp = false;
	    	this.stopAnimation();
	    }

	    public boolean isFlyUp() {
	    	
	    	return this.flyUp;
	    }
	    
	    /**
	     * Stops fly-up and blocks a restart through isLockFlyUp for lockTimeOut milliseconds.
	     */
	    public void setLockFlyUp(){
	    	this.lockFlyUp = System.currentTimeMillis(); 
	    	this.flyUpStop();
	    }
	    
	    public boolean isLockFlyUp(){
	    	
	    	long curT = System.currentTimeMillis(); 
	    	// True until more than 1000 ms have passed since the lock.
	    	if(curT - this.lockFlyUp > this.lockTimeOut){
	    		return false;
	    	}else{
	    		return true;
	    	}	
	    }
	    
	    public int getMinScore(){
	    	return this.levManager.getMinScore();
	    }
	    public int getMaxScore(){
	    	return this.levManager.getMaxScore();
	    }
	    
	    public void saveScore(){
	    	this.levManager.saveScore(this.getScore(), this.questAdded, WilSettings.curLevel);
	    }
	    
	    public int[] getScores(){
	    	return this.levManager.getScores();
	    }
	    
	    /**
	     * Returns [points truncated, combo multiplier or 0]. With noCoef it adds plainly, returns
	     * [0, 0] and leaves the combo timer alone. Calls with add 10 at 0, 500 and 900 ms add 10,
	     * 20 and 30 and return [10,0], [10,2], [10,3]. A gap of 1000 ms or more resets the
	     * multiplier to 1.
	     */
	    public int[] scoreAdd(float add, boolean noCoef){
	    	long now = System.currentTimeMillis();
	    	int[] returnAr = new int[2];
	    	
	    	if(noCoef){
	    		this.score += add;
	    		returnAr[0] = 0;
	    		returnAr[1] = 0;
	    	}else{
		    	if(now - this.lastUseTime < 1000){
		    		++this.useComboCoef;
		    		this.score = this.score + (this.useComboCoef * add);
		    		this.lastUseTime = now;
		    		returnAr[0] = (int) add;
		    		returnAr[1] = this.useComboCoef;
		    	}else{
		    		this.useComboCoef = 1;
		    		this.score = this.score + add;
		    		this.lastUseTime = now;
		    		returnAr[0] = (int) add;
		    		returnAr[1] = 0;
		    	}
	    	}
	    	
    		return returnAr;

	    }
	    
	    public int getScore(){
	    	return (int)this.score;
	    }
	    
	    public void questAdd(){
	    	++this.questAdded;
	    	// The message fires only on the increment that equals the required count, not on later
	    	// ones. The random part of the item id keeps each message unique.
	    	if(this.questAdded == this.levManager.getNeedQuests(WilSettings.curLevel)){
	    		WilSimpleSprite mesLevComplete = new WilSimpleSprite("gui/level_complete_" + WilSettings.screenRes + ".png", this.am);  
	    		mesLevComplete.setXY(this.x, this.y + this.getHeight());
	    		mesLevComplete.opacityTo(0, 2);
	    		mesLevComplete.moveTo(0, WilSettings.CurrentYRes, 1.5f);
	    		mesLevComplete.setTimeShow(1.5f);
	    		
	    		WilSettings.mainScene.setCurLay(WilSettings.layersGameId.get("messages"));
				WilSettings.mainScene.addItem(mesLevComplete, "mesCombo5" + this.x + this.y + Math.random());
				WilSoundManager.playSound("wow");
	    	}
	    }
	    
	    /**
	     * Replaces pVector with a vector built from 180 times the gravity magnitude and 50.0. The
	     * timestamps use wall-clock time.
	     */
	    public void upAcceleration(){
	    	this.isAcceleration = true;
	    	
			this.pVector.setDirection(50.0);
			this.upAccelerationMagnitude = this.gravityVector.magnitude() * 180;
			WilVector newVector = new WilVector(this.upAccelerationMagnitude, 50.0);
			this.pVector.copyVector(newVector);
	    	
	    	this.upAccelerationLastTimeStart = System.currentTimeMillis();
	    	this.upAccelerationLastUpdTime = this.upAccelerationLastTimeStart;
	    	
	    }

	    public boolean isAcceleration(){
	    	return this.isAcceleration;
	    }
	    
	    /**
	     * nowTime must be on the same wall clock as the stored timestamp. If more than 2000 ms
	     * have passed since the last update the boost ends; otherwise pVector is rebuilt with a
	     * magnitude growing with the elapsed milliseconds. Each call sets the flag again.
	     */
	    public void upAccelerationUpdate(long nowTime){
	    	
	    	this.isAcceleration = true;
	    	long deltaTime = nowTime-this.upAccelerationLastUpdTime;
	    	if(deltaTime > 2000){
	    		this.stopUpAcceleration();
	    	}else{
		    	this.upAccelerationLastUpdTime = nowTime;
				WilVector newVector = new WilVector(this.upAccelerationMagnitude / 6f * deltaTime, -140.0);
				this.pVector.copyVector(newVector);
	    	}
	    }
	    
	    public void stopUpAcceleration(){
	    	this.isAcceleration = false;
	    }
	    
	    public void downAcceleration(){
	    	// Cancels the upward boost first, so only one boost is flagged at a time.
	    	this.stopUpAcceleration();
	    	this.isDownAcceleration = true;
	    	
			this.pVector.setDirection(-50.0);
			this.downAccelerationMagnitude = this.gravityVector.magnitude() * 120;
			WilVector newVector = new WilVector(this.downAccelerationMagnitude, -50.0);
			this.pVector.copyVector(newVector);
	    	
	    	this.downAccelerationLastTimeStart = System.currentTimeMillis();
	    	this.downAccelerationLastUpdTime = this.downAccelerationLastTimeStart;
	    	
	    }

	    public boolean isDownAcceleration(){
	    	return this.isDownAcceleration;
	    }
	    
	    /**
	     * Mirrors upAccelerationUpdate, using downAccelerationMagnitude (120 times gravity) and
	     * the same 2000 ms cut-off.
	     */
	    public void downAccelerationUpdate(long nowTime){
	    	
	    	this.isDownAcceleration = true;
	    	long deltaTime = nowTime-this.downAccelerationLastUpdTime;
	    	if(deltaTime > 2000){
	    		this.stopDownAcceleration();
	    	}else{
		    	this.downAccelerationLastUpdTime = nowTime;
				WilVector newVector = new WilVector(this.downAccelerationMagnitude / 6f * deltaTime, -140.0);
				this.pVector.copyVector(newVector);
	    	}
	    }
	    
	    public void stopDownAcceleration(){
	    	this.isDownAcceleration = false;
	    }
	}
