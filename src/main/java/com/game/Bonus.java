/*
 * A collectible sprite whose numeric type picks its image and, for types 4, 5 and 9, a looping
 * animation. Calling use applies the type's effect to the player (score, raised or lowered
 * acceleration, or an energy message) and adds fading feedback sprites and sounds to the scene's
 * layers. Quest bonuses also call questAdd, and update keeps two helper sprites for them: an edge
 * pointer that shows where the bonus is while it is off-screen, and a marker that follows the
 * bonus.
 */
package com.game;

import android.content.res.AssetManager;

import com.talredex.WilSettings;
import com.talredex.WilSimpleSprite;
import com.talredex.WilSoundManager;

public class Bonus extends WilSimpleSprite{
	public static int TYPE_BONUS = 0;
	protected int typeB;
	public boolean quest = false;
	AssetManager am;
	protected String questPointId,questPointId2;
	/**
	 * Pointer state: 0 before the pointer exists, 1 while it is tracked, 2 after it is deleted. It
	 * only moves forward, so state 2 stops all pointer work.
	 */
	protected int questPointAdded = 0;
	/**
	 * Guards the following marker so it is created on the first quest update only.
	 */
	protected boolean questPointAdded2 = false;
	public Bonus(int type, AssetManager asset, float x, float y,boolean quest) {
		// The path is built from type and resolution, e.g. type 3 loads "bonuses/3_" + screenRes +
		// ".png".
		super("bonuses/" + type + "_" + WilSettings.screenRes + ".png", asset);
		setXY(x, y);
		am = asset;
		typeB = type;
		this.quest = quest;
		subType = "Bonus";
		// Types 4 and 5 loop two frames at 300 and type 9 loops three frames at 400; every other
		// type stays a static image.
		if(type == 4 || type == 5){
			loadAnimation(type + "", type + "_" + WilSettings.screenRes, "png", 300, 2, true,0);
			playAnimation(type + "");
		} else if(type == 9){
			loadAnimation(type + "", type + "_" + WilSettings.screenRes, "png", 400, 3, true,0);
			playAnimation(type + "");
		} 
		
	}

