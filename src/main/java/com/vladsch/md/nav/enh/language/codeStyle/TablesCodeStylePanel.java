package com.vladsch.md.nav.enh.language.codeStyle;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.language.DiscretionaryText;
import com.vladsch.md.nav.language.MdCodeStyleSettings;
import com.vladsch.md.nav.language.TableCaptionActionType;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.plugin.util.ui.Settable;
import com.vladsch.plugin.util.ui.SettingsComponents;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TablesCodeStylePanel extends MdCodeStylePanelBase {
    JBCheckBox myTableAdjustColumnWidth;
    JBCheckBox myTableApplyColumnAlignment;
    JBCheckBox myTableLeadTrailPipes;
    JBCheckBox myTableSpaceAroundPipes;
    JBCheckBox myFillMissingColumns;
    JBCheckBox mySmartEditSeparatorLine;
    JBCheckBox mySmartEditTables;
    JBCheckBox myTableTrimCells;
    JComboBox<String> myTableLeftAlignMarker;
    JComboBox<String> myTableCaption;
    JComboBox<String> myTableCaptionSpaces;
    private JLabel myCodeStyleFeaturesAreLabel;
    JPanel myOptionsPanel;
    JPanel myWholePanel;
    private JPanel myPreviewPanel;
    JBScrollPane myJBScrollPane;

    private final SettingsComponents<MdCodeStyleSettings> components;

    public TablesCodeStylePanel(final CodeStyleSettings settings) {
        super(settings);

        $$$setupUI$$$();

        myCodeStyleFeaturesAreLabel.setText(MdEnhBundle.message("settings.only.enhanced.feature.formatting"));
        myCodeStyleFeaturesAreLabel.setVisible(!myCodeStyleFeaturesAreLabel.getText().isEmpty());

        mySmartEditTables.setEnabled(MdEnhPlugin.getState().isLicensed());

        ActionListener updateListener = e -> updateOptions();
        mySmartEditTables.addActionListener(updateListener);
        myTableAdjustColumnWidth.addActionListener(updateListener);
        
        installPreviewPanel(myPreviewPanel);
        addPanelToWatch(myOptionsPanel);

        components = new SettingsComponents<MdCodeStyleSettings>() {
            @Override
            protected Settable<MdCodeStyleSettings>[] createComponents(@NotNull MdCodeStyleSettings mdSettings) {
                return new Settable[] {
                        component(mySmartEditSeparatorLine, () -> mdSettings.SMART_EDIT_TABLE_SEPARATOR_LINE, value -> mdSettings.SMART_EDIT_TABLE_SEPARATOR_LINE = value),
                        component(mySmartEditTables, () -> mdSettings.SMART_EDIT_TABLES, value -> mdSettings.SMART_EDIT_TABLES = value),
                        component(myTableAdjustColumnWidth, () -> mdSettings.TABLE_ADJUST_COLUMN_WIDTH, value -> mdSettings.TABLE_ADJUST_COLUMN_WIDTH = value),
                        component(myTableApplyColumnAlignment, () -> mdSettings.TABLE_APPLY_COLUMN_ALIGNMENT, value -> mdSettings.TABLE_APPLY_COLUMN_ALIGNMENT = value),
                        component(myFillMissingColumns, () -> mdSettings.TABLE_FILL_MISSING_COLUMNS, value -> mdSettings.TABLE_FILL_MISSING_COLUMNS = value),
                        component(myTableLeadTrailPipes, () -> mdSettings.TABLE_LEAD_TRAIL_PIPES, value -> mdSettings.TABLE_LEAD_TRAIL_PIPES = value),
                        component(myTableSpaceAroundPipes, () -> mdSettings.TABLE_SPACE_AROUND_PIPE, value -> mdSettings.TABLE_SPACE_AROUND_PIPE = value),
                        component(myTableTrimCells, () -> mdSettings.TABLE_TRIM_CELLS, value -> mdSettings.TABLE_TRIM_CELLS = value),
                        component(DiscretionaryText.ADAPTER, myTableLeftAlignMarker, () -> mdSettings.TABLE_LEFT_ALIGN_MARKER, value -> mdSettings.TABLE_LEFT_ALIGN_MARKER = value),
                        component(TableCaptionActionType.ADAPTER, myTableCaption, () -> mdSettings.TABLE_CAPTION, value -> mdSettings.TABLE_CAPTION = value),
                        component(DiscretionaryText.ADAPTER, myTableCaptionSpaces, () -> mdSettings.TABLE_CAPTION_SPACES, value -> mdSettings.TABLE_CAPTION_SPACES = value),
                };
            }
        };
    }

    private void updateOptions() {
        mySmartEditSeparatorLine.setEnabled(mySmartEditTables.isSelected() && mySmartEditTables.isEnabled());
        myTableApplyColumnAlignment.setEnabled(myTableAdjustColumnWidth.isSelected());
        myTableTrimCells.setEnabled(!myTableAdjustColumnWidth.isSelected());
        myTableLeadTrailPipes.setEnabled(!mySmartEditTables.isSelected());

        // handle smart edit override of table lead-trail pipes
        if (mySmartEditTables.isSelected()) {
            myTableLeadTrailPipes.setSelected(true);
        } else {
            myTableLeadTrailPipes.setEnabled(!mySmartEditTables.isSelected());
        }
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

        myTableLeftAlignMarker = DiscretionaryText.ADAPTER.createComboBox();
        myTableCaption = TableCaptionActionType.ADAPTER.createComboBox();
        myTableCaptionSpaces = DiscretionaryText.ADAPTER.createComboBox();
    }

    public void resetImpl(final CodeStyleSettings settings) {
        MdCodeStyleSettings mdSettings = settings.getCustomSettings(MdCodeStyleSettings.class);
        components.reset(mdSettings);
        components.isModified(mdSettings);
        updateOptions();
    }

    public void apply(CodeStyleSettings settings) {
        MdCodeStyleSettings mdSettings = settings.getCustomSettings(MdCodeStyleSettings.class);
        components.apply(mdSettings);
    }

    public boolean isModified(CodeStyleSettings settings) {
        MdCodeStyleSettings mdSettings = settings.getCustomSettings(MdCodeStyleSettings.class);
        return components.isModified(mdSettings);
    }

    @NotNull
    protected String getTabTitle() {
        return EnhCodeStyleBundle.message("title.tables-codestyle");
    }

    @Nullable
    @Override
    protected String getPreviewText() {
        return MdEnhLanguageCodeStyleSettingsProvider.SAMPLE_TABLES_DOCUMENT;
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
        final JScrollPane scrollPane1 = myJBScrollPane;
        myWholePanel.add(scrollPane1, BorderLayout.WEST);
        myOptionsPanel = new JPanel();
        myOptionsPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 10, 0), -1, -1, false, false));
        scrollPane1.setViewportView(myOptionsPanel);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(2, 1, new Insets(5, 0, 0, 0), -1, -1, false, false));
        myOptionsPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(9, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        myTableAdjustColumnWidth = new JBCheckBox();
        $$$loadButtonText$$$(myTableAdjustColumnWidth, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("table.adjust-column-width"));
        panel2.add(myTableAdjustColumnWidth, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myTableApplyColumnAlignment = new JBCheckBox();
        $$$loadButtonText$$$(myTableApplyColumnAlignment, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("table.apply-column-alignment"));
        panel2.add(myTableApplyColumnAlignment, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        myTableSpaceAroundPipes = new JBCheckBox();
        $$$loadButtonText$$$(myTableSpaceAroundPipes, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("table.space-around-pipes"));
        panel2.add(myTableSpaceAroundPipes, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel2.add(panel3, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JLabel label1 = new JLabel();
        $$$loadLabelText$$$(label1, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("table.left-align-marker"));
        panel3.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panel3.add(myTableLeftAlignMarker, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label2 = new JLabel();
        $$$loadLabelText$$$(label2, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("table.caption-action"));
        panel3.add(label2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panel3.add(myTableCaption, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label3 = new JLabel();
        $$$loadLabelText$$$(label3, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("table.caption-spaces"));
        panel3.add(label3, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panel3.add(myTableCaptionSpaces, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myTableTrimCells = new JBCheckBox();
        $$$loadButtonText$$$(myTableTrimCells, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("table.trim-cells"));
        panel2.add(myTableTrimCells, new GridConstraints(8, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        mySmartEditTables = new JBCheckBox();
        $$$loadButtonText$$$(mySmartEditTables, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("smart.edit.tables"));
        mySmartEditTables.setToolTipText(ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("smart.edit.tables.description"));
        panel2.add(mySmartEditTables, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        mySmartEditSeparatorLine = new JBCheckBox();
        $$$loadButtonText$$$(mySmartEditSeparatorLine, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("smart.edit.table.separator"));
        mySmartEditSeparatorLine.setToolTipText(ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("smart.edit.table.separator.description"));
        panel2.add(mySmartEditSeparatorLine, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        myFillMissingColumns = new JBCheckBox();
        $$$loadButtonText$$$(myFillMissingColumns, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("table.fill-missing-columns"));
        panel2.add(myFillMissingColumns, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myTableLeadTrailPipes = new JBCheckBox();
        $$$loadButtonText$$$(myTableLeadTrailPipes, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/codestyle").getString("table.wrap-in-pipes"));
        panel2.add(myTableLeadTrailPipes, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        myCodeStyleFeaturesAreLabel = new JLabel();
        $$$loadLabelText$$$(myCodeStyleFeaturesAreLabel, ResourceBundle.getBundle("com/vladsch/md/nav/enh/localization/enh_strings").getString("settings.only.enhanced.feature.formatting"));
        panel1.add(myCodeStyleFeaturesAreLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    private void $$$loadLabelText$$$(JLabel component, String text) {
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

    /**
     * @noinspection ALL
     */
    private void $$$loadButtonText$$$(AbstractButton component, String text) {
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

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return myWholePanel;
    }
}
