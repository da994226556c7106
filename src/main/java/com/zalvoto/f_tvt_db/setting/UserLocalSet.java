/*
 * Plain bean for one row of local AI-subscription settings, holding two flags. Each flag has
 * several getter and setter names, and every one of them reads or writes the same field. So
 * setSubscribeChecked(true) makes isSubscribe(), getSubscribe() and getFaceEnabled() all return
 * true, and setThumbnailChecked(false) makes getBigImageFlag() and getSnapshotEnabled() return
 * false.
 */
package com.zalvoto.f_tvt_db.setting;

/**
 * Local AI-subscription settings of one user and server (table UserLocalSetDB): whether face
 * alarms are subscribed and whether the big snapshot image is fetched with them.
 */
public class UserLocalSet {
    /**
     * Boxed Long, so it stays null on a bean built with the no-argument constructor until setId is
     * called.
     */
    private Long id;
    private String userName;
    private String authGuid;
    /**
     * Its getter is isSubscribe() but its setter is setIsSubscribe, so bean tooling that pairs
     * accessors by name may not match the two.
     */
    private boolean isSubscribe;
    private boolean bigImageFlag;

    public UserLocalSet() {
    }

    public UserLocalSet(Long id, String userName, String authGuid, boolean isSubscribe, boolean bigImageFlag) {
        this.id = id;
        this.userName = userName;
        this.authGuid = authGuid;
        this.isSubscribe = isSubscribe;
        this.bigImageFlag = bigImageFlag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAuthGuid() {
        return authGuid;
    }

    public void setAuthGuid(String authGuid) {
        this.authGuid = authGuid;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    /**
     * Uses the get prefix rather than is, unlike isSubscribe().
     */
    public boolean getBigImageFlag() {
        return bigImageFlag;
    }

    public void setBigImageFlag(boolean bigImageFlag) {
        this.bigImageFlag = bigImageFlag;
    }

    // The settings screens read and write the two flags under these names too.

    public boolean getSubscribe() {
        return isSubscribe;
    }

    public boolean isSubscribeChecked() {
        return isSubscribe;
    }

    public void setSubscribeChecked(boolean checked) {
        this.isSubscribe = checked;
    }

    public boolean getFaceEnabled() {
        return isSubscribe;
    }

    /**
     * Despite the name, this returns bigImageFlag, the same value as getSnapshotEnabled() and
     * isThumbnailChecked().
     */
    public boolean getThumbnail() {
        return bigImageFlag;
    }

    public boolean isThumbnailChecked() {
        return bigImageFlag;
    }

    public void setThumbnailChecked(boolean checked) {
        this.bigImageFlag = checked;
    }

    public boolean getSnapshotEnabled() {
        return bigImageFlag;
    }
}
