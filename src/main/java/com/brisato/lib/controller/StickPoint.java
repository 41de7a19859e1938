package com.brisato.lib.controller;

/**
 * Touch point inside to represent virtual finger
 *
 */


public final class StickPoint {
    /**
     * the id
     */
    private int id;
    /**
     * the touch coordinate x
     */
    private float x;
    /**
     * the touch coordinate y
     */
    private float y;
    /**
     * the center x
     */
    private float centerX;
    /**
     * the center y
     */
    private float centerY;
    /**
     * max offset compare with center
     */
    private float radius;
    /**
     * move step offset
     */
    private int offset = 30;

    /**
     * @return the radius
     */
    public float getRadius() {
        // A radius of zero or less turns off the circle clamp in the stick handler.
        return radius;
    }

    /**
     * @return the centerX
     */
    public float getCenterX() {
        return centerX;
    }

    /**
     * @return the centerY
     */
    public float getCenterY() {
        return centerY;
    }

    /**
     * Resets the move step offset to 10 whatever the axis values.
     */
    public void markMoved(float x, float y) {
        // The axis values are ignored. The step is reset to 10, replacing the default of 30.
        offset = 10;
    }

    /**
     * @param centerX the centerX to set
     */
    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    /**
     * @return the id
     */
    public int getId() {
        // For key touches this is also the pointer-table key. setTouchMap rewrites it from the
        // table before lifting the finger.
        return id;
    }

    /**
     * @return the offset
     */
    public int getOffset() {
        return offset;
    }

    /**
     * @return the x
     */
    public float getX() {
        return x;
    }

    /**
     * @return the y
     */
    public float getY() {
        return y;
    }

    /**
     * @param centerY the centerY to set
     */
    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param offset the offset to set
     */
    public void setOffset(int offset) {
        // Read as pixels moved per full axis deflection.
        this.offset = offset;
    }

    /**
     * @param radius the radius to set
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * @param x the x to set
     */
    public void setX(float x) {
        this.x = x;
    }

    /**
     * @param y the y to set
     */
    public void setY(float y) {
        this.y = y;
    }
}
