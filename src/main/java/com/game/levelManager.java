/*
 * Loads star thresholds and quest requirements for each level from an asset file and keeps each
 * level's five best scores and its completion flag in the shared preferences held by WilSettings.
 * saveScore merges a new score into the stored top five and marks the level complete when both the
 * score and the quest count qualify. Star counts compare a stored score with the level's
 * thresholds. getMaxAllowLevel returns the first level not yet marked complete.
 */
package com.game;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.talredex.WilSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class levelManager {
	public int NumLevels=30;
	/**
	 * One row per level from 1 to NumLevels, with row 0 unused; columns 0 to 2 are the score
	 * thresholds for 3, 2 and 1 stars, and column 3 is the number of quests required.
	 */
	int scores [][]=new int [NumLevels+1][4];
	AssetManager am;
	
	public levelManager(AssetManager am_){
		String line;
		am = am_;
		BufferedReader br=null;
		try {
			br=new BufferedReader(new InputStreamReader(am.open("levels/level_scores.txt"),"UTF-8"));
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		try {
			line = br.readLine();
		} catch (IOException e1) {
			e1.printStackTrace();
			line=null;
		}
		// The counter starts at 1, so the file's n-th line fills level n.
		int cc=1;
		while(line!=null){
			String[] pars=line.split(" ");
			scores[cc]=new int[4];
			scores[cc][0]=Integer.parseInt(pars[0]);
			scores[cc][1]=Integer.parseInt(pars[1]);
			scores[cc][2]=Integer.parseInt(pars[2]);
			scores[cc][3]=Integer.parseInt(pars[3]);
			
			try {
				line = br.readLine();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		
			cc++;
		}
		
		
		try {
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Key suffix _1 holds the best stored score and _5 the fifth best.
	 */
	public int getMinScore(){
		return WilSettings.preferences.getInt("Score_"+WilSettings.curLevel+"_5",0);
	}
	public int getMaxScore(){
		return WilSettings.preferences.getInt("Score_"+WilSettings.curLevel+"_1",0);
	}
	public int getMinScore(int lev){
		return WilSettings.preferences.getInt("Score_"+lev+"_5",0);
	}
	public int getMaxScore(int lev){
		return WilSettings.preferences.getInt("Score_"+lev+"_1",0);
	}

	/**
	 * Slot 0 stays 0 and the new score goes into slot 6; the ascending sort then leaves the top
	 * five in slots 2 to 6. With stored scores 90, 80, 70, 60, 50 and a new 75, the sorted array
	 * is 0, 50, 60, 70, 75, 80, 90, and 90, 80, 75, 70, 60 are saved.
	 */
	public void saveScore(int scoreVal, int scoreValQuests, int level) {
		int scores[]=new int[7];
		for(int i=1;i<=5;i++){
			scores[i]=WilSettings.preferences.getInt("Score_"+level+"_"+i,0);
			Log.d("saveScore","scores["+i+"] : "+scores[i]);
		}
		
		if(scoreVal>scores[5]){
			scores[6]=scoreVal;
			Arrays.sort(scores);
			int scoreQuests=getNeedQuests(level);
			SharedPreferences.Editor prefEditor=WilSettings.preferences.edit();
			// store the five highest scores, best first
			for(int c=6;c>1;c--){
				prefEditor.putInt("Score_"+level+"_"+(7-c),scores[c]);
			}
			// Completion is recorded only when the score also enters the top five.
			if(scoreValQuests>=scoreQuests){
				prefEditor.putInt("LevelComplete_"+level,1);
			}
			prefEditor.commit();
		}
		
	}
	
	public int[] getScores(){
		int scores[]=new int[6];
		for(int i=1;i<=5;i++){
			scores[i]=WilSettings.preferences.getInt("Score_"+WilSettings.curLevel+"_"+i,0);
			
		}
		return scores;
		
	}
	public int[] getNeedScores(int lev){
		return scores[lev];
		
	}
	/**
	 * Returns -1 for a level that is incomplete or has no best score. With thresholds 300, 200,
	 * 100, a best score of 250 gives 2 stars.
	 */
	public int getNumStars(int lev){
		int mscore,ret;
		
		if(!checkLevComplete(lev)){
			ret=-1;
		}
		else{
			mscore=getMaxScore(lev);
			if(mscore==0){
				ret=-1;
			}
			else{
				ret=0;
				int []needScores=getNeedScores(lev);
				if(mscore>=needScores[0])
					ret=3;
				else if(mscore>=needScores[1] && mscore<needScores[0] )
					ret=2;
				else if(mscore>=needScores[2] && mscore<needScores[1] )
					ret=1;
				else
					ret=0;
				Log.d("getNumStars", "getNumStars mscore:"+mscore+"  needScores[0]:"+needScores[0]);
			}
			
		}
		return ret;
	}
	
	
	
	/**
	 * Same as getNumStars but uses LastScore and returns 0 instead of -1.
	 */
	public int getLastNumStars(){
		int mscore,ret;
		
		if(!checkLevComplete(WilSettings.curLevel)){
			ret=0;
		}
		else{
			// LastScore is read from preferences and is not written in this class.
			mscore=WilSettings.preferences.getInt("LastScore", 0);
			if(mscore==0){
				ret=0;
			}
			else{
				ret=0;
				int []needScores=getNeedScores(WilSettings.curLevel);
				if(mscore>=needScores[0])
					ret=3;
				else if(mscore>=needScores[1] && mscore<needScores[0] )
					ret=2;
				else if(mscore>=needScores[2] && mscore<needScores[1] )
					ret=1;
				else
					ret=0;
				Log.d("getNumStars", "getNumStars mscore:"+mscore+"  needScores[0]:"+needScores[0]);
			}
			
		}
		return ret;
	}
	
	
	/**
	 * Returns NumLevels + 1, which is 31, when every level is complete.
	 */
	public int getMaxAllowLevel(){
		int i;
		for(i=1;i<=NumLevels;i++){
			if(checkLevComplete(i)==false){
				return i;
			}
		}
		
		return (NumLevels + 1);
	}
	public int getNeedQuests(int lev){
		return scores[lev][3];
		
	}
	
	/**
	 * Reads ScoreQuest_ keys, which this class does not write.
	 */
	public int getLevQuests(int lev){
		return WilSettings.preferences.getInt("ScoreQuest_"+lev, 0 );
		
	}
	
	
	
	public boolean checkLevComplete(int lev){
		return WilSettings.preferences.getInt("LevelComplete_"+lev, 0 )==1;
		
	}
}
