/*
 * Holds five lists of server GUIDs, one per server role, and maps a GUID to a localized role name.
 * setAll passes each argument to its setter. The auth setter and the transfer setter copy contents
 * into the registry's own list, while the ai, alarm and storage setters keep a reference to the
 * caller's list. getServerTypeName searches the lists in the fixed order auth, alarm, transfer,
 * storage, ai and returns the first match. The singleton is created on first getInstance, and
 * clearAll drops every list.
 */
package com.zalvoto.f_tvt_net.cache;

import android.content.Context;

import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_net.R;

import java.util.ArrayList;
import java.util.List;

public class ServerTypeRegistry {
    private List<GUID> authServers;
    private List<GUID> alarmServers;
    private List<GUID> transferServers;
    private List<GUID> storageServers;
    private List<GUID> aiServers;

    private static ServerTypeRegistry instance;

    public static ServerTypeRegistry getInstance() {
        synchronized (ServerTypeRegistry.class) {
            if (instance == null) {
                instance = new ServerTypeRegistry();
            }
        }
        return instance;
    }

    /**
     * The old list is cleared unless it is the same list, then the field points at the caller's
     * list itself, so later changes by the caller show here. A null argument leaves the field
     * null. Alarm and storage servers work the same way.
     */
    public void setAiServers(List<GUID> aiServers) {
        if (this.aiServers == null) {
            this.aiServers = new ArrayList<>();
        }
        if (this.aiServers != aiServers) this.aiServers.clear();
        this.aiServers = aiServers;
    }

    public void setAlarmServers(List<GUID> alarmServers) {
        if (this.alarmServers == null) {
            this.alarmServers = new ArrayList<>();
        }
        if (this.alarmServers != alarmServers) this.alarmServers.clear();
        this.alarmServers = alarmServers;
    }

    /**
     * Contents are copied into the registry's own list, so later changes to the caller's list do
     * not show here.
     */
    public void setAuthServers(List<GUID> authServers) {
        if (this.authServers == null) {
            this.authServers = new ArrayList<>();
        }
        this.authServers.clear();
        this.authServers.addAll(authServers);
    }

    public void setStorageServers(List<GUID> storageServers) {
        if (this.storageServers == null) {
            this.storageServers = new ArrayList<>();
        }
        if (this.storageServers != storageServers) this.storageServers.clear();
        this.storageServers = storageServers;
    }

    /**
     * Contents are copied only when a different list is passed. Passing the list already held
     * leaves it unchanged.
     */
    public void setTransferServers(List<GUID> transferServers) {
        if (this.transferServers == null) {
            this.transferServers = new ArrayList<>();
        }
        if (this.transferServers != transferServers) {
            this.transferServers.clear();
            this.transferServers.addAll(transferServers);
        }
    }

    /**
     * Each field becomes null. The next setter call creates a fresh list, except the three setters
     * that adopt the caller's list.
     */
    public void clearAll() {
        if (authServers != null) {
            authServers.clear();
            authServers = null;
        }
        if (alarmServers != null) {
            alarmServers.clear();
            alarmServers = null;
        }
        if (transferServers != null) {
            transferServers.clear();
            transferServers = null;
        }
        if (storageServers != null) {
            storageServers.clear();
            storageServers = null;
        }
        if (aiServers != null) {
            aiServers.clear();
            aiServers = null;
        }
    }

    /**
     * Each list goes to its own setter, so each keeps that setter's copy or reference behaviour.
     */
    public void setAll( List<GUID> authServers,  List<GUID> transferServers,  List<GUID> alarmServers,
                       List<GUID> aiServers, List<GUID> storageServers){
        setAuthServers(authServers);
        setTransferServers(transferServers);
        setAlarmServers(alarmServers);
        setAiServers(aiServers);
        setStorageServers(storageServers);
    }

    /**
     * Lists are checked in order and the first hit wins. A GUID present in both the alarm and ai
     * lists gets the alarm name. A null id, or one found in no list, gives "".
     */
    public String getServerTypeName(Context context, GUID id) {
        if (id == null) return "";
        if (authServers != null && authServers.size() > 0) {
            for (int i = 0; i < authServers.size(); i++) {
                if (id.equals(authServers.get(i))) {
                    return context.getResources().getString(R.string.server_type_auth);
                }
            }
        }
        if (alarmServers != null && alarmServers.size() > 0) {
            for (int i = 0; i < alarmServers.size(); i++) {
                if (id.equals(alarmServers.get(i))) {
                    return context.getResources().getString(R.string.server_type_alarm);
                }
            }
        }
        if (transferServers != null && transferServers.size() > 0) {
            for (int i = 0; i < transferServers.size(); i++) {
                if (id.equals(transferServers.get(i))) {
                    return context.getResources().getString(R.string.server_type_transfer);
                }
            }
        }
        if (storageServers != null && storageServers.size() > 0) {
            for (int i = 0; i < storageServers.size(); i++) {
                if (id.equals(storageServers.get(i))) {
                    return context.getResources().getString(R.string.server_type_storage);
                }
            }
        }
        if (aiServers != null && aiServers.size() > 0) {
            for (int i = 0; i < aiServers.size(); i++) {
                if (id.equals(aiServers.get(i))) {
                    return context.getResources().getString(R.string.server_type_ai);
                }
            }
        }
        return "";
    }

    /**
     * Returns the held list itself, possibly null. For ai, alarm and storage this may be the same
     * object the caller passed in.
     */
    public List<GUID> getAiServers() {
        return aiServers;
    }

    public List<GUID> getAlarmServers() {
        return alarmServers;
    }

    public List<GUID> getStorageServers() {
        return storageServers;
    }

    public List<GUID> getTransferServers() {
        return transferServers;
    }
}
