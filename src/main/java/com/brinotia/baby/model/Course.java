/*
 * A plain data holder for one course and its lessons. getDataUrl falls back to a URL built from
 * the id when none was set, and addLesson creates the lesson list on first use.
 */
package com.brinotia.baby.model;

import java.util.ArrayList;
import java.util.List;

public class Course {
    private int id;
    private String name;
    private int type;
    private int score;
    private String description;
    private int age;
    private int fav;
    private int state;
    private int player;
    private int weight;
    private String image;
    /**
     * The course table in CourseSQLHelper has no column for imageUrl or dataUrl.
     */
    private String imageUrl;
    private String dataUrl;
    private String updateTime;
    private String lastRead;
    /**
     * Null until setLessons or addLesson is called.
     */
    private List<Lesson> lessons;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPlayer() {
        return player;
    }

    public void setPlayer(int player) {
        this.player = player;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Only null triggers the fallback; any set string is returned as is. For id 12 the result is
     * Config.BASE_DATA followed by course/12.zip.
     */
    public String getDataUrl() {
        // A course kept in the local store has no URL: its zip is named by its id on the data server.
        return dataUrl != null ? dataUrl : com.brinotia.baby.data.Config.BASE_DATA + "course/" + id + ".zip";
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getLastRead() {
        return lastRead;
    }

    public void setLastRead(String lastRead) {
        this.lastRead = lastRead;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }

    public void setLessons(List<Lesson> lessons) {
        // Keeps the given list itself, so a later addLesson appends to the caller's list.
        this.lessons = lessons;
    }

    public void addLesson(Lesson lesson) {
        // Created on the first add, so getLessons stays null for a course that never had a lesson
        // added.
        if (lessons == null) lessons = new ArrayList<Lesson>();
        lessons.add(lesson);
    }

}
