/*
 * Draws a single line of text on a Canvas and animates it over time. The constructor builds one
 * Paint from an asset font, size and color, with horizontal centering, and draw reuses that Paint
 * every frame. Each frame, update(time) first checks the optional lifetime and removes the text
 * from its layer once it has passed. Otherwise it advances a linear move started by moveTo, then
 * an opacity fade started by opacityTo, then the follow offset set by watchFor. Each animation
 * stores its start values and a start time in milliseconds, and a start time of 0 marks it as
 * idle.
 */
package com.talredex;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/*
    Generates text
*/
public class WilText extends WilPoint {
    public String subType = "";
    /**
     * Creation time in milliseconds, taken in the constructor; the lifetime check in update counts
     * from here, not from a later setTimeShow call.
     */
    protected long timeCreate;
    /**
     * Lifetime in milliseconds; 0 or less means update never removes the text.
     */
    protected int timeShow;

    protected int angle;

    protected int opacity;

    public String message;
    protected int color;
    protected Paint paint;
    protected String font;
    protected int textSize;

    protected float moveToX;
    protected float moveToY;
    /**
     * Move start time in milliseconds; 0 means no move is running, and moveToUpdate resets it to 0
     * when the move ends.
     */
    protected long moveToStart;
    protected float moveToXStart;
    protected float moveToYStart;
    /**
     * Move duration in milliseconds, converted from the seconds given to moveTo.
     */
    protected float moveToTime;

    protected int toOpacity;
    protected int toOpacityStart;
    /**
     * Fade start time in milliseconds; 0 means no fade is running.
     */
    protected long toOpacityTimeStart;
    protected float toOpacityTime;

    protected WilPoint watchForObject;
    protected float watchForAddX;
    protected float watchForAddY;

    /**
     * Vertical offset recomputed on every draw from the current Paint metrics.
     */
    protected float ty;

    /**
     * The font is a file name under "fonts/" in the assets. textSize and color go straight to the
     * Paint.
     */
    public WilText(float tx, float ty, String message, AssetManager am, String font, int textSize, int color) {
        super(tx, ty);
        this.angle = 0;
        this.opacity = 255;
        this.type = WilBasic.TYPE_TEXT;
        this.timeShow = 0;

        this.message = message;
        this.font = font;
        this.textSize = textSize;
        this.color = color;

        this.timeCreate = System.currentTimeMillis();

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setTypeface(Typeface.createFromAsset(am, "fonts/" + font));

        this.paint.setTextSize(textSize);
        this.paint.setColor(color);

        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setTextAlign(Paint.Align.CENTER);

    }

    public void setX(float px) {
        super.setX(px);
    }

    public void setY(float py) {
        super.setY(py);
    }

    public void setXY(float tx, float ty) {
        super.setY(ty);
        super.setX(tx);
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void draw(Canvas canvas, Paint bmpPaint) {
        // ascent is negative, so -ascent + descent is the full text height, and a quarter of it is
        // added to y. For example, ascent -30 and descent 10 give 40 / 4 = 10 pixels down.
        ty = (-this.paint.ascent() + this.paint.descent()) / 4;

        // setAlpha changes the alpha of the Paint's color, so at full opacity setColor restores
        // the stored color with its own alpha.
        if (this.opacity < 255) this.paint.setAlpha(this.opacity);
        else this.paint.setColor(this.color);
        // Because the text align is CENTER, x is the horizontal middle of the text rather than its
        // left edge.
        canvas.drawText(this.message, this.x, this.y + ty, this.paint);

    }

    public float getHeight() {
        return -this.paint.ascent() + this.paint.descent();
    }

    public float getWidth() {
        return this.paint.measureText(this.message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void moveTo(float x, float y, float time) {
        this.moveToX = x;
        this.moveToY = y;
        this.moveToXStart = this.x;
        this.moveToYStart = this.y;
        // Seconds become milliseconds so they compare directly with System.currentTimeMillis
        // values.
        this.moveToTime = time * 1000;
        this.moveToStart = System.currentTimeMillis();
    }

    protected void moveToUpdate(long time) {
        if (this.moveToStart == 0)
            return;

        // Once the duration has passed, the position snaps to the target and the move stops.
        // Otherwise it is interpolated linearly: moving from x=0 to 100 over 2 s gives 0 + 100 *
        // 500 / 2000 = 25 after 500 ms.
        if ((time - this.moveToStart) > this.moveToTime) {
            this.x = this.moveToX;
            this.y = this.moveToY;
            this.moveToStart = 0;
        } else {
            this.x = this.moveToXStart + (this.moveToX - this.moveToXStart) * (time - this.moveToStart) / this.moveToTime;
            this.y = this.moveToYStart + (this.moveToY - this.moveToYStart) * (time - this.moveToStart) / this.moveToTime;
        }
    }

    protected void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void opacityTo(int opacity, float time) {
        this.toOpacity = opacity;
        this.toOpacityStart = this.opacity;
        this.toOpacityTime = time * 1000;
        this.toOpacityTimeStart = System.currentTimeMillis();
    }

    protected void opacityToUpdate(long time) {
        if (this.toOpacityTimeStart == 0) {
            return;
        }
        if ((time - this.toOpacityTimeStart) > this.toOpacityTime) {
            this.opacity = this.toOpacity;
            this.toOpacityTimeStart = 0;
        } else {

            // Linear fade truncated to int. For example, 255 to 0 over 1 s gives 255 + 250 *
            // (-255) / 1000 = 191.25, which becomes 191 after 250 ms.
            this.opacity = (int) (this.toOpacityStart + (time - this.toOpacityTimeStart) * (this.toOpacity - this.toOpacityStart) / this.toOpacityTime);
        }
    }


    public void setTimeShow(float sec) {
        this.timeShow = (int) (sec * 1000);
    }


    public void update(long time) {
        // The lifetime is checked before any animation runs, so an expired text gets no further
        // position or opacity updates.
        if ((this.timeShow > 0) && ((this.timeCreate + this.timeShow) < time)) {
            this.deleteFromLayer();
        } else {
            this.moveToUpdate(time);
            this.opacityToUpdate(time);
            // Following runs last, so while a target is set it overrides any position that moveTo
            // produced in the same frame.
            this.watchForUpdate();
        }
    }

    public void watchFor(WilSimpleSprite wp, float px, float py) {
        // The position is the target's position plus this offset each frame; passing null stops
        // following.
        this.watchForObject = wp;
        this.watchForAddX = px;
        this.watchForAddY = py;
    }

    protected void watchForUpdate() {
        if (this.watchForObject != null) {
            this.x = this.watchForObject.getX() + this.watchForAddX;
            this.y = this.watchForObject.getY() + this.watchForAddY;
        }
    }

    public void setColor(int sColor) {
        this.color = sColor;
        // The stored color and the Paint are both updated, so the next draw at full opacity keeps
        // this color.
        this.paint.setColor(this.color);
    }


}
