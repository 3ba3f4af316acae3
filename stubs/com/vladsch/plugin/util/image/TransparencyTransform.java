// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.image;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.jetbrains.annotations.NotNull;

/**
 * Makes transparent the pixels whose colour is within the tolerance of a colour, in each of red,
 * green and blue.
 */
public class TransparencyTransform implements Transform {
    @NotNull private final Color myColor;
    private final int myTolerance;

    public TransparencyTransform(@NotNull Color color, int tolerance) {
        myColor = color;
        myTolerance = tolerance;
    }

    @NotNull
    @Override
    public BufferedImage transform(@NotNull BufferedImage image) {
        BufferedImage result = ImageUtils.copy(image);
        for (int y = 0; y < result.getHeight(); y++) {
            for (int x = 0; x < result.getWidth(); x++) {
                int rgb = result.getRGB(x, y);
                if (Math.abs(((rgb >> 16) & 0xff) - myColor.getRed()) <= myTolerance && Math.abs(((rgb >> 8) & 0xff) - myColor.getGreen()) <= myTolerance && Math.abs((rgb & 0xff) - myColor.getBlue()) <= myTolerance) {
                    result.setRGB(x, y, rgb & 0x00ffffff);
                }
            }
        }
        return result;
    }
}
