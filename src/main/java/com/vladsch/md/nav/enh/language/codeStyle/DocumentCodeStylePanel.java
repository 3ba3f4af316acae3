package com.vladsch.md.nav.enh.language.codeStyle;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.ui.IdeBorderFactory.PlainSmallWithIndent;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.md.nav.language.MdCodeStyleSettings;
import com.vladsch.md.nav.language.api.MdStripTrailingSpacesExtension;
import com.vladsch.md.nav.language.api.MdTrailingSpacesCodeStyleOption;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.TrailingSpacesType;
import com.vladsch.plugin.util.ui.Settable;
import com.vladsch.plugin.util.ui.SettableForm;
import com.vladsch.plugin.util.ui.SettingsComponents;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.uiDesigner.core.GridConstraints.*;

public class DocumentCodeStylePanel extends MdCodeStylePanelBase {
    @SuppressWarnings("FieldCanBeLocal")
    JPanel myWholePanel;
    JBScrollPane myJBScrollPane;
    JPanel myOptionsPanel;
    private JPanel myPreviewPanel;

    JSpinner myKeepBlankLines;
    JSpinner myIndentSize;
    JSpinner myTabSize;

    JComboBox<String> myKeepTrailingSpaces;
    JComboBox<String> myCodeKeepTrailingSpaces;
    JComboBox<String> myFlexmarkExampleKeepTrailingSpaces;

    private JLabel myFlexmarkExampleKeepTrailingSpacesLabel;
    private JLabel myCodeStyleFeaturesAreLabel;
    JBCheckBox mySmartTabs;
    JBCheckBox myUseTabCharacter;
    private JLabel myTabSizeLabel;
    private JPanel myTrailingSpacesPanel;
    private JPanel myBlankLinesPanel;
    private JPanel myTrailingSpacesOptions;

    HashMap<String, JComboBox<String>> myKeepTrailingSpacesOptions;
    private final SettingsComponents<MdCodeStyleSettings> components;
    ArrayList<MdTrailingSpacesCodeStyleOption> myTrailingSpacesCodeStyleOptions;

    public DocumentCodeStylePanel(CodeStyleSettings codeStyleSettings) {
        super(codeStyleSettings);

        $$$setupUI$$$();
        installPreviewPanel(myPreviewPanel);
        addPanelToWatch(myOptionsPanel);

        // tab options are hidden
        myUseTabCharacter.setVisible(false);
        mySmartTabs.setVisible(false);

        myCodeStyleFeaturesAreLabel.setText(MdEnhBundle.message("settings.only.enhanced.feature.formatting"));
        myCodeStyleFeaturesAreLabel.setVisible(!myCodeStyleFeaturesAreLabel.getText().isEmpty());

        Border border = myBlankLinesPanel.getBorder();
        ((TitledBorder) border).setTitle(EnhCodeStyleBundle.message("blank-lines.title"));

        border = myTrailingSpacesPanel.getBorder();
        ((TitledBorder) border).setTitle(EnhCodeStyleBundle.message("trailing-spaces.title"));

        components = new SettingsComponents<MdCodeStyleSettings>() {
            @Override
            @SuppressWarnings("Duplicates")
            protected Settable<MdCodeStyleSettings>[] createComponents(@NotNull MdCodeStyleSettings mdSettings) {
                return new Settable[] {
                        component(myKeepBlankLines, () -> mdSettings.KEEP_BLANK_LINES, v -> mdSettings.KEEP_BLANK_LINES = v),
                        component(myIndentSize, () -> mdSettings.INDENT_SIZE, v -> mdSettings.INDENT_SIZE = v),
                        component(myTabSize, () -> mdSettings.TAB_SIZE, v -> mdSettings.TAB_SIZE = v),
                        component(TrailingSpacesType.ADAPTER, myKeepTrailingSpaces, () -> mdSettings.KEEP_TRAILING_SPACES, v -> mdSettings.KEEP_TRAILING_SPACES = v),
                        component(TrailingSpacesType.ADAPTER, myCodeKeepTrailingSpaces, () -> mdSettings.CODE_KEEP_TRAILING_SPACES, v -> mdSettings.CODE_KEEP_TRAILING_SPACES = v),

                        component(new SettableForm<MdCodeStyleSettings>() {
                            @Override
                            public void reset(@NotNull MdCodeStyleSettings settings) {
                                for (MdTrailingSpacesCodeStyleOption option : myTrailingSpacesCodeStyleOptions) {
                                    JComboBox<String> jComboBox = myKeepTrailingSpacesOptions.get(option.getOptionId());
                                    if (jComboBox != null) {
                                        TrailingSpacesType.ADAPTER.setComboBoxSelection(jComboBox, mdSettings.getTrailingSpacesOption(option.getOptionId()));
                                    }
                                }
                            }

                            @Override
                            public void apply(@NotNull MdCodeStyleSettings settings) {
                                for (MdTrailingSpacesCodeStyleOption option : myTrailingSpacesCodeStyleOptions) {
                                    JComboBox<String> jComboBox = myKeepTrailingSpacesOptions.get(option.getOptionId());
                                    if (jComboBox != null) {
                                        mdSettings.setTrailingSpacesOption(option.getOptionId(), TrailingSpacesType.ADAPTER.get(jComboBox));
                                    }
                                }
                            }

                            @Override
                            public boolean isModified(@NotNull MdCodeStyleSettings settings) {
                                for (MdTrailingSpacesCodeStyleOption option : myTrailingSpacesCodeStyleOptions) {
                                    JComboBox<String> jComboBox = myKeepTrailingSpacesOptions.get(option.getOptionId());
                                    if (jComboBox != null) {
                                        if (mdSettings.getTrailingSpacesOption(option.getOptionId()).intValue != TrailingSpacesType.ADAPTER.get(jComboBox).intValue) {
                                            return true;
                                        }
                                    }
                                }
                                return false;
                            }
                        }, mdSettings)
                };
            }
        };
    }

