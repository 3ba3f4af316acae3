// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.image;

import java.awt.image.BufferedImage;

import org.jetbrains.annotations.NotNull;

/**
 * A change of an image, with the matching change of positions in it. The image rectangle given
 * to transform is the source image's; the one given to reverse is the transformed image's.
 */
public interface Transform {
    Transform NULL = new Transform() {
        @NotNull
        @Override
        public BufferedImage transform(@NotNull BufferedImage image) {
            return image;
        }
    };

    @NotNull
    BufferedImage transform(@NotNull BufferedImage image);

    @NotNull
    default Rectangle transform(@NotNull Rectangle rectangle, @NotNull Rectangle imageRect) {
        return rectangle;
    }

    @NotNull
    default Point reverse(@NotNull Point point, @NotNull Rectangle imageRect) {
        return point;
    }

    @NotNull
    default Rectangle reverse(@NotNull Rectangle rectangle, @NotNull Rectangle imageRect) {
        return rectangle;
    }

    /**
     * The source image rectangle of a transformed one.
     */
    @NotNull
    default Rectangle reverseBounds(@NotNull Rectangle imageRect) {
        return imageRect;
    }

    @NotNull
    default Transform andThen(@NotNull Transform next) {
        Transform first = this;
        return new Transform() {
            @NotNull
            @Override
            public BufferedImage transform(@NotNull BufferedImage image) {
                return next.transform(first.transform(image));
            }

            @NotNull
            @Override
            public Rectangle transform(@NotNull Rectangle rectangle, @NotNull Rectangle imageRect) {
                return next.transform(first.transform(rectangle, imageRect), first.transform(imageRect, imageRect));
            }

            @NotNull
            @Override
            public Point reverse(@NotNull Point point, @NotNull Rectangle imageRect) {
                return first.reverse(next.reverse(point, imageRect), next.reverseBounds(imageRect));
            }

            @NotNull
            @Override
            public Rectangle reverse(@NotNull Rectangle rectangle, @NotNull Rectangle imageRect) {
                return first.reverse(next.reverse(rectangle, imageRect), next.reverseBounds(imageRect));
            }

            @NotNull
            @Override
            public Rectangle reverseBounds(@NotNull Rectangle imageRect) {
                return first.reverseBounds(next.reverseBounds(imageRect));
            }
        };
    }
}
