// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.image;

import org.jetbrains.annotations.NotNull;

/**
 * A point of an image; NULL is no point.
 */
public class Point {
    public static final Point NULL = new Point(Float.NaN, Float.NaN);

    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @NotNull
    public static Point of(int x, int y) {
        return new Point(x, y);
    }

    public int getIntX() {
        return Math.round(x);
    }

    public int getIntY() {
        return Math.round(y);
    }

    public boolean isNull() {
        return Float.isNaN(x) || Float.isNaN(y);
    }

    public boolean isInside(@NotNull Rectangle rectangle) {
        return !isNull() && x >= rectangle.left && x < rectangle.right && y >= rectangle.top && y < rectangle.bottom;
    }
}
