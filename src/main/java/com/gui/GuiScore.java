/*
 * Score table screen: a background, a back button, a "Score:" header and five rows showing entries
 * 1 to 5 of levelManager.getScores(), plus music and sound buttons whose images follow the current
 * audio settings. Each draw first rewrites the five rows from getScores, then paints every
 * element.
 */
package com.gui;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.game.levelManager;
import com.talredex.WilBasic;
import com.talredex.WilPoint;
import com.talredex.WilSettings;
import com.talredex.WilSimpleSprite;
import com.talredex.WilText;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Score table. Unlike the other screens, it keeps its own elements in data and draws them itself,
 * in the order they were added, so the background goes first.
 */
public class GuiScore extends WilPoint{
	/**
	 * Re-adding an existing key replaces the element but keeps its original drawing position.
	 */
	LinkedHashMap<String, WilBasic> data = new LinkedHashMap<String, WilBasic>();
	protected Paint paint;
	AssetManager am;
	protected levelManager levManager;
	
	public GuiScore(AssetManager am) {
		super(0, 0);
		this.type = WilBasic.TYPE_GUI;
		this.am = am;
		this.levManager = new levelManager(am);
		
		//основновной фон
		WilSimpleSprite guiStartBG = new WilSimpleSprite("gui/start_bg_"+WilSettings.screenRes+".jpg", am);
	    guiStartBG.setXY(0, 0);
	    add("guiStartBG", guiStartBG);
	    
	    WilSimpleSprite guiBack = new WilSimpleSprite("gui/buttons/button_back_"+WilSettings.screenRes+".png", am);
	    // Placed two thirds of the way across and 50 px below the two-thirds height mark.
	    guiBack.setXY(WilSettings.CurrentXRes*2/3.0f  , WilSettings.CurrentYRes*2/3.0f+50.0f);
	    add("guiBack", guiBack);
	    
	    //счеты
	    int[] scores = levManager.getScores();
	    //текст
	    WilText guiScoreText = new WilText(WilSettings.CurrentXRes/2f-20f , WilSettings.CurrentYRes/3f-55f , " ", am, "font.ttf", 50, 0xFF373A27);		         
        guiScoreText.setTimeShow(9000);
        guiScoreText.message = guiScoreText.message+"Score: ";
	    add("guiScoreText", guiScoreText);
	    //числа
	    for (int i=1; i<=5; i++){
		    WilText tempSc = new WilText(WilSettings.CurrentXRes/2f+10.0f , WilSettings.CurrentYRes/3f-20.0f+i*27 , "s ", am, "font.ttf", 40, 0xFF373A27);		         
		    tempSc.setTimeShow(9000);
		    // A zero score is shown as "-" instead of 0.
		    if (scores[i] == 0)
		    	tempSc.message = "-";
		    else
		    	tempSc.message = "" + scores[i];
		    add("guiScoreText"+i, tempSc);
	    }
	    
	    WilSimpleSprite guiMusic;
	    if (WilSettings.audioGetPlayMusic())
	    	guiMusic = new  WilSimpleSprite("gui/buttons/button_music_"+WilSettings.screenRes+".png", am);	        	    	
		else
			guiMusic = new  WilSimpleSprite("gui/buttons/button_music2_"+WilSettings.screenRes+".png", am);
	    
	    // Same bottom-left placement as the in-game music and sound buttons.
	    guiMusic.setXY((float)(guiMusic.getWidth()*0.2),(float)(WilSettings.CurrentYRes-guiMusic.getHeight()*1.1));
	    add("guiMusic", guiMusic);
	    WilSimpleSprite guiSound;
	    if (WilSettings.audioGetPlaySounds())
	    	guiSound = new  WilSimpleSprite("gui/buttons/button_sound_"+WilSettings.screenRes+".png", am);	        	    	
		else
			guiSound = new  WilSimpleSprite("gui/buttons/button_sound2_"+WilSettings.screenRes+".png", am);
	    guiSound.setXY((float)(guiMusic.getWidth()*1.8),(float)(WilSettings.CurrentYRes-guiMusic.getHeight()*1.1));
	    add("guiSound", guiSound);
	}
	
	//add item
	public void add(String itemName, WilBasic item){
		data.put(itemName, item);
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
		// Scores are reread from levelManager on every draw, before anything is painted.
		refreshScores();
		// draw every element
	    Iterator<String> it = data.keySet().iterator();
	    while(it.hasNext()) {
	        String key = it.next();
	        WilBasic value = data.get(key);
	        value.draw(c, paint);
	     }
	}
	
	//get element gui
	public WilBasic getElement(String idElement){
		return data.get(idElement);
	}
	
	public void refreshScores(){
		 int[] scores = levManager.getScores();
		 for (int i=1; i<=5; i++){
		 	// The cast relies on the rows the constructor added as "guiScoreText1" to
		 	// "guiScoreText5".
		 	WilText valueTemp = ((WilText)getElement("guiScoreText"+i));
		 	if (scores[i] == 0)
		 		valueTemp.message = "-";
		 	else
		 		valueTemp.message = ""+scores[i];
		 }
	}

}
