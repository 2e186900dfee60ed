/*
 * Holds a 2D vector with float components and provides in-place arithmetic (add, subtract, scale,
 * direction changes), plus methods that return new vectors (getMulScalar, getUnitVector,
 * vectorProjectionOnto). Angles passed in and returned are in degrees and are converted to radians
 * only around the trigonometric calls.
 */
package com.talredex;

public class WilVector {
    protected float x;
    protected float y;

    public WilVector(float nx, float ny) {
        x = nx;
        y = ny;
    }

    /**
     * Polar form in degrees; magnitude 2 at 90 degrees gives roughly (0, 2). This overload is
     * chosen only when the second argument is a double, and two floats select the Cartesian
     * constructor.
     */
    public WilVector(float magnitude, double wAngle) {
        double angl = Math.toRadians(wAngle);
        x = (float) (magnitude * Math.cos(angl));
        y = (float) (magnitude * Math.sin(angl));
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void copyVector(WilVector v) {
        x = v.getX();
        y = v.getY();
    }

    public void setXY(float nx, float ny) {
        x = nx;
        y = ny;
    }

    public void setX(float nx) {
        x = nx;
    }

    public void setY(float ny) {
        y = ny;
    }

    public void addVector(WilVector v) {
        x += v.getX();
        y += v.getY();
    }

    public void subVector(WilVector v) {
        x -= v.getX();
        y -= v.getY();
    }

    public void mulScalar(float i) {
        x = x * i;
        y = y * i;
    }

    public WilVector getMulScalar(float i) {
        // Returns a new scaled vector and leaves this one unchanged.
        return new WilVector(x * i, y * i);

    }

    public float magnitude() {
        return (float) Math.sqrt(x * x + y * y);
    }

    public float magnitude2() {
        // Squared length without the square root, useful for comparing lengths.
        return x * x + y * y;
    }

    // returns vector
    public WilVector vectorProjectionOnto(WilVector v) {
        // The unit vector of v is scaled by the signed length of this vector along v. For example,
        // (3,4) projected onto (1,0) gives (3,0).
        WilVector res = v.getUnitVector();
        res.mulScalar(scalarProjectionOnto(v));

        return res;
    }

    public WilVector getUnitVector() {
        float len = magnitude();
        WilVector res = new WilVector(x, y);

        // A zero-length vector is returned as an unscaled copy (0,0).
        if (len > 0) {
            res.setX(res.getX() / len);
            res.setY(res.getY() / len);
        }

        return res;
    }

    //returns float
    public float scalarProjectionOnto(WilVector v) {
        // The dot product divided by the length of v. For example, (3,4) onto (0,2) gives 8 / 2 =
        // 4.
        return (x * v.getX() + y * v.getY()) / v.magnitude();
    }

    public double getDirection() {
        // atan2 converted to degrees, in the range -180 to 180.
        return Math.atan2(y, x) / Math.PI * 180;
    }

    public void addDirection(double angl) {
        float magnitude = magnitude();
        double wAngle = angl + getDirection();
        // The combined angle is capped at 89 degrees, with no lower bound, and the length is kept.
        // For example, a direction of 80 plus 20 yields 89.
        if (wAngle > 89) wAngle = 89;
        wAngle = Math.toRadians(wAngle);
        x = (float) (magnitude * Math.cos(wAngle));
        y = (float) (magnitude * Math.sin(wAngle));
    }

    public void setDirection(double angl) {
        // The length is kept and only the angle is replaced.
        float magnitude = magnitude();
        double wAngle = Math.toRadians(angl);
        x = (float) (magnitude * Math.cos(wAngle));
        y = (float) (magnitude * Math.sin(wAngle));
    }

}
