/*
 * Holds a version-check reply: a code, a msg and an info object with a version number and a text
 * of update content. Both levels are plain holders, and info stays null until setInfo is called,
 * so a caller checks it before reading the version.
 */
package com.tx.location.bean;

/**
 * 描述：版本信息
 */

public class Versionentity {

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
        // Prints info through InfoBean.toString, or the word null when it was never set.
        return "Versionentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

    public static class InfoBean {

        /**
         * Kept as a String, so comparing two versions means comparing or parsing text, not
         * numbers.
         */
        private String versionNumber;
        private String updateContent;

        public String getVersionNumber() {
            return versionNumber;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }

        @Override
        public String toString() {
            return "InfoBean{" +
                    "versionNumber='" + versionNumber + '\'' +
                    ", updateContent='" + updateContent + '\'' +
                    '}';
        }
    }
}
