// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.image;

import java.awt.image.BufferedImage;

import org.jetbrains.annotations.NotNull;

/**
 * A rectangle by its edges, with the radius of its corners.
 */
public class Rectangle {
    public final float left;
    public final float right;
    public final float top;
    public final float bottom;
    public final int radius;

    public Rectangle(float left, float right, float top, float bottom, int radius) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.radius = radius;
    }

    /**
     * Note the order: left, right, top, bottom.
     */
    @NotNull
    public static Rectangle of(int left, int right, int top, int bottom, int radius) {
        return new Rectangle(left, right, top, bottom, radius);
    }

    @NotNull
    public static Rectangle of(@NotNull BufferedImage image) {
        return new Rectangle(0, image.getWidth(), 0, image.getHeight(), 0);
    }

    /**
     * The rectangle with the two points as opposite corners.
     */
    @NotNull
    public static Rectangle of(@NotNull Point p1, @NotNull Point p2) {
        return new Rectangle(Math.min(p1.x, p2.x), Math.max(p1.x, p2.x), Math.min(p1.y, p2.y), Math.max(p1.y, p2.y), 0);
    }

    @NotNull
    public Rectangle withRadius(int radius) {
        return new Rectangle(left, right, top, bottom, radius);
    }

    @NotNull
    public Rectangle clipBy(@NotNull Rectangle other) {
        return new Rectangle(Math.max(left, other.left), Math.min(right, other.right), Math.max(top, other.top), Math.min(bottom, other.bottom), radius);
    }

    /**
     * Clipped to the last pixels inside the other.
     */
    @NotNull
    public Rectangle inclusiveClipBy(@NotNull Rectangle other) {
        return new Rectangle(Math.max(left, other.left), Math.min(right, other.right - 1), Math.max(top, other.top), Math.min(bottom, other.bottom - 1), radius);
    }

    public boolean isAnyIntNull() {
        return Float.isNaN(left) || Float.isNaN(right) || Float.isNaN(top) || Float.isNaN(bottom);
    }

    public float getRight() {
        return right;
    }

    public int getIntLeft() {
        return Math.round(left);
    }

    public int getIntRight() {
        return Math.round(right);
    }

    public int getIntTop() {
        return Math.round(top);
    }

    public int getIntBottom() {
        return Math.round(bottom);
    }

    public int getIntWidth() {
        return Math.round(right - left);
    }

    public int getIntHeight() {
        return Math.round(bottom - top);
    }

    @NotNull
    public java.awt.Rectangle toAwt() {
        return new java.awt.Rectangle(getIntLeft(), getIntTop(), getIntWidth(), getIntHeight());
    }
}
