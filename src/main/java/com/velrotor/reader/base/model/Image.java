package com.velrotor.reader.base.model;

import java.io.Serializable;

/**
 * An image on the content server with its size in pixels.
 */
public class Image implements Serializable {

    private final String url;
    private final int width;
    private final int height;

    public Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
