/*
 * Loads the game's bitmaps from the app's assets into a static cache and hands them out by asset
 * path. init builds a list of asset paths, each carrying the WilSettings.screenRes suffix, decodes
 * each one through the given AssetManager and stores the result in data under that exact path.
 * getImage then reads from the cache, and reset empties it and runs init again. init must run
 * before getImage or reset; until then the cache is empty and the AssetManager field is unset.
 */
package com.talredex;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class WilImageFactory{

	/**
	 * Shared cache of decoded bitmaps, keyed by asset path. It is public and static, so any code
	 * can read or change it. Because it is a ConcurrentHashMap, other threads may call getImage
	 * while init is still filling it, and they see only the images already put.
	 */
	public static ConcurrentHashMap<String, Bitmap> data=new ConcurrentHashMap<String, Bitmap>();
	/**
	 * Set by init and reused by reset, so reset depends on an earlier init.
	 */
	protected static AssetManager am;
	
	/**
	 * init does not clear data first. Calling it again re-decodes every path and overwrites
	 * entries with the same key, while keys from an earlier run stay.
	 */
	public static void init(AssetManager am1) {
		am=am1;
		ArrayList<String> imgStrings=new ArrayList<String>();
		
	  	Log.d("WilImageFactory","panda WilImageFactory init");
	  	
	  	// Paths in this list decode at full quality; every other path uses the reduced options
	  	// chosen below.
	  	ArrayList<String> highQualityImages=new ArrayList<String>();

	  	// These options apply to every path not in highQualityImages. Screens wider than 800
	  	// pixels use ARGB_4444, which keeps alpha at 4 bits per channel; narrower ones use
	  	// RGB_565, which has no alpha channel. Both take 16 bits per pixel, half of ARGB_8888.
	  	BitmapFactory.Options o   = new BitmapFactory.Options();
	  	if (WilSettings.CurrentXRes>800){
	  	o.inPreferredConfig = Bitmap.Config.ARGB_4444;
	  	}else{
	  		o.inPreferredConfig = Bitmap.Config.RGB_565;
	  	}
	  	BitmapFactory.Options o2   = new BitmapFactory.Options();
	  	o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
	  	
	  	// Each path puts WilSettings.screenRes before its extension, or before the frame number
	  	// for animations. A caller's getImage key must be built the same way, e.g. "player_" +
	  	// screenRes + ".png".
	  	imgStrings.add("player_"+WilSettings.screenRes+".png");
	  	imgStrings.add("player_start_"+WilSettings.screenRes+".png");
	  	imgStrings.add("cannon_"+WilSettings.screenRes+".png");
	  	imgStrings.add("cannon2_"+WilSettings.screenRes+".png");

	  	
	  	//animations player
	  	imgStrings.add("animations/playerFlyUp_"+WilSettings.screenRes+"_1.png");
	  	imgStrings.add("animations/playerFlyUp_"+WilSettings.screenRes+"_2.png");
	  	imgStrings.add("animations/playerFlyUp_"+WilSettings.screenRes+"_3.png");
	  	//end
	  	
	  	
	  	//background 1
	  	imgStrings.add("backgrounds/1/back3_"+WilSettings.screenRes+".jpg");
	  	// The two lists are compared by exact string, so a path meant for full quality must be
	  	// spelled the same in both.
	  	highQualityImages.add("backgrounds/1/back3_"+WilSettings.screenRes+".jpg");
	  	//textures
	  	imgStrings.add("backgrounds/1/back_1_1_1_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_1_2_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_1_3_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_1_4_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_1_5_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_1_6_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_1_7_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_1_8_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_1_9_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_1_10_"+WilSettings.screenRes+".png");
	  	//clouds
	  	imgStrings.add("backgrounds/1/back_1_1_cloud1_"+WilSettings.screenRes+".png");
	  	//mountins1
	  	imgStrings.add("backgrounds/1/back_1_3_1_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_3_2_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_3_3_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_3_4_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_3_5_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_3_house_"+WilSettings.screenRes+".png");
	  	//trees
	  	imgStrings.add("backgrounds/1/back_1_5_1_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_5_2_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_5_3_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_5_4_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_5_5_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_5_6_"+WilSettings.screenRes+".png");
	  	//trees1
	  	imgStrings.add("backgrounds/1/back_1_6_1_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_6_2_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_6_3_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_6_4_"+WilSettings.screenRes+".png");
	  	imgStrings.add("backgrounds/1/back_1_6_5_"+WilSettings.screenRes+".png");
	  	//end 1
	  	
	  	highQualityImages.add("backgrounds/1/back_1_3_1_"+WilSettings.screenRes+".png");
	  	highQualityImages.add("backgrounds/1/back_1_3_2_"+WilSettings.screenRes+".png");
	  	highQualityImages.add("backgrounds/1/back_1_3_3_"+WilSettings.screenRes+".png");
	  	highQualityImages.add("backgrounds/1/back_1_3_4_"+WilSettings.screenRes+".png");
	  	highQualityImages.add("backgrounds/1/back_1_3_5_"+WilSettings.screenRes+".png");

	  	//bonuses
	  	imgStrings.add("bonuses/1_"+WilSettings.screenRes+".png");
	  	imgStrings.add("bonuses/2_"+WilSettings.screenRes+".png");
	  	imgStrings.add("bonuses/3_"+WilSettings.screenRes+".png");
	  	imgStrings.add("bonuses/4_"+WilSettings.screenRes+".png");
	  	imgStrings.add("bonuses/5_"+WilSettings.screenRes+".png");
	  	imgStrings.add("bonuses/6_"+WilSettings.screenRes+".png");
	  	imgStrings.add("bonuses/7_"+WilSettings.screenRes+".png");
	  	imgStrings.add("bonuses/8_"+WilSettings.screenRes+".png");
	  	imgStrings.add("bonuses/9_"+WilSettings.screenRes+".png");
	  	imgStrings.add("bonuses/10_"+WilSettings.screenRes+".png");
		imgStrings.add("bonuses/11_"+WilSettings.screenRes+".png");
	  	
		//animations blades
	  	imgStrings.add("animations/4_"+WilSettings.screenRes+"_1.png");
	  	imgStrings.add("animations/4_"+WilSettings.screenRes+"_2.png");
	  	imgStrings.add("animations/5_"+WilSettings.screenRes+"_1.png");
	  	imgStrings.add("animations/5_"+WilSettings.screenRes+"_2.png");
	  	//bonus 9
	  	imgStrings.add("animations/9_"+WilSettings.screenRes+"_1.png");
	  	imgStrings.add("animations/9_"+WilSettings.screenRes+"_2.png");
	  	imgStrings.add("animations/9_"+WilSettings.screenRes+"_3.png");
	  	//end
	  	
	  	//gui
	  	//messages
	  	imgStrings.add("gui/addEnergyMes_"+WilSettings.screenRes+".png");
	  	//bonus sactions
	  	imgStrings.add("gui/addScore25_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScore50_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScore75_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScore100_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScore150_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScore250_"+WilSettings.screenRes+".png");
	  	//bonus2sactions
	  	imgStrings.add("gui/addScoreX1_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScoreX2_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScoreX3_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScoreX4_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScoreX5_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScoreX6_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScoreX7_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScoreX8_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScoreX9_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScoreX10_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScoreX11_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScoreX12_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScoreX13_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScoreX14_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScoreX15_"+WilSettings.screenRes+".png");
	  	//combo
	  	imgStrings.add("gui/addScore_combo5_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/addScore_combo10_"+WilSettings.screenRes+".png");
	  	//take bonus
	  	imgStrings.add("gui/takeBonusBoom_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/takeBonusBoom9_"+WilSettings.screenRes+".png");
	  	//other
	  	imgStrings.add("gui/level_complete_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/help_energy_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/help_bonus_"+WilSettings.screenRes+".png");
	  	
	  	//buttons
	  	imgStrings.add("gui/buttons/button_music_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/buttons/button_music2_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/buttons/button_sound_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/buttons/button_sound2_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/buttons/button_pause_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/buttons/button_back_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/buttons/button_resume_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/buttons/button_menu_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/buttons/button_pause_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/buttons/button_next_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/buttons/button_again_"+WilSettings.screenRes+".png");
	  	
	  	//bonus point
	  	imgStrings.add("gui/bonus_point_"+WilSettings.screenRes+".png");
	  	imgStrings.add("animations/bonus_point_"+WilSettings.screenRes+"_1.png");
	  	imgStrings.add("animations/bonus_point_"+WilSettings.screenRes+"_2.png");
	  	imgStrings.add("gui/bonus_point2_"+WilSettings.screenRes+".png");
	  	imgStrings.add("animations/bonus_point2_"+WilSettings.screenRes+"_1.png");
	  	imgStrings.add("animations/bonus_point2_"+WilSettings.screenRes+"_2.png");
	  	//energy
	  	imgStrings.add("gui/energy_bg_"+WilSettings.screenRes+".png");
	  	imgStrings.add("animations/energy_bg_"+WilSettings.screenRes+"_1.png");
	  	imgStrings.add("animations/energy_bg_"+WilSettings.screenRes+"_2.png");
	  	imgStrings.add("animations/energy_bg_"+WilSettings.screenRes+"_3.png");
	  	imgStrings.add("gui/energy_fill_"+WilSettings.screenRes+".png");
	  	
	  	//start_menu
	  	imgStrings.add("gui/start_bg_"+WilSettings.screenRes+".jpg");
	  	// The menu screens take this background on an 840-wide screen.
	  	if (WilSettings.CurrentXRes == 840) imgStrings.add("gui/start_bg_840.jpg");
	  	imgStrings.add("gui/start_menu1_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/start_menu2_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/start_menu3_"+WilSettings.screenRes+".png");
	  	//stars
	  	imgStrings.add("gui/star_1_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/star_2_"+WilSettings.screenRes+".png");
	  	
	  	
	  	//levels selection
	  	imgStrings.add("gui/seleclLevel/pageRight_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/seleclLevel/pageLeft_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/seleclLevel/levelBox_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/seleclLevel/levelBoxGold_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/seleclLevel/levelBoxGrey_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/seleclLevel/stars_0_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/seleclLevel/stars_1_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/seleclLevel/stars_2_"+WilSettings.screenRes+".png");
	  	imgStrings.add("gui/seleclLevel/stars_3_"+WilSettings.screenRes+".png");
	  	
		//gui end

		for (int i=0;i<imgStrings.size();i++){
	  		Bitmap bi=null;
	  		if (highQualityImages.contains(imgStrings.get(i))){
	  			// High-quality paths decode with default options, which give ARGB_8888, 32 bits
	  			// per pixel with full alpha. The try-with-resources closes the asset stream after
	  			// decoding, whether or not decoding succeeds.
	  			try (InputStream in=am.open(imgStrings.get(i))) {
						bi=BitmapFactory.decodeStream(in);
					} catch (IOException e) {
							e.printStackTrace();

					}
	  			// A path listed twice is decoded twice, and the later bitmap replaces the earlier
	  			// one. An image that fails to open or decode stores no entry.
	  			if (bi!=null) data.put(imgStrings.get(i), bi);
	  		}else{
	  		// On a failed open the error is logged; a failed open or decode stores no entry, so
	  		// getImage returns null for that path.
	  		try (InputStream in=am.open(imgStrings.get(i))) {
				// decodeStream returns null for data it cannot decode instead of throwing. The
				// null check is needed because ConcurrentHashMap throws NullPointerException on a
				// null value.
				bi=BitmapFactory.decodeStream(in,null, o);
				if (bi!=null) data.put(imgStrings.get(i), bi);
			} catch (IOException e) {
				 e.printStackTrace();	  			Log.d("WilImageFactory","WilImageFactory load err: "+e);

			}
	  	  }
		}
		

	}
	
	
  /**
   * Returns the cached bitmap for an exact asset path, or null when the path was never listed,
   * failed to load, or init has not run. Every caller receives the same Bitmap instance.
   */
  public static Bitmap getImage(String alias){
	  return data.get(alias);
  }
  
  /**
   * Clearing first drops keys that init no longer produces, e.g. after screenRes changes. Between
   * the clear and the reload, getImage returns null. If init never ran, am is still null and the
   * first open throws NullPointerException, which the IOException handlers do not catch.
   */
  public static void reset(){
	  data.clear();
	  init(am);
  }
	
}
