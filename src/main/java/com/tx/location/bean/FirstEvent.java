/*
 * Carries one message string fixed by the constructor; with no setter, getMsg and toString both
 * report that same value.
 */
package com.tx.location.bean;

public class FirstEvent {
    private String mMsg;

    public FirstEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }


    @Override
    public String toString() {
        return "FirstEvent{" +
                "mMsg='" + mMsg + '\'' +
                '}';
    }
}
