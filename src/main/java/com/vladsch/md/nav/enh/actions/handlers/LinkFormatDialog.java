/*
 * Shows one labelled combo box for each paste situation whose bit is set in flags, plus the link
 * format and two check boxes, all first set from the project's paste link history. Combo boxes
 * whose bit is not set are still created and set from the history, only not shown, so OK writes
 * their unchanged values back along with the shown ones. The getters read the current widget state
 * and can be used on the dialog showDialog returns. On cancel doOKAction is not called and the
 * history keeps its values.
 */
package com.vladsch.md.nav.enh.actions.handlers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.md.nav.enh.settings.LinkFormatType;
import com.vladsch.md.nav.enh.settings.LinkHistory;
import com.vladsch.md.nav.enh.settings.MdHistoryManager;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks how files are pasted as links: what the paste does over each kind of element the flags
 * say is under the caret, the link format, and the link text. On OK the choices become the paste
 * link history, which later pastes use without asking.
 */
public class LinkFormatDialog extends DialogWrapper {
    /**
     * The project's paste link history, written only in doOKAction.
     */
    @NotNull private final LinkHistory myHistory;
    /**
     * Two columns of label and field, with rows added as pairs arrive; the 0 lets the row count
     * grow.
     */
    @NotNull private final JPanel myPanel = new JPanel(new GridLayout(0, 2, 4, 4));
    @NotNull private final JComboBox<String> myOnPasteImageTargetRef = OnPasteType.ADAPTER.createComboBox();
    @NotNull private final JComboBox<String> myOnPasteTargetRef = OnPasteType.ADAPTER.createComboBox();
    @NotNull private final JComboBox<String> myOnPasteLinkText = OnPasteType.ADAPTER.createComboBox();
    @NotNull private final JComboBox<String> myOnPasteImageElement = OnPasteType.ADAPTER.createComboBox();
    @NotNull private final JComboBox<String> myOnPasteLinkElement = OnPasteType.ADAPTER.createComboBox();
    @NotNull private final JComboBox<String> myOnPasteWikiElement = OnPasteType.ADAPTER.createComboBox();
    @NotNull private final JComboBox<String> myOnPasteReferenceElement = OnPasteType.ADAPTER.createComboBox();
    @NotNull private final JComboBox<String> myLinkFormat = LinkFormatType.ADAPTER.createComboBox(LinkFormatType.BASE64_EMBEDDED);
    @NotNull private final JCheckBox myPreserveLinkFormat = new JCheckBox(MdEnhBundle.message("paste-image.preserve-link-format.label"));
    @NotNull private final JCheckBox myUseHeadingForLinkText = new JCheckBox(MdEnhBundle.message("link-format.use-heading.label"));

    public LinkFormatDialog(@Nullable JComponent parent, @NotNull Project project, int flags) {
        super(parent, false);
        myHistory = MdHistoryManager.getInstance(project).getHistory().getPasteLinkHistory();
        // Rows appear in this fixed order for the bits that are set, e.g. flags IMAGE | LINK shows
        // only the image element and link element rows.
        addRow(flags, PasteImageDialog.IMAGE_TARGET_REF, "paste-image.paste-on-link-ref.label", myOnPasteImageTargetRef, myHistory.getOnPasteImageTargetRefType());
        addRow(flags, PasteImageDialog.TARGET_REF, "paste-image.paste-on-non-image-link-ref.label", myOnPasteTargetRef, myHistory.getOnPasteTargetRefType());
        addRow(flags, PasteImageDialog.LINK_TEXT, "paste-image.paste-on-link-text-element.label", myOnPasteLinkText, myHistory.getOnPasteLinkTextType());
        addRow(flags, PasteImageDialog.IMAGE, "paste-image.paste-on-image-element.label", myOnPasteImageElement, myHistory.getOnPasteImageElementType());
        addRow(flags, PasteImageDialog.LINK, "paste-image.paste-on-link-element.label", myOnPasteLinkElement, myHistory.getOnPasteLinkElementType());
        addRow(flags, PasteImageDialog.WIKI, "paste-image.paste-on-wiki-element.label", myOnPasteWikiElement, myHistory.getOnPasteWikiElementType());
        addRow(flags, PasteImageDialog.REFERENCE, "paste-image.paste-on-reference-element.label", myOnPasteReferenceElement, myHistory.getOnPasteReferenceElementType());
        // The & is removed from the label text so it does not show in the plain JLabel.
        myPanel.add(new JLabel(MdEnhBundle.message("paste-image.link-format.label").replace("&", "")));
        myPanel.add(myLinkFormat);
        LinkFormatType.ADAPTER.setComboBoxSelection(myLinkFormat, myHistory.getLinkFormatType());
        myPreserveLinkFormat.setSelected(myHistory.getPreserveLinkFormat());
        myUseHeadingForLinkText.setSelected(myHistory.getUseHeadingForLinkText());
        // The two check boxes share the last grid row.
        myPanel.add(myPreserveLinkFormat);
        myPanel.add(myUseHeadingForLinkText);
        setTitle(MdEnhBundle.message("link-format.dialog.title"));
        // init comes last because DialogWrapper builds its content through createCenterPanel,
        // which needs the panel already filled.
        init();
    }

