/*
 * Builds a horizontally scrolling, multi-layer parallax background and places the current level's
 * bonuses into the scene as the view advances. The constructor places one base tile on the back0
 * layer and sets a tile-variant count and a speed factor for each layer. It then reads bonus
 * positions from a level asset file, grouped by column, and fills the visible layers. Each update
 * call tops up the background tiles and moves bonus columns that are close to the screen into the
 * scene. globalMoveX and globalMoveY shift the layers and the shared screen offsets held in
 * WilSettings, which addBG and addBonus read to position new sprites.
 */
package com.game;

import android.content.res.AssetManager;
import android.util.Log;

import com.talredex.WilScene;
import com.talredex.WilSettings;
import com.talredex.WilSimpleSprite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class World {
	protected float stepX = 640;
	/**
	 * stepY is replaced by the base background's height in the constructor.
	 */
	protected float stepY = 640;
	
	ArrayList<WilSimpleSprite> tiles0=new ArrayList<WilSimpleSprite>();
	ArrayList<WilSimpleSprite> tiles1=new ArrayList<WilSimpleSprite>();
	ArrayList<WilSimpleSprite> tiles2=new ArrayList<WilSimpleSprite>();
	ArrayList<WilSimpleSprite> tiles3=new ArrayList<WilSimpleSprite>();
	AssetManager am;
	WilScene mainScene;
	float bgHeight,bgWidth;
	int curLayer;
	
	/**
	 * Number of image variants for each parallax layer; a layer with 0 gets no tiles from addBG,
	 * and layer 0 is placed once by the constructor.
	 */
	int []numBack=new int[7];
	/**
	 * Next variant index for layers 1 and 3, which cycle through 1..numBack in order instead of
	 * picking at random.
	 */
	int lastAdd1=1;
	int lastAdd3=1;
	
	/**
	 * Scroll speed factor of each layer relative to globalXScreen; only indices 1, 3, 5 and 6 are
	 * set, and addBG reads a factor only for layers whose numBack is above 0.
	 */
	double []coefMoveBylayers=new double[7];
	/**
	 * For each column, the next sequential key (0, 1, 2, ...) that loadLevel uses when storing a
	 * bonus.
	 */
	protected ConcurrentHashMap<Integer,Integer> lastAddBonus=new ConcurrentHashMap<Integer,Integer>();
	/**
	 * Pending bonuses keyed by column, then by the sequence key; addBonus removes a column once
	 * its sprites are in the scene.
	 */
	public ConcurrentHashMap<Integer, ConcurrentHashMap<Integer,WilSimpleSprite>> bonuses=new ConcurrentHashMap<Integer, ConcurrentHashMap<Integer,WilSimpleSprite>>();
	protected long lastAddBonusTime=0;
	
	protected boolean helpBonusAdded=false;
	final static double slowCoefMoving=0.8;
	final static double fastCoefMoving=1;
	final static double verySlowCoefMoving=0.4;
	
	public World(AssetManager am_,WilScene mainScene_){
		
		am=am_;
		mainScene=mainScene_;
		
		
		tiles0.add(new WilSimpleSprite("backgrounds/1/back3_"+WilSettings.screenRes+".jpg",am));
		
		int lastAdd=tiles0.size()-1;
		bgHeight=tiles0.get(lastAdd).getHeight();
		bgWidth=tiles0.get(lastAdd).getWidth();
		stepY=bgHeight;
		// The tile's bottom edge sits on globalYScreen.
		tiles0.get(lastAdd).setXY(
				WilSettings.globalXFilledByBG[0]-WilSettings.globalXScreen,
				WilSettings.globalYScreen-bgHeight);
		tiles0.get(lastAdd).subType="Back";
		
		// addItem puts the sprite on the current layer, so the layer has to be selected first.
		mainScene.setCurLay(WilSettings.layersGameId.get("back0"));
		mainScene.addItem(tiles0.get(lastAdd));
		
		// 87% of the background height, truncated: a 640-pixel background gives 556.
		WilSettings.yDarkSide=(int) ((bgHeight-bgHeight*13.f/100));
		
		numBack[0]=0;
		numBack[1]=10;
		numBack[2]=0;
		numBack[3]=5;
		numBack[4]=0;
		numBack[5]=6;
		numBack[6]=5;
		coefMoveBylayers[1]=verySlowCoefMoving;
		coefMoveBylayers[3]=slowCoefMoving;
		coefMoveBylayers[5]=fastCoefMoving;
		coefMoveBylayers[6]=fastCoefMoving;
		
		// The bonus map has to be filled before update calls addBonus.
		loadLevel();
		addBG();
		
		
		
	}
	public void update(long nowTime){
		
		if(WilSettings.curLevel==1 && !helpBonusAdded){
			addHelpBonus();
		}
		addBG();
		addBonus();
		lastAddBonusTime=nowTime;
	}

	
	
	
	public void globalMoveX(float sx){
		mainScene.getLayerByNum(WilSettings.layersGameId.get("back1")).moveX(sx*(float)verySlowCoefMoving);
		mainScene.getLayerByNum(WilSettings.layersGameId.get("back2")).moveX(sx*(float)fastCoefMoving);
		mainScene.getLayerByNum(WilSettings.layersGameId.get("back3")).moveX(sx*(float)slowCoefMoving);
		mainScene.getLayerByNum(WilSettings.layersGameId.get("back5")).moveX(sx*(float)fastCoefMoving);
		mainScene.getLayerByNum(WilSettings.layersGameId.get("back6")).moveX(sx*(float)fastCoefMoving);
		mainScene.getLayerByNum(WilSettings.layersGameId.get("bonuses")).moveX(sx*(float)fastCoefMoving);
		mainScene.getLayerByNum(WilSettings.layersGameId.get("back3house")).moveX(sx*(float)slowCoefMoving);
		
		WilSettings.globalXScreen-=sx;
		WilSettings.globalXScreenFast-=sx*(float)fastCoefMoving;
		WilSettings.globalXScreenSlow-=sx*(float)slowCoefMoving;
		WilSettings.globalXScreenVerySlow-=sx*(float)verySlowCoefMoving;
		
	}
	public boolean globalMoveY(float sy){
		boolean moved=false;
		if(WilSettings.globalYScreen+sy<WilSettings.CurrentYRes){
			moved=false;
		}
		else if(WilSettings.globalYScreen+sy>WilSettings.CurrentYRes){
			mainScene.getLayerByNum(WilSettings.layersGameId.get("back0")).moveY(sy);
			mainScene.getLayerByNum(WilSettings.layersGameId.get("back1")).moveY(sy);
			mainScene.getLayerByNum(WilSettings.layersGameId.get("back2")).moveY(sy);
			mainScene.getLayerByNum(WilSettings.layersGameId.get("back3")).moveY(sy);
			mainScene.getLayerByNum(WilSettings.layersGameId.get("back5")).moveY(sy);
			mainScene.getLayerByNum(WilSettings.layersGameId.get("back6")).moveY(sy);
			mainScene.getLayerByNum(WilSettings.layersGameId.get("bonuses")).moveY(sy);
			mainScene.getLayerByNum(WilSettings.layersGameId.get("quiPointBonus")).moveY(sy);
			mainScene.getLayerByNum(WilSettings.layersGameId.get("back3house")).moveY(sy);
			WilSettings.globalYScreen+=sy;
			moved=true;
		}
		return moved;
		
	}
	
	protected void addHelpBonus(){
		// The flag is set first so that update adds this bonus only once per World.
		helpBonusAdded=true;
		Bonus helpBonus = new Bonus(7,am,2*WilSettings.CurrentXRes,2*WilSettings.playerWidth,true);
		float x=WilSettings.CurrentXRes+20;
		float y=WilSettings.CurrentYRes-4*WilSettings.playerWidth;
		
		helpBonus.setXY(x,y);
		WilSettings.mainScene.setCurLay(WilSettings.layersGameId.get("bonuses"));
		WilSettings.mainScene.addItem(helpBonus,"helpBonus");
		WilSettings.bonuses.put("helpBonus", helpBonus);
		Log.d("addHelpBonus","addHelpBonus "+helpBonus.getX()+" "+helpBonus.getY());

	}
	
	/**
	 * For each layer from 1 to 6 with variants, appends tiles until the layer's filled x reaches
	 * 1.5 screen widths past the layer-scaled screen offset. With CurrentXRes 800, globalXScreen
	 * 1000 and factor 0.8, tiles are added until the filled x is at least 800 + 1200 = 2000.
	 */
	public void addBG() {
		WilSimpleSprite addSprite;
		
		for(int nback=1;nback<numBack.length;nback++){
			if(numBack[nback]>0){
				while(		
						WilSettings.globalXFilledByBG[nback] < 
						(int)(WilSettings.globalXScreen*coefMoveBylayers[nback]) + 1.5 * WilSettings.CurrentXRes) {	
					
					// Layers 3 and 1 use their cycling counters; other layers pick a random
					// variant.
					if(nback==3)
						addSprite=new WilSimpleSprite("backgrounds/1/back_1_"+nback+"_"+lastAdd3+"_"+WilSettings.screenRes+".png",am);
					else if(nback==1)
						addSprite=new WilSimpleSprite("backgrounds/1/back_1_"+nback+"_"+lastAdd1+"_"+WilSettings.screenRes+".png",am);
					else
						addSprite=new WilSimpleSprite("backgrounds/1/back_1_"+nback+"_"+(int) (Math.random()*(numBack[nback]-1)+1)+"_"+WilSettings.screenRes+".png",am);
					
					// Layer 1 tiles start one pixel to the left and advance by width minus one, so
					// neighbouring tiles overlap by a pixel.
					if(nback==1)
						addSprite.setXY((float) (WilSettings.globalXFilledByBG[nback] - WilSettings.globalXScreen*coefMoveBylayers[nback]-1), 
							WilSettings.globalYScreen - addSprite.getHeight() );
					else
						addSprite.setXY((float) (WilSettings.globalXFilledByBG[nback] - WilSettings.globalXScreen*coefMoveBylayers[nback]), 
								WilSettings.globalYScreen - addSprite.getHeight() );
					addSprite.subType = "Back";
					if(nback==1)
						WilSettings.globalXFilledByBG[nback] += addSprite.getWidth()-1;
					else
						WilSettings.globalXFilledByBG[nback] += addSprite.getWidth();
					mainScene.setCurLay(WilSettings.layersGameId.get("back"+nback));
					// A random suffix keeps item names distinct.
					mainScene.addItem(addSprite,"back_1_"+nback+"_"+(Math.random()*1000));	
					if(nback==3){
						if(lastAdd3==numBack[3])
							lastAdd3=1;
						else
							lastAdd3++;
					}
					else if(nback==1){
						if(lastAdd1==numBack[1])
							lastAdd1=1;
						else
							lastAdd1++;
					}
				}		
			}
		}		
		
	}


	/**
	 * Each column whose x times playerWidth lies within 1.5 screen widths of globalXScreen is
	 * converted from grid units to screen pixels and added to the bonuses layer. With playerWidth
	 * 50, globalXScreen 100 and grid point (4, 2), the sprite goes to x = 200 - 100 = 100 and y =
	 * globalYScreen - 100.
	 */
	protected void addBonus(){
		int xr=(int) (WilSettings.globalXScreen + 1.5*WilSettings.CurrentXRes);
		
		// ConcurrentHashMap allows the removal below while its key set is being iterated.
		for(Integer x:bonuses.keySet()){
			if(x*WilSettings.playerWidth<xr){
				for(Integer y:bonuses.get(x).keySet()){
					WilSimpleSprite nb=bonuses.get(x).get(y);
					int nx=(int) (
							nb.getX()*WilSettings.playerWidth-WilSettings.globalXScreen									
							);
					int ny=(int) (
							WilSettings.globalYScreen-nb.getY()*WilSettings.playerWidth									
							);
					
					nb.setXY(nx,ny);
					
					String layId=""+y+x+Math.random()*1000;
					// The caller's current layer is saved and restored after the bonus is added.
					int curLayer=WilSettings.mainScene.getCurlayNum();
					WilSettings.mainScene.setCurLay(WilSettings.layersGameId.get("bonuses"));
					WilSettings.mainScene.addItem(nb,"bonus"+layId);
					WilSettings.bonuses.put("bonus"+layId, (Bonus) nb);
					WilSettings.mainScene.setCurLay(curLayer);

				}
				
				bonuses.remove(x);
			}
		}
		
	}
	
	/**
	 * Each line holds "column row type flag" separated by single spaces, and a flag of "1" becomes
	 * true; the column is used both as the map key and as the float x.
	 */
	protected void loadLevel(){
		String line;
		BufferedReader br=null;
		
		try {
			br=new BufferedReader(new InputStreamReader(
					am.open("levels/"+WilSettings.curLevel+"_bonuses.txt"),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			line = br.readLine();
		} catch (IOException e) {
			e.printStackTrace();
			line=null;
		}
		while(line!=null){		
			String[] pars=line.split(" ");
			if(!bonuses.containsKey(Integer.parseInt(pars[0]))){
				bonuses.put(Integer.parseInt(pars[0]), new ConcurrentHashMap<Integer,WilSimpleSprite>());
				lastAddBonus.put(Integer.parseInt(pars[0]), 0);
			}
			float nx=Float.parseFloat(pars[0]);
			float ny=Float.parseFloat(pars[1]);
			
			bonuses.get(Integer.parseInt(pars[0])).put(
					lastAddBonus.get(Integer.parseInt(pars[0])),
					new Bonus(Integer.parseInt(pars[2]),am,nx,ny,pars[3].equals("1"))
					);
			
			lastAddBonus.replace(Integer.parseInt(pars[0]),
					lastAddBonus.get(Integer.parseInt(pars[0]))+1);
			
			
			try {
				line = br.readLine();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	

	
}
