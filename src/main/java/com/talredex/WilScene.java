/*
 * Owns an array of layers addressed by index, with one current layer that addItem, delete, clear
 * and selectSprite act on. Callers set the current layer with setCurLay before adding, so each
 * item lands in the intended layer. update runs every layer and then the attached world, so
 * addWorld must be called before the first update.
 */
package com.talredex;

import android.content.res.AssetManager;

import com.game.World;

/**
 * A scene holds a fixed number of layers. Items are added to, selected from
 * and removed from the current layer; update() runs every layer and the
 * attached world.
 */

public class WilScene {

	public static final int ORIENTATION_VERT = 0;
	public static final int ORIENTATION_HOR = 1;

	private int curLay = 0;
	private int orient;

	public int width;

	public int height;

	private int layCount;

	public int BotLay = 0;

	public int TopLay;

	WilLayer[] layers;
	
	World world;

	public WilScene(int width, int height, int layerCount, AssetManager am) {
		this.width = width;
		this.height = height;
		// A width equal to the height counts as vertical, so scenes built as 0 by 0 are vertical.
		if (this.width > this.height)
			this.orient = ORIENTATION_HOR;
		else
			this.orient = ORIENTATION_VERT;

		// Layers are created for every index from 0 up to layerCount minus 1, so TopLay is the
		// highest valid index.
		layers = new WilLayer[layerCount];
		this.curLay = 0;
		TopLay = layerCount - 1;
		for (int i = BotLay; i < layerCount; i++) {
			layers[i] = new WilLayer(i);
		}
		this.layCount = layerCount;

	}

	public void setWH(int w, int h) {
		this.width = w;
		this.height = h;
	}

	public void setCurLay(int i) {
		// Indices above TopLay are clamped to it; for example, 9 on a 5-layer scene selects layer
		// 4.
		if (i <= TopLay)
			this.curLay = i;
		else
			this.curLay = TopLay;
	}

	public void addItem(WilBasic item) {
		// The generated id is a decimal string such as "523.17…", so delete(int) cannot reach
		// these items, because it looks up whole-number ids such as "5".
		layers[curLay].add(item, "" + (Math.random() * 1000));

	}

	public void addItem(WilBasic item, String idLayer) {
		layers[curLay].add(item, idLayer);
	}


	public int getCurlayNum() {
		return curLay;
	}

	public WilLayer getCurLay() {
		return layers[curLay];

	}

	public void clear() {
		layers[curLay].clear();

	}

	public void clearAll() {
		for (WilLayer layer : layers) {
			layer.clear();
		}
	}

	public int getLayCount() {
		return layCount;
	}

	public void delete(int i) {
		layers[curLay].delete("" + i);
	}

	public void resize(float newx, float newy) {
		for (WilLayer layer : layers) {
			layer.resize(newx, newy);
		}
	}
	
	public WilLayer getLayerByNum(int num){
		// Returns null for indices at or above layCount.
		if (num<layCount)
			return layers[num];
		return null;
	}

	public int getOrient() {
		return orient;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public WilBasic selectSprite(float x, float y) {
		return layers[curLay].select(x, y);
	}

	public void update(long nowTime) {
		for (WilLayer layer : layers) {
			layer.update(nowTime);
		}
		world.update(nowTime);
	}

	public void addWorld(World world) {
		this.world = world;
	}

}