    private void updateOptions(boolean beforeShow) {

    }

    @Nullable
    @Override
    protected MdRenderingProfile getRenderingProfile() {
        return null;
    }

    private void createUIComponents() {
        myJBScrollPane = new JBScrollPane() {
            @Override
            public Dimension getPreferredSize() {
                Dimension prefSize = super.getPreferredSize();
                return new Dimension(prefSize.width + 15, prefSize.height);
            }
        };

        SpinnerNumberModel model = new SpinnerNumberModel(2, 1, 5, 1);
        myKeepBlankLines = new JSpinner(model);
        JSpinner.NumberEditor keepBlankLinesFormat = new JSpinner.NumberEditor(myKeepBlankLines, "0");
        myKeepBlankLines.setEditor(keepBlankLinesFormat);

        SpinnerNumberModel indentSizeModel = new SpinnerNumberModel(4, 1, 8, 1);
        myIndentSize = new JSpinner(indentSizeModel);
        JSpinner.NumberEditor indentSizeFormat = new JSpinner.NumberEditor(myIndentSize, "0");
        myIndentSize.setEditor(indentSizeFormat);

        SpinnerNumberModel tabSizeModel = new SpinnerNumberModel(4, 1, 8, 1);
        myTabSize = new JSpinner(tabSizeModel);
        JSpinner.NumberEditor tabSizeFormat = new JSpinner.NumberEditor(myTabSize, "0");
        myTabSize.setEditor(tabSizeFormat);

        myTrailingSpacesCodeStyleOptions = MdStripTrailingSpacesExtension.getOptions();

        myTrailingSpacesOptions = new JPanel(new GridLayoutManager(myTrailingSpacesCodeStyleOptions.size() + 2, 2));
        myKeepTrailingSpacesOptions = new HashMap<>();

        int row = 0;
        myKeepTrailingSpaces = addTrailingSpacesOption(myTrailingSpacesOptions, row++, EnhCodeStyleBundle.message("keep-trailing-spaces.label"), EnhCodeStyleBundle.message("keep-trailing-spaces.description"));
        myCodeKeepTrailingSpaces = addTrailingSpacesOption(myTrailingSpacesOptions, row++, EnhCodeStyleBundle.message("code-keep-trailing-spaces.label"), EnhCodeStyleBundle.message("code-keep-trailing-spaces.description"), TrailingSpacesType.KEEP_LINE_BREAK);

        for (MdTrailingSpacesCodeStyleOption option : myTrailingSpacesCodeStyleOptions) {
            JComboBox<String> jComboBox = addTrailingSpacesOption(myTrailingSpacesOptions, row++, option.getOptionName(), option.getOptionDescription(), option.getExcludedOptions());
            myKeepTrailingSpacesOptions.put(option.getOptionId(), jComboBox);
        }
    }

    private JComboBox<String> addTrailingSpacesOption(JComponent component, int row, String label, String description, TrailingSpacesType... exclude) {
        JLabel jLabel = new JLabel(label);
        GridConstraints labelConstraints = new GridConstraints(row, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null);
        component.add(jLabel, labelConstraints);
        jLabel.setToolTipText(description);

        JComboBox<String> jComboBox = TrailingSpacesType.ADAPTER.createComboBox(exclude);
        GridConstraints comboBoxConstraints = new GridConstraints(row, 1, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null);
        component.add(jComboBox, comboBoxConstraints);
        jComboBox.setToolTipText(description);
        return jComboBox;
    }

