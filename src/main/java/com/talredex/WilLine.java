package com.talredex;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A line segment; TYPE_LINE is what WilLayer.moveX and moveY use to shift both endpoints.
 */
public class WilLine extends WilBasic {
	private WilPoint p1;
	private WilPoint p2;
	protected Paint paint=null;
	
	/**
	 * Each constructor sets type to TYPE_LINE; the float and int forms differ only in argument
	 * type.
	 */
	public WilLine(float x1, float y1, float x2, float y2){
		p1=new WilPoint(x1, y1);
		p2=new WilPoint(x2, y2);
		type=WilBasic.TYPE_LINE;
	}
	
	public WilLine(float x1, float y1, float x2, float y2,Paint paint){
		p1=new WilPoint(x1, y1);
		p2=new WilPoint(x2, y2);
		type=WilBasic.TYPE_LINE;
		this.paint=paint;
	}
	
	public WilLine(int x1,int y1,int x2,int y2){
		p1=new WilPoint(x1, y1);
		p2=new WilPoint(x2, y2);
		type=WilBasic.TYPE_LINE;
	}
	
	public WilLine(int x1, int y1, int x2, int y2, Paint paint){
		p1=new WilPoint(x1, y1);
		p2=new WilPoint(x2, y2);
		type=WilBasic.TYPE_LINE;
		this.paint=paint;
	}
	
	/**
	 * Keeps the given point objects themselves, so later changes to their fields move this line.
	 */
	public WilLine(WilPoint p1, WilPoint p2){
		this.p1=p1;
		this.p2=p2;
		type=WilBasic.TYPE_LINE;
	}

	public WilPoint getP1() {
		return p1;
	}

	public void setP1(WilPoint p1) {
		this.p1 = p1;
	}
	
	public void setP1(int x1,int y1) {
		p1 =new WilPoint(x1,y1);
	}

	public WilPoint getP2() {
		return p2;
	}

	public void setP2(WilPoint p2) {
		this.p2 = p2;
	}

	@Override
	public void update(long nowTime) {
		p1.update(nowTime);
		p2.update(nowTime);
		
	}

	/**
	 * Always false, so WilLayer.select never returns a line.
	 */
	@Override
	boolean isSelected(float x, float y) {
		return false;
	}

	/**
	 * The line's own paint, when one was given, overrides the paint passed in by the caller.
	 */
	@Override
	public void draw(Canvas c,Paint p) {
		Paint pd;
		if (paint!=null){
			pd=paint;
		}else{
			pd=p;
		}
		c.drawLine(p1.x, p1.y, p2.x, p2.y, pd);
		
	}

}
