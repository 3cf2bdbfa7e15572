/*
 * A Bmob record with a product's numeric id, name, price and description; the id can be set but
 * has no getter.
 */
package com.brinotia.baby.bmob;

import cn.bmob.v3.BmobObject;

/** The VIP product offered on the old payment screen, kept in the Bmob store. */
public class Product extends BmobObject {
    private int id;
    private String name;
    /**
     * Kept as a float; this class fixes no unit for the price.
     */
    private float price;
    private String description;

    public void setId(int id) {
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
