/*
 * Builds the level-selection screen by adding sprites and texts to the shared WilScene: the
 * background goes on layer 0, buttons and page arrows on layer 1, one box per level on layer 2,
 * its number on layer 3 and its stars on layer 4. The last three use the same key "level"+n, and
 * that shared key is how pageLeft and pageRight find a box's number and stars while sliding.
 * Levels are laid out eight per page in two rows of four. The constructor reads the current page
 * from WilSettings.selectLevCurPage, and the paging methods change it.
 */
package com.gui;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.game.levelManager;
import com.talredex.WilBasic;
import com.talredex.WilPoint;
import com.talredex.WilScene;
import com.talredex.WilSettings;
import com.talredex.WilSimpleSprite;
import com.talredex.WilText;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class GuiSelectLevel extends WilPoint {
	protected Paint paint;
	protected WilScene mainScene;
	AssetManager am;
	protected levelManager levManager;
	protected float pageLeftX,pageRightX;
	
	/**
	 * Maps scene keys to numbers: "level"+n gives n, "text"+n gives n+1000 and "levelStar"+n gives
	 * n+10000. getLevels and getLevelsTouch look up layer-2 keys here.
	 */
	protected ConcurrentHashMap<String, Integer> levelKeys = new ConcurrentHashMap<String, Integer>();
	
	protected int numLevels = 30;
	/**
	 * With the default of 30 levels this is ceil(3.75) = 4 pages, but the constructor recomputes
	 * both values from the level manager.
	 */
	protected int numPages = (int)Math.ceil(numLevels / 8.0);
	
	public GuiSelectLevel(AssetManager parentAM,WilScene parentScene){
		super(0,0);
		this.type = WilBasic.TYPE_GUI;
		this.am = parentAM;
		this.mainScene = parentScene;
		int tmpscreenRes = WilSettings.screenRes;
		levManager = new levelManager(am);
		numLevels = levManager.NumLevels;
		numPages = (int)Math.ceil(numLevels / 8.0);
		// The background file name uses 840 when the screen is 840 pixels wide, and screenRes
		// otherwise.
		if(WilSettings.CurrentXRes == 840) tmpscreenRes = 840;
		WilSimpleSprite guiStartBG = new WilSimpleSprite("gui/start_bg_"+tmpscreenRes+".jpg",am);
		guiStartBG.subType = "Gui";
		guiStartBG.setXY(0, 0);
		add("guiStartBG",guiStartBG,0);

		WilSimpleSprite guiBack = new WilSimpleSprite("gui/buttons/button_back_"+WilSettings.screenRes +".png",am);
		guiBack.subType = "Gui";
		guiBack.setXY(WilSettings.CurrentXRes*2/3,WilSettings.CurrentYRes*2/3+50);
		add("guiBack", guiBack, 1);
		
		//add levels
		WilSimpleSprite tmp_spr = new WilSimpleSprite("gui/seleclLevel/levelBox_"+WilSettings.screenRes +".png",am);
		int spr_width = tmp_spr.getWidth(), spr_height = tmp_spr.getHeight();
		// A row is four boxes with gaps of 0.3 box width, 4 + 3*0.3 = 4.9 widths in all, so
		// starting 2.45 widths left of the screen centre centres the row. The first row's top sits
		// 1.5 box heights down.
		int tmpx=(int)(WilSettings.CurrentXRes/2-spr_width*2-spr_width*0.45),tmpy=(int)(spr_height*1.5);
		
		int numcol=0;
		int curLev = 1;
		// Decides which boxes are grey. It only ever goes from true to false.
		boolean allowLevel = true;
		for(int cPage=1;cPage<=numPages;cPage++){
			int cc = 0;
			// i is the slot on the page, with 1 to 4 filling the top row and 5 to 8 the bottom
			// row. cc counts the same slots from 0 and is reset for each page.
			for(int i=1;i<=8;i++){ // blocks on page
				int numStars = levManager.getNumStars(curLev);
				WilSimpleSprite tmpLevAdd;
				if(allowLevel == false){
					tmpLevAdd = new WilSimpleSprite("gui/seleclLevel/levelBoxGrey_"+WilSettings.screenRes +".png",am);
				}else{
					// Three stars picks the gold box, and any other count picks the plain one.
					if(numStars == 3){ // gold
						tmpLevAdd = new WilSimpleSprite("gui/seleclLevel/levelBoxGold_"+WilSettings.screenRes +".png",am);
					}else
					tmpLevAdd = new WilSimpleSprite("gui/seleclLevel/levelBox_"+WilSettings.screenRes +".png",am);		
				}
				
				int setX, setY;

				// cc above 3 means slots 5 to 8, so the column index is i-5 and the row sits 1.5
				// box heights below the first.
				if(cc > 3){ // second row
					setY = (int) (tmpy+spr_height*1.5);
					// Pages other than the current one sit one screen width per page away, so on
					// page 1 the boxes of page 3 start two widths to the right. The current page
					// comes from the static WilSettings.selectLevCurPage, so it survives
					// rebuilding this screen, and it must lie between 1 and numPages.
					setX = (int)((i-5)*spr_width + tmpx + (i-5)*spr_width*0.30-WilSettings.CurrentXRes*(WilSettings.selectLevCurPage-cPage));
					numcol++;
				}else{
					setY = tmpy;
					setX = (int)((i-1)*spr_width + tmpx + (i-1)*spr_width*0.30-WilSettings.CurrentXRes*(WilSettings.selectLevCurPage-cPage));
				}
					
				tmpLevAdd.subType = "Gui";
				tmpLevAdd.setXY(setX, setY);
				add("level"+curLev, tmpLevAdd, 2);
				levelKeys.put("level"+curLev, curLev);
				
				WilText tmpTextAdd = new WilText(0,0,curLev+"",am,"soupofjustice.ttf",WilSettings.fontSelectLevel,Color.WHITE);
				tmpTextAdd.subType = "Gui";
				// The number's point is set at the middle of its box.
				tmpTextAdd.setXY(setX+(tmpLevAdd.getWidth()/2),setY+(tmpLevAdd.getHeight()/2));
				add("level"+curLev,tmpTextAdd,3);
				levelKeys.put("text"+curLev, curLev+1000);
				
				// A negative count adds no star sprite, so layer 4 then has no entry for that
				// level.
				if(numStars>=0){
					WilSimpleSprite tmpLevStars = new WilSimpleSprite("gui/seleclLevel/stars_"+numStars+"_"+WilSettings.screenRes +".png",am);
					tmpLevStars.subType = "Gui";
					// The stars share the box's left edge and are centred vertically on the box's
					// bottom edge.
					tmpLevStars.setXY(setX, setY+spr_height-tmpLevStars.getHeight()/2);

					add("level"+curLev,tmpLevStars,4);
					levelKeys.put("levelStar"+curLev, curLev+10000);
				}
				Log.d("GuiSelectLevel","getMaxAllowLevel:"+levManager.getMaxAllowLevel());
				// This is checked after the box is built, so the level equal to getMaxAllowLevel
				// is still unlocked and only later levels turn grey.
				if(curLev == levManager.getMaxAllowLevel()) allowLevel = false;
				cc++;curLev++;
				
				// Ends the slot loop once the last level is placed, so a partly filled last page
				// stops early. With 30 levels, page 4 gets six boxes, for levels 25 to 30.
				if(curLev == numLevels+1) i=8;
			}
		}
		
		WilSimpleSprite guiPageLeft = new WilSimpleSprite("gui/seleclLevel/pageLeft_"+WilSettings.screenRes +".png",am);
		// The left arrow sits 1.4 of its own widths left of the first column.
		pageLeftX = (float)(tmpx-guiPageLeft.getWidth()*1.4);
		guiPageLeft.subType = "Gui";
		// Both arrows are centred on tmpy + 1.25 box heights. That is midway between the top of
		// the first row (tmpy) and the bottom of the second (tmpy + 2.5 heights).
		guiPageLeft.setXY(pageLeftX, (float)(tmpy+spr_height*1.25-guiPageLeft.getHeight()/2));
		add("guiPageLeft",guiPageLeft,1);
		
		WilSimpleSprite guiPageRight = new WilSimpleSprite("gui/seleclLevel/pageRight_"+WilSettings.screenRes +".png",am);
		// Four box widths plus three 0.3 gaps reach the row's right edge, and the arrow starts 0.4
		// of its width past it.
		pageRightX = (float)(spr_width*4 + tmpx + spr_width*3*0.3+guiPageRight.getWidth()*0.4);
		guiPageRight.subType = "Gui";
		guiPageRight.setXY(pageRightX, (float)(tmpy+spr_height*1.25-guiPageRight.getHeight()/2));
		add("guiPageRight",guiPageRight,1);
		
		// On the first page the left arrow is parked one screen width off the left edge, and on
		// the last page the right arrow one width past the right edge, so neither shows when that
		// way has no page.
		if(WilSettings.selectLevCurPage<=1){
			((WilSimpleSprite)getElement(1,"guiPageLeft")).setXY(-WilSettings.CurrentXRes, ((WilSimpleSprite)getElement(1,"guiPageLeft")).getY());
		}else{
			((WilSimpleSprite)getElement(1,"guiPageLeft")).setXY(pageLeftX, ((WilSimpleSprite)getElement(1,"guiPageLeft")).getY());
		}
		if(WilSettings.selectLevCurPage>=numPages){
			((WilSimpleSprite)getElement(1,"guiPageRight")).setXY(2*WilSettings.CurrentXRes, ((WilSimpleSprite)getElement(1,"guiPageRight")).getY());
		}else{
			((WilSimpleSprite)getElement(1,"guiPageRight")).setXY(pageRightX, ((WilSimpleSprite)getElement(1,"guiPageRight")).getY());
		}
		WilSimpleSprite guiMusic;
		if(WilSettings.audioGetPlayMusic() == true){
			guiMusic = new WilSimpleSprite("gui/buttons/button_music_"+WilSettings.screenRes +".png",am);
		}else{
			guiMusic = new WilSimpleSprite("gui/buttons/button_music2_"+WilSettings.screenRes +".png",am);
		}
		// Placed 0.2 of its width from the left, with its top 1.1 of its height above the bottom
		// edge.
		guiMusic.setXY((float)(guiMusic.getWidth()*0.2), (float)(WilSettings.CurrentYRes-guiMusic.getHeight()*1.1) );
		add("guiMusic", guiMusic, 1);
		
		WilSimpleSprite guiSound;
		if(WilSettings.audioGetPlaySounds() == true){
			guiSound = new WilSimpleSprite("gui/buttons/button_sound_"+WilSettings.screenRes +".png",am);
		}else{
			guiSound = new WilSimpleSprite("gui/buttons/button_sound2_"+WilSettings.screenRes +".png",am);
		}
		// Same row as the music button, 1.8 music-button widths from the left. Its y uses the
		// music button's height, not its own.
		guiSound.setXY((float)(guiMusic.getWidth()*1.8), (float)(WilSettings.CurrentYRes-guiMusic.getHeight()*1.1) );
		add("guiSound", guiSound, 1);
	}
	/**
	 * The layer is selected through setCurLay before addItem, which takes none, so every add goes
	 * through here.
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
	 * Draws nothing itself; everything this screen shows lives in mainScene's layers.
	 */
	@Override
	public void draw(Canvas c,Paint p) {}
	
	public WilBasic getElement(Integer layerNum,String idElement){
		return mainScene.getLayerByNum(layerNum).getElementById(idElement);
	}
	
	/**
	 * Returns a map from level number to box sprite for every entry on layer 2.
	 */
	public ConcurrentHashMap<Integer, WilBasic> getLevels(){
		ConcurrentHashMap<String, WilBasic> levels = mainScene.getLayerByNum(2).getData();
		ConcurrentHashMap<Integer, WilBasic> levelsReturn = new ConcurrentHashMap<Integer, WilBasic>();
		for( Iterator<String> it = levels.keySet().iterator(); it.hasNext();)
		{
			String key = it.next();
			WilSimpleSprite value = (WilSimpleSprite)levels.get(key);
			// Each layer-2 key must be in levelKeys. A missing one gives a null key, which
			// ConcurrentHashMap.put rejects with a NullPointerException.
			levelsReturn.put(levelKeys.get(key),value);
		}
		return levelsReturn;
	}
	
	public ConcurrentHashMap<Integer, WilBasic> getLevelsTouch(){
		ConcurrentHashMap<String, WilBasic> levels = mainScene.getLayerByNum(2).getData();
		ConcurrentHashMap<Integer, WilBasic> levelsReturn = new ConcurrentHashMap<Integer, WilBasic>();
		for( Iterator<String> it = levels.keySet().iterator(); it.hasNext();)
		{
			String key = it.next();
			WilSimpleSprite value = (WilSimpleSprite)levels.get(key);
			// Keeps only levels numbered up to getMaxAllowLevel, so grey boxes are left out.
			if(levelKeys.get(key)<=levManager.getMaxAllowLevel()) levelsReturn.put(levelKeys.get(key),value);
		}
		return levelsReturn;
	}
	
	public void pageLeft(){
		// Only acts when a page exists to the left; otherwise nothing moves and the page stays the
		// same.
		if(WilSettings.selectLevCurPage>1){
			ConcurrentHashMap<String, WilBasic> levels = mainScene.getLayerByNum(2).getData();
			ConcurrentHashMap<String, WilBasic> levelsText = mainScene.getLayerByNum(3).getData();
			
			ConcurrentHashMap<String, WilBasic> levelsStars = mainScene.getLayerByNum(4).getData();
			
			for( Iterator<String> it = levels.keySet().iterator(); it.hasNext();)
			{
				  String key = it.next();
				  WilSimpleSprite value = (WilSimpleSprite)levels.get(key);
				  // Every box must have a number on layer 3 under the same key, while its star
				  // sprite may be absent.
				  WilText valueText = (WilText)levelsText.get(key);
				  
				  // Each item slides one screen width right over 0.7. From page 3, the page-2
				  // boxes that sat one width to the left land in their home spots.
				  value.moveTo(value.getX()+WilSettings.CurrentXRes, value.getY(), 0.7f);
				  valueText.moveTo(valueText.getX()+WilSettings.CurrentXRes, valueText.getY(), 0.7f);
				  WilSimpleSprite valueStar = (WilSimpleSprite)levelsStars.get(key);
				  if(valueStar!=null)valueStar.moveTo(valueStar.getX()+WilSettings.CurrentXRes, valueStar.getY(), 0.7f);
			}
			// The page changes after the slides start and before the arrows are placed, because
			// the arrow checks read the new page.
			WilSettings.selectLevCurPage--;
			if(WilSettings.selectLevCurPage<=1){
				((WilSimpleSprite)getElement(1,"guiPageLeft")).setXY(-WilSettings.CurrentXRes, ((WilSimpleSprite)getElement(1,"guiPageLeft")).getY());
			}else{
				((WilSimpleSprite)getElement(1,"guiPageLeft")).setXY(pageLeftX, ((WilSimpleSprite)getElement(1,"guiPageLeft")).getY());
			}
			if(WilSettings.selectLevCurPage>=numPages){
				((WilSimpleSprite)getElement(1,"guiPageRight")).setXY(2*WilSettings.CurrentXRes, ((WilSimpleSprite)getElement(1,"guiPageRight")).getY());
			}else{
				((WilSimpleSprite)getElement(1,"guiPageRight")).setXY(pageRightX, ((WilSimpleSprite)getElement(1,"guiPageRight")).getY());
			}
			 ((WilSimpleSprite)getElement(1,"guiPageLeft")).hideOnTime(0.7f);
			 ((WilSimpleSprite)getElement(1,"guiPageRight")).hideOnTime(0.7f);
			
		}
	}
	
	public void pageRight(){
		// Mirrors pageLeft: it runs only below the last page and slides everything one screen
		// width to the left.
		if(WilSettings.selectLevCurPage<numPages){
			ConcurrentHashMap<String, WilBasic> levels = mainScene.getLayerByNum(2).getData();
			ConcurrentHashMap<String, WilBasic> levelsText = mainScene.getLayerByNum(3).getData();
			ConcurrentHashMap<String, WilBasic> levelsStars = mainScene.getLayerByNum(4).getData();
			for( Iterator<String> it = levels.keySet().iterator(); it.hasNext();)
			{
				  String key = it.next();
				  WilSimpleSprite value = (WilSimpleSprite)levels.get(key);
				  WilText valueText = (WilText)levelsText.get(key);
				  
				  value.moveTo(value.getX()-WilSettings.CurrentXRes, value.getY(), 0.7f);
				  valueText.moveTo(valueText.getX()-WilSettings.CurrentXRes, valueText.getY(), 0.7f);
				  WilSimpleSprite valueStar = (WilSimpleSprite)levelsStars.get(key);
				  if(valueStar!=null)valueStar.moveTo(valueStar.getX()-WilSettings.CurrentXRes, valueStar.getY(), 0.7f);
			}
			
			// Incremented before the arrow checks, so reaching numPages parks the right arrow
			// off-screen.
			WilSettings.selectLevCurPage++;
			if(WilSettings.selectLevCurPage>=numPages){
				((WilSimpleSprite)getElement(1,"guiPageRight")).setXY(2*WilSettings.CurrentXRes, ((WilSimpleSprite)getElement(1,"guiPageRight")).getY());
			}else{
				((WilSimpleSprite)getElement(1,"guiPageRight")).setXY(pageRightX, ((WilSimpleSprite)getElement(1,"guiPageRight")).getY());
			}
			if(WilSettings.selectLevCurPage<=1){
				((WilSimpleSprite)getElement(1,"guiPageLeft")).setXY(-WilSettings.CurrentXRes, ((WilSimpleSprite)getElement(1,"guiPageLeft")).getY());
			}else{
				((WilSimpleSprite)getElement(1,"guiPageLeft")).setXY(pageLeftX, ((WilSimpleSprite)getElement(1,"guiPageLeft")).getY());
			}
			 ((WilSimpleSprite)getElement(1,"guiPageLeft")).hideOnTime(0.7f);
			 ((WilSimpleSprite)getElement(1,"guiPageRight")).hideOnTime(0.7f);
		}
	}
}
