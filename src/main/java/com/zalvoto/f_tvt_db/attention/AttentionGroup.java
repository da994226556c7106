/*
 * Record of one favourites group, tied to a user name and a server GUID, with plain accessors plus
 * a few alias methods. The aliases map onto existing fields: getGroupId returns id, setCreateTime
 * writes longDate, and the description, display-name and group-name setters all write dis.
 */
package com.zalvoto.f_tvt_db.attention;

import com.zalvoto.f_tvt_db.bean.GUID;

/**
 * A favourites group of one user on one server (table AttentionGroupDB). name is the key
 * (e.g. "DEFAULT"), dis its description, longDate its creation time.
 */
public class AttentionGroup {
    /**
     * Boxed id, null until assigned; getGroupId returns this same value.
     */
    private Long id;
    private String name;
    private String dis;
    private long longDate;
    private String userName;
    private GUID authServerGuid;

    public AttentionGroup() {
    }

    public AttentionGroup(Long id, String name, String dis, long longDate, String userName, GUID authServerGuid) {
        this.id = id;
        this.name = name;
        this.dis = dis;
        this.longDate = longDate;
        this.userName = userName;
        this.authServerGuid = authServerGuid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public long getLongDate() {
        return longDate;
    }

    public void setLongDate(long longDate) {
        this.longDate = longDate;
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

    /** The group's row id. */
    public Long getGroupId() {
        return id;
    }

    public void setDescription(String description) {
        this.dis = description;
    }

    public void setDisplayName(String displayName) {
        this.dis = displayName;
    }

    /**
     * Like setDescription and setDisplayName, this writes dis; name is left unchanged, so the key
     * set through setName is not affected.
     */
    public void setGroupName(String groupName) {
        this.dis = groupName;
    }

    /**
     * Writes the same field as setLongDate.
     */
    public void setCreateTime(long createTime) {
        this.longDate = createTime;
    }
}
