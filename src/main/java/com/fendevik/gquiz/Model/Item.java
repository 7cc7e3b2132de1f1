/*
 * Carries a shop article's name, image, cost, category and description. There is no constructor
 * taking values, so every instance comes from the empty constructor and is filled by Firestore's
 * mapper through the setters.
 */
package com.fendevik.gquiz.Model;

/**
 * A shop article from the Item collection. Only read: nothing writes one.
 */
public class Item {
    String name,image;
    int cost;
    /**
     * category and description are stored under these names, which their getters fix.
     */
    String category,description;

    public Item() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
