// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.Nullable;

public class IdeBorderFactory {
    public static class PlainSmallWithIndent {
        public static TitledBorder createTitledBorder(@Nullable Border border, String title, int justification, int position, @Nullable Font font, @Nullable Color color) {
            return BorderFactory.createTitledBorder(border, title, justification, position, font, color);
        }
    }
}
