/*
 * Holds one float ratio set by the constructor; the no-argument form leaves it 0.
 */
package com.evdanix.msj.fragement.mian.data;

public class RatioHolder {

    private float ratio;

    public float getRatio() {
        return ratio;
    }

    public RatioHolder(float ratio) {
        this.ratio = ratio;
    }

    public RatioHolder() {
    }
}
