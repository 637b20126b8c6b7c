/*
 * Holds a has-network flag and a network type string, set either by the two-argument constructor
 * or by the setters.
 */
package com.evdanix.msj.entity;

public class NetListene {

    private boolean isHasNet; //是否有网
    private String netType; //网络类型

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public NetListene() {
    }

    public NetListene(boolean isHasNet, String netType) {

        this.isHasNet = isHasNet;
        this.netType = netType;

    }

    public boolean isHasNet() {
        return isHasNet;
    }

    /**
     * Bean naming makes the property hasNet, while the field itself is isHasNet.
     */
    public void setHasNet(boolean hasNet) {
        isHasNet = hasNet;
    }
}
