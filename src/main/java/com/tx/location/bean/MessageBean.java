/*
 * Holds a reply that carries a list of friend-request messages: a numeric code, a text msg and a
 * data list of DataBean records, each with the request's id, the requester's details, a friend
 * group, a state and a time, all kept as strings. Both classes only store and return what is set
 * and check or convert nothing, so getData returns null when no list was ever set.
 */
package com.tx.location.bean;

import java.util.List;

/**
 * 描述：好友请求消息
 */

public class MessageBean {

    private int code;
    private String msg;
    /**
     * Null until setData is called, so a caller must check it before iterating.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Appends data through List.toString, which prints each DataBean with its own toString, or
        // the word null when no list was set.
        return "MessageBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * phone、nickname 是请求方的；state 为 0 待处理、1 已同意、2 已拒绝。
     */
    public static class DataBean {

        private String messageid;
        private String phone;
        private String nickname;
        private String friendGroup;
        /**
         * Kept as a String, so the states listed above arrive as text such as "1", and comparing
         * them with an int never matches.
         */
        private String state;
        private String addTime;

        public String getMessageid() {
            return messageid;
        }

        public void setMessageid(String messageid) {
            this.messageid = messageid;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getFriendGroup() {
            return friendGroup;
        }

        public void setFriendGroup(String friendGroup) {
            this.friendGroup = friendGroup;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "messageid='" + messageid + '\'' +
                    ", phone='" + phone + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", friendGroup='" + friendGroup + '\'' +
                    ", state='" + state + '\'' +
                    ", addTime='" + addTime + '\'' +
                    '}';
        }
    }
}