	public void use(Player player) {
		// Index 0 selects the score image and index 1 is the combo count; both stay 0 for types
		// that add no score.
		int arrAdd[] = new int[2];
		// Feedback kind: 1 score popup, 2 energy message, 3 type 9 burst, 0 nothing drawn (type 4
		// or an unlisted type).
		int typeMes = 0;
		if (typeB == 1) {
			arrAdd = player.scoreAdd(50, false);
			typeMes = 1;
		} else if (typeB == 2) {
			arrAdd = player.scoreAdd(75, false);
			typeMes = 1;
		} else if (typeB == 3) {
			arrAdd = player.scoreAdd(100, false);
			typeMes = 1;
		} else if (typeB == 4) {
			// Type 4 only plays a sound and leaves typeMes at 0, so no sprite is spawned.
			player.upAcceleration();
			WilSoundManager.playSound("wind");
		} else if (typeB == 5) {
			typeMes = 2;
			WilSoundManager.playSound("electro");
		} else if (typeB == 6) {
			arrAdd = player.scoreAdd(250, false);
			typeMes = 1;
		} else if(typeB == 7) {
			arrAdd = player.scoreAdd(75, false);
			typeMes = 1;
		} else if(typeB == 8) {
			arrAdd = player.scoreAdd(50, false);
			typeMes = 1;
		} else if(typeB == 9) {
			player.downAcceleration();
			typeMes = 3;
			WilSoundManager.playSound("rat");
		} else if(typeB == 10) {
			arrAdd = player.scoreAdd(75, false);
			typeMes = 1;
		} else if(typeB == 11) {
			arrAdd = player.scoreAdd(75, false);
			typeMes = 1;
		}
		
		// Counted for every quest bonus, whatever its type.
		if(quest)
			player.questAdd();
		
		if (typeMes == 1) {
			WilSimpleSprite boom_spr = new WilSimpleSprite("gui/takeBonusBoom_" + WilSettings.screenRes + ".png", am);
			boom_spr.setXY(x, y);
			boom_spr.opacityTo(0, 0.7f);
			boom_spr.setTimeShow(0.5f);
			// Each addItem is preceded by setCurLay to pick the target layer. Keys append
			// Math.random() so pickups at the same coordinates still get distinct ids.
			WilSettings.mainScene.setCurLay(WilSettings.layersGameId.get("bonuses"));
			WilSettings.mainScene.addItem(boom_spr, "boom" + x + "" + y + Math.random());
			// The file name comes from arrAdd[0], so every value scoreAdd returns there needs a
			// matching asset.
			WilSimpleSprite mes3 = new WilSimpleSprite("gui/addScore" + arrAdd[0] + "_" + WilSettings.screenRes + ".png", am);
			mes3.setXY(x, y - mes3.getHeight());
			mes3.opacityTo(0, 2f);
			// The popup drifts up and left by twice the player's size while fading.
			mes3.moveTo(x - (player.getWidth() * 2), y - (player.getHeight() * 2), 1.5f);
			mes3.setTimeShow(1.5f);
			WilSettings.mainScene.setCurLay(WilSettings.layersGameId.get("messages"));
			WilSettings.mainScene.addItem(mes3, "mes" + x + "" + y + Math.random());
			if (arrAdd[1] > 0) {
				// Combos above 15 reuse the X15 image.
				if (arrAdd[1] > 15)
					arrAdd[1] = 15;

				WilSimpleSprite mes_comb = new WilSimpleSprite("gui/addScoreX" + arrAdd[1] + "_" + WilSettings.screenRes + ".png", am);
				mes_comb.setXY(mes3.getX()+mes3.getWidth(),mes3.getY());
				mes_comb.opacityTo(0, 2f);
				// Follows mes3 offset by its width, so it stays beside the moving popup.
				mes_comb.watchFor(mes3.layerId, WilSettings.layersGameId.get("messages"), mes3.getWidth(), 0, false);
				mes_comb.setTimeShow(1.5f);
				WilSettings.mainScene.setCurLay(WilSettings.layersGameId.get("messages"));
				WilSettings.mainScene.addItem(mes_comb, "mes" + x + "" + y + Math.random());
									
				// Milestone banners appear only at exactly 5 or 10, not at higher counts.
				if (arrAdd[1] == 5) {
					WilSimpleSprite mesCombo5 = new WilSimpleSprite("gui/addScore_combo5_" + WilSettings.screenRes + ".png", am);
					mesCombo5.setXY(x, y + this.getHeight());
					mesCombo5.opacityTo(0, 2f);
					mesCombo5.moveTo(0, WilSettings.CurrentYRes, 1.5f);
					mesCombo5.setTimeShow(1.5f);
					WilSettings.mainScene.setCurLay(WilSettings.layersGameId.get("messages"));
					WilSettings.mainScene.addItem(mesCombo5, "mesCombo5" + x + "" + y + Math.random());	
					WilSoundManager.playSound("wow");
				} else if(arrAdd[1]==10){
					WilSimpleSprite mesCombo10 = new WilSimpleSprite("gui/addScore_combo10_" + WilSettings.screenRes + ".png", am);
					mesCombo10.setXY(x, y + this.getHeight());
					mesCombo10.opacityTo(0, 2f);
					mesCombo10.moveTo(0, WilSettings.CurrentYRes, 1.5f);
					mesCombo10.setTimeShow(1.5f);
					WilSettings.mainScene.setCurLay(WilSettings.layersGameId.get("messages"));
					WilSettings.mainScene.addItem(mesCombo10, "mesCombo10" + x + "" + y + Math.random());
					WilSoundManager.playSound("wow2");
				}
				// Sound tiers by combo: 1–4 takebonus2, 5–6 takebonus3, 7–10 takebonus4, 11–15
				// takebonus5; e.g. combo 6 plays takebonus3. A combo of 0 plays plain takebonus
				// instead.
				if(arrAdd[1]<5)
					WilSoundManager.playSound("takebonus2");
				else if(arrAdd[1]<7)
					WilSoundManager.playSound("takebonus3");
				else if(arrAdd[1]<11)
					WilSoundManager.playSound("takebonus4");
				else
					WilSoundManager.playSound("takebonus5");
			} else
				WilSoundManager.playSound("takebonus");
		} else if (typeMes == 2) {
			WilSimpleSprite mes = new WilSimpleSprite("gui/addEnergyMes_" + WilSettings.screenRes + ".png", am);
			mes.setXY(x, y);
			mes.goToEnergy();
			WilSettings.mainScene.setCurLay(WilSettings.layersGameId.get("messages"));
			WilSettings.mainScene.addItem(mes, "mes" + x + "" + y + Math.random());
		} else if (typeMes == 3) {
			WilSimpleSprite boom_spr = new WilSimpleSprite("gui/takeBonusBoom9_" + WilSettings.screenRes + ".png", am);
			boom_spr.setXY(x, y);
			boom_spr.opacityTo(0, 0.7f);
			boom_spr.setTimeShow(0.5f);
			WilSettings.mainScene.setCurLay(WilSettings.layersGameId.get("bonuses"));
			WilSettings.mainScene.addItem(boom_spr, "boom9" + x + "" + y + Math.random());
		}
								
	}
	
