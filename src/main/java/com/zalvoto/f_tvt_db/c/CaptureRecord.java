/*
 * Serializable record of one capture: an id, a channel GUID, a formatted time string with a
 * separate numeric time, and a capture file path, each behind a plain getter and setter with no
 * checks.
 */
package com.zalvoto.f_tvt_db.c;

import com.zalvoto.f_tvt_db.bean.GUID;

import java.io.Serializable;

public class CaptureRecord implements Serializable {

    private static final long serialVersionUID = 1l;
    private Long id;
    private GUID chnlguid;
    private String time;//格式化时间
    /**
     * Nothing here ties this value to the formatted time field, so callers must keep the two in
     * step.
     */
    private long longTime;
    private String capturePath;
    public CaptureRecord(Long id, GUID chnlguid, String time, long longTime, String capturePath) {
        this.id = id;
        this.chnlguid = chnlguid;
        this.time = time;
        this.longTime = longTime;
        this.capturePath = capturePath;
    }
    public CaptureRecord() {
    }
    public String getCapturePath() {
        return capturePath;
    }
    public GUID getChnlguid() {
        return chnlguid;
    }
    public Long getId() {
        return id;
    }
    public long getLongTime() {
        return longTime;
    }
    public String getTime() {
        return time;
    }
    public void setCapturePath(String capturePath) {
        this.capturePath = capturePath;
    }
    public void setChnlguid(GUID chnlguid) {
        this.chnlguid = chnlguid;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setLongTime(long longTime) {
        this.longTime = longTime;
    }
    public void setTime(String time) {
        this.time = time;
    }
    /**
     * Overload of setId(Long): a primitive argument such as setId(5L) resolves here and is boxed
     * into the same id field.
     */
    public void setId(long longValue) {
        this.id = longValue;
    }

}
