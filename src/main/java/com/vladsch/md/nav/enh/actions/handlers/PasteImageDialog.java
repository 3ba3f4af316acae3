/*
 * Runs a modal dialog that previews a pasted or copied image while the user crops, rotates, makes
 * a colour transparent, scales, rounds corners, borders and highlights it, and chooses the
 * directory, file name and link format for the result. The constructor loads an ImageHistory into
 * the controls and only then attaches listeners, which all funnel into updatePreviewImage. That
 * method builds a Transform chain in getModifiedImage, keeps the chain for reverse mapping, and
 * paints the result into the preview label; myInUpdate blocks re-entry while spinners are adjusted
 * during a render. Mouse handlers map preview coordinates back through the stored chain to set
 * crop trims or highlight rectangles, and a Swing timer redraws the dashed selection outline.
 * showDialog builds and runs the dialog and, on OK, may write the controls back into the history
 * through saveSettings.
 */
package com.vladsch.md.nav.enh.actions.handlers;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.ui.IdeBorderFactory.PlainSmallWithIndent;
import com.intellij.ui.JBColor;
import com.intellij.ui.TextFieldWithHistoryWithBrowseButton;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;
import com.vladsch.flexmark.util.misc.Utils;
import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.md.nav.enh.settings.ImageHistory;
import com.vladsch.md.nav.enh.settings.LinkFormatType;
import com.vladsch.md.nav.enh.settings.MdHistoryManager;
import com.vladsch.md.nav.enh.settings.TextComponentAccessorMN;
import com.vladsch.plugin.util.HelpersKt;
import com.vladsch.plugin.util.image.BorderTransform;
import com.vladsch.plugin.util.image.CheckeredBackgroundTransform;
import com.vladsch.plugin.util.image.CropTransform;
import com.vladsch.plugin.util.image.ImageUtils;
import com.vladsch.plugin.util.image.Point;
import com.vladsch.plugin.util.image.Rectangle;
import com.vladsch.plugin.util.image.RotateTransform;
import com.vladsch.plugin.util.image.RubberBandShape;
import com.vladsch.plugin.util.image.ScaleTransform;
import com.vladsch.plugin.util.image.ShapeType;
import com.vladsch.plugin.util.image.Transform;
import com.vladsch.plugin.util.image.TransparencyTransform;
import com.vladsch.plugin.util.ui.CheckBoxWithColorChooser;
import com.vladsch.plugin.util.ui.ClipboardImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as the highlight form's listener, so the form can report selection changes through
 * onHighlightChanged and read the current dash phase through getDashPhase. All image edits are
 * applied to a copy through a transform chain; the source image held in myImage is never changed.
 */
@SuppressWarnings({ "WeakerAccess", "SameParameterValue", "unused", "UseJBColor", "FieldCanBeLocal", "ConstantConditions" })
public class PasteImageDialog extends DialogWrapper implements ImageHighlightForm.OnHighlightChangeListener {
    // JBColor uses the first value in light themes and the second in dark themes. These two
    // colours form the checkerboard drawn behind transparent pixels, and only preview renders add
    // it.
    private static final Color DARK_CHECKER_COLOR = new JBColor(0xBBBBBB, 0x888888);
    private static final Color LIGHT_CHECKER_COLOR = new JBColor(0xF4F4F4, 0x444444);

    // Both actions are built in the constructor before init(), because createLeftSideActions
    // returns these instances while init() builds the button row.
    private final MyCopyAction myCopyAction;
    private final MySaveAction mySaveAction;
    private JPanel contentPane;
    private TextFieldWithHistoryWithBrowseButton myDirectory;

    private JComboBox<String> myOnPasteImageTargetRef;
    private JComboBox<String> myOnPasteTargetRef;
    private JComboBox<String> myOnPasteLinkText;
    private JComboBox<String> myOnPasteImageElement;
    private JComboBox<String> myOnPasteLinkElement;
    private JComboBox<String> myOnPasteWikiElement;
    private JComboBox<String> myOnPasteReferenceElement;
    private JLabel myOnPasteImageTargetRefLabel;
    private JLabel myOnPasteTargetRefLabel;
    private JLabel myOnPasteLinkTextLabel;
    private JLabel myOnPasteImageElementLabel;
    private JLabel myOnPasteLinkElementLabel;
    private JLabel myOnPasteWikiElementLabel;
    private JLabel myOnPasteReferenceElementLabel;
    private JPanel myPastingOnPanel;
    private JBCheckBox myHideInapplicableOperations;
    private JBCheckBox myPreserveLinkFormat;

    private JTextField myFileName;
    private JTextField myLinkText;
    private JBCheckBox myAddLinkText;
    private JTextField myLinkTitle;
    private JBCheckBox myAddLinkTitle;
    private JBCheckBox myRoundCorners;
    private JBCheckBox myCheckeredTransparentBackground;
    private JButton myGenerateUniqueFilename;
    private JSpinner myCornerRadius;
    private CheckBoxWithColorChooser myBorderColor;
    CheckBoxWithColorChooser myPasteImageTransparentColor;
    private JSpinner myBorderWidth;
    // Holds the rendered preview as a centred icon; mouse coordinates arrive relative to this
    // label and are corrected for centring by getMouseXY.
    JLabel myPreview;
    JBCheckBox myShowPreview;
    private JBCheckBox myScaled;
    private JSpinner myScale;
    private JComboBox<String> myScalingInterpolation;
    JBCheckBox myCropped;
    private JSpinner myTrimTop;
    private JSpinner myTrimBottom;
    private JSpinner myTrimLeft;
    private JSpinner myTrimRight;
    // Small magnifier icon, refreshed by mouseMoved with an enlarged 3 by 3 pixel neighbourhood
    // around the cursor while the crop tab is active.
    JLabel myPreviewZoom;
    private JSpinner myTransparentTolerance;
    private JComboBox<String> myLinkFormat;
    private JButton myResetCroppingMargins;
    private JBCheckBox mySaveAsDefaultOnOK;
    // Besides its checkbox role, this decides whether highlights are drawn into both the preview
    // and the final image, and it counts as a modification in isImageModified.
    JCheckBox myShowHighlights;
    JCheckBox myMouseSelectionAddsHighlight;
    ImageHighlightForm myImageHighlightForm;
    JPanel myHighlightPanel;
    private JPanel myCropPanel;
    JBTabbedPane myTabbedPane;
    private JPanel myImagePanel;
    private JBCheckBox myRotated;
    private JSpinner myRotateBy;
    private JTextPane myStatusTextPane;

    // Bit flags passed in by the caller and combined into myFlags; each on-paste combo box is
    // shown only when its bit is set, unless inapplicable operations are not hidden. SIMULATION
    // hides the save controls and makes OK always save settings.
    public static int IMAGE_TARGET_REF = 0x01;
    public static int TARGET_REF = 0x02;
    public static int LINK_TEXT = 0x04;
    public static int IMAGE = 0x08;
    public static int LINK = 0x10;
    public static int REFERENCE = 0x20;
    public static int PLAIN_TEXT = 0x40;
    public static int EXCLUDE_REPO_RELATIVE = 0x80;
    public static int WIKI = 0x100;
    public static int EXCLUDE_WIKI = 0x200;
    public static int SIMULATION = 0x400;
    // Union of every bit that names a paste context; updateOnPasteElementOps masks PLAIN_TEXT out
    // of it to decide whether the on-paste panel is worth showing.
    public static int LINK_FLAGS = IMAGE_TARGET_REF | TARGET_REF | LINK_TEXT | IMAGE | LINK | WIKI | REFERENCE | PLAIN_TEXT;

    // Flags fixed for the dialog's life; read through have() and in the on-paste visibility and
    // validation rules.
    private final int myFlags;
    @NotNull private final Project myProject;
    // Directories supplied by the caller for this session only; saveSettings removes them so they
    // are not persisted into the history list.
    @NotNull private final Set<String> myAutoAddedDirectories;
    // Source image as a BufferedImage, or null when no image was given; every render starts from
    // it, so edits never accumulate.
    @Nullable final BufferedImage myImage;
    // Last image shown in the preview, including checkers and rubber band; mouse coordinates are
    // measured in its space. It stays null until the first successful render, which the mouse
    // handlers check.
    BufferedImage myTransformedImage;
    // False when the dialog was opened for copying an image rather than pasting one; it changes
    // the title, the on-paste choices and when the copy action is enabled.
    private final boolean myCanModifyImage;
    // Re-entrancy guard: while true, updatePreviewImage returns at once, so spinner changes made
    // during a render or a batch update do not trigger nested renders.
    private boolean myInUpdate;
    final ImageHistory myHistory;
    // Press and current/release points of a mouse drag in preview coordinates; both start as
    // Point.NULL and are reset on each press.
    Point myPressedXY = Point.NULL;
    Point myReleasedXY = Point.NULL;
    // Created lazily by startSelect and reused; it ticks every 75 ms to animate the dashed
    // selection outline.
    Timer myTimer = null;
    // Offset of the dash pattern, advanced by one on each timer tick so the selection outline
    // appears to move.
    float myDashPhase = 0.0f;
    // Kind of drag in progress: CROP draws a rubber band, HIGHLIGHT edits a highlight shape, null
    // means no drag selection.
    @Nullable SelectType mySelectType = null;
    // Rectangle last reported by the highlight form; non-null together with the highlights tab
    // means a highlight is selected and the outline keeps animating.
    Rectangle myHighlightSelection = null;
    // Chain used for the latest render; isInsideImage and setCropCoordinates reverse it to turn
    // preview points into source image coordinates.
    @NotNull Transform myImageTransform = Transform.NULL;
    // Set during a drag when the highlight should become a new shape; mouseReleased then clears
    // the form's selected index to -1. Reset on every press.
    boolean myNewHighlightShape;

    // Links each drag mode to a tab index. This relies on the layout adding the image tab first
    // (index 0) and the highlights tab second (index 1).
    enum SelectType {
        CROP(0), HIGHLIGHT(1);

        final int tabIndex;

        SelectType(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        public boolean isCropSelect() {return tabIndex == 0;}
        public boolean isHighlightSelect() {return tabIndex == 1;}
    }

