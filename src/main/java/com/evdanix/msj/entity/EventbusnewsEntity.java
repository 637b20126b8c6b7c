/*
 * Carries one public boolean isshow, which is false when created.
 */
package com.evdanix.msj.entity;

public class EventbusnewsEntity {
        /*是否显示*/
        public boolean isshow;

}
