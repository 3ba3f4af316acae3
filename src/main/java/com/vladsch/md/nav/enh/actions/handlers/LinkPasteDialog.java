/*
 * Builds a dialog with one check box per link translation of a paste, labelled with the old and
 * new address and ticked from the translation's adjust flag. showDialog runs it and, on OK, writes
 * each box's state back into the same info object.
 */
package com.vladsch.md.nav.enh.actions.handlers;

import com.intellij.openapi.ui.DialogWrapper;
import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.md.nav.enh.actions.handlers.util.MdTextBlockTransferableInfo;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows how each pasted link would change, to adjust it or keep it as it is.
 */
public class LinkPasteDialog extends DialogWrapper {
    @NotNull private final MdTextBlockTransferableInfo myInfo;
    /**
     * Filled in the order of info.getLinkElements(), so box i belongs to translation i when
     * showDialog reads the choices back.
     */
    @NotNull private final List<JCheckBox> myCheckBoxes = new ArrayList<>();

    public LinkPasteDialog(@Nullable JComponent parent, @NotNull MdTextBlockTransferableInfo info) {
        super(parent, false);
        myInfo = info;
        for (MdTextBlockTransferableInfo.LinkTranslation translation : info.getLinkElements()) {
            String oldLinkRef = translation.getLink().getLinkRef();
            JCheckBox checkBox = new JCheckBox(oldLinkRef + " \u2192 " + translation.getNewLinkRef(), translation.getAdjust());
            // When the new address equals the old one there is nothing to choose, so the box is
            // shown but cannot be toggled.
            checkBox.setEnabled(!oldLinkRef.equals(translation.getNewLinkRef()));
            myCheckBoxes.add(checkBox);
        }
        setTitle(MdEnhBundle.message("link-paste.dialog.title"));
        // Must come last, because DialogWrapper.init() calls createCenterPanel, which needs the
        // boxes already built.
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // GridLayout(0, 1) stacks the boxes in a single column, with as many rows as there are
        // boxes.
        JPanel links = new JPanel(new GridLayout(0, 1));
        for (JCheckBox checkBox : myCheckBoxes) links.add(checkBox);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(MdEnhBundle.message("link-paste.adjust.label")), BorderLayout.NORTH);
        panel.add(new JScrollPane(links), BorderLayout.CENTER);
        return panel;
    }

    /**
     * The translations with the user's choices, or null when cancelled.
     */
    @Nullable
    public static MdTextBlockTransferableInfo showDialog(@Nullable JComponent parent, @NotNull MdTextBlockTransferableInfo info) {
        LinkPasteDialog dialog = new LinkPasteDialog(parent, info);
        // Cancel returns null and leaves every adjust flag as it was.
        if (!dialog.showAndGet()) return null;
        for (int i = 0; i < dialog.myCheckBoxes.size(); i++) {
            info.getLinkElements().get(i).setAdjust(dialog.myCheckBoxes.get(i).isSelected());
        }
        return info;
    }
}