    // True when any of the given bits is set: have(IMAGE | LINK) holds if either bit is present,
    // not only when both are.
    public boolean have(int flags) {
        return (myFlags & flags) != 0;
    }

    // Copies every control's current state into the history object; it is called by the save-now
    // action and by showDialog after OK.
    void saveSettings(ImageHistory history) {
        history.setOnPasteImageTargetRefType(OnPasteType.ADAPTER.get(myOnPasteImageTargetRef));
        history.setOnPasteTargetRefType(OnPasteType.ADAPTER.get(myOnPasteTargetRef));
        history.setOnPasteLinkTextType(OnPasteType.ADAPTER.get(myOnPasteLinkText));
        history.setOnPasteImageElementType(OnPasteType.ADAPTER.get(myOnPasteImageElement));
        history.setOnPasteLinkElementType(OnPasteType.ADAPTER.get(myOnPasteLinkElement));
        history.setOnPasteWikiElementType(OnPasteType.ADAPTER.get(myOnPasteWikiElement));
        history.setOnPasteReferenceElementType(OnPasteType.ADAPTER.get(myOnPasteReferenceElement));

        history.setHideInapplicableOperations(myHideInapplicableOperations.isSelected());
        history.setPreserveLinkFormat(myPreserveLinkFormat.isSelected());
        history.setSaveAsDefaultOnOK(mySaveAsDefaultOnOK.isSelected());

        history.setLinkFormatType(LinkFormatType.ADAPTER.get(myLinkFormat));
        history.setScalingInterpolationType(ScalingInterpolationType.ADAPTER.get(myScalingInterpolation));
        history.setTransparent(myPasteImageTransparentColor.isSelected());
        history.setCheckeredTransparentBackground(myCheckeredTransparentBackground.isSelected());
        history.setTransparentColor(myPasteImageTransparentColor.getColor().getRGB());
        history.setTransparentTolerance((Integer) myTransparentTolerance.getValue());
        history.setRoundCorners(myRoundCorners.isSelected());
        history.setDirectory(getDirectory());
        history.setFilename(getFilename());
        history.setCornerRadius((Integer) myCornerRadius.getValue());
        history.setBordered(myBorderColor.isSelected());
        history.setBorderColor(myBorderColor.getColor().getRGB());
        history.setBorderWidth((Integer) myBorderWidth.getValue());
        history.setShowPreview(myShowPreview.isSelected());

        history.setScaled(myScaled.isSelected());
        history.setScale((Integer) myScale.getValue());

        history.setRotated(myRotated.isSelected());
        history.setRotateBy((Integer) myRotateBy.getValue());

        history.setCropped(myCropped.isSelected());
        history.setTrimTop((Integer) myTrimTop.getValue());
        history.setTrimBottom((Integer) myTrimBottom.getValue());
        history.setTrimLeft((Integer) myTrimLeft.getValue());
        history.setTrimRight((Integer) myTrimRight.getValue());

        history.setShowHighlightCoordinates(myImageHighlightForm.isShowCoordinates());
        history.setShowHighlights(myShowHighlights.isSelected());
        history.setMouseSelectionAddsHighlight(myMouseSelectionAddsHighlight.isSelected());

        myImageHighlightForm.apply(history);

        // Rebuilds the directory list from the combo history in its order, with trailing slashes
        // stripped so "docs/" and "docs" collapse into one entry.
        List<String> directories = myDirectory.getChildComponent().getHistory();
        LinkedHashSet<String> directoryList = new LinkedHashSet<>();
        for (String dir : directories) {
            directoryList.add(HelpersKt.removeSuffix(dir, "/"));
        }
        // Caller-supplied directories are dropped, then the current directory is added; on a
        // LinkedHashSet, adding an entry already present keeps its earlier position.
        directoryList.removeAll(myAutoAddedDirectories);
        directoryList.add(HelpersKt.removeSuffix(getDirectory(), "/"));

        // Combo entries are in display form, often project-relative, so each is turned back into a
        // full path with forward slashes before it is stored.
        List<String> prefixedDirectories = new ArrayList<>(directoryList.size());
        for (String dir : directoryList) {
            prefixedDirectories.add(FileUtil.toSystemIndependentName(getUseDirectory(dir)));
        }
        history.getDirectories().clear();
        history.getDirectories().addAll(prefixedDirectories);
    }

