/*
 * A notebook entry holding a word id, a type and a creation date, stored without checks.
 */
package com.brinotia.baby.model;

import java.util.Date;

public class NoteBook {
    private int word;
    private int type;
    private Date createdTime;

    public int getWord() {
        return word;
    }

    public void setWord(int word) {
        this.word = word;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    /** The older screens name the word id "id". */
    public int getId() {
        return word;
    }

    /**
     * Writes the same field as setWord, so both names always read back the same value.
     */
    public void setId(int id) {
        this.word = id;
    }

}
