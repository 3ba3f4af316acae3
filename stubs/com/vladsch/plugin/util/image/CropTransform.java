// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.image;

import java.awt.image.BufferedImage;

import org.jetbrains.annotations.NotNull;

/**
 * Cuts the margins off an image and rounds its corners by the margins' radius.
 */
public class CropTransform implements Transform {
    @NotNull private final Rectangle myMargins;

    public CropTransform(@NotNull Rectangle margins) {
        myMargins = margins;
    }

    @NotNull
    @Override
    public BufferedImage transform(@NotNull BufferedImage image) {
        int width = Math.max(1, image.getWidth() - myMargins.getIntLeft() - myMargins.getIntRight());
        int height = Math.max(1, image.getHeight() - myMargins.getIntTop() - myMargins.getIntBottom());
        BufferedImage cropped = ImageUtils.copy(image.getSubimage(Math.min(myMargins.getIntLeft(), image.getWidth() - 1), Math.min(myMargins.getIntTop(), image.getHeight() - 1), Math.min(width, image.getWidth()), Math.min(height, image.getHeight())));
        return myMargins.radius > 0 ? ImageUtils.roundCorners(cropped, myMargins.radius) : cropped;
    }

    @NotNull
    @Override
    public Rectangle transform(@NotNull Rectangle rectangle, @NotNull Rectangle imageRect) {
        return new Rectangle(rectangle.left - myMargins.left, rectangle.right - myMargins.left, rectangle.top - myMargins.top, rectangle.bottom - myMargins.top, rectangle.radius);
    }

    @NotNull
    @Override
    public Point reverse(@NotNull Point point, @NotNull Rectangle imageRect) {
        return new Point(point.x + myMargins.left, point.y + myMargins.top);
    }

    @NotNull
    @Override
    public Rectangle reverse(@NotNull Rectangle rectangle, @NotNull Rectangle imageRect) {
        return new Rectangle(rectangle.left + myMargins.left, rectangle.right + myMargins.left, rectangle.top + myMargins.top, rectangle.bottom + myMargins.top, rectangle.radius);
    }

    @NotNull
    @Override
    public Rectangle reverseBounds(@NotNull Rectangle imageRect) {
        return new Rectangle(0, imageRect.right - imageRect.left + myMargins.left + myMargins.right, 0, imageRect.bottom - imageRect.top + myMargins.top + myMargins.bottom, 0);
    }
}
