/*
 * A plain holder of an id, a lesson number, a sub number and a word string, stored as given with
 * no checks.
 */
package com.brinotia.baby.model;

public class MasterYuwen {
    private int id;
    private int lesson;
    private int sub;
    private String word;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLesson() {
        return lesson;
    }

    public void setLesson(int lesson) {
        this.lesson = lesson;
    }

    public int getSub() {
        return sub;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

}
