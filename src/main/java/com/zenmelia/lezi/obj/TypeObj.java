/*
 * Serializable bean of four strings: an id, a name, a second name and a type. Each has a plain
 * getter and setter. Nothing ties the fields together or checks them, and any field left unset
 * reads as null.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class TypeObj implements Serializable {

    protected String id;
    protected String name;
    protected String name2;
    protected String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
