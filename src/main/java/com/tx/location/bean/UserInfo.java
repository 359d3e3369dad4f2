/*
 * Holds a display name, a location string and an isMi flag for one user. isMi starts false and
 * changes only through the three-argument or two-argument constructor or setMi.
 */
package com.tx.location.bean;

/**
 * 描述：我的用户信息
 */

public class UserInfo {
    private String name;
    private String location;
    private boolean isMi = false;

    public UserInfo(String name, String location) {
        this.name = name;
        this.location = location;
    }

    public UserInfo(String name, String location, boolean isMi) {
        this.name = name;
        this.location = location;
        this.isMi = isMi;
    }

    /**
     * Sets only location and flag and leaves name null, so getName callers must handle null.
     */
    public UserInfo(String location, boolean isMi) {
        this.location = location;
        this.isMi = isMi;
    }

    public boolean isMi() {
        return isMi;
    }

    public void setMi(boolean mi) {
        isMi = mi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
