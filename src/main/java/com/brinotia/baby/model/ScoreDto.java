/*
 * A score record for one word and type, with the score, the time used and the owning user id.
 */
package com.brinotia.baby.model;

public class ScoreDto {
    private int word;
    private int type;
    private int score;
    private int usedTime;
    /**
     * The only long field; every other field is an int.
     */
    private long userId;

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

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
