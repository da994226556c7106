/*
 * Maps an int to level 1, 2 or 3 by comparing it against three ascending thresholds, and otherwise
 * to levelUnknown, which defaults to 0.
 */
package com.zalvoto.f_tvt_net.packet;

/**
 * Coarse levels for opaque int values compared against fixed thresholds.
 */
public class LevelClassifier {

    public static int levelUnknown;
    public static int levelLow = 1;
    public static int levelMid = 2;
    public static int levelHigh = 3;

    public static int lowThreshold = 0x10000000;
    public static int midThreshold = 0x20000000;
    public static int highThreshold = 0x30000000;

    /**
     * Negative values fall below lowThreshold and count as low; 0x18000000 returns levelMid.
     */
    public static int levelOf(int raw) {
        if (raw < lowThreshold) {
            return levelLow;
        }
        if (raw < midThreshold) {
            return levelMid;
        }
        if (raw < highThreshold) {
            return levelHigh;
        }
        return levelUnknown;
    }

}
