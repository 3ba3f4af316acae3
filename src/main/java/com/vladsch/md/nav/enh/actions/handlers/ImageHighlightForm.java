/*
 * Keeps highlight rectangles for an image, lists them for single selection, and draws them onto
 * the transformed image. Rectangles are stored in the untransformed image's coordinates:
 * getModifiedImage records the transform and image bounds, and clicks and drags from the preview
 * are mapped back through them before they are stored. Until getModifiedImage has run, the
 * transform is Transform.NULL and the bounds are empty. Each change goes through updateList, which
 * rebuilds the list and sends the listener the selected rectangle in preview coordinates. apply
 * and reset carry the highlights to and from an ImageHistory as text.
 */
package com.vladsch.md.nav.enh.actions.handlers;

import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.md.nav.enh.settings.ImageHistory;
import com.vladsch.plugin.util.image.Point;
import com.vladsch.plugin.util.image.Rectangle;
import com.vladsch.plugin.util.image.RubberBandShape;
import com.vladsch.plugin.util.image.ShapeType;
import com.vladsch.plugin.util.image.Transform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The list of highlight shapes drawn over a pasted image, kept in the image's own coordinates:
 * one is selected to be resized by dragging over the preview or removed.
 */
public class ImageHighlightForm {
    /**
     * Receives the selected highlight in preview coordinates or null when none is selected, and
     * supplies the dash phase used when drawing the selected outline.
     */
    public interface OnHighlightChangeListener {
        void onHighlightChanged(@Nullable Rectangle selection);

        float getDashPhase();
    }

    /**
     * Only the rectangle changes after creation, when a drag replaces it or it is clipped; color
     * is an ARGB int and width the stroke width.
     */
    private static class Highlight {
        @NotNull Rectangle rectangle;
        final int color;
        final int width;

        Highlight(@NotNull Rectangle rectangle, int color, int width) {
            this.rectangle = rectangle;
            this.color = color;
            this.width = width;
        }

        @Override
        public String toString() {
            // This text is both the list label when coordinates are shown and the stored form
            // reset parses: left, top, right, bottom, color, width.
            return rectangle.getIntLeft() + "," + rectangle.getIntTop() + "," + rectangle.getIntRight() + "," + rectangle.getIntBottom() + "," + color + "," + width;
        }
    }

    @NotNull private final OnHighlightChangeListener myListener;
    @NotNull private final List<Highlight> myHighlights = new ArrayList<>();
    @NotNull private final DefaultListModel<String> myListModel = new DefaultListModel<>();
    @NotNull private final JList<String> myList = new JList<>(myListModel);
    @NotNull private final JCheckBox myShowCoordinates = new JCheckBox(MdEnhBundle.message("paste-image.show-coordinates.label"));
    @NotNull private final JPanel myRootComponent = new JPanel(new BorderLayout());
    private boolean myShowSelection;
    @NotNull private Transform myTransform = Transform.NULL;
    @NotNull private Rectangle myImageRect = new Rectangle(0, 0, 0, 0, 0);

