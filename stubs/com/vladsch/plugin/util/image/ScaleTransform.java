// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.image;

import java.awt.image.BufferedImage;

import org.jetbrains.annotations.NotNull;

/**
 * Scales an image by a factor with an interpolation of java.awt.image.AffineTransformOp.
 */
public class ScaleTransform implements Transform {
    private final float myScale;
    private final int myOpType;

    public ScaleTransform(float scale, int opType) {
        myScale = scale;
        myOpType = opType;
    }

    @NotNull
    @Override
    public BufferedImage transform(@NotNull BufferedImage image) {
        return ImageUtils.toBufferedImage(ImageUtils.scaleImage(image, Math.max(1, Math.round(image.getWidth() * myScale)), Math.max(1, Math.round(image.getHeight() * myScale)), myOpType));
    }

    @NotNull
    @Override
    public Rectangle transform(@NotNull Rectangle rectangle, @NotNull Rectangle imageRect) {
        return new Rectangle(rectangle.left * myScale, rectangle.right * myScale, rectangle.top * myScale, rectangle.bottom * myScale, rectangle.radius);
    }

    @NotNull
    @Override
    public Point reverse(@NotNull Point point, @NotNull Rectangle imageRect) {
        return new Point(point.x / myScale, point.y / myScale);
    }

    @NotNull
    @Override
    public Rectangle reverse(@NotNull Rectangle rectangle, @NotNull Rectangle imageRect) {
        return new Rectangle(rectangle.left / myScale, rectangle.right / myScale, rectangle.top / myScale, rectangle.bottom / myScale, rectangle.radius);
    }

    @NotNull
    @Override
    public Rectangle reverseBounds(@NotNull Rectangle imageRect) {
        return reverse(imageRect, imageRect);
    }
}
