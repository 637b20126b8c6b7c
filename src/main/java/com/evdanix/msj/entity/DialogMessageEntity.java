/*
 * Groups one DialogMessageDetailEntity with two string lists and exposes them through plain
 * getters and setters, and is marked Serializable for Java serialization. Setters store the passed
 * list reference itself, so later changes to a caller's list show through this object.
 */
package com.evdanix.msj.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DialogMessageEntity implements Serializable {

    /**
     * Fields have package access, so any class in com.evdanix.msj.entity can read or replace them
     * without the accessors.
     */
    DialogMessageDetailEntity msbMassage; //类型
    ArrayList<String> massageStyleText; //文字
    ArrayList<String> massageText;

    public DialogMessageDetailEntity getMsbMassage() {
        return msbMassage;
    }

    public void setMsbMassage(DialogMessageDetailEntity msbMassage) {
        this.msbMassage = msbMassage;
    }

    public ArrayList<String> getMassageStyleText() {
        return massageStyleText;
    }

    public void setMassageStyleText(ArrayList<String> massageStyleText) {
        this.massageStyleText = massageStyleText;
    }

    public ArrayList<String> getMassageText() {
        return massageText;
    }

    public void setMassageText(ArrayList<String> massageText) {
        this.massageText = massageText;
    }

    @Override
    public String toString() {
        return "DialogMessageEntity{" +
                "msbMassage=" + msbMassage +
                ", praises=" +
                '}';
    }
}
