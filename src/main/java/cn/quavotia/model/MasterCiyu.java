/*
 * A plain holder for a ciyu entry, its numeric id and its text, with getters and setters.
 */
package cn.quavotia.model;

public class MasterCiyu {
    private int id;
    private String ciyu;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCiyu() {
        return ciyu;
    }

    public void setCiyu(String ciyu) {
        this.ciyu = ciyu;
    }

}
