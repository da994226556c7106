/*
 * Two corner points (X1,Y1) and (X2,Y2) of a rectangle, filled from bytes by deserialize and read
 * or changed through getters and setters.
 */
package com.beldevo.network;

import com.zalvoto.f_tvt_db.d.ByteConverter;

public class RectCoordinate {
    int X1;
    int Y1;
    int X2;
    int Y2;

    public RectCoordinate() {

    }

    /**
     * Reads four ints at pos, pos+4, pos+8 and pos+12, so inData needs 16 bytes from pos onward.
     * It returns this, so a new instance can be created and filled in one expression.
     */
    public RectCoordinate deserialize(byte[] inData, int pos) {
        X1 = ByteConverter.getInstance().readIntAt(inData, pos + 0);
        Y1 = ByteConverter.getInstance().readIntAt(inData, pos + 4);
        X2 = ByteConverter.getInstance().readIntAt(inData, pos + 8);
        Y2 = ByteConverter.getInstance().readIntAt(inData, pos + 12);
        return this;
    }

    public static int GetStructSize() {
        return 16;
    }

    public int getStructSize() {
        return GetStructSize();
    }

    public int getX1() {
        return X1;
    }

    public int getX2() {
        return X2;
    }

    public int getY1() {
        return Y1;
    }

    public int getY2() {
        return Y2;
    }

    public void setX1(int x1) {
        X1 = x1;
    }

    public void setX2(int x2) {
        X2 = x2;
    }

    public void setY1(int y1) {
        Y1 = y1;
    }

    public void setY2(int y2) {
        Y2 = y2;
    }

    @Override
    public String toString() {
        return "RectCoordinate{" +
                "X1=" + X1 +
                ", Y1=" + Y1 +
                ", X2=" + X2 +
                ", Y2=" + Y2 +
                '}';
    }
}