	public void setQuest() {
		quest = true;		
	}
	
	public boolean isQuest() {
		return quest;
	}
	
	@Override
	 public void update(long nowTime) {
		 updateAnimation(nowTime);
		
		 if(isQuest()){
			 // Off-screen pointer toward a quest bonus, created once it comes within range
			 if(questPointAdded == 0){
				// Created only while the bonus is between one and three screen widths right of the
				// origin, placed at the right edge at the bonus's height.
				if(x < WilSettings.CurrentXRes*3 && x > WilSettings.CurrentXRes){
					WilSimpleSprite point = new WilSimpleSprite("gui/bonus_point_" + WilSettings.screenRes + ".png", am);
					point.setXY(WilSettings.CurrentXRes-point.getWidth(),y);
					WilSettings.mainScene.setCurLay(WilSettings.layersGameId.get("quiPointBonus"));
					questPointId = layerId+""+Math.random()*1000;
					point.loadAnimation("point", "bonus_point_" + WilSettings.screenRes, "png", 300, 2, true,0);
					point.playAnimation("point");
					WilSettings.mainScene.addItem(point, questPointId);
					questPointAdded = 1;
				}
			} else if(questPointAdded == 1){
				// Fetched by id each frame from the pointer layer.
				WilSimpleSprite AddPointTemp = (WilSimpleSprite)WilSettings.mainScene.
						getLayerByNum(WilSettings.layersGameId.get("quiPointBonus")).getElementById(questPointId);
	
				// Horizontally on screen: hidden if the bonus is vertically visible, otherwise
				// drawn at the top or bottom edge turned 90 or -90 at the bonus's x.
				if(x<=WilSettings.CurrentXRes && x>0){
					if(y+getHeight()>=0 && y<=WilSettings.CurrentYRes){
						AddPointTemp.setHide();
					} else if(y+getHeight()<0){
						AddPointTemp.setShow();
						AddPointTemp.setAngle(90);
						AddPointTemp.setXY(x+getWidth()/2,0);
					} else if(y>WilSettings.CurrentYRes){
						AddPointTemp.setShow();
						AddPointTemp.setAngle(-90);
						AddPointTemp.setXY(x+getWidth()/2-AddPointTemp.getWidth()/2,WilSettings.CurrentYRes-
								AddPointTemp.getHeight()*1.18f);
					}
				} else if(x<=0){
					// Once the bonus passes the left edge the pointer is removed for good.
					AddPointTemp.deleteFromLayer();
					questPointAdded = 2;
				} else {
					// Still right of the screen: pinned to the right edge, angle 0, 45 or -45 for
					// visible, above or below.
					if(y+getHeight()>=0 && y<=WilSettings.CurrentYRes){
						AddPointTemp.setShow();
						AddPointTemp.setAngle(0);
						AddPointTemp.setXY(WilSettings.CurrentXRes-AddPointTemp.getWidth(),y+getHeight()/2);
					} else if(y+getHeight()<0){
						AddPointTemp.setShow();
						AddPointTemp.setAngle(45);
						AddPointTemp.setXY(WilSettings.CurrentXRes-AddPointTemp.getWidth(),0);
					} else if(y>WilSettings.CurrentYRes){
						AddPointTemp.setShow();
						AddPointTemp.setAngle(-45);
						AddPointTemp.setXY(WilSettings.CurrentXRes-AddPointTemp.getWidth(),WilSettings.CurrentYRes-
								AddPointTemp.getHeight());
					}
				}
			}
			// The marker's watchFor offsets keep it centred on this bonus in the bonuses layer.
			if(!questPointAdded2){
				WilSimpleSprite point2 = new WilSimpleSprite("gui/bonus_point2_" + WilSettings.screenRes + ".png", am);
				point2.setXY(x+getWidth()/2-point2.getWidth()/2,y+getHeight()/2-point2.getHeight()/2);
				point2.loadAnimation("1", "bonus_point2_" + WilSettings.screenRes, "png", 600, 2, true,0);
				point2.playAnimation("1");
				point2.watchFor(layerId, WilSettings.layersGameId.get("bonuses"), getWidth()/2-point2.getWidth()/2, getHeight()/2-point2.getHeight()/2, true);
				WilSettings.mainScene.setCurLay(WilSettings.layersGameId.get("quiPointBonus2"));
				questPointId2 = "Quest2"+Math.random()*1000;
				WilSettings.mainScene.addItem(point2, questPointId2);
				questPointAdded2 = true;
			}
		 }
		 
	}



}