    // Builds the UI, loads the history into the controls, merges directory lists, attaches
    // listeners and renders the first preview. canModifyImage is false when called for a copy.
    public PasteImageDialog(JComponent parent, @NotNull Project project, @Nullable String directory, @Nullable String fileName, @Nullable String linkText, @Nullable String linkTitle, int flags, @Nullable Collection<String> additionalDirectories, @Nullable Image image, boolean canModifyImage, ImageHistory history) {
        super(parent, false);
        myFlags = flags;
        myProject = project;
        // Must run before any field access below, since it creates the combo boxes, spinners and
        // panels that the rest of the constructor uses.
        $$$setupUI$$$();
        myImage = ImageUtils.toBufferedImage(image);
        myCopyAction = new MyCopyAction();
        mySaveAction = new MySaveAction();
        myCanModifyImage = canModifyImage;
        myHistory = history;
        mySelectType = null;

        // For copy-mode dialogs the image target combo is refilled through the adapter with
        // REPLACE_FILE_CONTENT before the saved selection is applied to it.
        if (!canModifyImage) {
            OnPasteType.ADAPTER.fillComboBox(myOnPasteImageTargetRef, OnPasteType.REPLACE_FILE_CONTENT);
        }
        // History values go into the controls before any listener is attached, so none of these
        // assignments triggers a preview update or file name generation.
        history.getOnPasteImageTargetRefType().setComboBoxSelection(myOnPasteImageTargetRef);
        history.getOnPasteTargetRefType().setComboBoxSelection(myOnPasteTargetRef);
        history.getOnPasteLinkTextType().setComboBoxSelection(myOnPasteLinkText);
        history.getOnPasteImageElementType().setComboBoxSelection(myOnPasteImageElement);
        history.getOnPasteLinkElementType().setComboBoxSelection(myOnPasteLinkElement);
        history.getOnPasteWikiElementType().setComboBoxSelection(myOnPasteWikiElement);
        history.getOnPasteReferenceElementType().setComboBoxSelection(myOnPasteReferenceElement);

        history.getScalingInterpolationType().setComboBoxSelection(myScalingInterpolation);
        history.getLinkFormatType().setComboBoxSelection(myLinkFormat);

        myHideInapplicableOperations.setSelected(history.getHideInapplicableOperations());
        myPreserveLinkFormat.setSelected(history.getPreserveLinkFormat());
        mySaveAsDefaultOnOK.setSelected(history.getSaveAsDefaultOnOK());
        myPasteImageTransparentColor.setSelected(history.getTransparent());
        myPasteImageTransparentColor.setColor(Color.getColor("", history.getTransparentColor()));
        myTransparentTolerance.setValue(history.getTransparentTolerance());
        myShowPreview.setSelected(history.getShowPreview());
        myRoundCorners.setSelected(history.getRoundCorners());
        myCheckeredTransparentBackground.setSelected(history.getCheckeredTransparentBackground());
        myCornerRadius.setValue(history.getCornerRadius());
        myBorderColor.setColor(Color.getColor("", history.getBorderColor()));
        myBorderColor.setSelected(history.getBordered());
        myBorderWidth.setValue(history.getBorderWidth());
        myScaled.setSelected(history.getScaled());
        myScale.setValue(history.getScale());
        myCropped.setSelected(history.getCropped());
        myRotated.setSelected(history.getRotated());
        myRotateBy.setValue(history.getRotateBy());
        myTrimTop.setValue(history.getTrimTop());
        myTrimBottom.setValue(history.getTrimBottom());
        myTrimLeft.setValue(history.getTrimLeft());
        myTrimRight.setValue(history.getTrimRight());
        myImageHighlightForm.setShowCoordinates(history.getShowHighlightCoordinates());
        myShowHighlights.setSelected(history.getShowHighlights());
        myMouseSelectionAddsHighlight.setSelected(history.getMouseSelectionAddsHighlight());
        myImageHighlightForm.reset(history);

        // A null link text or title leaves its checkbox unticked and its field empty and disabled;
        // the checkbox listeners below toggle the field later.
        myAddLinkText.setSelected(linkText != null);
        myLinkText.setText(linkText != null ? linkText : "");
        myLinkText.setEnabled(linkText != null);
        myAddLinkTitle.setSelected(linkTitle != null);
        myLinkTitle.setText(linkTitle != null ? linkTitle : "");
        myLinkTitle.setEnabled(linkTitle != null);

        // Lets the directory combo remember up to 100 entries.
        myDirectory.getChildComponent().setHistorySize(100);
        myAutoAddedDirectories = new HashSet<>();

        // Caller-supplied directories are trimmed, stripped of a trailing slash and moved to the
        // end of the order. For history [a, b, c] and additional [b], the result is [a, c, b].
        LinkedHashSet<String> directories = new LinkedHashSet<>(history.getDirectories());
        if (additionalDirectories != null) {
            ArrayList<String> addDirectories = new ArrayList<>();
            for (String dir : additionalDirectories) {
                addDirectories.add(HelpersKt.removeSuffix(dir.trim(), "/"));
            }
            myAutoAddedDirectories.addAll(addDirectories);
            directories.removeAll(addDirectories);
            directories.addAll(addDirectories);
        }

        List<String> directoryList = new ArrayList<>(directories.size());
        for (String dir : directories) {
            directoryList.add(getDisplayDirectory(dir));
        }
        myDirectory.getChildComponent().setHistory(directoryList);

        // Directory fallback order: the argument, then the history's last directory in
        // system-dependent form, then the first entry of the merged list.
        String dirText = directory;
        if (dirText == null || dirText.isEmpty()) {
            dirText = FileUtil.toSystemDependentName(history.getDirectory().trim());
            if (dirText.isEmpty()) {
                if (!directoryList.isEmpty()) dirText = directoryList.get(0);
            }
        }
        myDirectory.setTextAndAddToHistory(getDisplayDirectory(dirText));

        // An explicit file name wins over the remembered one; both are trimmed before use.
        if (fileName != null) {
            myFileName.setText(fileName.trim());
        } else {
            myFileName.setText(history.getFilename().trim());
        }
        // The descriptor allows choosing folders only, not files; the accessor writes the chosen
        // path as the whole text of the combo.
        myDirectory.addBrowseFolderListener(MdEnhBundle.message("paste-image.directory.title"), null, myProject, new FileChooserDescriptor(false, true, false, false, false, false),
                TextComponentAccessorMN.TEXT_FIELD_WITH_HISTORY_WHOLE_TEXT);

        // Shared by the hidden generate button, directory changes and target-ref changes, because
        // each of these can change which name is free or whether numbering applies.
        ActionListener actionListener = e -> generateUniqueFilename();

        // Crop and rotate toggles pass true, since they change image geometry and therefore the
        // spinner limits.
        myCropPanel.setVisible(true);
        myCropped.addActionListener(event -> updatePreviewImage(true));
        myRotated.addActionListener(event -> updatePreviewImage(true));
        myResetCroppingMargins.addActionListener(e -> resetCropMargins());

        myGenerateUniqueFilename.addActionListener(actionListener);
        myDirectory.getChildComponent().addActionListener(actionListener);
        myOnPasteImageTargetRef.addActionListener(actionListener);

        // init() builds the dialog content and buttons, calling createCenterPanel and the action
        // factories, so the actions and panels must already exist here.
        init();
        setTitle(!canModifyImage ? MdEnhBundle.message("modify-image.dialog.title") : MdEnhBundle.message("paste-image.dialog.title"));
        setModal(true);

        // The on-paste panel's titled border is retitled for copy mode; other border types are
        // left as they are.
        Border border = myPastingOnPanel.getBorder();
        if (border instanceof TitledBorder) {
            ((TitledBorder) border).setTitle(!canModifyImage ? MdEnhBundle.message("modify-image.on-paste.title") : MdEnhBundle.message("paste-image.on-paste.title"));
        }

        // In simulation mode saving happens on every OK, so the save-on-OK and hide-inapplicable
        // checkboxes are hidden.
        if (have(SIMULATION)) {
            mySaveAsDefaultOnOK.setVisible(false);
            myHideInapplicableOperations.setVisible(false);
        }

        // Runs once after the history and arguments are applied, so the initial name already
        // avoids existing files in the chosen directory.
        generateUniqueFilename();

        myAddLinkText.addActionListener(event -> {
            myLinkText.setEnabled(myAddLinkText.isSelected());
        });

        myAddLinkTitle.addActionListener(event -> {
            myLinkTitle.setEnabled(myAddLinkTitle.isSelected());
        });

        // Corner, border, colour and tolerance changes pass false: they do not change the cropped
        // size, so trim limits need no recalculation.
        myRoundCorners.addActionListener(event -> {
            updatePreviewImage(false);
        });

        myCheckeredTransparentBackground.addActionListener(event -> {
            updatePreviewImage(false);
        });

        myCornerRadius.addChangeListener(event -> {
            updatePreviewImage(false);
        });

        myBorderWidth.addChangeListener(event -> {
            updatePreviewImage(false);
        });

        myBorderColor.setUpdateRunnable(() -> {
            updatePreviewImage(false);
        });

        myPasteImageTransparentColor.setUpdateRunnable(() -> {
            updatePreviewImage(false);
        });

        myTransparentTolerance.addChangeListener(event -> {
            updatePreviewImage(false);
        });

        // Scale, rotation and trim changes pass true so the trim spinners' maxima are recomputed
        // from the new geometry.
        myScaled.addActionListener(event -> {
            updatePreviewImage(true);
        });

        myScalingInterpolation.addActionListener(event -> {
            updatePreviewImage(false);
        });

        myScale.addChangeListener(event -> {
            updatePreviewImage(true);
        });

        myRotateBy.addChangeListener(event -> {
            updatePreviewImage(true);
        });

        myTrimTop.addChangeListener(event -> {
            updatePreviewImage(true);
        });

        myTrimBottom.addChangeListener(event -> {
            updatePreviewImage(true);
        });

        myTrimLeft.addChangeListener(event -> {
            updatePreviewImage(true);
        });

        myTrimRight.addChangeListener(event -> {
            updatePreviewImage(true);
        });

        // Each sync method is also called once right after its listener is attached, so the
        // controls match the values loaded from history.
        myLinkFormat.addActionListener(e -> linkFormatTypeChanged());
        linkFormatTypeChanged();

        myHideInapplicableOperations.addChangeListener(event -> {
            updateOnPasteElementOps();
        });
        updateOnPasteElementOps();

        myShowPreview.addActionListener(event -> {
            updatePreviewImage(false);
        });

        // Turning highlights on or off also switches between the highlights and image tabs before
        // redrawing.
        myShowHighlights.addActionListener(e -> {
            showHighlightsTab();
            updatePreviewImage(true);
        });

        // A one-element array gives the anonymous listeners a mutable flag; they set it on enter
        // and exit so drags and hovers outside the label are ignored.
        boolean[] inPreview = { false };

        // Mouse interaction is wired only when there is an image; without one the preview stays
        // empty and these handlers would have nothing to map.
        if (myImage != null) {
            myPreview.addMouseMotionListener(new MouseMotionListener() {

                @Override
                public void mouseDragged(MouseEvent e) {
                    // Drags count only while the cursor is over the label and a render exists; the
                    // current point is always recorded so later code sees the latest corner.
                    if (inPreview[0] && myTransformedImage != null) {
                        myReleasedXY = getMouseXY(e);
                        if (isInsideImage(myPressedXY)) {
                            if (mySelectType == null) {
                                // The first drag event decides the mode: highlight when mouse
                                // selection adds highlights or the highlights tab is open,
                                // otherwise crop when the image tab is open.
                                if (myMouseSelectionAddsHighlight.isSelected() || myTabbedPane.getSelectedIndex() == SelectType.HIGHLIGHT.tabIndex) {
                                    // create highlight
                                    startSelect(SelectType.HIGHLIGHT);
                                    myShowHighlights.setSelected(true);
                                    myImageHighlightForm.setShowSelection(false);
                                    // A new shape is needed when the drag starts outside the
                                    // highlights tab, when nothing is selected, or when the form
                                    // has no selected row; the flag only ever turns on during a
                                    // drag.
                                    boolean newShape = myTabbedPane.getSelectedIndex() != SelectType.HIGHLIGHT.tabIndex || myHighlightSelection == null || myImageHighlightForm.getSelectedIndex() == -1;
                                    myNewHighlightShape = myNewHighlightShape || newShape;
                                    setHighlightCoordinates(Rectangle.of(myPressedXY, myReleasedXY), newShape);
                                } else if (myTabbedPane.getSelectedIndex() == SelectType.CROP.tabIndex) {
                                    // start crop selection
                                    startSelect(SelectType.CROP);
                                    // With mySelectType now CROP, this render draws the rubber
                                    // band from the press point to the current point.
                                    updatePreviewImage(false);
                                }
                            } else if (mySelectType == SelectType.HIGHLIGHT) {
                                // Later highlight drag events resize the current shape in place;
                                // newShape only feeds the sticky flag used on release.
                                boolean newShape = myTabbedPane.getSelectedIndex() != SelectType.HIGHLIGHT.tabIndex || myHighlightSelection == null || myImageHighlightForm.getSelectedIndex() == -1;
                                myNewHighlightShape = myNewHighlightShape || newShape;
                                setHighlightCoordinates(Rectangle.of(myPressedXY, myReleasedXY), false);
                            } else {
                                // Continuing crop drag: re-render so the rubber band follows the
                                // cursor.
                                updatePreviewImage(false);
                            }
                        } else {
                            // A press that began outside the source image cancels any selection
                            // and stops the animation timer.
                            endSelect();
                        }
                    }
                }

                @Override
                public void mouseMoved(MouseEvent e) {
                    // Hover magnifier, active only on the image tab with no drag under way.
                    if (inPreview[0] && myTransformedImage != null && mySelectType == null && myTabbedPane.getSelectedIndex() == SelectType.CROP.tabIndex) {
                        Point point = getMouseXY(e);
                        int x = point.getIntX();
                        int y = point.getIntY();
                        // A radius of 1 gives a 3 by 3 pixel window; each pixel is enlarged to 8
                        // scaled units, so the result is 24 by 24 at 100% scale, matching the zoom
                        // label size.
                        int radius = 1;
                        int zoom = JBUI.scale(8);
                        int x1 = HelpersKt.maxLimit(HelpersKt.minLimit(x - radius, 0), myTransformedImage.getWidth());
                        int x2 = HelpersKt.maxLimit(x + radius + 1, myTransformedImage.getWidth());
                        int y1 = HelpersKt.maxLimit(HelpersKt.minLimit(y - radius, 0), myTransformedImage.getHeight());
                        int y2 = HelpersKt.maxLimit(y + radius + 1, myTransformedImage.getHeight());

                        // The update is skipped when the window would be empty or would reach the
                        // right or bottom edge; the magnifier then keeps its previous icon.
                        if (x1 >= 0 && x1 < x2 && x2 < myTransformedImage.getWidth() && y1 >= 0 && y1 < y2 && y2 < myTransformedImage.getHeight()) {
                            BufferedImage zoomImage = myTransformedImage.getSubimage(x1, y1, x2 - x1, y2 - y1);
                            int width = (x2 - x1) * zoom;
                            int height = (y2 - y1) * zoom;
                            BufferedImage magnifiedImage = ImageUtils.toBufferedImage(ImageUtils.scaleImage(zoomImage, width, height, ScalingInterpolationType.NEAREST_NEIGHBOR.opType));

                            // Both offsets are capped at one cell, so for a full 3 by 3 window
                            // (width 24, cell 8) the outline is at 8,8 with size 8, the middle
                            // pixel.
                            int xOffset = HelpersKt.maxLimit(width - zoom, zoom);
                            int yOffset = HelpersKt.maxLimit(height - zoom, zoom);

                            if (magnifiedImage != null) {
                                magnifiedImage = ImageUtils.toBufferedImage(ImageUtils.drawRectangle(magnifiedImage, xOffset, yOffset, zoom, zoom, null, 1, 0));
                            }
                            if (magnifiedImage != null) {
                                ImageIcon icon = new ImageIcon(magnifiedImage);
                                myPreviewZoom.setIcon(icon);
                            }
                        }
                    }
                }
            });

            myPreview.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            myPreview.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Clicks act only when no drag selection is active and the preview is shown.
                    if (mySelectType == null) {
                        if (myTransformedImage != null && myShowPreview.isSelected()) {
                            Point point = getMouseXY(e);
                            int x = point.getIntX();
                            int y = point.getIntY();
                            if (isInsideImage(point)) {

                                if (myTabbedPane.getSelectedIndex() == SelectType.CROP.tabIndex) {
                                    // On the image tab a click samples the preview pixel as the
                                    // transparent colour; the preview is redrawn only when
                                    // transparency is turned on, since otherwise nothing visible
                                    // changes.
                                    int rgb = myTransformedImage.getRGB(x, y);
                                    myPasteImageTransparentColor.setColor(Color.getColor("", rgb));
                                    if (myPasteImageTransparentColor.isSelected()) updatePreviewImage(false);
                                } else if (myTabbedPane.getSelectedIndex() == SelectType.HIGHLIGHT.tabIndex) {
                                    // get highlight selection
                                    myImageHighlightForm.onClick(point);
                                }
                            }
                        }
                    }
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    // Every press clears the new-shape flag; the press point is recorded only when
                    // there is a visible render to measure against.
                    myNewHighlightShape = false;
                    if (myShowPreview.isSelected() && myTransformedImage != null) {
                        myPressedXY = getMouseXY(e);
                        myReleasedXY = myPressedXY;
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    if (myShowPreview.isSelected() && myTransformedImage != null) {
                        myReleasedXY = getMouseXY(e);

                        // Ending a highlight drag commits the rectangle, shows the selection,
                        // switches to the tab implied by the show-highlights box and clears the
                        // form's selected row when the shape was new.
                        if (mySelectType == SelectType.HIGHLIGHT) {
                            setHighlightCoordinates(Rectangle.of(myPressedXY, myReleasedXY), false);
                            myImageHighlightForm.setShowSelection(true);
                            showHighlightsTab();
                            if (myNewHighlightShape) {
                                myImageHighlightForm.setSelectedIndex(-1);
                            }
                        } else if (mySelectType == SelectType.CROP) {
                            // Ending a crop drag converts the rubber band into trim values, turns
                            // cropping on, returns to the image tab and stops the timer.
                            setCropCoordinates(Rectangle.of(myPressedXY, myReleasedXY));
                            myCropped.setSelected(true);
                            myTabbedPane.setSelectedIndex(SelectType.CROP.tabIndex);
                            endSelect();
                        } else if (haveHighlightSelection()) {
                            // A click without a drag while a highlight is selected restarts the
                            // outline animation from phase zero.
                            endSelect();
                            startSelect(null);
                            myImageHighlightForm.setShowSelection(true);
                            if (myNewHighlightShape) {
                                myImageHighlightForm.setSelectedIndex(-1);
                            }
                        }

                        // If redrawing fails after a selection, for example because the trims left
                        // no usable area, the crop margins are reset to zero, which triggers
                        // another render.
                        try {
                            updatePreviewImage(false);
                        } catch (Throwable ignored) {
                            resetCropMargins();
                        }
                    }
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    // Tracks whether the cursor is over the preview label; drag and hover handling
                    // test this flag.
                    inPreview[0] = true;
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    inPreview[0] = false;
                }
            });

