/*
 * Holds a layer's drawable elements under string ids and applies updates, moves and hit tests to
 * all of them at once. add gives each element its id and a reference back to this layer. update
 * passes the clock to each element, and the set and move methods reposition sprites; moveX and
 * moveY also shift lines. A processing flag is raised while most methods run and can be polled
 * through isProcessing. Iteration over the ConcurrentHashMap is weakly consistent, so it does not
 * throw when another thread changes the map.
 */
package com.talredex;

import android.graphics.Paint;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WilLayer {
	/**
	 * Element ids to elements. add, delete, clear and update lock this map; getElementById,
	 * removeElementById and the move and set loops do not.
	 */
	ConcurrentHashMap<String,WilBasic> data=new ConcurrentHashMap<String, WilBasic>();
	int level;
	/**
	 * Next automatic id. Both add overloads advance it.
	 */
	private int lastObjectId=0;
	public Paint p;
	/**
	 * Set on entry and cleared on exit of the mutating methods. An exception thrown inside one of
	 * them would leave it set.
	 */
	private boolean processing=false;
	
	public WilLayer(int lev){
		processing=true;
		level=lev;
		p=new Paint();
		processing=false;
	}
	
	public void add(WilBasic item){
		processing=true;
		synchronized(data){
			// The id is the counter as a string, so the first automatic add gets "0".
			item.setLayerId(lastObjectId+"");
			item.setLayer(this);
			data.put(lastObjectId+"",item);
			lastObjectId++;
		}
		processing=false;
	}
	
	public void add(WilBasic item,String elementId){
		processing=true;
		item.setLayerId(elementId);
		item.setLayer(this);
		
		synchronized (data) {
			data.put(elementId, item);
			// The counter still advances, so automatic ids skip a number. For example, add(a)
			// gives "0", add(b,"hero") moves the counter to 2, and the next add(c) gives "2". A
			// caller id such as "5" is replaced when the counter later reaches 5.
			lastObjectId++;
		}
		processing=false;
	}
	
	public int getSize(){
		return data.size();
	}
	
	/**
	 * Only finds elements whose id is the decimal form of i, i.e. automatic ids.
	 */
	public WilBasic get(int i){
		return data.get(i+"");
	}
	
	public void delete(String layerId){
		processing=true;
        synchronized (data) {
        		data.remove(layerId);
        }
		processing=false;
	}
	
	public void clear(){
		processing=true;
        synchronized (data) {
		data.clear();
        }
		processing=false;
	}
	
	/**
	 * Elements are visited in map order, not in insertion order, while the map is locked.
	 */
	public void update(long nowTime){
		processing=true;
		synchronized (data){
			for (Map.Entry<String, WilBasic> entry : data.entrySet()) {
				 WilBasic value = entry.getValue();
			     value.update(nowTime);
			}
		}
		processing=false;
	}
	
	public void resize(float newx,float newy){
		processing=true;
		// iterate over all elements of this layer
		Iterator<String> iter = data.keySet().iterator ();
		while (iter.hasNext ()) {
			WilBasic obj = data.get (iter.next ());
			// Sprite elements are cast to WilSimpleSprite; other types are left alone.
			if (obj != null && obj.type==WilBasic.TYPE_SIMPLESPRITE) {
				  synchronized (obj) {
					  ((WilSimpleSprite) obj).resize(newx, newy);
				  }
			}
		}
		processing=false;
	}
	
	public WilBasic select(float x, float y) {
		WilBasic tmp=null;
		// Probes ids "0" up to size-1 and returns the first element that reports a hit. Elements
		// under caller-given ids, or above size after deletions, are not probed: with keys "0" and
		// "2", size is 2, so only "0" and "1" are tried.
		for (int i=0;i<data.size();i++){
			if (data.get(i+"")!=null){
			    if (data.get(i+"").isSelected(x, y)){
			    	tmp=data.get(i+"");
			    	break;
			    }
			    
			}
		}
		return tmp;
	}
	
	public boolean isProcessing(){
		return processing;
	}
	
	public void setXY(float sx,float sy){
		processing=true;
		// iterate over all elements of this layer
		Iterator<String> iter = data.keySet().iterator ();
		while (iter.hasNext ()) {
			WilBasic obj = data.get (iter.next ());
			if (obj != null && obj.type==WilBasic.TYPE_SIMPLESPRITE) {
				  synchronized (obj) {
						((WilSimpleSprite) obj).setXY(sx, sy);
				  }
			}
		}
		processing=false;
	}
	
	public void setX(float sx){
		processing=true;
		// iterate over all elements of this layer
		Iterator<String> iter = data.keySet().iterator ();
		while (iter.hasNext ()) {
			WilBasic obj = data.get (iter.next ());
			if (obj != null && obj.type==WilBasic.TYPE_SIMPLESPRITE) {
				  synchronized (obj) {
						((WilSimpleSprite) obj).setX(sx);
				  }
			}
		}
		processing=false;
	}
	
	public void setY(float sy){
		processing=true;
		// iterate over all elements of this layer
		Iterator<String> iter = data.keySet().iterator ();
		while (iter.hasNext ()) {
			WilBasic obj = data.get (iter.next ());
			if (obj != null && obj.type==WilBasic.TYPE_SIMPLESPRITE) {
				  synchronized (obj) {
						((WilSimpleSprite) obj).setY(sy);
				  }
			}
		}
		processing=false;
	}
	
	/**
	 * Only sprites move; lines and other types are left in place.
	 */
	public void moveXY(float sx,float sy){
		processing=true;
		// iterate over all elements of this layer
		Iterator<String> iter = data.keySet().iterator ();
		while (iter.hasNext ()) {
			WilBasic obj = data.get (iter.next ());
			if (obj != null && obj.type==WilBasic.TYPE_SIMPLESPRITE) {
				  synchronized (obj) {
						((WilSimpleSprite) obj).setXY(((WilSimpleSprite)obj).getX()+sx, ((WilSimpleSprite)obj).getY()+sy);
				  }
			}
		}
		processing=false;
	}
	
	public void moveX(float sx){
		processing=true;
		// iterate over all elements of this layer
		Iterator<String> iter = data.keySet ().iterator ();
		while (iter.hasNext ()) {
			WilBasic obj = data.get (iter.next ());
			// An element deleted by another thread since the keys were read is skipped.
			if (obj == null) continue;
			  synchronized (obj) {

        // Sprites shift by sx. Lines get both endpoints shifted, e.g. (10,5)-(20,5) with
        // sx 3 becomes (13,5)-(23,5).
        if (obj.type==WilBasic.TYPE_SIMPLESPRITE) {
					((WilSimpleSprite) obj).setX(((WilSimpleSprite)obj).getX()+sx);
			  }else if (obj.type==WilBasic.TYPE_LINE) {
					WilPoint np1=new WilPoint(((WilLine)obj).getP1().x+sx, ((WilLine)obj).getP1().y);
					((WilLine) obj).setP1(np1);
					WilPoint np2=new WilPoint(((WilLine)obj).getP2().x+sx, ((WilLine)obj).getP2().y);
					((WilLine) obj).setP2(np2);
					
				}
			}
		}
		processing=false;
	}
	
	public void moveY(float sy){
		processing=true;
		// iterate over all elements of this layer
		Iterator<String> iter = data.keySet ().iterator ();
		while (iter.hasNext ()) {
			WilBasic obj = data.get (iter.next ());
			if (obj == null) continue;
			  synchronized (obj) {
	      if (obj.type==WilBasic.TYPE_SIMPLESPRITE) {
					((WilSimpleSprite) obj).setY(((WilSimpleSprite)obj).getY()+sy);
			  }else if (obj.type==WilBasic.TYPE_LINE) {
					WilPoint np1=new WilPoint(((WilLine)obj).getP1().x, ((WilLine)obj).getP1().y+sy);
					((WilLine) obj).setP1(np1);
					WilPoint np2=new WilPoint(((WilLine)obj).getP2().x, ((WilLine)obj).getP2().y+sy);
					((WilLine) obj).setP2(np2);
					
				}
			}
		}
		processing=false;
	}
	
	public WilBasic getElementById(String elId) {
	   return data.get(elId);
	}
	
	public void removeElementById(String elId) {
		data.remove(elId);
	}
	
	/**
	 * Returns the live map, not a copy, so callers' changes affect this layer directly.
	 */
	public ConcurrentHashMap<String,WilBasic> getData(){
		return data;
	}

}
