/*
 * Carries one public boolean isshow, false unless the sender sets it.
 */
package com.evdanix.msj.entity;

public class EventbusYinDaoEntity {
        /*是否显示*/
        public boolean isshow;

}
