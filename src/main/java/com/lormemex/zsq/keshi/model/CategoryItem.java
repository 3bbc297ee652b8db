package com.lormemex.zsq.keshi.model;

/**
 * Background picture of one top-carousel ad; adImage is true when the ad had no background of its
 * own and its banner picture stands in.
 */
public class CategoryItem {
    public String imageUrl;
    /**
     * True when imageUrl holds the ad's banner picture in place of a missing background.
     */
    public boolean adImage;

    public CategoryItem(String imageUrl, boolean adImage) {
        this.imageUrl = imageUrl;
        this.adImage = adImage;
    }
}