    private void addRow(int flags, int flag, @NotNull String key, @NotNull JComboBox<String> comboBox, @NotNull OnPasteType value) {
        // The selection is set before the flag check, so a hidden combo box still holds the
        // history value that doOKAction writes back.
        OnPasteType.ADAPTER.setComboBoxSelection(comboBox, value);
        // flag is a single bit; when flags lacks it, that situation gets no row.
        if ((flags & flag) == 0) return;
        myPanel.add(new JLabel(MdEnhBundle.message(key)));
        myPanel.add(comboBox);
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return myPanel;
    }

    @Override
    protected void doOKAction() {
        // Every setting is written, shown or not, and the hidden ones write back what the history
        // already held.
        myHistory.setOnPasteImageTargetRefType(getOnPasteImageTargetRef());
        myHistory.setOnPasteTargetRefType(getOnPasteTargetRef());
        myHistory.setOnPasteLinkTextType(getOnPasteLinkText());
        myHistory.setOnPasteImageElementType(getOnPasteImageElement());
        myHistory.setOnPasteLinkElementType(getOnPasteLinkElement());
        myHistory.setOnPasteWikiElementType(getOnPasteWikiElement());
        myHistory.setOnPasteReferenceElementType(getOnPasteReferenceElement());
        myHistory.setLinkFormatType(getLinkFormat());
        myHistory.setPreserveLinkFormat(getPreserveLinkFormat());
        myHistory.setUseHeadingForLinkText(getUseHeadingForLinkText());
        // super.doOKAction closes the dialog with the OK exit code, which makes showAndGet return
        // true.
        super.doOKAction();
    }

    @NotNull
    public OnPasteType getOnPasteImageTargetRef() {
        return OnPasteType.ADAPTER.get(myOnPasteImageTargetRef);
    }

    @NotNull
    public OnPasteType getOnPasteTargetRef() {
        return OnPasteType.ADAPTER.get(myOnPasteTargetRef);
    }

    @NotNull
    public OnPasteType getOnPasteLinkText() {
        return OnPasteType.ADAPTER.get(myOnPasteLinkText);
    }

    @NotNull
    public OnPasteType getOnPasteImageElement() {
        return OnPasteType.ADAPTER.get(myOnPasteImageElement);
    }

    @NotNull
    public OnPasteType getOnPasteLinkElement() {
        return OnPasteType.ADAPTER.get(myOnPasteLinkElement);
    }

    @NotNull
    public OnPasteType getOnPasteWikiElement() {
        return OnPasteType.ADAPTER.get(myOnPasteWikiElement);
    }

    @NotNull
    public OnPasteType getOnPasteReferenceElement() {
        return OnPasteType.ADAPTER.get(myOnPasteReferenceElement);
    }

    @NotNull
    public LinkFormatType getLinkFormat() {
        return LinkFormatType.ADAPTER.get(myLinkFormat);
    }

    public boolean getPreserveLinkFormat() {
        return myPreserveLinkFormat.isSelected();
    }

    public boolean getUseHeadingForLinkText() {
        return myUseHeadingForLinkText.isSelected();
    }

    /**
     * The dialog after OK, or null when cancelled.
     */
    @Nullable
    public static LinkFormatDialog showDialog(@Nullable JComponent parent, @NotNull Project project, int flags) {
        LinkFormatDialog dialog = new LinkFormatDialog(parent, project, flags);
        // showAndGet waits for the dialog to close and is true only after OK.
        return dialog.showAndGet() ? dialog : null;
    }
}
