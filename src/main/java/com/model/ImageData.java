/*
 * Immutable holder for one URL string, set once in the constructor and only read afterwards.
 */
package com.model;

/**
 * One photo as the picker handed it in, kept in Utils.selectImageList in the order it was picked.
 */
public class ImageData {
    private final String imgUri;

    public ImageData(String imgUri) {
        this.imgUri = imgUri;
    }

    public String getImgUri() {
        return imgUri;
    }
}
