/*
 * Keeps a static registry of named audio clips and lets each play only if the matching switch in
 * WilSettings is on. initSounds must run first, because it creates the map that every other method
 * reads. loadSounds then registers the three music tracks that playMusic picks from. A clip's type
 * decides which switch applies: type 1 follows the music setting and type 0 the sounds setting.
 * The stop methods walk the whole map, while the play methods act on one key.
 */
package com.talredex;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public class WilMusicManager {
	private static Context mContext;
	/**
	 * Keyed by caller-chosen names; each lookup method expects its key to be registered, since get
	 * returns null for an unknown one.
	 */
	private static HashMap<String, WilAudioClip> mSoundPoolMap;
	/**
	 * Number of the last track chosen by playMusic; it starts at 0, so the first pick may be any
	 * of 1 to 3.
	 */
	private static int curMusicNum;

	private WilMusicManager() {
	}

	/** Prepares the clip map and re-applies the current music stream volume */
	
	public static void initSounds(Context theContext) {
		mContext = theContext;
		// A new map drops any clips registered before, so calling initSounds again needs
		// loadSounds again.
		mSoundPoolMap = new HashMap<String, WilAudioClip>();

		// Reads the music stream volume and writes the same value back with no flags, so no volume
		// UI is shown.
		AudioManager mAudioManager = (AudioManager) theContext
				.getSystemService(Context.AUDIO_SERVICE);

		int streamVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume,
				0);
	}

	public static void addSound(String Index, int SoundID, int type) {
		mSoundPoolMap.put(Index, new WilAudioClip(SoundID,type));
	}

	public static void loadSounds() {
		mSoundPoolMap.put("music1", new WilAudioClip(R.raw.music1,1));
		mSoundPoolMap.put("music2", new WilAudioClip(R.raw.music2,1));
		mSoundPoolMap.put("music3", new WilAudioClip(R.raw.music3,1));
	}

	/** Play a given sound in the soundPool */
	public static void playSound(String index) {
		// stop() always runs first, and a clip whose type is neither 0 nor 1 is stopped without
		// being played again.
		WilMusicManager.stopSound(index);
		if (mSoundPoolMap.get(index).getType()==1)
			{
				if (WilSettings.audioGetPlayMusic())
					mSoundPoolMap.get(index).play();
			} else
				if  (mSoundPoolMap.get(index).getType()==0)
				{
					if (WilSettings.audioGetPlaySounds())
						mSoundPoolMap.get(index).play();
				}
	}


	/**
	 * Same type and setting checks as playSound, but starts the clip with loop().
	 */
	public static void playLoop(String index) {
		WilMusicManager.stopSound(index);
		if (mSoundPoolMap.get(index).getType()==1)
		{
			if (WilSettings.audioGetPlayMusic())
				mSoundPoolMap.get(index).loop();
		} else
			if  (mSoundPoolMap.get(index).getType()==0)
			{
				if (WilSettings.audioGetPlaySounds())
					mSoundPoolMap.get(index).loop();
			}
	}


	public static void stopSound(String index) {
		mSoundPoolMap.get(index).stop();
	}


	public static void stopAll() {
		synchronized (mSoundPoolMap) {
		  
		    Iterator<String> iterator = mSoundPoolMap.keySet().iterator();
		  
		    while(iterator.hasNext()) {
		      String key = iterator.next();
		      WilAudioClip value = mSoundPoolMap.get(key);
		      value.stop();
		    }
		  }
	}
	
	/**
	 * Stops only type 1 clips, which audioSetPlayMusic relies on when music is switched off; type
	 * 0 clips keep playing.
	 */
	public static void stopAllMusic() {
		synchronized (mSoundPoolMap) {
		  
		    Iterator<String> iterator = mSoundPoolMap.keySet().iterator();
		  
		    while(iterator.hasNext()) {
		      String key = iterator.next();
		      WilAudioClip value = mSoundPoolMap.get(key);
		      if (value.getType()==1) 
		    	  value.stop();
		    }
		  }
	}

	public static void stopAllSounds() {
		synchronized (mSoundPoolMap) {
		  
		    Iterator<String> iterator = mSoundPoolMap.keySet().iterator();
		  
		    while(iterator.hasNext()) {
		      String key = iterator.next();
		      WilAudioClip value = mSoundPoolMap.get(key);
		      if (value.getType()==0) 
		    	  value.stop();
		    }
		  }
	}

	public static void cleanup() {

	}
	
	/**
	 * Does nothing while music is off, and the chosen key "music1" to "music3" must have been
	 * registered by loadSounds.
	 */
	public static void playMusic(){
		if (WilSettings.audioGetPlayMusic()){
			// Math.random() is in [0,1), so this gives 1, 2 or 3; for example 0.7 becomes 3.1 and
			// is cast to 3. The loop redraws until the number differs from the last track, so the
			// same track is not picked twice in a row.
			int randNum = (int) (Math.random() * 3 + 1);
			while (randNum==curMusicNum){
				Log.d("playMusic","playMusic randNum: "+randNum);
				randNum = (int) (Math.random() * 3 + 1);
			}
			curMusicNum = randNum;
			WilMusicManager.playSound("music"+randNum);
	
		}
	}

	/**
	 * Passes onDestroy to each registered clip; the map itself keeps its entries.
	 */
	public static void onDestroy() {
		synchronized (mSoundPoolMap) {
		  
		    Iterator<String> iterator = mSoundPoolMap.keySet().iterator();
		  
		    while(iterator.hasNext()) {
		      String key = iterator.next();
		      WilAudioClip value = mSoundPoolMap.get(key);
		      value.onDestroy();
		    }
		  }

		
	}

}
