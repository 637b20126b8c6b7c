/*
 * Gives subclasses an integer primary key column named id, which the database assigns.
 */
package com.evdanix.msj.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

/**
 * Base of the stored entities whose id the database generates.
 */
public class BaseEntityAuto {
    @Id
    @Column(column = "id")
    private int id;
}
