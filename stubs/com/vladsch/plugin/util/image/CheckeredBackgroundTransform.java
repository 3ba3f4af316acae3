// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.jetbrains.annotations.NotNull;

/**
 * Puts an image on a checker board of two colours, which shows where it is transparent.
 */
public class CheckeredBackgroundTransform implements Transform {
    private final int mySize;
    @NotNull private final Color myDark;
    @NotNull private final Color myLight;

    public CheckeredBackgroundTransform(int size, @NotNull Color dark, @NotNull Color light) {
        mySize = Math.max(1, size);
        myDark = dark;
        myLight = light;
    }

    @NotNull
    @Override
    public BufferedImage transform(@NotNull BufferedImage image) {
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        for (int y = 0; y < image.getHeight(); y += mySize) {
            for (int x = 0; x < image.getWidth(); x += mySize) {
                g.setColor((x / mySize + y / mySize) % 2 == 0 ? myLight : myDark);
                g.fillRect(x, y, mySize, mySize);
            }
        }
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return result;
    }
}
