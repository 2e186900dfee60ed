/*
 * Builds a chain of points and the line segments that join each point to the next, and draws those
 * segments. update moves every point and then rebuilds the segment array, so the segments follow
 * the points' new positions each frame.
 */
package com.talredex;

import android.graphics.Canvas;
import android.graphics.Paint;

public class WilPolyLine extends WilBasic {

	private int size = 0;

	private WilPoint[] Points;

	private WilLine[] Lines;

	/**
	 * dataXY holds interleaved x,y pairs; {0,0,10,5,20,0} gives 3 points and 2 lines, and integer
	 * division drops an odd trailing value.
	 */
	public WilPolyLine(int[] dataXY) {

		this.size = dataXY.length / 2;
		Points = new WilPoint[size];
		for (int i = 0; i < size; i++) {
			Points[i] = new WilPoint(dataXY[i * 2], dataXY[i * 2 + 1]);
		}
		refreshLines();
		this.type = WilBasic.TYPE_POLYLINE;
	}

	public WilPolyLine(WilPoint[] data) {
		// Keeps the caller's array itself, so later changes to it are seen here.
		Points = data;
		this.size = data.length;
		refreshLines();
		this.type = WilBasic.TYPE_POLYLINE;
	}

	public WilPoint[] getPoints() {
		return Points;
	}

	public int getSize() {
		return size;
	}

	public void refreshLines() {
		// Needs a size of at least 1, since an array of length size minus 1 is created.
		Lines = new WilLine[size - 1];
		for (int i = 0; i < size - 1; i++) {
			Lines[i] = new WilLine(Points[i], Points[i + 1]);
		}
	}

	public WilLine[] getLines() {
		return Lines;
	}

	@Override
	public void update(long nowTime) {
		for (WilPoint point : Points) {
			point.update(nowTime);
		}
		this.refreshLines();
	}

	@Override
	boolean isSelected(float x, float y) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, Paint DrawPaint) {
		for (WilLine line : Lines) {
			line.draw(canvas, DrawPaint);
		}
	}

	/**
	 * size may be smaller than data.length, so the lines join only the first size points.
	 */
	public WilPolyLine(int size, WilPoint[] data) {
		Points = data;
		this.size = size;
		refreshLines();
		this.type = WilBasic.TYPE_POLYLINE;
	}

}
