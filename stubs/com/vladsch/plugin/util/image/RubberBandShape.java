// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.image;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A shape drawn over an image: its outline, dashed while it is being chosen, and its fill.
 */
public class RubberBandShape {
    @NotNull private final ShapeType myType;
    @NotNull private final Rectangle myRectangle;
    private final int myBorderWidth;
    @NotNull private final Color myColor;
    @Nullable private final Color myFill;

    public RubberBandShape(@NotNull ShapeType type, @NotNull Rectangle rectangle, int borderWidth, @NotNull Color color, @Nullable Color fill) {
        myType = type;
        myRectangle = rectangle;
        myBorderWidth = borderWidth;
        myColor = color;
        myFill = fill;
    }

    /**
     * A copy of the image with the shape drawn on it.
     */
    @NotNull
    public BufferedImage drawShape(@NotNull BufferedImage original, boolean dashed, float dashPhase) {
        BufferedImage image = ImageUtils.copy(original);
        Graphics2D g = image.createGraphics();
        java.awt.Rectangle r = myRectangle.toAwt();
        int arc = 2 * myRectangle.radius;
        if (myFill != null) {
            g.setColor(myFill);
            if (myType == ShapeType.OVAL) g.fillOval(r.x, r.y, r.width, r.height);
            else g.fillRoundRect(r.x, r.y, r.width, r.height, arc, arc);
        }
        g.setColor(myColor);
        g.setStroke(dashed ? new BasicStroke(myBorderWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, dashPhase) : new BasicStroke(myBorderWidth));
        if (myType == ShapeType.OVAL) g.drawOval(r.x, r.y, r.width, r.height);
        else g.drawRoundRect(r.x, r.y, r.width, r.height, arc, arc);
        g.dispose();
        return image;
    }
}
