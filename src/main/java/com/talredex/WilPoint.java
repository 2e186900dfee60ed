package com.talredex;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A point; the base of sprites, texts and the GUI screens, and the ends of lines, circles and
 * polylines.
 */
public class WilPoint extends WilBasic {
	public float x;
	public float y;

	public WilPoint(float x, float y) {
		this.x = x;
		this.y = y;
		type = WilBasic.TYPE_POINT;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	/**
	 * Only the point itself is a hit.
	 */
	@Override
	boolean isSelected(float aX, float aY) {
		return aX == x && aY == y;
	}

	@Override
	public void draw(Canvas canvas, Paint p) {
		canvas.drawPoint(x, y, p);
	}
}
