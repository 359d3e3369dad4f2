/*
 * Pairs a user token with a list of Locationentity items; the constructor stores both references
 * as given, without copying, so the caller and this object share the same list.
 */
package com.tx.location.bean;

import java.util.List;

public class Locationentitys {
    String userToken;

    private List<Locationentity> data;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public List<Locationentity> getData() {
        return data;
    }

    public void setData(List<Locationentity> data) {
        this.data = data;
    }

    public Locationentitys(String userToken, List<Locationentity> data) {
        this.userToken = userToken;
        this.data = data;
    }
}
