/*
 * Exercises smart table editing in an open Markdown editor, where the `^` in each text shows the
 * caret position, as the expected strings prove by placing typed characters before it. Each test
 * opens a table, usually turns on `SMART_EDIT_TABLES`, feeds keystrokes through `MdTypedHandler`,
 * and compares the whole text afterwards. With the setting on, every edit realigns the table: each
 * column pads to its widest cell, and the separator row gains spaces but keeps its alignment
 * colons. Two tests call toggle actions directly even though `update` disables or hides them, and
 * check that the settings stay as they were.
 */
package com.vladsch.md.nav.enh.actions;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.vladsch.md.nav.actions.handlers.MdTypedHandler;
import com.vladsch.md.nav.enh.actions.styling.ToggleUseActualWidthAction;

import java.io.IOException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TableEditingTest extends MarkdownEditorFixture {
    /**
     * A header row, a right-aligned `Qty` column (`----:`), and the caret between `b` and `c` in
     * the first body cell.
     */
    private static final String TABLE = "| Name | Qty |\n|------|----:|\n| ab^c |   1 |\n";

    /**
     * Sends the characters one at a time, in order, so each keystroke acts on the caret the
     * previous one left; `\b` stands for backspace, so one string can mix typing and deleting.
     */
    private void type(String chars) {
        for (char c : chars.toCharArray()) {
            if (c == '\b') MdTypedHandler.backspace(editor, psiFile);
            else MdTypedHandler.charTyped(editor, psiFile, c);
        }
    }

    @Test
    public void autoFormatToggleIsGatedAndTypingFollowsTheSetting() throws IOException {
        open(TABLE);
        AnAction action = ActionManager.getInstance().getAction("MarkdownNavigator.ToggleAutoFormatTable");
        AnActionEvent event = event(action);
        action.update(event);
        // `update` disables the action, yet `actionPerformed` is still called and must leave the
        // setting off.
        assertFalse(event.getPresentation().isEnabled());
        action.actionPerformed(event);
        assertFalse(styleSettings().SMART_EDIT_TABLES);

        // With the setting off, the typed text goes in as is: the row is not realigned and the
        // separator keeps its unspaced form.
        type("xyz");
        assertEquals("| Name | Qty |\n|------|----:|\n| abxyz^c |   1 |\n", text());
        styleSettings().SMART_EDIT_TABLES = true;
        type("w");
        // One more character with the setting on reformats everything: the cell `abxyzwc` is 7
        // characters wide (the caret mark is not counted), so `Name` pads to 7, the separator gets
        // 7 dashes, and `Qty` becomes a 3-wide `--:`.
        assertEquals("| Name    | Qty |\n| ------- | --: |\n| abxyzw^c |   1 |\n", text());
    }

    @Test
    public void typingAndBackspaceRealignWithCaretInCell() throws IOException {
        open(TABLE);
        styleSettings().SMART_EDIT_TABLES = true;
        type("longword");
        // The cell `ablongwordc` is 11 characters wide, so the header pads to 11 and the separator
        // gets 11 dashes.
        assertEquals("| Name        | Qty |\n| ----------- | --: |\n| ablongword^c |   1 |\n", text());
        // Nine backspaces remove `longword` and the `b`, leaving `ac`, so the column shrinks back
        // to the 4 characters of `Name`.
        type("\b\b\b\b\b\b\b\b\b");
        assertEquals("| Name | Qty |\n| ---- | --: |\n| a^c   |   1 |\n", text());
        type(" ");
        // A typed space inside a cell is kept as content (`a c`) and is not trimmed by the
        // realignment.
        assertEquals("| Name | Qty |\n| ---- | --: |\n| a ^c  |   1 |\n", text());
    }

    @Test
    public void actualWidthToggleShowsTheSettingAndIsGated() throws IOException {
        open(TABLE);
        ToggleUseActualWidthAction action = (ToggleUseActualWidthAction) ActionManager.getInstance().getAction("MarkdownNavigator.ToggleUseActualWidth");
        styleSettings().USE_ACTUAL_CHAR_WIDTH = true;
        AnActionEvent event = event(action);
        // `isSelected` reports `USE_ACTUAL_CHAR_WIDTH` as set, but `actionPerformed` leaves it
        // true and `update` hides the action.
        assertTrue(action.isSelected(event));
        action.actionPerformed(event);
        assertTrue(styleSettings().USE_ACTUAL_CHAR_WIDTH);
        action.update(event);
        assertFalse(event.getPresentation().isVisible());
    }

    @Test
    public void typingInTheSeparatorRowKeepsTheCaret() throws IOException {
        // The caret sits at the end of the separator cell of the `Qty` column.
        open("| Name | Qty |\n|------|----^|\n| apple |   1 |\n");
        styleSettings().SMART_EDIT_TABLES = true;
        type(":");
        // The typed colon lands before the caret, which stays in the separator cell, while `apple`
        // widens the first column to 5.
        assertEquals("| Name  | Qty |\n| ----- | --:^ |\n| apple |   1 |\n", text());
    }

    @Test
    public void enterInACellStartsARow() throws IOException {
        open(TABLE);
        styleSettings().SMART_EDIT_TABLES = true;
        MdTypedHandler.enter(editor, psiFile);
        // Enter splits the row at the caret: `ab` stays with an empty `Qty` cell, and the rest of
        // the row (`c` and `1`) moves to a new row below.
        assertEquals("| Name | Qty |\n| ---- | --: |\n| ab   |     |\n| ^c    |   1 |\n", text());
    }
}
