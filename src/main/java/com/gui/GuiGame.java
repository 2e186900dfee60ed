/*
 * Builds and updates the in-game HUD: an energy bar frame at the top right, a score text at the
 * bottom centre, pause, music and sound buttons, and hidden menu and resume buttons, all placed on
 * the scene's "gui" layer through add. The scene holds these elements. Each frame, draw adds the
 * level-1 bonus hint once, rewrites the score text and paints the energy fill over the frame. The
 * player, asset manager and fill size are static fields, so every instance shares them and the
 * latest constructor call sets them.
 */
package com.gui;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;

import com.game.Player;
import com.talredex.WilBasic;
import com.talredex.WilPoint;
import com.talredex.WilScene;
import com.talredex.WilSettings;
import com.talredex.WilSimpleSprite;
import com.talredex.WilText;

import java.util.concurrent.ConcurrentHashMap;

public class GuiGame extends WilPoint{
	static ConcurrentHashMap<String, WilBasic> data = new ConcurrentHashMap<String, WilBasic>();
	protected WilScene mainScene;
	static AssetManager am;
	static Player player;
	/**
	 * Fill size is taken from the energy frame sprite's width and height, measured once in the
	 * constructor.
	 */
	static int		  energyFillWidth;
	static int		  energyFillHeight;
	protected static Paint paint;
	/**
	 * Lets addHelpMessages run on the first level-1 draw only, not on every frame.
	 */
	protected boolean helpMessagesAdded = false;
	
	public GuiGame(AssetManager am, Player player, WilScene mainScene) {
		super(0, 0);
		this.type = WilBasic.TYPE_GUI;
		this.am = am;
		this.player = player;
		this.mainScene = mainScene;
		
        WilSimpleSprite guiEnergyBG = new WilSimpleSprite("gui/energy_bg_"+WilSettings.screenRes+".png", am);
	    // The frame is right-aligned with a 20 px margin and sits 10 px from the top; drawEnergy
	    // places its rectangle relative to the same edge.
	    guiEnergyBG.setXY(WilSettings.CurrentXRes - guiEnergyBG.getWidth()-20, 10);
	    guiEnergyBG.loadAnimation("energy_bg", "energy_bg_"+WilSettings.screenRes, "png", 100, 3, false, 0);
	    add("guiEnergyBG", guiEnergyBG, WilSettings.layersGameId.get("gui"));
	    
	    WilText guiDistanceText = new WilText(WilSettings.CurrentXRes/2, WilSettings.CurrentYRes- 20 , "Score: 0", am, "ghostmeat.ttf", WilSettings.fontDistance, 0xFF373A27);		         
	    guiDistanceText.setTimeShow(9000);
	    add("guiDistanceText", guiDistanceText, WilSettings.layersGameId.get("gui"));
	    WilSimpleSprite guiPause = new  WilSimpleSprite("gui/buttons/button_pause_"+WilSettings.screenRes+".png", am);	        
	    // Measured from the bottom-right corner: 1.5 button widths in from the right and 1.1
	    // heights up from the bottom, which leaves a 0.1-height gap below the button.
	    guiPause.setXY((float)(WilSettings.CurrentXRes-guiPause.getWidth()*1.5),(float)(WilSettings.CurrentYRes-guiPause.getHeight()*1.1));
	    add("guiPause", guiPause, WilSettings.layersGameId.get("gui"));
	    WilSimpleSprite guiMusic;
	    if (WilSettings.audioGetPlayMusic())
	    	guiMusic = new  WilSimpleSprite("gui/buttons/button_music_"+WilSettings.screenRes+".png", am);	        	    	
		else
			guiMusic = new  WilSimpleSprite("gui/buttons/button_music2_"+WilSettings.screenRes+".png", am);
	    
	    guiMusic.setXY((float)(guiMusic.getWidth()*0.2),(float)(WilSettings.CurrentYRes-guiMusic.getHeight()*1.1));
	    add("guiMusic", guiMusic, WilSettings.layersGameId.get("gui"));
	    WilSimpleSprite guiSound;
	    if (WilSettings.audioGetPlaySounds())
	    	guiSound = new  WilSimpleSprite("gui/buttons/button_sound_"+WilSettings.screenRes+".png", am);	        	    	
		else
			guiSound = new  WilSimpleSprite("gui/buttons/button_sound2_"+WilSettings.screenRes+".png", am);
	    // Uses guiMusic's width and height rather than its own, so the sound button sits on the
	    // music button's row, 1.6 music-button widths to its right.
	    guiSound.setXY((float)(guiMusic.getWidth()*1.8),(float)(WilSettings.CurrentYRes-guiMusic.getHeight()*1.1));
	    add("guiSound", guiSound, WilSettings.layersGameId.get("gui"));
	    
	    
	    WilSimpleSprite guiMenu = new WilSimpleSprite("gui/buttons/button_menu_"+WilSettings.screenRes+".png", am);
	    // Centred on the left quarter of the screen and in the middle vertically; resume mirrors
	    // it on the right quarter, and both start hidden.
	    guiMenu.setXY((float)(WilSettings.CurrentXRes/4f -guiMenu.getWidth()*0.5),(float)(WilSettings.CurrentYRes/2f-guiMenu.getHeight()*0.5));
	    guiMenu.setHide();
	    add("guiMenu", guiMenu, WilSettings.layersGameId.get("gui"));
	    WilSimpleSprite guiResume = new WilSimpleSprite("gui/buttons/button_resume_"+WilSettings.screenRes+".png", am);
	    guiResume.setXY((float)(3f*WilSettings.CurrentXRes/4f -guiResume.getWidth()*0.5),(float)(WilSettings.CurrentYRes/2f-guiResume.getHeight()*0.5));
	    guiResume.setHide();
	    add("guiResume", guiResume, WilSettings.layersGameId.get("gui"));
	    
	    // Read back from the scene's gui layer, so this must come after guiEnergyBG has been added
	    // above.
	    energyFillWidth = ((WilSimpleSprite)getElement(WilSettings.layersGameId.get("gui"), "guiEnergyBG")).getWidth();
        energyFillHeight = ((WilSimpleSprite)getElement(WilSettings.layersGameId.get("gui"), "guiEnergyBG")).getHeight();
        
        // On level 1 the energy hint goes directly under the frame; the bonus hint waits until
        // draw because its position comes from a bonuses-layer element.
        if (WilSettings.curLevel == 1){
        	WilSimpleSprite guiHelpEnergy = new WilSimpleSprite("gui/help_energy_"+WilSettings.screenRes+".png", am);
        	guiHelpEnergy.setXY(guiEnergyBG.getX(), guiEnergyBG.getY()+guiEnergyBG.getHeight());
        	add("guiHelpEnergy", guiHelpEnergy, WilSettings.layersGameId.get("gui"));
        }
	}
	
