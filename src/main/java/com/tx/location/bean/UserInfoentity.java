/*
 * Holds the reply of ApiService.getUserInfo: a numeric code, a msg string and an info object with
 * the user's account record. Gson fills it by matching field names to JSON keys, and missing keys
 * stay null, or 0 for the ints. All record fields but vtype are Strings, amounts and counts
 * included, so callers parse them before any arithmetic. The two toString methods nest, giving one
 * line for the whole reply.
 */
package com.tx.location.bean;

/**
 * 描述：用户信息返回实体类
 */

public class UserInfoentity {

    /**
     * Gson needs this key to be a whole number in the reply; when it is missing, code stays 0.
     */
    private int code;
    private String msg;
    /**
     * Null when the reply carries no info object, so dereferencing getInfo() needs a check.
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

    @Override
    public String toString() {
        return "UserInfoentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

    /**
     * Record of one user: ids, contact and profile fields, time strings, agent and withdrawal
     * amounts, and counters. Each field is read and written only through its own getter and
     * setter, with no checks or conversions.
     */
    public static class InfoBean {
        private String id;
        private String pid;
        private String account;
        private String phone;
        private String headTmg;
        private String nickname;
        private String version;
        /**
         * regTime, updTime and dueTime stay as the text the server sent; no date parsing happens
         * here.
         */
        private String regTime;
        private String updTime;
        private String dueTime;
        private String agentType;
        /**
         * The money fields are Strings, so a value such as 12.50 keeps its text form and must be
         * parsed by the caller before comparing or summing.
         */
        private String totalRevenue;
        private String noRecorded;
        private String canWithdrawal;
        private String withdrawalIng;
        private String hasWithdrawal;
        private String accountstatus;
        private String count;
        /**
         * messageNum is also text; ApiService.getMessageNum fetches the count separately into
         * MessageNumBean.
         */
        private String messageNum;
        /**
         * The only non-String field; Gson requires a whole number for it, and it stays 0 when the
         * key is absent.
         */
        private int vtype;
        private String invitationUrl;

        public int getVtype() {
            return vtype;
        }

        public void setVtype(int vtype) {
            this.vtype = vtype;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Object getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public void setHeadTmg(String headTmg) {
            this.headTmg = headTmg;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public Object getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getRegTime() {
            return regTime;
        }

        public void setRegTime(String regTime) {
            this.regTime = regTime;
        }

        public String getUpdTime() {
            return updTime;
        }

        public void setUpdTime(String updTime) {
            this.updTime = updTime;
        }

        public String getDueTime() {
            return dueTime;
        }

        public void setDueTime(String dueTime) {
            this.dueTime = dueTime;
        }

        public String getAgentType() {
            return agentType;
        }

        public void setAgentType(String agentType) {
            this.agentType = agentType;
        }

        public String getTotalRevenue() {
            return totalRevenue;
        }

        public void setTotalRevenue(String totalRevenue) {
            this.totalRevenue = totalRevenue;
        }

        public String getNoRecorded() {
            return noRecorded;
        }

        public void setNoRecorded(String noRecorded) {
            this.noRecorded = noRecorded;
        }

        public String getCanWithdrawal() {
            return canWithdrawal;
        }

        public void setCanWithdrawal(String canWithdrawal) {
            this.canWithdrawal = canWithdrawal;
        }

        public String getWithdrawalIng() {
            return withdrawalIng;
        }

        public void setWithdrawalIng(String withdrawalIng) {
            this.withdrawalIng = withdrawalIng;
        }

        public String getHasWithdrawal() {
            return hasWithdrawal;
        }

        public void setHasWithdrawal(String hasWithdrawal) {
            this.hasWithdrawal = hasWithdrawal;
        }

        public String getAccountstatus() {
            return accountstatus;
        }

        public void setAccountstatus(String accountstatus) {
            this.accountstatus = accountstatus;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getInvitationUrl() {
            return invitationUrl;
        }

        public void setInvitationUrl(String invitationUrl) {
            this.invitationUrl = invitationUrl;
        }

        public String getMessageNum() {
            return messageNum;
        }

        public void setMessageNum(String messageNum) {
            this.messageNum = messageNum;
        }

        /**
         * Prints every field on one line, quoted fields as name='value' and the others bare. vtype
         * is quoted though it is an int, so vtype 3 prints as vtype='3', and a null quoted field
         * prints as 'null'. The output includes phone and account, so logging it records them.
         */
        @Override
        public String toString() {
            return "InfoBean{" +
                    "id='" + id + '\'' +
                    ", pid=" + pid +
                    ", account='" + account + '\'' +
                    ", phone='" + phone + '\'' +
                    ", headTmg='" + headTmg + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", version=" + version +
                    ", regTime='" + regTime + '\'' +
                    ", updTime='" + updTime + '\'' +
                    ", dueTime='" + dueTime + '\'' +
                    ", agentType='" + agentType + '\'' +
                    ", totalRevenue=" + totalRevenue +
                    ", noRecorded=" + noRecorded +
                    ", canWithdrawal=" + canWithdrawal +
                    ", withdrawalIng=" + withdrawalIng +
                    ", hasWithdrawal=" + hasWithdrawal +
                    ", accountstatus='" + accountstatus + '\'' +
                    ", count='" + count + '\'' +
                    ", messageNum='" + messageNum + '\'' +
                    ", vtype='" + vtype + '\'' +
                    ", invitationUrl='" + invitationUrl + '\'' +
                    '}';
        }
    }
}
