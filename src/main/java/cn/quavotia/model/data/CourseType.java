/*
 * A plain holder for a course entry: id, name, image URL, target URL, a category number and an
 * enabled value, each with a getter and setter.
 */
package cn.quavotia.model.data;

public class CourseType {
    private int id;
    private String name;
    private String imageUrl;
    private String url;
    /**
     * The category is a bare number; its meaning is not defined here, and it defaults to 0.
     */
    private int category;
    /**
     * enabled is an int rather than a boolean. Its values are not interpreted in this class, and
     * it is 0 until set.
     */
    private int enabled;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

}
