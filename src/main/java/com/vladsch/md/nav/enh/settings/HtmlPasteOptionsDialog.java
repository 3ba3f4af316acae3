/*
 * Shows the HTML paste options as check boxes and two combo boxes beside a read-only preview of
 * the Markdown they produce, and returns both the options and the user's choice of what to paste.
 * The constructor turns the incoming options into a mutable working form. Each check box writes
 * its flag into that form at once, while the combo selections get there only through getOptions,
 * which getConvertedMarkdown calls on every preview refresh. Any change to a control reruns the
 * whole conversion into the preview. showDialog builds the dialog, shows it, and turns its exit
 * code into a PasteOptions or null.
 */
package com.vladsch.md.nav.enh.settings;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.vladsch.flexmark.html2md.converter.FlexmarkHtmlConverter;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.data.MutableDataSet;
import com.vladsch.flexmark.util.misc.Ref;
import com.vladsch.md.nav.enh.MdEnhBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Edits the HTML paste options beside a preview of the Markdown they give, and asks whether to
 * paste that Markdown, the HTML as it is, or the plain text.
 */
public class HtmlPasteOptionsDialog extends DialogWrapper {
    /**
     * These are the exit codes of the two extra left-side buttons. They count up from the
     * platform's first user code so they differ from OK and cancel, and showDialog checks for
     * exactly these.
     */
    public static final int PASTE_HTML_EXIT_CODE = NEXT_USER_EXIT_CODE;
    public static final int PASTE_TEXT_EXIT_CODE = NEXT_USER_EXIT_CODE + 1;

    /**
     * Carries the outcome of showDialog: the chosen options and which of the three pastes was
     * picked.
     */
    public static class PasteOptions {
        public final MdHtmlPasteOptions options;
        public final boolean pasteHtml;
        public final boolean pastePlainText;

        /**
         * Both choices or neither paste the converted Markdown.
         */
        public PasteOptions(MdHtmlPasteOptions options, boolean pasteHtml, boolean pastePlainText) {
            this.options = options;
            // Tracing the masks: (true, true) leaves both fields false, (true, false) keeps only
            // pasteHtml, and (false, true) keeps only pastePlainText.
            this.pasteHtml = pasteHtml && !pastePlainText;
            this.pastePlainText = pastePlainText && !pasteHtml;
        }
    }

    /**
     * May be null. It is passed to the converter, wrapped in a Ref under FOR_DOCUMENT, on every
     * conversion.
     */
    @Nullable private final Document myTargetDocument;
    @NotNull private final String myHtml;
    /**
     * The working form that the check boxes write into and that getOptions turns back into an
     * immutable value.
     */
    @NotNull private final MdHtmlPasteOptions.AsMutable myOptions;
    /**
     * When set, the OK button is relabelled and no left-side paste buttons are created.
     */
    private final boolean myEditOptionsOnly;
    /**
     * One column with as many rows as there are addOption calls, filled in call order.
     */
    @NotNull private final JPanel myOptionsPanel = new JPanel(new GridLayout(0, 1));
    @NotNull private final JComboBox<String> myLinkType = PasteLinkType.ADAPTER.createComboBox();
    /**
     * Uses the same adapter as the link combo. Its selection is stored as the image type's int
     * value.
     */
    @NotNull private final JComboBox<String> myImageType = PasteLinkType.ADAPTER.createComboBox();
    /**
     * A read-only output area sized for 20 rows of 60 columns, though its scroll pane asks for 500
     * by 400 pixels.
     */
    @NotNull private final JTextArea myPreview = new JTextArea(20, 60);