            // Leaving the highlights tab hides the highlight selection and stops its animation;
            // entering it with a selection restarts the animation.
            myTabbedPane.addChangeListener(e -> {
                boolean isHighlights = myTabbedPane.getSelectedIndex() == SelectType.HIGHLIGHT.tabIndex;
                myImageHighlightForm.setShowSelection(isHighlights);
                if (myHighlightSelection != null && !isHighlights) {
                    endSelect();
                    updatePreviewImage(false);
                } else if (haveHighlightSelection()) {
                    startSelect(null);
                }
            });
        }

        // 24 units matches the magnifier image: 3 pixels at 8 units each.
        Dimension zoomSize = new Dimension(JBUI.scale(24), JBUI.scale(24));
        setDimensions(zoomSize, myPreviewZoom);

        // Fixing the preferred, minimum and maximum widths keeps these spinners from resizing as
        // their values change.
        Dimension spinnerSize = new Dimension(JBUI.scale(60), myTrimTop.getPreferredSize().height);
        setDimensions(spinnerSize, myTransparentTolerance);
        setDimensions(spinnerSize, myTrimTop);
        setDimensions(spinnerSize, myTrimBottom);
        setDimensions(spinnerSize, myTrimLeft);
        setDimensions(spinnerSize, myTrimRight);
        setDimensions(spinnerSize, myScale);
        setDimensions(spinnerSize, myBorderWidth);
        setDimensions(spinnerSize, myCornerRadius);

