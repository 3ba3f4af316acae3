/*
 * Supplies a TextComponentAccessor for TextFieldWithHistory that reads and writes through the
 * field's own getText and setText, so the whole text is always taken and replaced.
 */
package com.vladsch.md.nav.enh.settings;

import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.ui.TextFieldWithHistory;

import org.jetbrains.annotations.NotNull;

public class TextComponentAccessorMN {
    /**
     * Reads and writes the whole text of the field.
     */
    public static final TextComponentAccessor<TextFieldWithHistory> TEXT_FIELD_WITH_HISTORY_WHOLE_TEXT = new TextComponentAccessor<TextFieldWithHistory>() {
        @NotNull
        @Override
        public String getText(@NotNull TextFieldWithHistory component) {
            return component.getText();
        }

        @Override
        public void setText(@NotNull TextFieldWithHistory component, @NotNull String text) {
            component.setText(text);
        }
    };
}
