/*
 * Wraps two SoundPools, one for effects (up to 15 streams) and one for music (up to 4), with maps
 * from a string index to the loaded sample id and to the stream id of that index's latest play.
 * All state is static. initSounds must run first, because it creates the pools and maps. Play
 * methods obey the WilSettings audio flags and scale volume by the device's music-stream level.
 * onDestroy releases both pools, so initSounds must run again before further use.
 */
package com.talredex;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class WilSoundManager {

	private static WilSoundManager _instance = null;

	private static SoundPool mSoundPoolSounds;
	private static SoundPool mSoundPoolMusic;
	private static HashMap<String, Integer> mSoundPoolMapSounds;
	private static HashMap<String, Integer> mSoundPoolMapMusic;
	// Stream ids of the last play of each index, which stop needs.
	private static HashMap<String, Integer> mStreamMapSounds;
	private static HashMap<String, Integer> mStreamMapMusic;
	private static AudioManager  mAudioManager;
	private static Context mContext;

	private static ArrayList<String> musicMap = new ArrayList<String>();
	private static Integer curMusicNum = 0;

	private WilSoundManager() {

	}

	/**
	 * The instance holds no state, since every field and method is static.
	 */
	public static synchronized WilSoundManager getInstance() {

		if (_instance == null)
			_instance = new WilSoundManager();
		return _instance;
	}

	public static void initSounds(Context theContext) { 
		
		mContext = theContext;
		mSoundPoolSounds = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMusic = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		
		mSoundPoolMapSounds = new HashMap<String, Integer>();
		mSoundPoolMapMusic = new HashMap<String, Integer>();
		mStreamMapSounds = new HashMap<String, Integer>();
		mStreamMapMusic = new HashMap<String, Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	
	} 

	public static void addSound(String Index,int SoundID) 
	{ 
		// load returns a sample id at once but decodes in the background, so playing right after
		// adding may be silent.
		mSoundPoolMapSounds.put(Index, mSoundPoolSounds.load(mContext, SoundID, 1)); 
	} 

	
	public static void addMusic(String Index,int SoundID) 
	{ 
		mSoundPoolMapMusic.put(Index, mSoundPoolMusic.load(mContext, SoundID, 1)); 
	} 	
	public static void loadSounds() {

		// Fixed set of effect names that playSound and stopSound accept.
		mSoundPoolMapSounds.put("takebonus", mSoundPoolSounds.load(mContext, R.raw.takebonus, 1));
		mSoundPoolMapSounds.put("takebonus2", mSoundPoolSounds.load(mContext, R.raw.takebonus2, 1));
		mSoundPoolMapSounds.put("takebonus3", mSoundPoolSounds.load(mContext, R.raw.takebonus3, 1));
		mSoundPoolMapSounds.put("takebonus4", mSoundPoolSounds.load(mContext, R.raw.takebonus4, 1));
		mSoundPoolMapSounds.put("takebonus5", mSoundPoolSounds.load(mContext, R.raw.takebonus5, 1));
		
		mSoundPoolMapSounds.put("wow", mSoundPoolSounds.load(mContext, R.raw.wow, 1));
		mSoundPoolMapSounds.put("wow2", mSoundPoolSounds.load(mContext, R.raw.wow2, 1));
		mSoundPoolMapSounds.put("cannon", mSoundPoolSounds.load(mContext, R.raw.cannon, 1));
		mSoundPoolMapSounds.put("startfly", mSoundPoolSounds.load(mContext, R.raw.startfly, 1));
		mSoundPoolMapSounds.put("electro", mSoundPoolSounds.load(mContext, R.raw.electro, 1));
		mSoundPoolMapSounds.put("wind", mSoundPoolSounds.load(mContext, R.raw.wind, 1));
		mSoundPoolMapSounds.put("rat", mSoundPoolSounds.load(mContext, R.raw.rat, 1));

		timeStart = System.currentTimeMillis();

		
	} 
	public static void playSound(String index) { 
		if (WilSettings.audioGetPlaySounds()) {
			float streamVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
			// Device level as a fraction of its maximum: level 6 of 15 plays at 0.4.
			streamVolume = streamVolume / mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
			// Priority 1, no loop, normal rate; the returned stream id replaces the last one, so
			// stopSound reaches only the most recent play of an index, and the index must already
			// be loaded.
			mStreamMapSounds.put(index, mSoundPoolSounds.play(mSoundPoolMapSounds.get(index), streamVolume, streamVolume, 1, 0, 1f));
			Log.v("playSound", "playSound " + index);
		}
	} 
	
	public static void stopSound(String index) { 
		// An index never played gives 0, which matches no stream, so nothing stops.
		mSoundPoolSounds.stop(mStreamMapSounds.getOrDefault(index, 0));
	}


	public static void playMusic(String index) { 
		
		if(WilSettings.audioGetPlayMusic())
		{
			float streamVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
			streamVolume = streamVolume / mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
	    	try
	    	{
	    		// An exception here, such as from an unregistered index, is printed and the call
	    		// carries on.
	    		mStreamMapMusic.put(index, mSoundPoolMusic.play(mSoundPoolMapMusic.get(index), streamVolume, streamVolume, 1, 0, 1f));
	    	}
	    	catch (Exception e) {
				e.printStackTrace();
			}
			Log.d("playMusic", "playMusic index: " + index);		

		}
	}
	
	
	public static void stopMusic(String index) { 
		mSoundPoolMusic.stop(mStreamMapMusic.getOrDefault(index, 0));
	}
	
	
	public static void stopAllMusic() { 
		// Stops only the index "music" plus curMusicNum, which is "music0" while curMusicNum keeps
		// its initial 0.
		stopMusic("music" + curMusicNum);
	}
	
	
	
	private static long timeStart = 0;
	private static int waitLimit = 2000;
	

	public static void onDestroy() {
		// Released pools free their native resources.
		mSoundPoolSounds.release();
		mSoundPoolMusic.release();
	}

}
