/*
 * Holds the reply to a WeChat Pay order request, nested four levels deep: code and msg, then info
 * with an errorMsg and a responseData, then app_response with the fields of a WeChat app payment
 * request, namely appid, partnerid, prepayid, noncestr, timestamp and sign. Each level is a plain
 * holder that stores what is set and checks nothing, so any inner object may be null and a caller
 * has to read down the chain one step at a time.
 */
package com.tx.location.bean;

/**
 * 描述：微信支付下单返回实体类
 */

public class Wxplyentity {

    private int code;
    private String msg;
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
        // Prints info through the nested toString methods, so the whole tree appears on one line,
        // with the word null wherever a level is unset.
        return "Wxplyentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

    public static class InfoBean {

        /**
         * Nothing here links errorMsg to responseData: both may be set, or neither, and a caller
         * decides which one to read.
         */
        private String errorMsg;
        private ResponseDataBean responseData;

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public ResponseDataBean getResponseData() {
            return responseData;
        }

        public void setResponseData(ResponseDataBean responseData) {
            this.responseData = responseData;
        }

        @Override
        public String toString() {
            return "InfoBean{" +
                    "errorMsg='" + errorMsg + '\'' +
                    ", responseData=" + responseData +
                    '}';
        }

        public static class ResponseDataBean {

            /**
             * Null until set, so reading its fields needs its own null check after
             * getResponseData.
             */
            private AppResponseBean app_response;

            public AppResponseBean getApp_response() {
                return app_response;
            }

            public void setApp_response(AppResponseBean app_response) {
                this.app_response = app_response;
            }

            @Override
            public String toString() {
                return "ResponseDataBean{" +
                        "app_response=" + app_response +
                        '}';
            }

            public static class AppResponseBean {

                private String appid;
                private String partnerid;
                private String prepayid;
                private String noncestr;
                /**
                 * The only non-String field in the chain: a long that starts at 0 until set and
                 * must be turned into text wherever a string form is needed.
                 */
                private long timestamp;
                /**
                 * Stored as received; nothing in these classes computes or checks the signature.
                 */
                private String sign;

                public String getAppid() {
                    return appid;
                }

                public void setAppid(String appid) {
                    this.appid = appid;
                }

                public String getPartnerid() {
                    return partnerid;
                }

                public void setPartnerid(String partnerid) {
                    this.partnerid = partnerid;
                }

                public String getPrepayid() {
                    return prepayid;
                }

                public void setPrepayid(String prepayid) {
                    this.prepayid = prepayid;
                }

                public String getNoncestr() {
                    return noncestr;
                }

                public void setNoncestr(String noncestr) {
                    this.noncestr = noncestr;
                }

                public long getTimestamp() {
                    return timestamp;
                }

                public void setTimestamp(long timestamp) {
                    this.timestamp = timestamp;
                }

                public String getSign() {
                    return sign;
                }

                public void setSign(String sign) {
                    this.sign = sign;
                }

                @Override
                public String toString() {
                    return "AppResponseBean{" +
                            "appid='" + appid + '\'' +
                            ", partnerid='" + partnerid + '\'' +
                            ", prepayid='" + prepayid + '\'' +
                            ", noncestr='" + noncestr + '\'' +
                            ", timestamp=" + timestamp +
                            ", sign='" + sign + '\'' +
                            '}';
                }
            }
        }
    }
}