        // First render; passing true also sets the trim maxima from the source image size.
        updatePreviewImage(true);
    }

    // Passes a rectangle in preview coordinates to the highlight form and redraws. newShape asks
    // the form to start a shape instead of resizing the current one.
    void setHighlightCoordinates(Rectangle rectangle, boolean newShape) {
        myImageHighlightForm.setCoordinates(rectangle, newShape);
        updatePreviewImage(false);
    }

    // Holds the guard while the four trims are zeroed so only one render runs at the end. Cropping
    // is switched on even if it was off.
    void resetCropMargins() {
        myInUpdate = true;
        myCropped.setSelected(true);
        myTrimTop.setValue(0);
        myTrimBottom.setValue(0);
        myTrimLeft.setValue(0);
        myTrimRight.setValue(0);
        myInUpdate = false;

        updatePreviewImage(false);
    }

    // True only while the highlights tab is open and the form has reported a selection; this keeps
    // the outline timer running.
    boolean haveHighlightSelection() {
        return myTabbedPane.getSelectedIndex() == SelectType.HIGHLIGHT.tabIndex && myHighlightSelection != null;
    }

    // Records the drag mode and starts or stops the outline animation. Passing null keeps the
    // timer running only when a highlight selection is showing.
    void startSelect(@Nullable SelectType selectType) {
        mySelectType = selectType;
        myDashPhase = 0.0f;

        if (myTimer == null) {
            // Each tick stops the timer once there is neither a crop drag nor a highlight
            // selection; otherwise it advances the dash phase and repaints the preview with the
            // shifted dashes.
            myTimer = new Timer(75, e -> {
                boolean notCrop = mySelectType != SelectType.CROP;
                if (notCrop && !haveHighlightSelection()) {
                    myTimer.stop();
                } else {
                    myDashPhase += 1.0f;

                    // The guard is saved and restored rather than cleared, so a tick during an
                    // update leaves that update's state intact, and spinner clamping during this
                    // render does not start nested renders.
                    boolean saved = myInUpdate;
                    myInUpdate = true;
                    try {
                        if (myImage != null && myShowPreview.isSelected()) {
                            BufferedImage image = getModifiedImage(myImage, false, true);
                            if (image != null) {
                                myTransformedImage = image;

                                ImageIcon icon = new ImageIcon(image);
                                myPreview.setIcon(icon);
                            }
                        }
                    } finally {
                        myInUpdate = saved;
                    }
                }
            });
        }

        // The timer is restarted from phase zero each time a selection begins.
        if (mySelectType != SelectType.CROP && !haveHighlightSelection()) {
            myTimer.stop();
        } else {
            myDashPhase = 0.0f;
            myTimer.start();
        }
    }

    // Clears the drag mode and stops the animation; it is also safe to call before any timer has
    // been created.
    void endSelect() {
        mySelectType = null;
        if (myTimer != null) {
            myTimer.stop();
        }
    }

    // Reverses the last transform chain to find the source pixel under a preview point. It reads
    // myTransformedImage, so callers check that a render exists first.
    boolean isInsideImage(Point point) {
        if (myImage != null) {
            Point orig = myImageTransform.reverse(point, Rectangle.of(myTransformedImage));
            Rectangle imageRect = Rectangle.of(myImage);
            return orig.isInside(imageRect);
        }
        return false;
    }

    // Converts a rubber band drawn on the preview into trim margins on the source image, since
    // cropping is the first step of the transform chain.
    void setCropCoordinates(Rectangle cropRect) {
        // need to set to original image coordinates
        if (myImage != null) {
            Rectangle imageRect = Rectangle.of(myImage);
            Rectangle rectangle = myImageTransform.reverse(cropRect.clipBy(Rectangle.of(myTransformedImage)), imageRect);

            if (!rectangle.isAnyIntNull()) {
                boolean saved = myInUpdate;
                myInUpdate = true;
                // The margin of one pixel keeps each maximum one below the room left by the
                // selection; a selection with any unresolved int coordinate is ignored.
                final int margin = 1;

                updateSpinnerMax(myTrimTop, Utils.minLimit(0, imageRect.getIntHeight() - rectangle.getIntBottom() - margin));
                updateSpinnerMax(myTrimBottom, Utils.minLimit(0, imageRect.getIntHeight() - rectangle.getIntTop() - margin));
                updateSpinnerMax(myTrimLeft, Utils.minLimit(0, imageRect.getIntWidth() - rectangle.getIntRight() - margin));
                updateSpinnerMax(myTrimRight, Utils.minLimit(0, imageRect.getIntWidth() - rectangle.getIntLeft() - margin));

                // For a 200 by 100 source and a selection from (20, 10) to (150, 80), the trims
                // become left 20, top 10, right 50 and bottom 20.
                myTrimLeft.setValue(rectangle.getIntLeft());
                myTrimTop.setValue(rectangle.getIntTop());
                myTrimRight.setValue((int) imageRect.getRight() - rectangle.getIntRight());
                myTrimBottom.setValue(imageRect.getIntBottom() - rectangle.getIntBottom());
                myInUpdate = saved;
                updatePreviewImage(true);
            }
        }
    }

    // Refreshes the form's coordinate limits, then opens the highlights tab when highlights are
    // shown and the image tab otherwise.
    void showHighlightsTab() {
        myImageHighlightForm.updateUILimits();
        myTabbedPane.setSelectedIndex(myShowHighlights.isSelected() ? SelectType.HIGHLIGHT.tabIndex : SelectType.CROP.tabIndex);
    }

    // The label centres the icon, so half of any spare space is subtracted. For a label 400 wide
    // and an image 300 wide, x is reduced by 50; when the image is larger, no shift is applied.
    Point getMouseXY(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();

        // adjust for image centering
        int xDelta = myPreview.getWidth() - myTransformedImage.getWidth();
        if (xDelta > 0) x -= xDelta / 2;
        int yDelta = myPreview.getHeight() - myTransformedImage.getHeight();
        if (yDelta > 0) y -= yDelta / 2;
        return Point.of(x, y);
    }

    // Called by the highlight form. A selection on the highlights tab restarts the outline
    // animation; losing a selection stops it; any non-null selection also turns highlights on.
    @Override
    public void onHighlightChanged(@Nullable Rectangle selection) {
        boolean hadSelection = haveHighlightSelection();
        myHighlightSelection = selection;
        if (haveHighlightSelection()) {
            endSelect();
            startSelect(null);
        } else if (hadSelection) {
            endSelect();
        }
        if (selection != null) {
            myShowHighlights.setSelected(true);
        }
        updatePreviewImage(false);
    }

    // Embedded base64 images need no file, so the directory, file name and preserve-format
    // controls are disabled for that format only.
    void linkFormatTypeChanged() {
        LinkFormatType formatType = LinkFormatType.ADAPTER.get(myLinkFormat);

        if (formatType == LinkFormatType.BASE64_EMBEDDED) {
            myDirectory.setEnabled(false);
            myFileName.setEnabled(false);
            myPreserveLinkFormat.setEnabled(false);
        } else {
            myDirectory.setEnabled(true);
            myFileName.setEnabled(true);
            myPreserveLinkFormat.setEnabled(true);
        }
    }

    // Setting all three sizes pins the component so grid layouts cannot stretch or shrink it.
    void setDimensions(Dimension size, JComponent component) {
        component.setPreferredSize(size);
        component.setMinimumSize(size);
        component.setMaximumSize(size);
    }

    // Shows each on-paste combo, and its label, only for paste contexts named in the flags, unless
    // inapplicable operations are not hidden.
    void updateOnPasteElementOps() {
        boolean showAlways = !myHideInapplicableOperations.isSelected();
        // With flags equal to PLAIN_TEXT alone, the masked value is 0, so the whole panel hides
        // unless every operation is to be shown.
        if ((myFlags & ~PLAIN_TEXT & LINK_FLAGS) != 0 || showAlways) {
            myPastingOnPanel.setVisible(true);
            myOnPasteImageTargetRef.setVisible(have(IMAGE_TARGET_REF) || showAlways);
            myOnPasteTargetRef.setVisible(have(TARGET_REF) || showAlways);
            myOnPasteLinkText.setVisible(have(LINK_TEXT) || showAlways);
            myOnPasteImageElement.setVisible(have(IMAGE) || showAlways);
            myOnPasteLinkElement.setVisible(have(LINK) || showAlways);
            myOnPasteWikiElement.setVisible(have(WIKI) || showAlways );
            myOnPasteReferenceElement.setVisible(have(REFERENCE) || showAlways);

            myOnPasteImageTargetRefLabel.setVisible(myOnPasteImageTargetRef.isVisible());
            myOnPasteTargetRefLabel.setVisible(myOnPasteTargetRef.isVisible());
            myOnPasteLinkTextLabel.setVisible(myOnPasteLinkText.isVisible());
            myOnPasteImageElementLabel.setVisible(myOnPasteImageElement.isVisible());
            myOnPasteLinkElementLabel.setVisible(myOnPasteLinkElement.isVisible());
            myOnPasteWikiElementLabel.setVisible(myOnPasteWikiElement.isVisible());
            myOnPasteReferenceElementLabel.setVisible(myOnPasteReferenceElement.isVisible());
        } else {
            myPastingOnPanel.setVisible(false);
        }
    }

    // Proposes a name that does not collide with an existing PNG in the chosen directory, unless
    // the image will replace an existing file's content.
    void generateUniqueFilename() {
        String directory = getDirectory();
        // getDirectory returns a full path, so the file checks below resolve against the project
        // directory and not the working directory.
        directory = directory.isEmpty() ? "" : HelpersKt.suffixWith(directory, '/');

        String fileName = getFilename();

        // An empty name defaults to "image", except for embedded base64 output where no file is
        // written.
        if (fileName.isEmpty() && LinkFormatType.ADAPTER.get(myLinkFormat) != LinkFormatType.BASE64_EMBEDDED) {
            fileName = "image";
        }
        // Trailing numbering is removed first: "shot_12" and "shot_" both become "shot", so
        // regenerating never produces "shot_12_1".
        String fileTemplate = HelpersKt.removeSuffix(fileName.replaceAll("_\\d+$", ""), "_");

        // Numbering is skipped only when the image target flag is set and its action replaces file
        // content; then the plain template is kept.
        if ((myFlags & IMAGE_TARGET_REF) == 0 || OnPasteType.ADAPTER.get(myOnPasteImageTargetRef) != OnPasteType.REPLACE_FILE_CONTENT) {
            // see if need to generate unique name
            for (int num = 0; ; num++) {
                // Tries "shot", then "shot_1", "shot_2" and so on, checking each name with ".png"
                // appended, until no such file exists.
                String newFile = num == 0 ? fileTemplate : String.format("%s_%d", fileTemplate, num);
                String filePath = HelpersKt.suffixWith(directory + newFile, ".png");
                File file = new File(filePath);
                if (!file.exists()) {
                    myFileName.setText(newFile);
                    break;
                }
            }
        } else {
            // doing replacement
            myFileName.setText(fileTemplate);
        }
    }

    // Syncs control enablement to the checkboxes, then re-renders the preview; updateUILimits also
    // recomputes trim maxima from the image size.
    void updatePreviewImage(boolean updateUILimits) {
        if (myInUpdate) return;

        myInUpdate = true;
        try {
            myCornerRadius.setEnabled(myRoundCorners.isSelected());
            myBorderWidth.setEnabled(myBorderColor.isSelected());
            myScale.setEnabled(myScaled.isSelected());
            myRotateBy.setEnabled(myRotated.isSelected());
            myTrimTop.setEnabled(myCropped.isSelected());
            myTrimBottom.setEnabled(myCropped.isSelected());
            myTrimLeft.setEnabled(myCropped.isSelected());
            myTrimRight.setEnabled(myCropped.isSelected());
            myScalingInterpolation.setEnabled(myScaled.isSelected());
            myPreview.setVisible(myShowPreview.isSelected());
            // Copying modified output is offered for paste dialogs whenever there is an image, and
            // for copy dialogs only once some edit would change it.
            myCopyAction.setEnabled(myImage != null && (myCanModifyImage || isImageModified()));

            // The rotation spinner runs from -360 to 360 in steps of 90; a full turn either way is
            // folded back to 0.
            if ((Integer) myRotateBy.getValue() == 360 || (Integer) myRotateBy.getValue() == -360) {
                myRotateBy.setValue(0);
            }

            int trimTop = getTrimTop();
            int trimBottom = getTrimBottom();
            int trimLeft = getTrimLeft();
            int trimRight = getTrimRight();
            // Reset is enabled only when some trim is non-zero, even while cropping is off.
            myResetCroppingMargins.setEnabled(trimTop != 0 || trimBottom != 0 || trimLeft != 0 || trimRight != 0);

            if (myImage != null && myShowPreview.isSelected()) {
                BufferedImage image = getModifiedImage(myImage, updateUILimits, true);
                if (image != null) {
                    myTransformedImage = image;
                    ImageIcon icon = new ImageIcon(image);
                    myPreview.setIcon(icon);

                    // Shows the rendered width and height, which include scaling, borders and
                    // rotation.
                    myStatusTextPane.setText("x: " + image.getWidth() + "\n" +
                            "y: " + image.getHeight()
                    );
                }
            }
        } finally {
            myInUpdate = false;
        }
    }

    // Reports whether the output would differ from the source. Trims, rotation and scale count
    // only when their option is on and the value has an effect.
    public boolean isImageModified() {
        boolean isTransparent = isTransparent();
        boolean roundCorners = isRoundCorners();
        boolean scaled = isScaled();
        int scale = getScale();
        boolean bordered = isBordered();
        boolean cropped = isCropped();
        boolean rotated = isRotated();
        boolean addHighlight = myShowHighlights.isSelected();

        int rotateBy = getRotateBy();
        int trimTop = getTrimTop();
        int trimBottom = getTrimBottom();
        int trimLeft = getTrimLeft();
        int trimRight = getTrimRight();

        // Rotation is normalised first: -90 becomes 270 and counts, while -360 and 360 become 0
        // and do not. A scale of exactly 100 counts as unchanged.
        return cropped && (trimTop > 0 || trimBottom > 0 || trimLeft > 0 || trimRight > 0)
                || rotated && (rotateBy + 360) % 360 != 0
                || scaled && scale != 100
                || roundCorners
                || bordered
                || isTransparent
                || addHighlight;
    }

    // Renders the final image without selection outline or checkerboard. The highlight form's
    // selection display is turned off for the render and then set to whether a highlight selection
    // is active.
    @Nullable
    public BufferedImage getModifiedImage(Image image) {
        boolean saved = haveHighlightSelection();
        myImageHighlightForm.setShowSelection(false);
        BufferedImage bufferedImage = getModifiedImage(image, false, false);
        myImageHighlightForm.setShowSelection(saved);
        return bufferedImage;
    }

    // Builds and applies the transform chain from the current control values. The preview calls it
    // with checkers on; the public overload calls it with checkers off for final output.
    @Nullable
    BufferedImage getModifiedImage(Image image, boolean updateUILimits, boolean addTransparencyCheckers) {
        BufferedImage bufferedImage = ImageUtils.toBufferedImage(image);
        if (bufferedImage == null) return null;

        Rectangle imgRect = Rectangle.of(bufferedImage);

        // Each trim maximum leaves at least one pixel: for a height of 100 with a bottom trim of
        // 30, the top trim can go up to 69. Negative results are raised to 0.
        if (updateUILimits) {
            updateSpinnerMax(myTrimTop, Utils.minLimit(0, imgRect.getIntHeight() - 1 - getTrimBottom()));
            updateSpinnerMax(myTrimBottom, Utils.minLimit(0, imgRect.getIntHeight() - 1 - getTrimTop()));
            updateSpinnerMax(myTrimLeft, Utils.minLimit(0, imgRect.getIntWidth() - 1 - getTrimRight()));
            updateSpinnerMax(myTrimRight, Utils.minLimit(0, imgRect.getIntWidth() - 1 - getTrimLeft()));
        }

        Transform transform = Transform.NULL;
        boolean isRotated = isRotated();
        int rotateBy = getRotateBy();
        int trimTop = getTrimTop();
        int trimBottom = getTrimBottom();
        int trimLeft = getTrimLeft();
        int trimRight = getTrimRight();
        boolean isCropped = isCropped();
        boolean roundCorners = isRoundCorners();
        int cornerRadius = roundCorners ? getCornerRadius() : 0;
        boolean isScaled = isScaled();
        boolean bordered = isBordered();
        int scale = isScaled ? getScale() : 100;
        Color borderColor = getBorderColor();
        ScalingInterpolationType scalingInterpolationType = getScalingInterpolationType();
        boolean isTransparent = isTransparent();
        boolean isCheckeredTransparentBackground = addTransparencyCheckers && isCheckeredTransparentBackground();
        Color transparentColor = getTransparentColor();
        int transparentTolerance = getTransparentTolerance();
        int borderWidth = bordered ? getBorderWidth() : 0;

        // Crop, Rotate, Transparency, Resize, CheckerTransparency, Border and highlight
        if (isCropped) {
            // The crop rectangle carries the corner radius (0 when corners are not rounded) along
            // with the four trims.
            transform = transform.andThen(new CropTransform(Rectangle.of(trimLeft, trimRight, trimTop, trimBottom, cornerRadius)));
        }

        if (isRotated) {
            transform = transform.andThen(new RotateTransform(rotateBy));
        }

        if (isTransparent) {
            transform = transform.andThen(new TransparencyTransform(transparentColor, transparentTolerance));
        }

        if (isScaled) {
            // The spinner is in percent, so 150 becomes a factor of 1.5 with the chosen
            // interpolation.
            transform = transform.andThen(new ScaleTransform(scale / 100.0f, scalingInterpolationType.opType));
        }

        if (isCheckeredTransparentBackground) {
            transform = transform.andThen(new CheckeredBackgroundTransform(4, DARK_CHECKER_COLOR, LIGHT_CHECKER_COLOR));
        }

        // The size after every step so far caps the corner radius at the smaller side and the
        // border width at half of it. For a 120 by 80 result these are 80 and 40.
        Rectangle scaledImgRect = transform.transform(imgRect, imgRect);
        int minWidthHeight = Utils.min(scaledImgRect.getIntWidth(), scaledImgRect.getIntHeight());

        updateSpinnerMax(myCornerRadius, minWidthHeight);
        updateSpinnerMax(myBorderWidth, minWidthHeight / 2);

        // The border step is always added; with borders off its width is 0. The full chain is kept
        // so mouse handlers can map points back.
        transform = transform.andThen(new BorderTransform(borderWidth, cornerRadius, borderColor, null));
        myImageTransform = transform;

        // With highlights on, the form applies the chain itself and draws its shapes; otherwise
        // the chain is applied directly.
        if (myShowHighlights.isSelected()) {
            bufferedImage = myImageHighlightForm.getModifiedImage(bufferedImage, transform, updateUILimits);
        } else {
            bufferedImage = transform.transform(bufferedImage);
        }
        // During a crop drag the rubber band is drawn in output coordinates, clipped to the
        // rendered image, with rounded corners matching the radius and dashes offset by the
        // current phase.
        if (bufferedImage != null && mySelectType == SelectType.CROP) {
            RubberBandShape rubberBandShape = new RubberBandShape(ShapeType.RECTANGLE, Rectangle.of(myPressedXY, myReleasedXY).inclusiveClipBy(Rectangle.of(bufferedImage)).withRadius(cornerRadius), 1, borderColor, null);
            bufferedImage = rubberBandShape.drawShape(bufferedImage, true, getDashPhase());
        }
        return bufferedImage;
    }

    @Override
    public float getDashPhase() {
        return myDashPhase;
    }

    // Clamps the current value into the range before changing the maximum, so the spinner never
    // holds a value outside its bounds. If the maximum is below the minimum, the value ends at the
    // minimum.
    private void updateSpinnerMax(JSpinner spinner, int maxLimit) {
        SpinnerNumberModel spinnerModel = (SpinnerNumberModel) spinner.getModel();
        if ((Integer) spinner.getValue() > maxLimit) spinner.setValue(maxLimit);
        if ((Integer) spinner.getValue() < (Integer) spinnerModel.getMinimum()) spinner.setValue(spinnerModel.getMinimum());
        spinnerModel.setMaximum(maxLimit);
    }

    // Returns the directory field as a full path, resolving project-relative entries against the
    // project base.
    @NotNull
    public String getDirectory() {
        return getUseDirectory(myDirectory.getText());
    }

    // Shortens a path for display: with base /p, "/p/docs/img/" becomes "docs/img", "/p" becomes
    // ".", and other paths come back with forward slashes but otherwise unchanged.
    String getDisplayDirectory(String directory) {
        String basePath = myProject.getBasePath();
        String baseDir = HelpersKt.suffixWith(basePath, "/");
        String dirText = directory.trim().replace('\\', '/');

        if (dirText.startsWith(baseDir)) {
            return HelpersKt.removePrefix(HelpersKt.removeSuffix(dirText, "/"), baseDir);
        } else if (dirText.equals(basePath)) {
            return ".";
        } else {
            return dirText;
        }
    }
    
    // Reverses getDisplayDirectory. Paths starting with "/" or a drive letter and colon, with at
    // least three characters, are kept. Empty or dot forms map to the base. Otherwise "./images"
    // becomes "/p/images" for base /p.
    String getUseDirectory(String directory) {
        String basePath = myProject.getBasePath();
        String baseDir = HelpersKt.suffixWith(basePath, "/");
        String dirText = HelpersKt.removeSuffix(directory.trim().replace('\\', '/'), "/");

        if (dirText.startsWith("/")
                || dirText.length() > 2 && Character.isLetter(dirText.charAt(0)) && dirText.charAt(1) == ':') {
            // same as absolute
            return dirText;
        } else if (dirText.equals("") || dirText.equals(".") || dirText.equals("./") || dirText.equals("./.")) {
            return basePath;
        } else {
            return baseDir + HelpersKt.removePrefix(dirText,"./");
        }
    }

    @NotNull
    public String getFilename() {
        return myFileName.getText().trim();
    }

    // The spinner getters cast to Integer because every spinner model is built from int values in
    // createUIComponents.
    public int getCornerRadius() {
        return (Integer) myCornerRadius.getValue();
    }

    public int getRotateBy() {
        return (Integer) myRotateBy.getValue();
    }

    public int getTrimTop() {
        return (Integer) myTrimTop.getValue();
    }

    public int getTrimBottom() {
        return (Integer) myTrimBottom.getValue();
    }

    public int getTrimLeft() {
        return (Integer) myTrimLeft.getValue();
    }

    public int getTrimRight() {
        return (Integer) myTrimRight.getValue();
    }

    public int getBorderWidth() {
        return (Integer) myBorderWidth.getValue();
    }

    @NotNull
    public String getLinkText() {
        return myLinkText.getText().trim();
    }

    @NotNull
    LinkFormatType getLinkFormat() {
        return LinkFormatType.ADAPTER.get(myLinkFormat);
    }

    public boolean isBordered() {
        return myBorderColor.isSelected();
    }

    public boolean isRotated() {
        return myRotated.isSelected();
    }

    public boolean isCropped() {
        return myCropped.isSelected();
    }

    public Color getBorderColor() {
        return myBorderColor.getColor();
    }

    @NotNull
    public String getLinkTitle() {
        return myLinkTitle.getText().trim();
    }

    public boolean isTransparent() {
        return myPasteImageTransparentColor.isSelected();
    }

    public boolean isCheckeredTransparentBackground() {
        return myCheckeredTransparentBackground.isSelected();
    }

    public Color getTransparentColor() {
        return myPasteImageTransparentColor.getColor();
    }

    public int getTransparentTolerance() {
        return (Integer) myTransparentTolerance.getValue();
    }

    public boolean isRoundCorners() {
        return myRoundCorners.isSelected();
    }

    public boolean isScaled() {
        return myScaled.isSelected();
    }

    public int getScale() {
        return (Integer) myScale.getValue();
    }

    public ScalingInterpolationType getScalingInterpolationType() {
        return ScalingInterpolationType.ADAPTER.get(myScalingInterpolation);
    }

    // DialogWrapper places this panel in the dialog body during init().
    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return contentPane;
    }

    // A blank file name is rejected only outside simulation, with an image present and the
    // PLAIN_TEXT flag set; all other cases fall through to the default check.
    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        if (!have(SIMULATION)) {
            if (myImage != null) {
                String filename = myFileName.getText();
                if (have(PLAIN_TEXT) && filename.trim().isEmpty()) {
                    return new ValidationInfo(MdEnhBundle.message("paste-image.blank-filename.error"), myFileName);
                }
            }
        }

        return super.doValidate();
    }

    // DialogWrapper uses this key to remember the dialog's size and position between openings.
    @Nullable
    @Override
    protected String getDimensionServiceKey() {
        return "MarkdownNavigator.PasteImageDialog";
    }

    // Focus starts in the file name field.
    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return myFileName;
    }

    public boolean isLinkText() {
        return myAddLinkText.isSelected();
    }

    public boolean isLinkTitle() {
        return myAddLinkTitle.isSelected();
    }

    public OnPasteType getOnPasteImageTargetRef() {
        return OnPasteType.ADAPTER.get(myOnPasteImageTargetRef);
    }

    public OnPasteType getOnPasteTargetRef() {
        return OnPasteType.ADAPTER.get(myOnPasteTargetRef);
    }

    public OnPasteType getOnPasteLinkText() {
        return OnPasteType.ADAPTER.get(myOnPasteLinkText);
    }

    public OnPasteType getOnPasteImageElement() {
        return OnPasteType.ADAPTER.get(myOnPasteImageElement);
    }

    public OnPasteType getOnPasteLinkElement() {
        return OnPasteType.ADAPTER.get(myOnPasteLinkElement);
    }

    public OnPasteType getOnPasteWikiElement() {
        return OnPasteType.ADAPTER.get(myOnPasteWikiElement);
    }

    public boolean getPreserveLinkFormat() {
        return myPreserveLinkFormat.isSelected();
    }

    public OnPasteType getOnPasteReferenceElement() {
        return OnPasteType.ADAPTER.get(myOnPasteReferenceElement);
    }

    public boolean getSaveAsDefaultOnOK() {
        return mySaveAsDefaultOnOK.isSelected();
    }

    // Builds the controls that need custom models or constructors; it runs first inside the layout
    // method, which then places them.
    private void createUIComponents() {
        myOnPasteImageTargetRef = OnPasteType.ADAPTER.createComboBox();
        // Each combo is created through the adapter with the listed OnPasteType values.
        myOnPasteTargetRef = OnPasteType.ADAPTER.createComboBox(OnPasteType.REPLACE_FILE_CONTENT, OnPasteType.INSERT_LINK);
        myOnPasteLinkText = OnPasteType.ADAPTER.createComboBox(OnPasteType.REPLACE_FILE_CONTENT);
        myOnPasteImageElement = OnPasteType.ADAPTER.createComboBox(OnPasteType.REPLACE_FILE_CONTENT);
        myOnPasteLinkElement = OnPasteType.ADAPTER.createComboBox(OnPasteType.REPLACE_FILE_CONTENT);
        myOnPasteWikiElement = OnPasteType.ADAPTER.createComboBox(OnPasteType.REPLACE_FILE_CONTENT, OnPasteType.INSERT_LINK);
        myOnPasteReferenceElement = OnPasteType.ADAPTER.createComboBox(OnPasteType.REPLACE_FILE_CONTENT);

        myScalingInterpolation = ScalingInterpolationType.ADAPTER.createComboBox();
        myLinkFormat = LinkFormatType.ADAPTER.createComboBox(LinkFormatType.WIKI_LINK);
        // Spinner ranges: corner radius 1 to 200 starting at 20, border 1 to 100, scale 10 to 1000
        // percent, trims 0 to 4096, tolerance 0 to 255. Rendering later tightens several maxima to
        // the image size.
        myCornerRadius = new JSpinner(new SpinnerNumberModel(20, 1, 200, 1));
        myBorderWidth = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));

        myScale = new JSpinner(new SpinnerNumberModel(50, 10, 1000, 1));
        // Rotation moves in quarter turns between -360 and 360; updatePreviewImage folds both full
        // turns back to 0.
        myRotateBy = new JSpinner(new SpinnerNumberModel(0, -360, 360, 90));
        myTrimTop = new JSpinner(new SpinnerNumberModel(0, 0, 4096, 1));
        myTrimBottom = new JSpinner(new SpinnerNumberModel(0, 0, 4096, 1));
        myTrimLeft = new JSpinner(new SpinnerNumberModel(0, 0, 4096, 1));
        myTrimRight = new JSpinner(new SpinnerNumberModel(0, 0, 4096, 1));
        myTransparentTolerance = new JSpinner(new SpinnerNumberModel(0, 0, 255, 1));
        myBorderColor = new CheckBoxWithColorChooser(MdEnhBundle.message("paste-image.border-color.label"), false);
        myPasteImageTransparentColor = new CheckBoxWithColorChooser(MdEnhBundle.message("paste-image.transparent-color.label"), false);
        // The form receives this dialog as its listener, so it can call onHighlightChanged and
        // read getDashPhase.
        myImageHighlightForm = new ImageHighlightForm(this);

        myPreviewZoom = new JLabel();
    }

    // Create overridable OK action
    protected class MyOkAction extends DialogWrapper.OkAction {
        /**
         * Replaces the default OK button's label with a localised one.
         */
        protected MyOkAction() {
            putValue(NAME, MdEnhBundle.message("paste-image.ok.label"));
        }

        /**
         * Re-runs validation and re-enables OK when it passes, then lets the standard OK handling
         * close the dialog.
         */
        protected void doAction(ActionEvent e) {
            // validate and set ok to enabled
            if (doValidate() == null) getOKAction().setEnabled(true);
            super.doAction(e);
        }
    }

    // Copy button on the left side; it reuses the OK action type for styling, but its doAction
    // never calls super, so the dialog stays open.
    protected class MyCopyAction extends DialogWrapper.OkAction {
        protected MyCopyAction() {
            putValue(NAME, MdEnhBundle.message("paste-image.copy-modified.label"));
        }

        /**
         * Puts the final rendered image, without outline or checkers, on the clipboard.
         */
        protected void doAction(ActionEvent e) {
            BufferedImage image = getModifiedImage(myImage);
            new ClipboardImage(image);
        }
    }

    // Save-now button: writes the current settings into the history without closing the dialog.
    protected class MySaveAction extends DialogWrapper.OkAction {
        protected MySaveAction() {
            putValue(NAME, MdEnhBundle.message("paste-image.save-as-default-now.label"));
        }

        protected void doAction(ActionEvent e) {
            saveSettings(myHistory);
        }
    }

    @NotNull
    @Override
    protected Action[] createActions() {
        // Returns the custom OK and the standard Cancel as the right-side buttons.
        super.createDefaultActions();
        return new Action[] { new MyOkAction(), getCancelAction() };
    }

    @NotNull
    @Override
    protected Action[] createLeftSideActions() {
        super.createLeftSideActions();
        // In simulation mode only the copy button is offered, since OK already saves the settings.
        return have(SIMULATION) ? new Action[] { myCopyAction } : new Action[] { mySaveAction, myCopyAction };
    }

    // Picks the copy or paste history store, opens the dialog modally and returns it on OK so the
    // caller can read the choices; on cancel it returns null.
    @Nullable
    public static PasteImageDialog showDialog(JComponent parent, @NotNull Project project, @Nullable String directory, @Nullable String fileName, @Nullable String linkText, @Nullable String linkTitle, int flags, @Nullable Collection<String> additionalDirectories, @Nullable Image image, boolean isCopyImage) {
        ImageHistory imageHistory = isCopyImage
                ? MdHistoryManager.getInstance(project).getHistory().getCopyImageHistory()
                : MdHistoryManager.getInstance(project).getHistory().getPasteImageHistory();

        PasteImageDialog dialog = new PasteImageDialog(parent, project, directory, fileName, linkText, linkTitle, flags, additionalDirectories, image, !isCopyImage, imageHistory);
        boolean isOk = dialog.showAndGet();

        // The dialog is closed at this point, so the animation timer is stopped and released to
        // keep it from firing later.
        dialog.endSelect();
        dialog.myTimer = null;
        if (isOk) {
            // Settings are saved on OK either in simulation mode or when the user ticked
            // save-as-default.
            if (dialog.have(SIMULATION) || dialog.getSaveAsDefaultOnOK()) {
                dialog.saveSettings(imageHistory);
            }
        }
        return isOk ? dialog : null;
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // Custom components must exist before the panels below add them.
        createUIComponents();
        contentPane = new JPanel();
        contentPane.setLayout(new GridLayoutManager(4, 2, new Insets(10, 10, 10, 10), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPane.add(panel1, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        myHideInapplicableOperations = new JBCheckBox();
        loadButtonText(myHideInapplicableOperations, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.hide-inapplicable.label"));
        panel1.add(myHideInapplicableOperations, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_SOUTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        myPastingOnPanel = new JPanel();
        myPastingOnPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(myPastingOnPanel, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        myPastingOnPanel.setBorder(PlainSmallWithIndent.createTitledBorder(BorderFactory.createEtchedBorder(), ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.on-paste.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(7, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myPastingOnPanel.add(panel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        myOnPasteImageElementLabel = new JLabel();
        loadLabelText(myOnPasteImageElementLabel, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.paste-on-image-element.label"));
        myOnPasteImageElementLabel.setVisible(true);
        panel2.add(myOnPasteImageElementLabel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        panel2.add(myOnPasteImageElement, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myOnPasteReferenceElementLabel = new JLabel();
        loadLabelText(myOnPasteReferenceElementLabel, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.paste-on-reference-element.label"));
        myOnPasteReferenceElementLabel.setVisible(true);
        panel2.add(myOnPasteReferenceElementLabel, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        panel2.add(myOnPasteReferenceElement, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myOnPasteImageTargetRefLabel = new JLabel();
        loadLabelText(myOnPasteImageTargetRefLabel, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.paste-on-link-ref.label"));
        myOnPasteImageTargetRefLabel.setVisible(true);
        panel2.add(myOnPasteImageTargetRefLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        panel2.add(myOnPasteImageTargetRef, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myOnPasteLinkTextLabel = new JLabel();
        loadLabelText(myOnPasteLinkTextLabel, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.paste-on-link-text-element.label"));
        myOnPasteLinkTextLabel.setVisible(true);
        panel2.add(myOnPasteLinkTextLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        panel2.add(myOnPasteLinkText, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myOnPasteLinkElementLabel = new JLabel();
        loadLabelText(myOnPasteLinkElementLabel, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.paste-on-link-element.label"));
        myOnPasteLinkElementLabel.setVisible(true);
        panel2.add(myOnPasteLinkElementLabel, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        panel2.add(myOnPasteLinkElement, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myOnPasteWikiElementLabel = new JLabel();
        loadLabelText(myOnPasteWikiElementLabel, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.paste-on-wiki-element.label"));
        myOnPasteWikiElementLabel.setVisible(true);
        panel2.add(myOnPasteWikiElementLabel, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        panel2.add(myOnPasteWikiElement, new GridConstraints(6, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myOnPasteTargetRefLabel = new JLabel();
        loadLabelText(myOnPasteTargetRefLabel, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.paste-on-non-image-link-ref.label"));
        myOnPasteTargetRefLabel.setVisible(true);
        panel2.add(myOnPasteTargetRefLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        panel2.add(myOnPasteTargetRef, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        mySaveAsDefaultOnOK = new JBCheckBox();
        mySaveAsDefaultOnOK.setHorizontalAlignment(10);
        mySaveAsDefaultOnOK.setHorizontalTextPosition(10);
        loadButtonText(mySaveAsDefaultOnOK, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.save-default-on-ok.label"));
        panel1.add(mySaveAsDefaultOnOK, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_SOUTHEAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPane.add(panel3, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel3.add(panel4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        loadLabelText(label1, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.file-name.label"));
        panel4.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        myLinkText = new JTextField();
        myLinkText.setToolTipText(ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("refactoring.reference.create.link-text.description"));
        myLinkText.setVisible(true);
        panel4.add(myLinkText, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, 24), null));
        myAddLinkText = new JBCheckBox();
        loadButtonText(myAddLinkText, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.add-link-text.label"));
        panel4.add(myAddLinkText, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myDirectory = new TextFieldWithHistoryWithBrowseButton();
        panel4.add(myDirectory, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label2 = new JLabel();
        loadLabelText(label2, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.directory.label"));
        panel4.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel4.add(panel5, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        myFileName = new JTextField();
        myFileName.setToolTipText(ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("refactoring.reference.create.name.description"));
        panel5.add(myFileName, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        myGenerateUniqueFilename = new JButton();
        myGenerateUniqueFilename.setEnabled(true);
        loadButtonText(myGenerateUniqueFilename, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.generate-file-name.label"));
        // The generate-name button is hidden; names are still regenerated through the directory
        // and target-ref listeners.
        myGenerateUniqueFilename.setVisible(false);
        panel5.add(myGenerateUniqueFilename, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label3 = new JLabel();
        loadLabelText(label3, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.link-format.label"));
        panel4.add(label3, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        final JPanel panel6 = new JPanel();
        panel6.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel4.add(panel6, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel6.add(myLinkFormat, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myPreserveLinkFormat = new JBCheckBox();
        loadButtonText(myPreserveLinkFormat, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.preserve-link-format.label"));
        panel6.add(myPreserveLinkFormat, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_SOUTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        myLinkTitle = new JTextField();
        myLinkTitle.setToolTipText(ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("refactoring.reference.create.link-text.description"));
        myLinkTitle.setVisible(true);
        panel4.add(myLinkTitle, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, 24), null));
        myAddLinkTitle = new JBCheckBox();
        loadButtonText(myAddLinkTitle, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.add-title-text.label"));
        panel4.add(myAddLinkTitle, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myTabbedPane = new JBTabbedPane();
        panel3.add(myTabbedPane, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        myImagePanel = new JPanel();
        myImagePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The image tab is added first and the highlights tab second; SelectType tab indices and
        // every tab check in the mouse handlers depend on this order.
        myTabbedPane.addTab(ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.image-tab.label"), null, myImagePanel, null);
        final JPanel panel7 = new JPanel();
        panel7.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), 0, 0, false, false));
        myImagePanel.add(panel7, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JPanel panel8 = new JPanel();
        panel8.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, 0, false, false));
        panel7.add(panel8, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel9 = new JPanel();
        panel9.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel8.add(panel9, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        myScaled = new JBCheckBox();
        loadButtonText(myScaled, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.scale-image.label"));
        panel9.add(myScaled, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panel9.add(myScale, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(60, -1), new Dimension(60, -1), new Dimension(60, -1)));
        panel9.add(myScalingInterpolation, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel10 = new JPanel();
        panel10.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), 0, -1, false, false));
        panel8.add(panel10, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel10.add(myBorderWidth, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(60, -1), new Dimension(60, -1), new Dimension(60, -1)));
        panel10.add(myBorderColor, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel10.add(myCornerRadius, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(60, -1), new Dimension(60, -1), new Dimension(60, -1)));
        myRoundCorners = new JBCheckBox();
        loadButtonText(myRoundCorners, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.round-corners.label"));
        panel10.add(myRoundCorners, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel11 = new JPanel();
        panel11.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), 4, -1, false, false));
        panel8.add(panel11, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel11.add(myPasteImageTransparentColor, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myPreviewZoom.setText("");
        panel11.add(myPreviewZoom, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label4 = new JLabel();
        loadLabelText(label4, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.tolerance.label"));
        panel11.add(label4, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panel11.add(myTransparentTolerance, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(60, -1), new Dimension(60, -1), new Dimension(60, -1)));
        final JPanel panel12 = new JPanel();
        panel12.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, 0, false, false));
        panel7.add(panel12, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        myCropPanel = new JPanel();
        myCropPanel.setLayout(new BorderLayout(0, 0));
        panel12.add(myCropPanel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel13 = new JPanel();
        panel13.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0, false, false));
        myCropPanel.add(panel13, BorderLayout.WEST);
        panel13.add(myTrimLeft, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(70, -1), new Dimension(70, -1), new Dimension(70, -1)));
        final JPanel panel14 = new JPanel();
        panel14.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 0, false, false));
        myCropPanel.add(panel14, BorderLayout.SOUTH);
        panel14.add(myTrimBottom, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(70, -1), new Dimension(70, -1), new Dimension(70, -1)));
        panel14.add(myRotateBy, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(70, -1), new Dimension(70, -1), new Dimension(70, -1)));
        final JPanel panel15 = new JPanel();
        panel15.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0, false, false));
        myCropPanel.add(panel15, BorderLayout.NORTH);
        panel15.add(myTrimTop, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(70, -1), new Dimension(70, -1), new Dimension(70, -1)));
        final JPanel panel16 = new JPanel();
        panel16.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0, false, false));
        myCropPanel.add(panel16, BorderLayout.EAST);
        panel16.add(myTrimRight, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(70, -1), new Dimension(70, -1), new Dimension(70, -1)));
        final JPanel panel17 = new JPanel();
        panel17.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel12.add(panel17, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        myCropped = new JBCheckBox();
        myCropped.setSelected(false);
        loadButtonText(myCropped, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.crop-image.label"));
        panel17.add(myCropped, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myRotated = new JBCheckBox();
        myRotated.setSelected(false);
        loadButtonText(myRotated, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.rotate-image.label"));
        panel17.add(myRotated, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label5 = new JLabel();
        label5.setText("");
        panel17.add(label5, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myResetCroppingMargins = new JButton();
        loadButtonText(myResetCroppingMargins, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.reset-cropping-margins.label"));
        panel17.add(myResetCroppingMargins, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myHighlightPanel = new JPanel();
        myHighlightPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myTabbedPane.addTab(ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.highlights-tab.label"), null, myHighlightPanel, null);
        final JPanel panel18 = new JPanel();
        panel18.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myHighlightPanel.add(panel18, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        panel18.add(myImageHighlightForm.$$$getRootComponent$$$(), new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel19 = new JPanel();
        panel19.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPane.add(panel19, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JScrollPane scrollPane1 = new JScrollPane();
        panel19.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        // Alignment 0 centres the icon both ways, which getMouseXY corrects for when converting
        // mouse positions.
        myPreview = new JLabel();
        myPreview.setHorizontalAlignment(0);
        myPreview.setText("");
        myPreview.setVerticalAlignment(0);
        scrollPane1.setViewportView(myPreview);
        final JPanel panel20 = new JPanel();
        panel20.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPane.add(panel20, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        myShowPreview = new JBCheckBox();
        loadButtonText(myShowPreview, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.show-preview"));
        panel20.add(myShowPreview, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myShowHighlights = new JCheckBox();
        loadButtonText(myShowHighlights, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.show-highlight.label"));
        panel20.add(myShowHighlights, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myMouseSelectionAddsHighlight = new JCheckBox();
        loadButtonText(myMouseSelectionAddsHighlight, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.mouse-selection-adds-highlight.label"));
        myMouseSelectionAddsHighlight.setToolTipText(ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.mouse-selection-adds-highlight.description"));
        panel20.add(myMouseSelectionAddsHighlight, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myCheckeredTransparentBackground = new JBCheckBox();
        loadButtonText(myCheckeredTransparentBackground, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.checkered-transparent-background.label"));
        myCheckeredTransparentBackground.setToolTipText(ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("paste-image.checkered-transparent-background.description"));
        panel20.add(myCheckeredTransparentBackground, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myStatusTextPane = new JTextPane();
        myStatusTextPane.setDragEnabled(false);
        myStatusTextPane.setEditable(false);
        myStatusTextPane.setEnabled(false);
        myStatusTextPane.setOpaque(false);
        contentPane.add(myStatusTextPane, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_SOUTHEAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(150, 30), new Dimension(150, 30), new Dimension(150, 30)));
        myOnPasteImageElementLabel.setLabelFor(myOnPasteImageElement);
        myOnPasteReferenceElementLabel.setLabelFor(myOnPasteReferenceElement);
        myOnPasteImageTargetRefLabel.setLabelFor(myOnPasteImageTargetRef);
        myOnPasteLinkTextLabel.setLabelFor(myOnPasteLinkText);
        myOnPasteLinkElementLabel.setLabelFor(myOnPasteLinkElement);
        myOnPasteWikiElementLabel.setLabelFor(myOnPasteWikiElement);
        myOnPasteTargetRefLabel.setLabelFor(myOnPasteTargetRef);
        label1.setLabelFor(myFileName);
        label2.setLabelFor(myFileName);
        label3.setLabelFor(myFileName);
        ButtonGroup buttonGroup;
        buttonGroup = new ButtonGroup();
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() {
        return contentPane;
    }

    // Strips '&' markers from a localised label and uses the first marked character as the
    // mnemonic. "&File" gives "File" with 'F' at index 0; "A&&B" gives "A&B" with no mnemonic; a
    // trailing '&' is dropped.
    private void loadLabelText(JLabel component, String text) {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) break;
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        component.setText(result.toString());
        if (haveMnemonic) {
            component.setDisplayedMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    // Same '&' parsing as loadLabelText, applied to buttons: "Save &As" shows "Save As" with
    // mnemonic 'A' underlined at index 5.
    private void loadButtonText(AbstractButton component, String text) {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) break;
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        component.setText(result.toString());
        if (haveMnemonic) {
            component.setMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }
}