    public HtmlPasteOptionsDialog(@Nullable JComponent parent, @Nullable Document targetDocument, @NotNull String html, @NotNull MdHtmlPasteOptions options, boolean editOptionsOnly, @Nullable String title) {
        super(parent, false);
        myTargetDocument = targetDocument;
        myHtml = html;
        myOptions = options.toMutable();
        myEditOptionsOnly = editOptionsOnly;

        // Each addOption call reads the flag's current value for the initial state and adds one
        // check box. The order of these calls is the order on screen.
        addOption("paste-html.add-trailing-eol.label", o -> o.addTrailingEol, (o, v) -> o.addTrailingEol = v);
        addOption("paste-html.skip-inline-strong.label", o -> o.skipInlineStrong, (o, v) -> o.skipInlineStrong = v);
        addOption("paste-html.skip-inline-emphasis.label", o -> o.skipInlineEmphasis, (o, v) -> o.skipInlineEmphasis = v);
        addOption("paste-html.skip-inline-code.label", o -> o.skipInlineCode, (o, v) -> o.skipInlineCode = v);
        addOption("paste-html.skip-inline-del.label", o -> o.skipInlineDel, (o, v) -> o.skipInlineDel = v);
        addOption("paste-html.skip-inline-ins.label", o -> o.skipInlineIns, (o, v) -> o.skipInlineIns = v);
        addOption("paste-html.skip-inline-sub.label", o -> o.skipInlineSub, (o, v) -> o.skipInlineSub = v);
        addOption("paste-html.skip-inline-sup.label", o -> o.skipInlineSup, (o, v) -> o.skipInlineSup = v);
        addOption("paste-html.skip-heading-1.label", o -> o.skipHeading1, (o, v) -> o.skipHeading1 = v);
        addOption("paste-html.skip-heading-2.label", o -> o.skipHeading2, (o, v) -> o.skipHeading2 = v);
        addOption("paste-html.skip-heading-3.label", o -> o.skipHeading3, (o, v) -> o.skipHeading3 = v);
        addOption("paste-html.skip-heading-4.label", o -> o.skipHeading4, (o, v) -> o.skipHeading4 = v);
        addOption("paste-html.skip-heading-5.label", o -> o.skipHeading5, (o, v) -> o.skipHeading5 = v);
        addOption("paste-html.skip-heading-6.label", o -> o.skipHeading6, (o, v) -> o.skipHeading6 = v);
        addOption("paste-html.skip-fenced-code.label", o -> o.skipFencedCode, (o, v) -> o.skipFencedCode = v);
        // The stored int values are mapped through the adapter to choose the initial combo
        // entries.
        PasteLinkType.ADAPTER.setComboBoxSelection(myLinkType, PasteLinkType.ADAPTER.get(myOptions.pasteLinkType));
        PasteLinkType.ADAPTER.setComboBoxSelection(myImageType, PasteLinkType.ADAPTER.get(myOptions.pasteImageType));
        // A combo change only refreshes the preview. The new choice reaches myOptions through the
        // getOptions call inside that refresh.
        myLinkType.addActionListener(e -> updatePreview());
        myImageType.addActionListener(e -> updatePreview());
        myPreview.setEditable(false);

        // The OK button pastes the Markdown unless only the options are being edited.
        getOKAction().putValue(Action.NAME, MdEnhBundle.message(editOptionsOnly ? "paste-html.ok.label" : "paste-html.paste-markdown.label"));
        setTitle(title != null ? title : MdEnhBundle.message("paste-html.dialog.title"));
        // The preview is filled before init, so the text area already has content when the panel
        // holding it is built.
        updatePreview();
        // DialogWrapper's init builds the content by calling createCenterPanel and
        // createLeftSideActions, so every field those read must already be set above.
        init();
    }

    private void addOption(@NotNull String key, @NotNull Predicate<MdHtmlPasteOptions.AsMutable> getter, @NotNull BiConsumer<MdHtmlPasteOptions.AsMutable, Boolean> setter) {
        // The check box starts from the working options, not from a default.
        JCheckBox checkBox = new JCheckBox(MdEnhBundle.message(key), getter.test(myOptions));
        checkBox.addActionListener(e -> {
            // The flag is written into myOptions before the preview refresh, so the conversion
            // sees it.
            setter.accept(myOptions, checkBox.isSelected());
            updatePreview();
        });
        myOptionsPanel.add(checkBox);
    }

