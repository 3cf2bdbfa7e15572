/*
 * A text line with a start value, its content and its spell; lines sort by start ascending.
 */
package com.brinotia.baby.model;

public class Line implements Comparable<Line> {
    private int start;
    private String content;
    private String spell;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    @Override
    public int compareTo(Line other) {
        // Integer.compare avoids the overflow that subtracting two far-apart starts could cause.
        return Integer.compare(start, other.start);
    }

}
