/*
 * Dialog that ChangeLinkToReferenceIntention shows before it edits anything. The id field starts
 * with the suggested free id, the text field starts with the link text, and a label shows how many
 * links will change. doValidate blocks OK while the trimmed id is blank or already defined. After
 * OK the caller reads getReferenceName, doAddLinkText and getLinkText.
 */
package com.vladsch.md.nav.enh.intentions.reference;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.md.nav.psi.element.MdReferenceImpl;

import java.awt.GridLayout;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks for the id of the reference that links to one address become, which must not be an id the
 * file already defines, and whether the reference links keep a link text.
 */
public class ExplicitToReferenceRefactoringDialog extends DialogWrapper {
    /**
     * These names are compared with the normalized typed name, so the set must hold
     * MdReferenceImpl.normalized values, as getFileReferenceInfo fills it.
     */
    @NotNull private final Collection<String> myExistingReferenceNames;
    @NotNull private final JTextField myReferenceName;
    @NotNull private final JTextField myLinkText;
    @NotNull private final JCheckBox myAddLinkText;
    @NotNull private final JLabel myLinkCount;

    public ExplicitToReferenceRefactoringDialog(@Nullable JComponent parent, @NotNull String referenceId, @NotNull String linkText, int validRefCount, @NotNull Collection<String> existingReferenceNames) {
        super(parent, false);
        myExistingReferenceNames = existingReferenceNames;
        myReferenceName = new JTextField(referenceId, 30);
        myReferenceName.setToolTipText(MdEnhBundle.message("refactoring.reference.create.name.description"));
        myLinkText = new JTextField(linkText, 30);
        myLinkText.setToolTipText(MdEnhBundle.message("refactoring.reference.create.link-text.description"));
        // The box starts checked only when the link text differs from the suggested id. With link
        // text "docs" and id "docs" it starts unchecked; with id "docs 1" it starts checked.
        myAddLinkText = new JCheckBox(MdEnhBundle.message("refactoring.reference.add-link-text.label"), !linkText.equals(referenceId));
        // The listener keeps the text field's enabled state in step with later clicks; the next
        // line sets the starting state, which no click has set yet.
        myAddLinkText.addActionListener(e -> myLinkText.setEnabled(myAddLinkText.isSelected()));
        myLinkText.setEnabled(myAddLinkText.isSelected());
        myLinkCount = new JLabel(MdEnhBundle.message("refactoring.reference.link-count.label", validRefCount));
        getOKAction().putValue(javax.swing.Action.NAME, MdEnhBundle.message("refactoring.reference.ok.label"));
        setTitle(MdEnhBundle.message("refactoring.reference.dialog.title"));
        // init() builds the panel through createCenterPanel, so it must run after every field
        // above is created.
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // Two columns with rows added as needed: the label and id field, then the check box and
        // text field, then the count label alone.
        JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
        panel.add(new JLabel(MdEnhBundle.message("refactoring.reference.name.label")));
        panel.add(myReferenceName);
        panel.add(myAddLinkText);
        panel.add(myLinkText);
        panel.add(myLinkCount);
        return panel;
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        String name = getReferenceName();
        if (name.isEmpty()) return new ValidationInfo(MdEnhBundle.message("refactoring.reference.blank-name.error"), myReferenceName);
        // The check uses the normalized form, so a name that normalizes to an existing id is
        // refused even when its raw text differs.
        if (myExistingReferenceNames.contains(MdReferenceImpl.normalized(name))) {
            return new ValidationInfo(MdEnhBundle.message("refactoring.reference.duplicate-name.error", name), myReferenceName);
        }
        return null;
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return myReferenceName;
    }

    @NotNull
    public String getReferenceName() {
        // The id is trimmed, so an entry of only spaces counts as blank in doValidate.
        return myReferenceName.getText().trim();
    }

    public boolean doAddLinkText() {
        return myAddLinkText.isSelected();
    }

    @NotNull
    public String getLinkText() {
        // Unlike the id, the link text is returned untrimmed.
        return myLinkText.getText();
    }
}
