package com.evdanix.msj.fragement.mian.data;

/**
 * The position argument is stored as index. The no-argument constructor leaves index at 0 and
 * label at null.
 */
public class IndexLabel {
    private int index;
    private String label;

    public IndexLabel(int position, String label) {
        this.index = position;
        this.label = label;
    }

    public IndexLabel() {
    }
}
