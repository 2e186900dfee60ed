/*
 * Holds the game's shared state as static fields and drives scene switching. GenerateSettings
 * works out the resolution tier, scale factors and font sizes from the display, stores the surface
 * view and asset manager, and fills the table that maps game layer names to indices. It must run
 * before setGameScene or createGameScene, which use those values. setGameScene stops the surface
 * timer, tears down a running game scene, resets the per-game state, builds the requested scene
 * and records it as mainScene. The audio switches are loaded from and saved to SharedPreferences,
 * and countTime advances the game clock unless the game is paused.
 */
package com.talredex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.game.Bonus;
import com.game.Player;
import com.game.World;
import com.gui.GuiGame;
import com.gui.GuiGameResult;
import com.gui.GuiScore;
import com.gui.GuiSelectLevel;
import com.gui.GuiStart;

import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class WilSettings {
	
	/**
	 * Must be set before initSounds or either audio toggle is called, since they read or edit it.
	 */
	public static SharedPreferences preferences;

	public static Context context;

	public static boolean AutoScale = false;

	public static boolean FullScreen = false;
	public static int DefaultXRes = 480;
	public static int DefaultYRes = 800;
	public static int yDarkSide;
	public static float CurrentXRes = 0;
	public static float CurrentYRes = 0;
	public static float ScaleFactorX = 1;
	public static float ScaleFactorY = 1;
	public static float playerWidth;
	public static int targetFrameRate = 25; // Кол-во кадров/сек (по умолчанию)
	/**
	 * At the default 25 frames per second this is 40 ms; integer division rounds down.
	 */
	public static int frameInterval = 1000 / targetFrameRate; // Интервал между
																// отрисовкой
																// одного кадра
																// (мсек)
	private static WilFrameCounter tmp = new WilFrameCounter();

	private static Timer t;

	public static long mLastTime;

	public static int frameCounter = 0;

	public static int realFrameRate = 0;

	public static int realframeInterval = 0;
	
	public static int fontDistance;
	
	public static int fontMenu1;
	
	public static int fontSelectLevel;
	

	/**
	 * Maps game layer names to indices 0 to 15. createGameScene sizes the game scene by this map's
	 * size, so each value is a valid layer index as long as new names keep their value below the
	 * size.
	 */
	public static ConcurrentHashMap<String,Integer> layersGameId =  new ConcurrentHashMap<String,Integer>();
	
	public static float globalXPlayer = 0;

	public static float globalYPlayer = 0;	
	
	public static float globalXScreen = 0;
	
	public static float globalXScreenFast = 0;
	
	public static float globalXScreenSlow = 0;
	
	public static float globalXScreenVerySlow = 0;
	
	public static float globalYScreen = 0;
	
	/**
	 * One entry per background band; resetSettings zeroes all seven.
	 */
	public static float[] globalXFilledByBG = new float[7];
	
	/**
	 * Origin of the game clock; countTime measures curTime from it, and resetSettings moves it to
	 * the present.
	 */
	public static long startTime = System.currentTimeMillis();
	
	public static long curTime = 0;
	
	public static String gameStatus ="";
	
	public static WilSurfaceView sf;
	
	/**
	 * Cleared by resetSettings, so bonuses are dropped on each scene switch.
	 */
	public static ConcurrentHashMap<String,Bonus> bonuses =  new ConcurrentHashMap<String,Bonus>();
	
	private static AssetManager am;
	
	public static int lastScore = 0;
	
	public static int curLevel = 1;
	
	public static int screenRes;

	/**
	 * Both switches start on; initSounds replaces them with the stored preference values.
	 */
	protected static boolean audioPlayMusic = true;
	
	protected static boolean audioPlaySounds = true;
	
	protected static boolean gamePause = false;
	
	public static float gravityVector = 0;
	
	public static float pVector = 0;
	
	public static float pDirection = 0;
	
	public static int selectLevCurPage = 1;
	
	/**
	 * True only while setGameScene is switching scenes.
	 */
	public static boolean setGameSceneRun = false;
	
	public ConcurrentHashMap<String, WilBasic> data =  new ConcurrentHashMap<String, WilBasic>();
	

	/** Generates game settings from the display metrics */

	public static void GenerateSettings(Display display, WilSurfaceView osf,
			AssetManager samAM) {
		sf = osf;
		am = samAM;
		DisplayMetrics mes = new DisplayMetrics();
		display.getMetrics(mes);
		// The pixel size goes to the integer overload, which sets the CurrentYRes used just below.
		GenerateSettings(mes.widthPixels, mes.heightPixels);
		globalYScreen = CurrentYRes;
		
		// Running this again puts the same keys back, so the map keeps its 16 entries.
		layersGameId.put("back0",0);
		layersGameId.put("back1",1);
		layersGameId.put("back2",2);
		layersGameId.put("back3",3);
		layersGameId.put("back3house",4);
		layersGameId.put("back5",5);
		layersGameId.put("back6",6);
		layersGameId.put("back7",7);
		layersGameId.put("quiPointBonus2",8);
		
		layersGameId.put("bonuses",9);
		layersGameId.put("player",10);
		
		layersGameId.put("messages",11);
		layersGameId.put("messagesText",12);
		layersGameId.put("gui",13);
		layersGameId.put("cannon",14);
		layersGameId.put("quiPointBonus",15);
	}

	public static void GenerateSettings(int w, int h) {
		WilSettings.CurrentXRes = w;
		WilSettings.CurrentYRes = h;
		
		// Width picks the asset set: above 800 uses 1280, 481..800 uses 800, and anything lower
		// uses 480. Scales are float ratios to that base. For example, 1920x1080 gives X 1920/1280
		// = 1.5 and Y 1080/800 = 1.35. When the size equals the base, the scale factors keep
		// their previous values.
		if (CurrentXRes>800){			
			screenRes = 1280;
			if (CurrentXRes!=1280 || CurrentYRes!=800){
				ScaleFactorX = CurrentXRes / 1280; 
				ScaleFactorY = CurrentYRes / 800;
			}
				
			// Font sizes are fixed per tier and are not multiplied by the scale factors.
			fontDistance = 50;
			fontMenu1 = 90;	
			fontSelectLevel = 108;
		} else 
			if (CurrentXRes>480 && CurrentXRes<=800){	
				screenRes = 800;
				if (CurrentXRes!=800 || CurrentYRes!=480){
					ScaleFactorX = CurrentXRes / 800; 
					ScaleFactorY = CurrentYRes / 480;
				}					
				fontDistance = 30;
				fontMenu1 = 55;
				fontSelectLevel = 65;
			} else {
				screenRes = 480;
				if (CurrentXRes!=480 || CurrentYRes!=320){
					ScaleFactorX = CurrentXRes / 480; 
					ScaleFactorY = CurrentYRes / 320;
				}				
				fontDistance = 18;
				fontMenu1 = 33;	
				fontSelectLevel = 39;
			}
	}

	public static void initSounds() {
		// Missing keys default to true, so on a first run both music and sounds are on.
		WilSettings.audioPlayMusic = WilSettings.preferences.getBoolean(
				"audioPlayMusic", true);
		WilSettings.audioPlaySounds = WilSettings.preferences.getBoolean(
				"audioPlaySounds", true);
	}

	public static void setTargetFrameRate(int frameRate) {
		targetFrameRate = frameRate;
		// For example, 30 gives 33 ms; a rate of 0 throws ArithmeticException here.
		frameInterval = 1000 / targetFrameRate;
		t = new Timer();
	}

	public static void setDefaultRes(int x, int y) {
		DefaultXRes = x;
		DefaultYRes = y;
	}

	public static int getFrameRate() {
		return realFrameRate;
	}

	public static void newFrame() {
		frameCounter++;
	}

	public static void countTime() {
		// While paused, curTime is left unchanged. Elapsed time is always taken from startTime,
		// which pausing does not move.
		if (!isGamePaused()){
			long pTime = System.currentTimeMillis();
			curTime = pTime-startTime;
		}	
	}

	public static long getTime() {
		return curTime;
	}

	public static void addScene(WilScene scene) {
		mainScene = scene;		
	}

	public static WilScene getScene() {
		return mainScene;
	}

	public static WilScene mainScene;

	public static String getGameStatus() {
		return gameStatus;
	}

	public static void setGameStatus(String status) {
		gameStatus = status;
	}
	
	public static void resetSettings(){
		startTime = System.currentTimeMillis();
		curTime = 0;
		mLastTime = 0;
		globalXScreen = 0;
		
		globalXScreenFast = 0;
		
		globalXScreenSlow = 0;
		
		globalXScreenVerySlow  = 0;
		
		// The vertical screen position restarts at the screen height rather than at 0, as
		// GenerateSettings sets it.
		globalYScreen = CurrentYRes; 
		
		globalXPlayer = 0;

		globalYPlayer = 0;
		
		playerWidth = 0;
		
		globalXFilledByBG[0] = 0;
		
		globalXFilledByBG[1] = 0;
		
		globalXFilledByBG[2] = 0;
		
		globalXFilledByBG[3] = 0;
		
		globalXFilledByBG[4] = 0;
		
		globalXFilledByBG[5] = 0;
		
		globalXFilledByBG[6] = 0;

		// A reset always leaves the game unpaused.
		gamePause(false);
		
		bonuses.clear();		
	}

	public static boolean audioSetPlayMusic() {
		if (WilSettings.audioPlayMusic){
			WilSettings.audioPlayMusic = false;
			// Only music clips are stopped; sound clips are untouched.
			WilMusicManager.stopAllMusic();
		}	
		else {
			// Set before playMusic, which checks this flag and would otherwise play nothing.
			WilSettings.audioPlayMusic = true;
			WilMusicManager.playMusic();
		}
		
		SharedPreferences.Editor prefEditor = WilSettings.preferences.edit();
		prefEditor.putBoolean("audioPlayMusic", WilSettings.audioPlayMusic);
		// commit stores the value synchronously before returning.
		prefEditor.commit();
		return WilSettings.audioPlayMusic;
	}

	public static boolean audioSetPlaySounds() {
		// Only flips the flag; clips already playing continue, and the change affects later
		// playSound and playLoop calls.
		if (WilSettings.audioPlaySounds)
			WilSettings.audioPlaySounds = false;
		else
			WilSettings.audioPlaySounds = true;
		SharedPreferences.Editor prefEditor = WilSettings.preferences.edit();
		prefEditor.putBoolean("audioPlaySounds", WilSettings.audioPlaySounds);
		prefEditor.commit();
		return WilSettings.audioPlaySounds;
	}
	
	public static boolean audioGetPlayMusic(){
		return (WilSettings.audioPlayMusic);
	}
	
	public static boolean audioGetPlaySounds(){
		return (WilSettings.audioPlaySounds);
	}
	
	public static void gamePause(boolean set){
		// The net effect is gamePause = set; each branch writes only when the value changes.
		if (set){
			if(WilSettings.gamePause==false)
				WilSettings.gamePause = true;	
		} else {
			if(WilSettings.gamePause==true)
				WilSettings.gamePause = false;	
		}
	}
	
	public static boolean isGamePaused(){
		return (gamePause);
	}
	
	public static void setGameLevel(int lev){
		curLevel = lev;
	}
	
	public static void setGameScene(String gameSc){
		// Raised for the whole switch and lowered again at the end.
		setGameSceneRun = true;
		sf.stopTimer();
		// Only a running game scene of this surface is paused, cleared and removed before
		// switching; a surface made anew in onStart holds no scene yet.
		if (WilSettings.gameStatus == "GameScene" && sf.getCurScene() != null){
			WilSettings.gamePause(true);
			Log.d("setGameScene","setGameScene");
			sf.getCurScene().clearAll();
			sf.delCurScene();
			
		}	
		// The reset comes before the new scene is built, so the scene starts with a zeroed clock,
		// unpaused and with no bonuses.
		resetSettings();
		// The status is set before building, so gameStatus already names the new scene while
		// createGameScene runs.
		WilSettings.gameStatus = gameSc;
			WilSettings.createGameScene(gameSc); 	
			// Takes whatever the surface now reports as its current scene; both this call and the
			// next line assign mainScene.
			addScene(sf.getCurScene());
			WilSettings.mainScene = sf.getCurScene();
			setGameSceneRun = false;
	}
	
	
	
	protected static void createGameScene(String scene) {
		
		// Scene names are matched against literals; any other name builds nothing and leaves the
		// surface unchanged.
		if (scene=="GameScene"){
			
		// One layer per entry of layersGameId, so every name in the map has a layer; a width and
		// height of 0 make the scene vertical.
		WilScene GS = new WilScene(0, 0, layersGameId.size(), am);
 
		GS.setCurLay(layersGameId.get("back0"));		
		// The world is attached to the scene so that the scene's update also runs it.
		World world = new World(am,GS);		
		GS.addWorld(world);
				
			
		//player
		GS.setCurLay(layersGameId.get("player"));
		Player player = new Player(am,world);
		
		GS.addItem(player,"Player");
		// resetSettings sets this back to 0 on the next switch.
		WilSettings.playerWidth = player.getWidth();
		
		GS.setCurLay(layersGameId.get("back2"));	
		// Asset file names carry the resolution tier; for example, "cannon_800.png" when screenRes
		// is 800.
		WilSimpleSprite cannon1 = new WilSimpleSprite("cannon_"+screenRes+".png", am);
		// Centred horizontally, with its position set 1.3 times its own height above the bottom
		// edge.
		cannon1.setXY(WilSettings.CurrentXRes/2, (float)(WilSettings.CurrentYRes-1.3*cannon1.getHeight()));
		GS.addItem(cannon1,"cannon");	
		
		// The player starts from the cannon's position, truncated to whole pixels.
		player.xStart = (int)cannon1.getX();
		player.yStart = (int)cannon1.getY();
		
		GS.setCurLay(layersGameId.get("cannon"));
		WilSimpleSprite cannon2 = new WilSimpleSprite("cannon2_"+screenRes+".png", am);
		// Placed relative to the player's current position and size, so the player must already
		// exist.
		cannon2.setXY((float)(player.getX()+player.getWidth()*0.176), (float)(player.getY()+player.getHeight()*0.598));
		GS.addItem(cannon2,"cannon2");
		
		Paint cannPaint = new Paint();
		cannPaint.setColor(0xFF060000);
		cannPaint.setStrokeWidth(5.0f);
		cannPaint.setStyle(Paint.Style.STROKE);
		// Both lines join points on cannon2 to points on cannon1, so both sprites must be
		// positioned first; the two lines are then added to different layers.
		WilLine cannonLine1 = new WilLine(cannon2.getX()+4,cannon2.getY()+5,cannon1.getX()+13,cannon1.getY()+43,cannPaint);
		WilLine cannonLine2 = new WilLine(cannon2.getX()+cannon2.getWidth()-1,cannon2.getY()+12,cannon1.getX()-19+cannon1.getWidth(),cannon1.getY()+20,cannPaint);
		
		GS.setCurLay(layersGameId.get("back2"));
		GS.addItem(cannonLine1, "cannonLine1");
		
		GS.setCurLay(layersGameId.get("cannon"));
		GS.addItem(cannonLine2, "cannonLine2");
		
		
		GS.setCurLay(layersGameId.get("gui"));
		GuiGame guiGame = new GuiGame(am, player, GS);
		GS.addItem(guiGame, "guiGame");

		
		sf.addScene("GameScene", GS);
		}
			else 
				if (scene=="ScoreMenu"){
					// Menu scenes use 5 or 6 layers with their GUI item in layer 4, then change
					// the current layer for later additions.
					WilScene SS = new WilScene(0,0,5, am);
					SS.setCurLay(4);
					GuiScore score = new GuiScore(am);
					SS.addItem(score, "GuiScore");
					SS.setCurLay(0);
					sf.addScene("ScoreMenu", SS);
				} else
					if (scene=="GameResult"){
						WilScene GameRes = new WilScene(0,0,5, am);						
						GuiGameResult GuiGameResult = new GuiGameResult(am,GameRes);
						GameRes.setCurLay(4);
						GameRes.addItem(GuiGameResult, "GameResult");
						GameRes.setCurLay(0);
						sf.addScene("GameResult", GameRes);
					} else
						if (scene=="SelectLevel"){
							WilScene SelectLevel = new WilScene(0,0,6, am);
							GuiSelectLevel level = new GuiSelectLevel(am,SelectLevel);
							SelectLevel.setCurLay(4);
							SelectLevel.addItem(level, "SelectLevel");
							// Unlike the other menus, this one leaves layer 4 as the current
							// layer.
							sf.addScene("SelectLevel", SelectLevel);
						} else 
							if (scene=="StartMenu"){
									WilScene StartMenu = new WilScene(0,0,5, am);

									GuiStart menu = new GuiStart(am,StartMenu);
									StartMenu.setCurLay(4);
									StartMenu.addItem(menu, "StartMenu");		
									StartMenu.setCurLay(1);
									sf.addScene("StartMenu", StartMenu);
							} 
		
		
	}
	
	public static Player getPlayer() {
		// Valid only while the game scene is current: the menu scenes have at most 6 layers, so
		// getLayerByNum(10) returns null there.
		return (Player)sf.getCurScene().getLayerByNum(layersGameId.get("player").intValue()).getElementById("Player");
	}
	
}