	//add item
	public void add(String itemName, WilBasic item, Integer layerNum){
		// Switches the scene's current layer first, so that addItem places the item on layerNum.
		mainScene.setCurLay(layerNum);
		mainScene.addItem(item, itemName);
	}
	
	//set position
	@Override
	public void setX(float x){
		super.setX(x);
	}
	
	@Override
	public void setY(float y){
		super.setY(y);
	}
	public void setXY(float x, float y){
		super.setY(y);
		super.setX(x);
	}
	
	//updates
	@Override
	public void draw (Canvas c, Paint p){
		//help message
		if (	WilSettings.curLevel == 1 && !helpMessagesAdded){
			addHelpMessages();
		}
		//distance text
		DistanceUpdate();
		drawEnergy(c);
	}
	
	protected void drawEnergy(Canvas c){
		//текущая шкала
    	float energy  = player.getEnergy();
    	// Fill width scales linearly with energy on a 0 to 100 scale: a 200 px frame at energy 50
    	// gives 100 px, and results below 1 px, including negative energy, become 1.
    	int energyFillCur = (int)(energyFillWidth * energy / 100f);
    	if ( energyFillCur < 1)
    		energyFillCur = 1;
    	else if (energyFillCur < 100 && energyFillCur > 99)
    		energyFillCur = 99;
		
    	 // The gradient runs vertically in canvas coordinates from y 0 to 16; because of CLAMP,
    	 // every row below 16 keeps the end colour.
    	 final LinearGradient grad = new LinearGradient(0, 0, 0, 16, 0xFF5779A5, 0xFF60A1C6, Shader.TileMode.CLAMP);
         final Paint p2 = new Paint();
         p2.setStyle(Paint.Style.FILL);
         p2.setShader(grad);									
         // The frame sits at x = XRes - width - 20, y = 10, so the fill starts 2 px inside its
         // left edge and 2 px below its top, ends 2 px above its bottom, and its right edge is the
         // left edge plus fill minus 4.
         c.drawRect(WilSettings.CurrentXRes - energyFillWidth-18, 12, energyFillCur+(WilSettings.CurrentXRes - energyFillWidth-22), energyFillHeight+12-4, p2);
	}
	
	
	//update distance
	protected void DistanceUpdate() {
		 // Writes the player's current score into the bottom text on every draw; the cast requires
		 // guiDistanceText to still be a WilText on the gui layer.
		 WilText valueD = ((WilText)getElement(WilSettings.layersGameId.get("gui"), "guiDistanceText"));
    	 int score = player.getScore();
		 valueD.message = "Score: "+score;
	}

	//get element gui
	public WilBasic getElement(Integer layerNum, String idElement){
		return mainScene.getLayerByNum(layerNum).getElementById(idElement);
	}
	
	/**
	 * Replays the "energy_bg" animation that the constructor loaded onto the energy frame.
	 */
	public void energySplash(){
		Log.d("energySplash", "energySplash");
    	((WilSimpleSprite)getElement(WilSettings.layersGameId.get("gui"), "guiEnergyBG")).playAnimation("energy_bg");
	}
	
	protected void addHelpMessages(){
		helpMessagesAdded = true;
		WilSimpleSprite guiHelpBonus;
		guiHelpBonus = new WilSimpleSprite("gui/help_bonus_"+WilSettings.screenRes+".png", am);
		// The "helpBonus" sprite on the bonuses layer of WilSettings' current scene must already
		// exist when the first level-1 draw runs.
		WilSimpleSprite tmpHelpBonus = ((WilSimpleSprite)WilSettings.getScene().getLayerByNum(WilSettings.layersGameId.get("bonuses")).getElementById("helpBonus"));
		// Right-aligned and pulled left by 0.8 of the bonus sprite's width, at the bonus sprite's
		// y: with an 800 px screen, a 100 px hint and a 50 px bonus sprite, x = 800 - 100 - 40 =
		// 660.
		guiHelpBonus.setXY((float)(WilSettings.CurrentXRes - guiHelpBonus.getWidth()-tmpHelpBonus.getWidth()*0.8), tmpHelpBonus.getY());
		add("guiHelpBonus", guiHelpBonus, WilSettings.layersGameId.get("gui"));
	}
}
