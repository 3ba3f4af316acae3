/*
 * Tests the table actions on TABLE, whose Qty column is right-aligned, whose pear row lacks its
 * third cell, whose fig row holds the suffixed number 7 kg, and which ends with a [Fruit] caption
 * line. Each test opens the table with the caret at a ^, runs an action by id and compares the
 * document or the clipboard. Sort and JSON export answer their dialogs with TestDialog.OK. Sort
 * reads its choices from static TableSortDialog fields, which stay set between calls.
 */
package com.vladsch.md.nav.enh.actions;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.openapi.ui.TestDialogManager;
import com.vladsch.flexmark.util.format.ColumnSort;
import com.vladsch.md.nav.actions.handlers.util.CaretContextInfo;
import com.vladsch.md.nav.actions.styling.util.DisabledConditionBuilder;
import com.vladsch.md.nav.enh.actions.handlers.util.TableContext;
import com.vladsch.md.nav.enh.actions.styling.DeleteRowAction;
import com.vladsch.md.nav.enh.actions.styling.TableSortDialog;

import java.io.IOException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TableActionsTest extends MarkdownEditorFixture {
    private static final String TABLE = "Text\n\n| Name | Qty | Note |\n|:-----|----:|------|\n| apple | 10 | red |\n| pear | 2 |\n| fig | 7 kg | x |\n[Fruit]\n";

    @Test
    public void deleteColumnNeedsLicenceThenKeepsCaretInItsColumn() throws IOException {
        open(TABLE.replace("| 10", "| ^10"));
        AnAction action = ActionManager.getInstance().getAction("MarkdownNavigator.DeleteTableColumn");
        AnActionEvent event = event(action);
        // Only update runs here, which leaves the action disabled with the licence description.
        action.update(event);
        assertFalse(event.getPresentation().isEnabled());
        assertEquals("Needs a licence", event.getPresentation().getDescription());

        // With SMART_EDIT_TABLES on, the delete reformats the table: columns are padded, Name
        // keeps its left alignment, the missing pear cell is filled, and the caret lands in red,
        // the cell now in the deleted column's place.
        styleSettings().SMART_EDIT_TABLES = true;
        perform("MarkdownNavigator.DeleteTableColumn");
        assertEquals("Text\n\n| Name  | Note |\n| :---- | ---- |\n| apple | ^red  |\n| pear  |      |\n| fig   | x    |\n[Fruit]\n", text());
    }

    @Test
    public void deleteRowDeletesBodyRowsOnly() throws IOException {
        open(TABLE.replace("| fig", "| ^fig"));
        // The fig row is removed and the caret moves to the start of pear, whose row gains an
        // empty third cell without padding.
        perform("MarkdownNavigator.DeleteTableRow");
        assertEquals("Text\n\n| Name | Qty | Note |\n|:-----|----:|------|\n| apple | 10 | red |\n| ^pear | 2 |  |\n[Fruit]\n", text());

        editor.getCaretModel().moveToOffset(editor.getDocument().getText().indexOf("Qty"));
        // With the caret on Qty in the header row, canPerformAction refuses and leaves its reason
        // in the builder.
        CaretContextInfo.withContext(psiFile, editor, null, false, editor.getCaretModel().getOffset(), context -> {
            DisabledConditionBuilder builder = new DisabledConditionBuilder(event(new DeleteRowAction()), new DeleteRowAction());
            assertFalse(new DeleteRowAction().canPerformAction(TableContext.Companion.getContext(context), builder));
            assertEquals("Cannot delete the header row", builder.getReason());
            return null;
        });
    }

    @Test
    public void deleteRowKeepsATableInAListItemIndented() throws IOException {
        // In a table indented under a list item, deleting the row keeps the two-space indent and
        // puts the caret on the next row, 3.
        open("- item\n\n  | a | b |\n  |---|---|\n  | ^1 | 2 |\n  | 3 | 4 |\n");
        perform("MarkdownNavigator.DeleteTableRow");
        assertEquals("- item\n\n  | a | b |\n  |---|---|\n  | ^3 | 4 |\n", text());
    }

    @Test
    public void transposeReplacesTheTable() throws IOException {
        open(TABLE.replace("| pear", "| ^pear"));
        // Transposing turns the header cells into the first column; the separators lose their
        // colons, the missing pear Note stays blank, and the caption line is kept.
        perform("MarkdownNavigator.TableTranspose");
        assertEquals("Text\n\n| Name | apple | pear | fig  |\n| ---- | ----- | ---- | ---- |\n| Qty  | 10    | 2    | 7 kg |\n| Note | red   |      | x    |\n[Fruit]\n",
                editor.getDocument().getText());
    }

    @Test
    public void copyTransposedLeavesTheDocument() throws IOException {
        open(TABLE.replace("| pear", "| ^pear"));
        // The document stays as it was, while the clipboard gets the transposed table with its
        // caption.
        perform("MarkdownNavigator.TableCopyTransposed");
        assertEquals(TABLE, editor.getDocument().getText());
        assertEquals("| Name | apple | pear | fig  |\n| ---- | ----- | ---- | ---- |\n| Qty  | 10    | 2    | 7 kg |\n| Note | red   |      | x    |\n[Fruit]\n", clipboard());
    }

    @Test
    public void sortReplacesOrCopies() throws IOException {
        TestDialogManager.setTestDialog(TestDialog.OK);
        open(TABLE.replace("| pear", "| ^pear"));
        // Column 1 is Qty, sorted descending by number; with numeric suffixes 7 kg counts as 7, so
        // the rows go apple 10, fig 7 kg, pear 2.
        TableSortDialog.lastColumnSorts = new ColumnSort[] { new ColumnSort(1, ColumnSort.Sort.DESCENDING_NUMERIC) };
        TableSortDialog.lastNumericSuffixes = true;
        TableSortDialog.lastAction = TableSortDialog.Actions.REPLACE;
        perform("MarkdownNavigator.TableSort");
        assertEquals("Text\n\n| Name  |  Qty | Note |\n| :---- | ---: | ---- |\n| apple |   10 | red  |\n| fig   | 7 kg | x    |\n| pear  |    2 |      |\n[Fruit]\n",
                editor.getDocument().getText());

        // Column 0 descending orders the names pear, fig, apple, and lastNumericSuffixes is still
        // true from the first sort.
        TableSortDialog.lastColumnSorts = new ColumnSort[] { new ColumnSort(0, ColumnSort.Sort.DESCENDING) };
        TableSortDialog.lastAction = TableSortDialog.Actions.COPY;
        String document = editor.getDocument().getText();
        perform("MarkdownNavigator.TableSort");
        assertEquals(document, editor.getDocument().getText());
        assertTrue(clipboard().startsWith("| Name  |  Qty | Note |\n| :---- | ---: | ---- |\n| pear  |    2 |      |\n| fig "));
    }

    @Test
    public void toJsonKeysBodyRowsByTheHeader() throws IOException {
        TestDialogManager.setTestDialog(TestDialog.OK);
        open(TABLE.replace("| pear", "| ^pear"));
        perform("MarkdownNavigator.TableToJson");
        // Each body row becomes an object keyed by header text, with every value a string and the
        // missing cell an empty string; the caption line is left out.
        assertEquals("[\n  {\"Name\": \"apple\", \"Qty\": \"10\", \"Note\": \"red\"},\n  {\"Name\": \"pear\", \"Qty\": \"2\", \"Note\": \"\"},\n  {\"Name\": \"fig\", \"Qty\": \"7 kg\", \"Note\": \"x\"}\n]\n", clipboard());
    }
}
