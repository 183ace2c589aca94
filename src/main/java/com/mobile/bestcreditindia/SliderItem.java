/*
 * Holds one slider image URL, which SliderAdapter loads with Picasso for each page.
 */
package com.mobile.bestcreditindia;

public class SliderItem  {

    private String  imageUrl;

    public SliderItem() {
    }



    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
