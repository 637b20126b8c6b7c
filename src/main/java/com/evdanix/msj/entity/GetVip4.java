/*
 * Two-level holder: the outer object carries the status code and the nested Data holds the address
 * string. Both levels are plain beans with getters and setters.
 */
package com.evdanix.msj.entity;

/**
 * Reply of the IP lookup service: code 0 and the caller's address in data. Read with fastjson,
 * which fills it through the setters.
 */
public class GetVip4 {
    private int code;
    /**
     * Stays null when the reply has no data object.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String ip;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }
}
