/*
 * A circle around a WilPoint that is hit-tested by comparing the squared distance with the squared
 * radius. update passes the timer on to the center point.
 */
package com.talredex;

import android.graphics.Canvas;
import android.graphics.Paint;

public class WilCircle extends WilBasic {

	WilPoint center;
	float arcStart;
	float arcStop;
	float radius;

	WilCircle(WilPoint aPoint, float aRadius) {
		center = aPoint;
		radius = aRadius;
		type = WilBasic.TYPE_CIRCLE;
	}

	WilCircle(WilPoint aPoint, int aRadius, int aArcLength, int aArcStart) {
		center = aPoint;
		radius = aRadius;
		arcStop = aArcLength;
		arcStart = aArcStart;
		type = WilBasic.TYPE_CIRCLE;
	}

	WilCircle(int aX, int aY, int aRadius) {
		center = new WilPoint(aX, aY);
		radius = aRadius;
		type = WilBasic.TYPE_CIRCLE;
	}
	WilCircle(float aX, float aY, float aRadius) {
		center = new WilPoint(aX, aY);
		radius = aRadius;
		type = WilBasic.TYPE_CIRCLE;
	}

	@Override
	public void update(long timer){
		center.update(timer);
	}
	
	public void draw(Canvas aCanvas, Paint aPaint) {
		aCanvas.drawCircle(center.x, center.y, radius, aPaint);
	}

	@Override
	boolean isSelected(float aX, float aY) {
		// Center (0,0) with radius 5: the point (3,4) gives 25, which is not below 25, so points
		// on the edge are not selected.
		if (((aX - center.x) * (aX - center.x) + (aY - center.y)
				* (aY - center.y)) < (radius * radius))
			return true;
		return false;
	}
}