    @NotNull
    public MdHtmlPasteOptions getOptions() {
        // Besides building the result, this copies the combo selections into myOptions each time
        // it runs. That is how the combo choices reach both the preview and the returned options.
        myOptions.pasteLinkType = PasteLinkType.ADAPTER.get(myLinkType).intValue;
        myOptions.pasteImageType = PasteLinkType.ADAPTER.get(myImageType).intValue;
        return myOptions.toImmutable();
    }

    /**
     * The Markdown that the options give for the HTML.
     */
    @NotNull
    public String getConvertedMarkdown() {
        // Each call builds a fresh data set and converter, so every preview refresh does a full
        // conversion of the HTML.
        MutableDataSet options = new MutableDataSet();
        getOptions().setIn(options);
        // The target document is supplied even when it is null, as a Ref holding null.
        options.set(FlexmarkHtmlConverter.FOR_DOCUMENT, new Ref<>(myTargetDocument));
        return FlexmarkHtmlConverter.builder(options).build().convert(myHtml, -1);
    }

    private void updatePreview() {
        myPreview.setText(getConvertedMarkdown());
        // Moving the caret to 0 keeps the preview scrolled to the start after each refresh.
        myPreview.setCaretPosition(0);
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // Two columns, so each label sits beside its combo box.
        JPanel links = new JPanel(new GridLayout(0, 2));
        links.add(new JLabel(MdEnhBundle.message("paste-html.link-type.label")));
        links.add(myLinkType);
        links.add(new JLabel(MdEnhBundle.message("paste-html.image-type.label")));
        links.add(myImageType);
        JPanel options = new JPanel(new BorderLayout());
        options.add(myOptionsPanel, BorderLayout.NORTH);
        options.add(links, BorderLayout.SOUTH);
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        // The options on the left keep their preferred width, and the preview in the centre takes
        // the rest of the space.
        panel.add(options, BorderLayout.WEST);
        JScrollPane preview = new JScrollPane(myPreview);
        preview.setPreferredSize(new Dimension(500, 400));
        panel.add(preview, BorderLayout.CENTER);
        return panel;
    }

    @NotNull
    @Override
    protected Action[] createLeftSideActions() {
        // Edit-only mode gets no extra buttons, so the dialog can only end with OK or cancel.
        if (myEditOptionsOnly) return new Action[0];
        return new Action[] { new CloseAction("paste-html.paste-html.label", PASTE_HTML_EXIT_CODE), new CloseAction("paste-html.paste-text.label", PASTE_TEXT_EXIT_CODE) };
    }

    /**
     * A button that closes the dialog with its own fixed exit code instead of OK or cancel.
     */
    private class CloseAction extends DialogWrapperAction {
        private final int myExitCode;

        CloseAction(@NotNull String key, int exitCode) {
            super(MdEnhBundle.message(key));
            myExitCode = exitCode;
        }

        @Override
        protected void doAction(ActionEvent e) {
            // The exit code set here is what showDialog reads after show returns.
            close(myExitCode);
        }
    }

    /**
     * The options and the choice of what to paste, or null when cancelled.
     */
    @Nullable
    public static PasteOptions showDialog(@Nullable JComponent parent, @Nullable Project project, @Nullable Document targetDocument, @NotNull String html, @NotNull String plainText, @NotNull MdHtmlPasteOptions options, boolean editOptionsOnly, @Nullable String title) {
        HtmlPasteOptionsDialog dialog = new HtmlPasteOptionsDialog(parent, targetDocument, html, options, editOptionsOnly, title);
        dialog.show();
        int exitCode = dialog.getExitCode();
        // Any other exit code, such as cancel, means nothing to paste and gives null.
        if (exitCode != OK_EXIT_CODE && exitCode != PASTE_HTML_EXIT_CODE && exitCode != PASTE_TEXT_EXIT_CODE) return null;
        // getOptions still reads the combo boxes after the dialog has closed. For example, the
        // paste-text button gives PasteOptions(options, false, true).
        return new PasteOptions(dialog.getOptions(), exitCode == PASTE_HTML_EXIT_CODE, exitCode == PASTE_TEXT_EXIT_CODE);
    }
}
