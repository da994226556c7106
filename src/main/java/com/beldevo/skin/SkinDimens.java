/*
 * Shared size and spacing numbers held as mutable public statics, so any caller can change them
 * for every later reader. UITextView reads spaceT as its base popup gap and scales it by the
 * screen width over 1136.
 */
package com.beldevo.skin;

public class SkinDimens {

    public static int sizeA = 12;
    public static int sizeB = 120;
    public static int sizeC = 88;
    public static int sizeD = 104;
    public static int sizeE = 256;
    public static int sizeF = 6;
    public static float sizeG = 0.625f;
    public static int sizeH = 128;
    public static int sizeI = 178;
    public static int sizeJ = 160;

    public static int spaceA = 88;
    public static int spaceB = 98;
    public static int spaceC = 88;
    public static int spaceD = 34;
    public static int spaceE = 4;
    public static int spaceF = 18;
    public static int spaceG = 30;
    public static int spaceH = 52;
    public static int spaceI = 60;

    public static int spaceJ = 46;
    public static int spaceK = 18;
    public static int spaceL = 36;
    public static int spaceM = 40;
    public static int spaceN = 52;
    public static int spaceO = 50;

    public static int spaceP = 46;
    public static int spaceQ = 48;
    public static int spaceR = 54;
    public static int spaceS = 66;
    public static int spaceT = 20;
    public static int spaceU = 26;
    public static int spaceV = 30;
    public static int spaceW = 72;
    public static int spaceX = 80;
    public static int spaceY = 16;
    public static int spaceZ = 16;
}
