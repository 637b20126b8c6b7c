/*
 * Common fragment base: a no-op initData and a minutes:seconds formatter shared by the answer
 * screens.
 */
package com.evdanix.msj.fragement.answer;

import com.evdanix.msj.fragements.BaseFragment;

public class MsjBaseFragment extends BaseFragment{
    public MsjBaseFragment() {
    }

    @Override
    public void initData() {

    }
    /**
     * Pads each part to two digits and does not roll minutes into hours. For example, 125 gives
     * "02:05" and 3725 gives "62:05".
     */
    public String formatTime(long seconds) {


        int totalMin = (int) (seconds / 60);
        int sec = (int) (seconds % 60);
        String format = "";
        if(totalMin<10){
            format+="0"+totalMin;
        }else{
            format+=totalMin;
        }
        format+=":";
        if(sec<10){
            format+="0"+sec;
        }else{

            format+=sec;
        }
        return format;

    }
}
