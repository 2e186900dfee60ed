package com.talredex;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Base of drawable items. Subclass constructors set type to one of the TYPE_ constants.
 */
public abstract class WilBasic {
	public int type;
	public String subType;

	public static final int TYPE_POINT = 1;
	public static final int TYPE_LINE = 2;
	public static final int TYPE_POLYLINE = 3;
	public static final int TYPE_RECT = 4;
	public static final int TYPE_CIRCLE = 5;
	public static final int TYPE_SIMPLESPRITE = 6;
	public static final int TYPE_PLAYER = 7;
	public static final int TYPE_TEXT = 8;
	public static final int TYPE_GUI = 9;

	protected WilLayer layer;
	protected int layerNum;
	public String layerId;
	
	public void update(long timer){}

	public void setLayerId(String aZIndex) {
		layerId = aZIndex;
	}

	// Set Layer who this item belongs
	public void setLayer(WilLayer l) {
		layer = l;
	}

	// Set layer who this item belongs when get num.
	public void setLayerNum(int aNumLayer) {
		layerNum = aNumLayer;
	}

	/**
	 * Hit test in the same coordinates that draw uses.
	 */
	abstract boolean isSelected(float aX, float aY);

	// Delete Object from current layer
	public void deleteFromLayer() {

		// Removal is keyed by layerId, so setLayer and setLayerId must both have been called
		// first.
		layer.delete(layerId);

	}

	// Draw Basic Object
	public abstract void draw(Canvas canvas, Paint p);

}
