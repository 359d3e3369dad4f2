/*
 * Holds the login reply: a status code, a message, and an InfoBean with userToken, nickname and
 * headTmg strings.
 */
package com.tx.location.bean;

/**
 * 描述：登录返回实体类
 */

public class Loginentity {

    private int code;
    private String msg;
    /**
     * Starts null and carries the user's details; check it before reading userToken.
     */
    private InfoBean info;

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

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Embeds info through InfoBean.toString.
     */
    @Override
    public String toString() {
        return "Loginentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

    /**
     * userToken 就是 App 保存为 "userID" 的用户令牌。
     */
    public static class InfoBean {

        /**
         * A plain String passed on as is; the class neither checks nor trims it.
         */
        private String userToken;
        private String nickname;
        /**
         * Keeps the spelling headTmg, the same as the field of that name in FriendBean.DataBean.
         */
        private String headTmg;

        public String getUserToken() {
            return userToken;
        }

        public void setUserToken(String userToken) {
            this.userToken = userToken;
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

        /**
         * Prints all three fields quoted, with null shown as 'null'.
         */
        @Override
        public String toString() {
            return "InfoBean{" +
                    "userToken='" + userToken + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", headTmg='" + headTmg + '\'' +
                    '}';
        }
    }
}
