// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.image;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Draws a border of a width around an image, which grows by the border on each side, with the
 * corners rounded by a radius; the fill colour, if any, goes behind the image.
 */
public class BorderTransform implements Transform {
    private final int myWidth;
    private final int myRadius;
    @NotNull private final Color myColor;
    @Nullable private final Color myFill;

    public BorderTransform(int width, int radius, @NotNull Color color, @Nullable Color fill) {
        myWidth = width;
        myRadius = radius;
        myColor = color;
        myFill = fill;
    }

    @NotNull
    @Override
    public BufferedImage transform(@NotNull BufferedImage image) {
        BufferedImage result = new BufferedImage(image.getWidth() + 2 * myWidth, image.getHeight() + 2 * myWidth, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (myFill != null) {
            g.setColor(myFill);
            g.fillRoundRect(0, 0, result.getWidth(), result.getHeight(), 2 * myRadius, 2 * myRadius);
        }
        g.drawImage(image, myWidth, myWidth, null);
        if (myWidth > 0) {
            g.setColor(myColor);
            g.setStroke(new BasicStroke(myWidth));
            g.drawRoundRect(myWidth / 2, myWidth / 2, result.getWidth() - myWidth, result.getHeight() - myWidth, 2 * myRadius, 2 * myRadius);
        }
        g.dispose();
        return result;
    }

    @NotNull
    @Override
    public Rectangle transform(@NotNull Rectangle rectangle, @NotNull Rectangle imageRect) {
        return new Rectangle(rectangle.left + myWidth, rectangle.right + myWidth, rectangle.top + myWidth, rectangle.bottom + myWidth, rectangle.radius);
    }

    @NotNull
    @Override
    public Point reverse(@NotNull Point point, @NotNull Rectangle imageRect) {
        return new Point(point.x - myWidth, point.y - myWidth);
    }

    @NotNull
    @Override
    public Rectangle reverse(@NotNull Rectangle rectangle, @NotNull Rectangle imageRect) {
        return new Rectangle(rectangle.left - myWidth, rectangle.right - myWidth, rectangle.top - myWidth, rectangle.bottom - myWidth, rectangle.radius);
    }

    @NotNull
    @Override
    public Rectangle reverseBounds(@NotNull Rectangle imageRect) {
        return new Rectangle(0, imageRect.right - imageRect.left - 2 * myWidth, 0, imageRect.bottom - imageRect.top - 2 * myWidth, 0);
    }
}
