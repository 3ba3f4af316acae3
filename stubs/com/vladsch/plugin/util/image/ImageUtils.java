// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.image;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImageUtils {
    private ImageUtils() {
    }

    /**
     * The image as an ARGB buffered image, the same one if it is one already.
     */
    @NotNull
    public static BufferedImage toBufferedImage(@NotNull Image image) {
        if (image instanceof BufferedImage && ((BufferedImage) image).getType() == BufferedImage.TYPE_INT_ARGB) return (BufferedImage) image;
        BufferedImage result = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return result;
    }

    @NotNull
    static BufferedImage copy(@NotNull BufferedImage image) {
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return result;
    }

    @NotNull
    static BufferedImage roundCorners(@NotNull BufferedImage image, int radius) {
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.fill(new RoundRectangle2D.Float(0, 0, image.getWidth(), image.getHeight(), 2 * radius, 2 * radius));
        g.setComposite(AlphaComposite.SrcIn);
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return result;
    }

    @Nullable
    public static Image getImageFromTransferable(@NotNull Transferable transferable) {
        try {
            if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) return (Image) transferable.getTransferData(DataFlavor.imageFlavor);
        } catch (Exception ignored) {
        }
        return null;
    }

    @Nullable
    public static Image loadImageFromFile(@NotNull File file) {
        try {
            return ImageIO.read(file);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The image as a PNG data URI.
     */
    @NotNull
    public static String base64Encode(@NotNull BufferedImage image) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public static boolean isEncodedImage(@Nullable String url) {
        return url != null && url.startsWith("data:image/");
    }

    /**
     * The image scaled to the size with an interpolation of AffineTransformOp (1 nearest neighbour,
     * 2 bilinear, 3 bicubic).
     */
    @NotNull
    public static Image scaleImage(@NotNull BufferedImage image, int width, int height, int opType) {
        AffineTransform scale = AffineTransform.getScaleInstance((double) width / image.getWidth(), (double) height / image.getHeight());
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        return new AffineTransformOp(scale, opType).filter(toBufferedImage(image), result);
    }

    /**
     * A copy of the image with a rectangle drawn on it.
     */
    @NotNull
    public static Image drawRectangle(@NotNull BufferedImage image, int x, int y, int width, int height, @Nullable Color color, int borderWidth, int cornerRadius) {
        BufferedImage result = copy(image);
        Graphics2D g = result.createGraphics();
        g.setColor(color == null ? Color.BLACK : color);
        g.setStroke(new BasicStroke(borderWidth));
        g.drawRoundRect(x, y, width, height, 2 * cornerRadius, 2 * cornerRadius);
        g.dispose();
        return result;
    }
}
