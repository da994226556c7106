/*
 * Record linking one channel GUID to a favourites group id for a user on a server, with plain
 * accessors and no other logic.
 */
package com.zalvoto.f_tvt_db.attention;

import com.zalvoto.f_tvt_db.bean.GUID;

/**
 * One favourite channel in a group (table ATTENTION_ITEM).
 */
public class AttentionItem {
    /**
     * No equals is defined, so two items with the same fields are still different objects to
     * collections.
     */
    private Long id;
    /**
     * GUID fields may be null; GUID compares by content through equals.
     */
    private GUID channelGuid;
    /**
     * A primitive long, so an item made with the no-arg constructor holds 0 here until
     * setFavGroupId is called.
     */
    private long favGroupId;
    private String userName;
    private GUID authServerGuid;

    public AttentionItem() {
    }

    public AttentionItem(Long id, GUID channelGuid, long favGroupId, String userName, GUID authServerGuid) {
        this.id = id;
        this.channelGuid = channelGuid;
        this.favGroupId = favGroupId;
        this.userName = userName;
        this.authServerGuid = authServerGuid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public GUID getChannelGuid() {
        return channelGuid;
    }

    public void setChannelGuid(GUID channelGuid) {
        this.channelGuid = channelGuid;
    }

    public long getFavGroupId() {
        return favGroupId;
    }

    public void setFavGroupId(long favGroupId) {
        this.favGroupId = favGroupId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public GUID getAuthServerGuid() {
        return authServerGuid;
    }

    public void setAuthServerGuid(GUID authServerGuid) {
        this.authServerGuid = authServerGuid;
    }


}
