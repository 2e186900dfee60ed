/*
 * Builds the start screen by adding sprites to the shared WilScene: the background on layer 0, and
 * three horizontally centred menu images plus the music and sound buttons on layer 2. Each button
 * image is chosen from the audio settings at build time.
 */
package com.gui;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.talredex.WilBasic;
import com.talredex.WilPoint;
import com.talredex.WilScene;
import com.talredex.WilSettings;
import com.talredex.WilSimpleSprite;

import java.util.concurrent.ConcurrentHashMap;

public class GuiStart extends WilPoint {
	protected Paint paint;
	ConcurrentHashMap<String, WilBasic> data = new ConcurrentHashMap<String, WilBasic>();
	AssetManager am;
	protected WilScene mainScene;
	
	public GuiStart(AssetManager parentAM,WilScene parentScene){
		super(0,0);
		this.type = WilBasic.TYPE_GUI;
		this.am = parentAM;
		this.mainScene = parentScene;
		int tmpscreenRes = WilSettings.screenRes;
		// The background file name uses 840 when the screen is 840 pixels wide, and screenRes
		// otherwise; every other image uses screenRes.
		if(WilSettings.CurrentXRes == 840) tmpscreenRes = 840;
		WilSimpleSprite guiStartBG = new WilSimpleSprite("gui/start_bg_"+tmpscreenRes+".jpg",am);
		guiStartBG.setXY(0, 0);
		add("guiStartBG",guiStartBG,0);
		
		WilSimpleSprite guiStartMenu1 = new WilSimpleSprite("gui/start_menu1_"+WilSettings.screenRes +".png",am);
		// The menu items are centred horizontally, at 23%, 36.5% and 50% of screen height.
		guiStartMenu1.setXY(WilSettings.CurrentXRes/2-guiStartMenu1.getWidth()/2,(float)(WilSettings.CurrentYRes*0.23));
		add("guiStartMenu1", guiStartMenu1, 2);
		
		WilSimpleSprite guiStartMenu2 = new WilSimpleSprite("gui/start_menu2_"+WilSettings.screenRes +".png",am);
		guiStartMenu2.setXY(WilSettings.CurrentXRes/2-guiStartMenu2.getWidth()/2,(float)(WilSettings.CurrentYRes*0.365));
		add("guiStartMenu2", guiStartMenu2, 2);
		
		WilSimpleSprite guiStartMenu3 = new WilSimpleSprite("gui/start_menu3_"+WilSettings.screenRes +".png",am);
		guiStartMenu3.setXY(WilSettings.CurrentXRes/2-guiStartMenu3.getWidth()/2,(float)(WilSettings.CurrentYRes*0.5));
		add("guiStartMenu3", guiStartMenu3, 2);
		
		
		WilSimpleSprite guiMusic;
		// The chosen image reflects whether music is on when the screen is built; nothing here
		// swaps it later.
		if(WilSettings.audioGetPlayMusic() == true){
			guiMusic = new WilSimpleSprite("gui/buttons/button_music_"+WilSettings.screenRes +".png",am);
		}else{
			guiMusic = new WilSimpleSprite("gui/buttons/button_music2_"+WilSettings.screenRes +".png",am);
		}
		// Placed 0.2 of its width from the left, with its top 1.1 of its height above the bottom
		// edge.
		guiMusic.setXY((float)(guiMusic.getWidth()*0.2), (float)(WilSettings.CurrentYRes-guiMusic.getHeight()*1.1) );
		add("guiMusic", guiMusic, 2);
		
		WilSimpleSprite guiSound;
		if(WilSettings.audioGetPlaySounds() == true){
			guiSound = new WilSimpleSprite("gui/buttons/button_sound_"+WilSettings.screenRes +".png",am);
		}else{
			guiSound = new WilSimpleSprite("gui/buttons/button_sound2_"+WilSettings.screenRes +".png",am);
		}
		// Same row as the music button, 1.8 music-button widths from the left, with its y taken
		// from the music button's height.
		guiSound.setXY((float)(guiMusic.getWidth()*1.8), (float)(WilSettings.CurrentYRes-guiMusic.getHeight()*1.1) );
		add("guiSound", guiSound, 2);
	}
	/**
	 * setCurLay must run first, because addItem takes no layer of its own.
	 */
	public void add(String itemName, WilBasic item, Integer layerNum){
		mainScene.setCurLay(layerNum);
		mainScene.addItem(item, itemName);
	}

	public void setX(float x) {
		super.setX(x);
	}
	public void setY(float y) {
		super.setY(y);
	}
	public void setXY(float x,float y) {
		super.setY(y);
		super.setX(x);
	}
	/**
	 * Draws nothing; the screen's contents live in mainScene's layers.
	 */
	@Override
	public void draw(Canvas c,Paint p) {}
	
	/**
	 * Finds an item added earlier by its layer number and the name it was added under.
	 */
	public WilBasic getElement(Integer layerNum,String idElement){
		return mainScene.getLayerByNum(layerNum).getElementById(idElement);
	}
}
