/*
 * Holds the friend-list reply: a status code, a message, and a list of DataBean entries. Each
 * entry is a friend with group, uid, nickname, head image, time, phone and place. HomeListAdapter
 * shows nickname, beinvitedPhone, placeName and addTime on each row and checks beinvitedUid to
 * spot the sample entry. A DataBean can be built empty and filled with setters, or filled all at
 * once through its seven-argument constructor.
 */
package com.tx.location.bean;

import java.util.List;

/**
 * 描述：好友列表
 */

public class FriendBean {

    private int code;
    private String msg;
    /**
     * Starts null and is returned by reference. HomeListAdapter.setDatas copies it, so changes
     * made after that call do not reach the list on screen.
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
        return "FriendBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * friendGroup 是分组（1 好友、2 家人、3 爱人），addTime 和 placeName 是好友最后的位置。
     */
    public static class DataBean {

        /**
         * Held as a String, so a group check compares text, for example
         * "2".equals(getFriendGroup()), not numbers.
         */
        private String friendGroup;
        /**
         * The value "yanshi" makes HomeListAdapter label the row's button 查看 instead of 设置.
         */
        private String beinvitedUid;
        private String nickname;
        private String headTmg;
        private String addTime;
        private String beinvitedPhone;
        private String placeName;

        /**
         * Leaves every field null; fill them in with the setters.
         */
        public DataBean() {
        }

        /**
         * All seven parameters are Strings, so swapping two of them still compiles. Pass them in
         * the order the fields are declared, from friendGroup to placeName.
         */
        public DataBean(String friendGroup, String beinvitedUid, String nickname, String headTmg, String addTime, String beinvitedPhone, String placeName) {
            this.friendGroup = friendGroup;
            this.beinvitedUid = beinvitedUid;
            this.nickname = nickname;
            this.headTmg = headTmg;
            this.addTime = addTime;
            this.beinvitedPhone = beinvitedPhone;
            this.placeName = placeName;
        }

        public String getFriendGroup() {
            return friendGroup;
        }

        public void setFriendGroup(String friendGroup) {
            this.friendGroup = friendGroup;
        }

        public String getBeinvitedUid() {
            return beinvitedUid;
        }

        public void setBeinvitedUid(String beinvitedUid) {
            this.beinvitedUid = beinvitedUid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public void setHeadTmg(String headTmg) {
            this.headTmg = headTmg;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getBeinvitedPhone() {
            return beinvitedPhone;
        }

        public void setBeinvitedPhone(String beinvitedPhone) {
            this.beinvitedPhone = beinvitedPhone;
        }

        public String getPlaceName() {
            return placeName;
        }

        public void setPlaceName(String placeName) {
            this.placeName = placeName;
        }

        /**
         * Prints all seven fields quoted, with null shown as 'null'.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "friendGroup='" + friendGroup + '\'' +
                    ", beinvitedUid='" + beinvitedUid + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", headTmg='" + headTmg + '\'' +
                    ", addTime='" + addTime + '\'' +
                    ", beinvitedPhone='" + beinvitedPhone + '\'' +
                    ", placeName='" + placeName + '\'' +
                    '}';
        }
    }
}
