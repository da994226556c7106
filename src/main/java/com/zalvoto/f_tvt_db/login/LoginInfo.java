/*
 * Plain mutable holder for one stored login: a Long id, user name, password, address, port kept as
 * text, and platform name, each with a getter and setter. It also builds a one-line label from
 * three of those fields, and toString lists every field.
 */
package com.zalvoto.f_tvt_db.login;

public class LoginInfo {
    private Long id;
    private String userName;
    private String password;
    private String address;
    private String port;
    private String platformName;

    public LoginInfo(Long id, String userName, String password, String address, String port, String platformName) {
        this.id = id;
        this.userName = userName;
        this.password = password;
        this.address = address;
        this.port = port;
        this.platformName = platformName;
    }

    public String getAddress() {
        return address;
    }

    public Long getId() {
        return id;
    }

    /**
     * Joins user name, platform name and address with "---", in that order. For example, "u", "p"
     * and "a" give "u---p---a". The port is left out, and a null field shows as "null".
     */
    public String getLoginString() {
        return getUserName() + "---" + getPlatformName() + "---" + getAddress();
    }

    public String getPassword() {
        return password;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "LoginInfo{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", address='" + address + '\'' +
                ", port='" + port + '\'' +
                ", platformName='" + platformName + '\'' +
                '}';
    }

    /**
     * Leaves every field null, for callers that fill the object through its setters.
     */
    public LoginInfo() {
    }
}
