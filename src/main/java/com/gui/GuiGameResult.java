/*
 * Shows the end-of-level result: a background, a menu button, a next or an again button depending
 * on whether levelManager counts the current level complete, two score lines, and three stars that
 * slide into a row. Elements go on scene layers 0 (background), 1 (buttons and text) and 2
 * (stars). For the first five seconds, draw fills the text lines from the saved preferences
 * "LastScore" and "LastScoreQuests" and caches both values in fields. After that it prints only
 * the cached values.
 */
package com.gui;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.game.levelManager;
import com.talredex.WilBasic;
import com.talredex.WilPoint;
import com.talredex.WilScene;
import com.talredex.WilSettings;
import com.talredex.WilSimpleSprite;
import com.talredex.WilText;

import java.util.concurrent.ConcurrentHashMap;

public class GuiGameResult extends WilPoint{
	ConcurrentHashMap<String, WilBasic> data = new ConcurrentHashMap<String, WilBasic>();
	protected Paint paint;
	protected WilScene mainScene;
	AssetManager am;
	protected levelManager levManager;
	/**
	 * Both start at -1 and get real values from the first draw within five seconds of
	 * construction; a first draw any later would print -1.
	 */
	protected int score = -1;
	protected int scoreQuests = -1;
	protected int needScoreQuests;
	/**
	 * Construction time in milliseconds; draw compares the current time against it to stop
	 * rereading preferences after 5000 ms.
	 */
	protected long timeStart;
	