    public ImageHighlightForm(@NotNull OnHighlightChangeListener listener) {
        myListener = listener;
        myList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        myList.addListSelectionListener(e -> {
            // Notifies only once the selection settles, not on each step of a drag over the list.
            if (!e.getValueIsAdjusting()) myListener.onHighlightChanged(getSelection());
        });
        JButton remove = new JButton(MdEnhBundle.message("image-highlight.remove.label"));
        remove.addActionListener(e -> {
            int index = getSelectedIndex();
            // Nothing selected means nothing is removed; after a removal no highlight is selected.
            if (index < 0) return;
            myHighlights.remove(index);
            updateList(-1);
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(remove);
        buttons.add(myShowCoordinates);
        // Relabelling keeps the current selection across the rebuild.
        myShowCoordinates.addActionListener(e -> updateList(getSelectedIndex()));
        myRootComponent.add(new JScrollPane(myList), BorderLayout.CENTER);
        myRootComponent.add(buttons, BorderLayout.SOUTH);
    }

    public JComponent $$$getRootComponent$$$() {
        return myRootComponent;
    }

    @Nullable
    private Rectangle getSelection() {
        int index = getSelectedIndex();
        // The stored rectangle is mapped forward through the last transform so the listener gets
        // preview coordinates.
        return index < 0 ? null : myTransform.transform(myHighlights.get(index).rectangle, myImageRect);
    }

    private void updateList(int selectedIndex) {
        // Clearing the model drops the selection, so the index is set again afterwards; an
        // out-of-range index such as -1 leaves none selected.
        myListModel.clear();
        for (int i = 0; i < myHighlights.size(); i++) myListModel.addElement(myShowCoordinates.isSelected() ? myHighlights.get(i).toString() : "#" + (i + 1));
        setSelectedIndex(selectedIndex);
        myListener.onHighlightChanged(getSelection());
    }

    public boolean isShowCoordinates() {
        return myShowCoordinates.isSelected();
    }

    public void setShowCoordinates(boolean showCoordinates) {
        myShowCoordinates.setSelected(showCoordinates);
    }

    public void apply(@NotNull ImageHistory history) {
        history.getHighlights().clear();
        // Replaces the history's list with one text per highlight, in list order.
        for (Highlight highlight : myHighlights) history.getHighlights().add(highlight.toString());
    }

    public void reset(@NotNull ImageHistory history) {
        myHighlights.clear();
        for (String text : history.getHighlights()) {
            String[] parts = text.split(",");
            // An entry without exactly six fields is skipped; a field that is not an integer
            // throws NumberFormatException.
            if (parts.length != 6) continue;
            int[] v = new int[6];
            for (int i = 0; i < 6; i++) v[i] = Integer.parseInt(parts[i]);
            myHighlights.add(new Highlight(Rectangle.of(v[0], v[2], v[1], v[3], 0), v[4], v[5]));
        }
        updateList(-1);
    }

    public void setShowSelection(boolean showSelection) {
        myShowSelection = showSelection;
    }

    public int getSelectedIndex() {
        return myList.getSelectedIndex();
    }

    public void setSelectedIndex(int index) {
        if (index < 0 || index >= myListModel.size()) myList.clearSelection();
        else myList.setSelectedIndex(index);
    }

    /**
     * Adds a highlight at the preview rectangle, or makes the selected one that rectangle.
     */
    public void setCoordinates(@NotNull Rectangle rectangle, boolean newShape) {
        // The preview rectangle is mapped back with the transformed image's bounds as its frame,
        // so the stored value does not depend on the current transform.
        Rectangle imageRectangle = myTransform.reverse(rectangle, myTransform.transform(myImageRect, myImageRect));
        int index = getSelectedIndex();
        // Without a selection each drag adds a red two-pixel shape and selects it; with one, the
        // drag replaces its rectangle unless newShape is set.
        if (newShape || index < 0) {
            myHighlights.add(new Highlight(imageRectangle, Color.RED.getRGB(), 2));
            index = myHighlights.size() - 1;
        } else {
            myHighlights.get(index).rectangle = imageRectangle;
        }
        updateList(index);
    }

    /**
     * Selects the last highlight under the preview point, or none.
     */
    public void onClick(@NotNull Point point) {
        Point imagePoint = myTransform.reverse(point, myTransform.transform(myImageRect, myImageRect));
        int found = -1;
        // The last hit wins, so where shapes overlap, the one drawn last and on top is selected; a
        // miss clears the selection.
        for (int i = 0; i < myHighlights.size(); i++) if (imagePoint.isInside(myHighlights.get(i).rectangle)) found = i;
        setSelectedIndex(found);
    }

    public void updateUILimits() {
        // Clips against the bounds that getModifiedImage last recorded.
        for (Highlight highlight : myHighlights) highlight.rectangle = highlight.rectangle.clipBy(myImageRect);
    }

    /**
     * The transformed image with the highlights drawn on it, the selected one as a moving dashed
     * line while the selection is shown.
     */
    @Nullable
    public BufferedImage getModifiedImage(@NotNull BufferedImage original, @NotNull Transform transform, boolean updateUILimits) {
        // Recorded first so the clicks and drags that follow map back through the same transform
        // this drawing uses.
        myTransform = transform;
        myImageRect = Rectangle.of(original);
        if (updateUILimits) updateUILimits();
        BufferedImage image = transform.transform(original);
        for (int i = 0; i < myHighlights.size(); i++) {
            Highlight highlight = myHighlights.get(i);
            boolean selected = myShowSelection && i == getSelectedIndex();
            // Shapes are drawn in list order, each onto the image the previous one returned, so
            // later highlights cover earlier ones.
            image = new RubberBandShape(ShapeType.RECTANGLE, transform.transform(highlight.rectangle, myImageRect), highlight.width, new Color(highlight.color, true), null).drawShape(image, selected, myListener.getDashPhase());
        }
        return image;
    }
}
