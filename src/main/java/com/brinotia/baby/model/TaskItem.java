/*
 * A task entry with a name and an int state, both stored as given.
 */
package com.brinotia.baby.model;

public class TaskItem {
    private String name;
    private int state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