	public GuiGameResult(AssetManager am, WilScene mainScene) {
		super(0, 0);
		this.type = WilBasic.TYPE_GUI;
		this.am = am;
		this.mainScene = mainScene;
		levManager = new levelManager(am);
		needScoreQuests = levManager.getNeedQuests(WilSettings.curLevel);
		timeStart = System.currentTimeMillis();
		
		//основновной фон
		int bgRes = WilSettings.screenRes;
		// An 840 px wide screen gets its own background image; every other width uses the
		// screenRes image.
		if (WilSettings.CurrentXRes == 840)
			bgRes = 840;
		WilSimpleSprite guiStartBG = new WilSimpleSprite("gui/start_bg_"+bgRes+".jpg", am);
	    guiStartBG.setXY(0, 0);
	    add("guiStartBG", guiStartBG, 0);
	    WilSimpleSprite guiMenu = new WilSimpleSprite("gui/buttons/button_menu_"+WilSettings.screenRes+".png", am);
	    // Half a button width from the left, with its top 1.5 heights above the bottom; next and
	    // again use the same y, so all three buttons line up.
	    guiMenu.setXY((guiMenu.getWidth()/2) , WilSettings.CurrentYRes-(guiMenu.getHeight()*3)/2);
	    add("guiMenu", guiMenu, 1);
	    
	    // These locals shadow the fields and are only logged; draw reads the preference again by
	    // itself.
	    int scoreQuests = WilSettings.preferences.getInt("LastScoreQuests", 0);
	    int needQuests = levManager.getNeedQuests(WilSettings.curLevel);
	    Log.d("GuiGameResult", "GuiGameResult needQuests: "+needQuests+" scoreQuests: "+scoreQuests);
	    
	    WilSimpleSprite guiNext = new WilSimpleSprite("gui/buttons/button_next_"+WilSettings.screenRes+".png", am);
	    guiNext.subType = "Gui";
	    WilSimpleSprite guiAgain = new WilSimpleSprite("gui/buttons/button_again_"+WilSettings.screenRes+".png", am);
	    guiAgain.subType = "Gui";
	    // The unused button is moved off-screen to the left (x = -XRes - width) rather than left
	    // out, so both stay in layer 1. A completed level shows next at the right edge, except on
	    // the last level, where neither shows. An incomplete level shows again there instead.
	    if (levManager.checkLevComplete(WilSettings.curLevel)){
	    	if (WilSettings.curLevel != levManager.NumLevels)
	    		guiNext.setXY(WilSettings.CurrentXRes - guiMenu.getWidth()/2-guiNext.getWidth(), WilSettings.CurrentYRes-(guiMenu.getHeight()*3)/2);
	    	else
	    		guiNext.setXY(-WilSettings.CurrentXRes - guiNext.getWidth(), WilSettings.CurrentYRes-(guiMenu.getHeight()*3)/2);
	    	guiAgain.setXY(-WilSettings.CurrentXRes - guiAgain.getWidth(), WilSettings.CurrentYRes-(guiMenu.getHeight()*3)/2);
	    }else{
	    	guiNext.setXY(-WilSettings.CurrentXRes - guiNext.getWidth(), WilSettings.CurrentYRes-(guiMenu.getHeight()*3)/2);
	    	guiAgain.setXY(WilSettings.CurrentXRes - guiMenu.getWidth()/2-guiAgain.getWidth(), WilSettings.CurrentYRes-(guiMenu.getHeight()*3)/2);
	    }
	    add("guiNext", guiNext, 1);
	    add("guiAgain", guiAgain, 1);
	    
	    //add score
	    WilText guiScoreText = new WilText(WilSettings.CurrentXRes/2f , (float)(WilSettings.CurrentYRes/4.2) , " ", am, "font.ttf", WilSettings.fontMenu1, 0xFF373A27);		         
        guiScoreText.setTimeShow(9000);
        // Both text lines start as two spaces until draw fills them.
        guiScoreText.message = guiScoreText.message+" ";
	    add("guiScoreText", guiScoreText, 1);
	    
	    //add score
	    WilText guiScoreTextQuests = new WilText(WilSettings.CurrentXRes/2f , (float)(WilSettings.CurrentYRes/4.2+WilSettings.fontMenu1*1.4) , " ", am, "font.ttf", WilSettings.fontMenu1, 0xFF373A27);		         
        guiScoreTextQuests.setTimeShow(9000);
        guiScoreTextQuests.message = guiScoreTextQuests.message+" ";
	    add("guiScoreTextQuests", guiScoreTextQuests, 1);
	    
	    //посчитать звездочки
	    WilSimpleSprite tmpLevStars1;
	    WilSimpleSprite tmpLevStars2;
	    WilSimpleSprite tmpLevStars3;
	    // Stars fill from the left, with star_1 images for earned stars and star_2 for unearned
	    // ones. A value of 1 earns stars1 and 2 earns stars1 and stars2. Any value other than 0, 1
	    // or 2, such as 3, earns all three.
	    int numStars = levManager.getLastNumStars();
	    if (numStars == 0){
	    	tmpLevStars3 = new WilSimpleSprite("gui/star_2_"+WilSettings.screenRes+".png", am);
	    	tmpLevStars2 = new WilSimpleSprite("gui/star_2_"+WilSettings.screenRes+".png", am);
	    	tmpLevStars1 = new WilSimpleSprite("gui/star_2_"+WilSettings.screenRes+".png", am);
	    }else if(numStars == 1){
	    	tmpLevStars3 = new WilSimpleSprite("gui/star_2_"+WilSettings.screenRes+".png", am);
	    	tmpLevStars2 = new WilSimpleSprite("gui/star_2_"+WilSettings.screenRes+".png", am);
	    	tmpLevStars1 = new WilSimpleSprite("gui/star_1_"+WilSettings.screenRes+".png", am);
	    }else if(numStars == 2){
	    	tmpLevStars3 = new WilSimpleSprite("gui/star_2_"+WilSettings.screenRes+".png", am);
	    	tmpLevStars2 = new WilSimpleSprite("gui/star_1_"+WilSettings.screenRes+".png", am);
	    	tmpLevStars1 = new WilSimpleSprite("gui/star_1_"+WilSettings.screenRes+".png", am);
	    }else{
	    	tmpLevStars3 = new WilSimpleSprite("gui/star_1_"+WilSettings.screenRes+".png", am);
	    	tmpLevStars2 = new WilSimpleSprite("gui/star_1_"+WilSettings.screenRes+".png", am);
	    	tmpLevStars1 = new WilSimpleSprite("gui/star_1_"+WilSettings.screenRes+".png", am);
	    }
	    
	    // The first star's size is used for the start and target positions of all three.
	    float tmpHeight = tmpLevStars1.getHeight();
	    float tmpWidth = tmpLevStars1.getWidth();
	    
	    tmpLevStars1.subType = "Gui";
	    // Each star starts off-screen (stars1 to the left, stars2 below, stars3 to the right), and
	    // moveTo slides it into a row one star height below the quest text.
	    tmpLevStars1.setXY(-tmpWidth, guiScoreTextQuests.getY()+tmpHeight*1.0f);
	     
	    // With an 800 px screen and 100 px stars, stars1 targets 400 - 150 - 50 = 200, stars2 350
	    // and stars3 500, leaving half a star between neighbours.
	    tmpLevStars1.moveTo( (float)(WilSettings.CurrentXRes / 2.0f - tmpWidth *1.5 - tmpWidth *0.5), guiScoreTextQuests.getY()+tmpHeight*1.0f , 0.7f);
	    add("stars1", tmpLevStars1, 2);
	    
	    tmpLevStars2.subType = "Gui";
	    tmpLevStars2.setXY((float)(WilSettings.CurrentXRes / 2.0f - tmpWidth *0.5), WilSettings.CurrentYRes+tmpHeight*2.0f);	     
	    tmpLevStars2.moveTo((float)(WilSettings.CurrentXRes / 2.0f - tmpWidth *0.5), guiScoreTextQuests.getY()+tmpHeight*1.0f , 0.7f);
	    add("stars2", tmpLevStars2, 2);
	    
	    tmpLevStars3.subType = "Gui";
	    tmpLevStars3.setXY(WilSettings.CurrentXRes, guiScoreTextQuests.getY()+tmpHeight*1.0f);	     
	    tmpLevStars3.moveTo( (float)(WilSettings.CurrentXRes / 2.0f  + tmpWidth), guiScoreTextQuests.getY()+tmpHeight*1.0f , 0.7f);
	    add("stars3", tmpLevStars3, 2);
	}
	
