/*
 * A plain holder for a purchasable item: a string id, a name, a float price and a description,
 * each with a getter and setter.
 */
package cn.quavotia.model;

public class Product {
    private String id;
    private String name;
    /**
     * No currency or unit is fixed here, and the price stays 0 until set.
     */
    private float price;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