    @Override
    public void resetImpl(final CodeStyleSettings codeStyleSettings) {
        MdCodeStyleSettings mdSettings = codeStyleSettings.getCustomSettings(MdCodeStyleSettings.class);

        resetIndentOptions(codeStyleSettings);
        components.reset(mdSettings);
        components.isModified(mdSettings);
        updateOptions(false);
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void apply(CodeStyleSettings settings) {
        MdCodeStyleSettings mdSettings = settings.getCustomSettings(MdCodeStyleSettings.class);
        applyIndentOptions(settings);
        components.apply(mdSettings);
    }

    @SuppressWarnings("Duplicates")
    @Override
    public boolean isModified(CodeStyleSettings settings) {
        MdCodeStyleSettings mdSettings = settings.getCustomSettings(MdCodeStyleSettings.class);
        if (isModifiedIndentOptions(settings)) {
            return true;
        }
        return components.isModified(mdSettings);
    }

    public void resetIndentOptions(@NotNull CodeStyleSettings settings) {
        CommonCodeStyleSettings langSettings = settings.getCommonSettings(getDefaultLanguage());
        CommonCodeStyleSettings.IndentOptions options = langSettings.getIndentOptions();
        if (options == null) {
            options = langSettings.initIndentOptions();
        }
        myUseTabCharacter.setSelected(options.USE_TAB_CHARACTER);
        mySmartTabs.setSelected(options.SMART_TABS);
    }

    public boolean isModifiedIndentOptions(@NotNull CodeStyleSettings settings) {
        CommonCodeStyleSettings langSettings = settings.getCommonSettings(getDefaultLanguage());
        CommonCodeStyleSettings.IndentOptions options = langSettings.getIndentOptions();
        if (options == null) {
            options = langSettings.initIndentOptions();
        }
        return myUseTabCharacter.isSelected() != options.USE_TAB_CHARACTER ||
                mySmartTabs.isSelected() != options.SMART_TABS;
    }

    public void applyIndentOptions(@NotNull CodeStyleSettings settings) {
        CommonCodeStyleSettings langSettings = settings.getCommonSettings(getDefaultLanguage());
        CommonCodeStyleSettings.IndentOptions options = langSettings.getIndentOptions();
        if (options == null) {
            options = langSettings.initIndentOptions();
        }
        options.USE_TAB_CHARACTER = myUseTabCharacter.isSelected();
        options.SMART_TABS = mySmartTabs.isSelected();

        options.INDENT_SIZE = (int) myIndentSize.getValue();
        options.TAB_SIZE = (int) myTabSize.getValue();
    }

    protected String getTabTitle() {
        return EnhCodeStyleBundle.message("title.document-codestyle");
    }

    @Override
    @SuppressWarnings("Duplicates")
    @Nullable
    protected String getPreviewText() {
        return MdEnhLanguageCodeStyleSettingsProvider.SAMPLE_MARKDOWN_DOCUMENT;
    }

    @Nullable
    public JComponent getPanel() {
        return myWholePanel;
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
createUIComponents();
myWholePanel = new JPanel();
myWholePanel.setLayout(new BorderLayout(0, 0));
myPreviewPanel = new JPanel();
myPreviewPanel.setLayout(new BorderLayout(0, 0));
myWholePanel.add(myPreviewPanel, BorderLayout.CENTER);
myWholePanel.add(myJBScrollPane, BorderLayout.WEST);
myOptionsPanel = new JPanel();
myOptionsPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 10, 0), -1, -1, false, false));
myJBScrollPane.setViewportView(myOptionsPanel);
final JPanel panel1 = new JPanel();
panel1.setLayout(new GridLayoutManager(4, 1, new Insets(5, 0, 0, 0), -1, -1, false, false));
myOptionsPanel.add(panel1, new GridConstraints(0, 0, 1, 1, ANCHOR_NORTHWEST, FILL_NONE, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
myCodeStyleFeaturesAreLabel = new JLabel();
$$$loadLabelText$$$(myCodeStyleFeaturesAreLabel, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("settings.only.enhanced.feature.formatting"));
panel1.add(myCodeStyleFeaturesAreLabel, new GridConstraints(0, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));
final JPanel panel2 = new JPanel();
panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
panel1.add(panel2, new GridConstraints(1, 0, 1, 1, ANCHOR_NORTH, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
panel2.setBorder(PlainSmallWithIndent.createTitledBorder(null, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("indents-and-spaces.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
final JPanel panel3 = new JPanel();
panel3.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
panel2.add(panel3, new GridConstraints(0, 0, 1, 1, ANCHOR_NORTH, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
myUseTabCharacter = new JBCheckBox();
myUseTabCharacter.setEnabled(false);
$$$loadButtonText$$$(myUseTabCharacter, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("use-tabs"));
myUseTabCharacter.setToolTipText("");
myUseTabCharacter.setVisible(true);
panel3.add(myUseTabCharacter, new GridConstraints(1, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));
mySmartTabs = new JBCheckBox();
mySmartTabs.setEnabled(false);
$$$loadButtonText$$$(mySmartTabs, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("smart-tabs"));
mySmartTabs.setToolTipText("");
mySmartTabs.setVisible(true);
panel3.add(mySmartTabs, new GridConstraints(2, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));
final JPanel panel4 = new JPanel();
panel4.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
panel3.add(panel4, new GridConstraints(0, 0, 1, 1, ANCHOR_NORTHWEST, FILL_NONE, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
final JLabel label1 = new JLabel();
label1.setEnabled(true);
$$$loadLabelText$$$(label1, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("indent-size.label"));
label1.setToolTipText(ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("codestyle.indent-size.description"));
panel4.add(label1, new GridConstraints(0, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));
myIndentSize.setEnabled(true);
myIndentSize.setToolTipText(ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("codestyle.indent-size.description"));
panel4.add(myIndentSize, new GridConstraints(0, 1, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, new Dimension(50, -1), new Dimension(50, -1), null));
myTabSizeLabel = new JLabel();
myTabSizeLabel.setEnabled(false);
$$$loadLabelText$$$(myTabSizeLabel, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("tab-size.label"));
myTabSizeLabel.setVisible(true);
panel4.add(myTabSizeLabel, new GridConstraints(1, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));
myTabSize.setEnabled(false);
myTabSize.setVisible(true);
panel4.add(myTabSize, new GridConstraints(1, 1, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, new Dimension(50, -1), new Dimension(50, -1), null));
myBlankLinesPanel = new JPanel();
myBlankLinesPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
panel1.add(myBlankLinesPanel, new GridConstraints(2, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
myBlankLinesPanel.setBorder(PlainSmallWithIndent.createTitledBorder(null, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("blank-lines.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
final JPanel panel5 = new JPanel();
panel5.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
panel5.setEnabled(true);
myBlankLinesPanel.add(panel5, new GridConstraints(0, 0, 1, 1, ANCHOR_NORTHWEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));
final JLabel label2 = new JLabel();
label2.setEnabled(true);
$$$loadLabelText$$$(label2, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("editbox.keep.blank.lines"));
label2.setToolTipText(ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("editbox.keep.blank.lines.description"));
panel5.add(label2, new GridConstraints(0, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, null, null, null));
myKeepBlankLines.setEnabled(true);
panel5.add(myKeepBlankLines, new GridConstraints(0, 1, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_FIXED, SIZEPOLICY_FIXED, new Dimension(50, -1), new Dimension(50, -1), null));
myTrailingSpacesPanel = new JPanel();
myTrailingSpacesPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
panel1.add(myTrailingSpacesPanel, new GridConstraints(3, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
myTrailingSpacesPanel.setBorder(PlainSmallWithIndent.createTitledBorder(null, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("trailing-spaces.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
myTrailingSpacesPanel.add(myTrailingSpacesOptions, new GridConstraints(0, 0, 1, 1, ANCHOR_WEST, FILL_VERTICAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        myTabSizeLabel.setLabelFor(myTabSize);
    }

    /** @noinspection ALL */
    private void $$$loadLabelText$$$(JLabel component, String text) { StringBuffer result = new StringBuffer(); boolean haveMnemonic = false; char mnemonic = '\0'; int mnemonicIndex = -1; for (int i = 0; i < text.length(); i++) { if (text.charAt(i) == '&') { i++; if (i == text.length()) break; if (!haveMnemonic && text.charAt(i) != '&') { haveMnemonic = true; mnemonic = text.charAt(i); mnemonicIndex = result.length(); } } result.append(text.charAt(i)); } component.setText(result.toString()); if (haveMnemonic) { component.setDisplayedMnemonic(mnemonic); component.setDisplayedMnemonicIndex(mnemonicIndex);}}

    /** @noinspection ALL */
    private void $$$loadButtonText$$$(AbstractButton component, String text) { StringBuffer result = new StringBuffer(); boolean haveMnemonic = false; char mnemonic = '\0'; int mnemonicIndex = -1; for (int i = 0; i < text.length(); i++) { if (text.charAt(i) == '&') { i++; if (i == text.length()) break; if (!haveMnemonic && text.charAt(i) != '&') { haveMnemonic = true; mnemonic = text.charAt(i); mnemonicIndex = result.length(); } } result.append(text.charAt(i)); } component.setText(result.toString()); if (haveMnemonic) { component.setMnemonic(mnemonic); component.setDisplayedMnemonicIndex(mnemonicIndex);}}

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() { return myWholePanel; }

}
