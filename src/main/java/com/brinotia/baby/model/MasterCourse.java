/*
 * A plain holder of an id, a grade, a category and a title, stored as given with no checks; the
 * ints start at 0 and the title at null.
 */
package com.brinotia.baby.model;

public class MasterCourse {
    private int id;
    private int grade;
    private int category;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