	//add item
	public void add(String itemName, WilBasic item, Integer layerNum){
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
		long nowTime = System.currentTimeMillis();
		// For the first 5000 ms both texts are rebuilt from preferences on every frame; after that
		// only the cached fields are printed.
		if ( nowTime-timeStart <5000){
			int score = WilSettings.preferences.getInt("LastScore", 0);
			WilText valueTemp = ((WilText)getElement(1, "guiScoreText"));
			valueTemp.message = "Total score: "+score;
			this.score = score;
			
			int scoreQuests = WilSettings.preferences.getInt("LastScoreQuests", 0);
			valueTemp = ((WilText)getElement(1, "guiScoreTextQuests"));
			// While the quest points are below the target, the quest line switches to a second
			// colour; nothing in draw switches it back.
			if ( scoreQuests < needScoreQuests){
				valueTemp.setColor(0xFF92081F);
			}
			valueTemp.message = "Quest points: "+scoreQuests+"/"+needScoreQuests;
			this.scoreQuests = scoreQuests;
		}else{
			WilText valueTemp = ((WilText)getElement(1, "guiScoreText"));
			valueTemp.message = "Total score: "+this.score;
			
			valueTemp = ((WilText)getElement(1, "guiScoreTextQuests"));
			valueTemp.message = "Quest points: "+this.scoreQuests+"/"+needScoreQuests;
		}
	}
	
	//get element gui
	public WilBasic getElement(Integer layerNum, String idElement){
		// Layer numbers here are the fixed 0, 1 and 2 used in the constructor, not entries of the
		// settings' layer map.
		return mainScene.getLayerByNum(layerNum).getElementById(idElement);
	}
}
