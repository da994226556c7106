package com.beldevo.other;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of a server list: the JSON key "item" fills items, each entry with address, name,
 * user name, password and an integer encryptState.
 */
public class ServerListResponse {

    @SerializedName("item")
    public List<ServerInfo2> items;

    public static class ServerInfo2 {
        @SerializedName("serverAddress")
        public String serverAddress;

        @SerializedName("serverName")
        public String serverName;

        @SerializedName("userName")
        public String userName;

        @SerializedName("password")
        public String password;

        @SerializedName("encryptState")
        public int encryptState;
    }
}
