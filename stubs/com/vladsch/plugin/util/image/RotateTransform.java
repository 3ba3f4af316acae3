// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.jetbrains.annotations.NotNull;

/**
 * Turns an image clockwise by degrees about its centre, into the box that holds the result.
 */
public class RotateTransform implements Transform {
    private final double myRadians;

    public RotateTransform(int degrees) {
        myRadians = Math.toRadians(degrees);
    }

    private double width(double w, double h) {
        return Math.abs(w * Math.cos(myRadians)) + Math.abs(h * Math.sin(myRadians));
    }

    private double height(double w, double h) {
        return Math.abs(w * Math.sin(myRadians)) + Math.abs(h * Math.cos(myRadians));
    }

    @NotNull
    private AffineTransform affine(double w, double h) {
        AffineTransform affine = new AffineTransform();
        affine.translate(width(w, h) / 2, height(w, h) / 2);
        affine.rotate(myRadians);
        affine.translate(-w / 2, -h / 2);
        return affine;
    }

    @NotNull
    @Override
    public BufferedImage transform(@NotNull BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        BufferedImage rotated = new BufferedImage((int) Math.round(width(w, h)), (int) Math.round(height(w, h)), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = rotated.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, affine(w, h), null);
        g.dispose();
        return rotated;
    }

    @NotNull
    @Override
    public Rectangle transform(@NotNull Rectangle rectangle, @NotNull Rectangle imageRect) {
        AffineTransform affine = affine(imageRect.right - imageRect.left, imageRect.bottom - imageRect.top);
        Point2D p1 = affine.transform(new Point2D.Float(rectangle.left, rectangle.top), null);
        Point2D p2 = affine.transform(new Point2D.Float(rectangle.right, rectangle.bottom), null);
        return Rectangle.of(new Point((float) p1.getX(), (float) p1.getY()), new Point((float) p2.getX(), (float) p2.getY())).withRadius(rectangle.radius);
    }

    @NotNull
    @Override
    public Point reverse(@NotNull Point point, @NotNull Rectangle imageRect) {
        Rectangle source = reverseBounds(imageRect);
        AffineTransform affine = affine(source.right, source.bottom);
        try {
            Point2D p = affine.inverseTransform(new Point2D.Float(point.x, point.y), null);
            return new Point((float) p.getX(), (float) p.getY());
        } catch (java.awt.geom.NoninvertibleTransformException e) {
            return Point.NULL;
        }
    }

    @NotNull
    @Override
    public Rectangle reverse(@NotNull Rectangle rectangle, @NotNull Rectangle imageRect) {
        return Rectangle.of(reverse(new Point(rectangle.left, rectangle.top), imageRect), reverse(new Point(rectangle.right, rectangle.bottom), imageRect)).withRadius(rectangle.radius);
    }

    /**
     * Exact for turns by multiples of 90 degrees, where width and height swap or stay.
     */
    @NotNull
    @Override
    public Rectangle reverseBounds(@NotNull Rectangle imageRect) {
        boolean swap = Math.round(Math.abs(Math.sin(myRadians))) == 1;
        float w = imageRect.right - imageRect.left;
        float h = imageRect.bottom - imageRect.top;
        return swap ? new Rectangle(0, h, 0, w, 0) : new Rectangle(0, w, 0, h, 0);
    }
}
