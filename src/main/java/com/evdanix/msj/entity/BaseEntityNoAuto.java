/*
 * Gives subclasses an integer id primary key that is stored exactly as given, plus serialization
 * and a read accessor.
 */
package com.evdanix.msj.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * Base of the stored entities whose id comes from the server, so it is kept as given.
 */
public class BaseEntityNoAuto implements java.io.Serializable {
    @Id
    @NoAutoIncrement
    @Column(column = "id")
    private int id;

    public int getId() {
        return id;
    }
}
