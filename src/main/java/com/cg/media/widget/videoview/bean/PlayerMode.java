/*
 * Enumerates the player modes, each pairing a number with two drawable resource ids, one for the
 * normal circle background and one for its "on" variant. The constructor is the only place the
 * three values are set, at enum creation, and callers read them through the getters.
 */
package com.cg.media.widget.videoview.bean;

import com.cg.media.R;

public enum PlayerMode {
    ONE(1, R.drawable.channelone_circlebg,R.drawable.channelone_circlebg_on),
    TWO(2,R.drawable.channeltwo_circlebg,R.drawable.channeltwo_circlebg_on),
    FOR(4,R.drawable.channelfour_circlebg,R.drawable.channelfour_circlebg_on),
    SIX(6,R.drawable.channelsix_circlebg,R.drawable.channelsix_circlebg_on),
    EIGHT(8,R.drawable.channeleight_circlebg,R.drawable.channeleight_circlebg_on),
    NINE(9,R.drawable.channelnine_circlebg,R.drawable.channelnine_circlebg_on),
    THIRTEEN(13,R.drawable.channelthirteen_circlebg,R.drawable.channelthirteen_circlebg_on),
    SIXTEEN(16,R.drawable.channelsixteen_circlebg,R.drawable.channelsixteen_circlebg_on);
    /**
     * The number passed first in each constant, e.g. 4 for FOR and 13 for THIRTEEN.
     */
    int type;
    int sourceId;
    int sourceOnId;
    PlayerMode(int type,int sourceId,int sourceOnId) {
        this.type = type;
        this.sourceId = sourceId;
        this.sourceOnId = sourceOnId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getSourceOnId() {
        return sourceOnId;
    }

    public int getType() {
        return type;
    }
}
