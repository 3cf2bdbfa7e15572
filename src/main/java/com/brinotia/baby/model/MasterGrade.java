/*
 * A plain holder of an id, a version number, a name and a subname, stored as given; the ints start
 * at 0 and the strings at null.
 */
package com.brinotia.baby.model;

public class MasterGrade {
    private int id;
    private int version;
    private String name;
    private String subname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

}
