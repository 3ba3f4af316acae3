// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.ui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A check box with a button that shows and chooses its colour; the update runnable runs on each
 * change of either.
 */
public class CheckBoxWithColorChooser extends JPanel {
    @NotNull private final JCheckBox myCheckBox;
    @NotNull private final JButton myColorButton = new JButton("  ");
    @NotNull private Color myColor = Color.WHITE;
    @Nullable private Runnable myUpdateRunnable;

    public CheckBoxWithColorChooser(@NotNull String text, boolean selected) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        myCheckBox = new JCheckBox(text, selected);
        myCheckBox.addActionListener(e -> update());
        myColorButton.addActionListener(e -> {
            Color color = JColorChooser.showDialog(this, myCheckBox.getText(), myColor);
            if (color != null) setColor(color);
            update();
        });
        add(myCheckBox);
        add(myColorButton);
        setColor(myColor);
    }

    private void update() {
        if (myUpdateRunnable != null) myUpdateRunnable.run();
    }

    public void setUpdateRunnable(@Nullable Runnable updateRunnable) {
        myUpdateRunnable = updateRunnable;
    }

    public boolean isSelected() {
        return myCheckBox.isSelected();
    }

    public void setSelected(boolean selected) {
        myCheckBox.setSelected(selected);
    }

    @NotNull
    public Color getColor() {
        return myColor;
    }

    public void setColor(@Nullable Color color) {
        myColor = color == null ? Color.WHITE : color;
        myColorButton.setBackground(myColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        myCheckBox.setEnabled(enabled);
        myColorButton.setEnabled(enabled);
    }
}
