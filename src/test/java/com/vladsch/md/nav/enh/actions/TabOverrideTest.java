/*
 * Tests the Tab and Shift-Tab overrides on a document with a table, a nested list with an empty
 * item, and a run of stars. With the caret in a table cell both actions report disabled. The table
 * cell stops and list indenting behind them are therefore exercised directly through TableContext
 * and EnhListItemContext.
 */
package com.vladsch.md.nav.enh.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.vladsch.flexmark.util.format.TableCellOffsetInfo;
import com.vladsch.md.nav.actions.handlers.util.CaretContextInfo;
import com.vladsch.md.nav.actions.handlers.util.ListItemContext;
import com.vladsch.md.nav.enh.actions.handlers.MdBackTabOverride;
import com.vladsch.md.nav.enh.actions.handlers.MdTabOverride;
import com.vladsch.md.nav.enh.actions.handlers.util.EnhListItemContext;
import com.vladsch.md.nav.enh.actions.handlers.util.TableContext;

import java.io.IOException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TabOverrideTest extends MarkdownEditorFixture {
    /**
     * The caret starts between d and e in the body row.
     */
    private static final String TEXT = "| a | bc |\n|---|----|\n| d^e | f |\n\n- one\n  - two\n- \n\nSome ****\n";

    private boolean enabled(AnAction action) {
        AnActionEvent event = event(action);
        // beforeActionPerformedUpdate runs the action's update on the event, whose presentation
        // then holds the enabled state.
        action.beforeActionPerformedUpdate(event);
        return event.getPresentation().isEnabled();
    }

    private CaretContextInfo caretAt(String marker, int shift) {
        // Uses the first match of the marker, moved on by shift characters, and moves the caret
        // there as well.
        int offset = editor.getDocument().getText().indexOf(marker) + shift;
        editor.getCaretModel().moveToOffset(offset);
        return new CaretContextInfo(psiFile, editor, offset);
    }

    @Test
    public void tabSkipsMirrorCharsAndLeavesTablesAndListsToTheLicence() throws IOException {
        open(TEXT);
        MdTabOverride tab = new MdTabOverride();
        assertFalse(enabled(tab));

        // A shift of 2 puts the caret between the second and third star.
        caretAt("****", 2);
        assertTrue(enabled(tab));
        tab.actionPerformed(event(tab));
        // Tab from inside the stars leaves the caret after all four, with one space added after
        // them.
        assertTrue(text().endsWith("Some **** ^\n"));

        // behind the licence check: the next cell stop, and indenting the empty item
        TableCellOffsetInfo next = TableContext.Companion.getContext(caretAt("de", 1)).getTable().getCellOffsetInfo().nextOffsetStop(null);
        assertEquals("f", next.getTableCell().getText().toString());
        // The stop falls just after f, one past the start of its cell text.
        assertEquals(editor.getDocument().getText().indexOf("f |") + 1, next.offset);

        // The first "- \n" is the empty item; a shift of 2 puts the caret after its marker and
        // space.
        EnhListItemContext item = (EnhListItemContext) ListItemContext.getContext(caretAt("- \n", 2), null);
        assertTrue(item.isEmptyItem() && item.canIndentItem());
        item.indentItem(true, true);
        assertTrue(text().contains("- one\n  - two\n  - ^\n"));
    }

    @Test
    public void shiftTabGoesBackAndUnIndents() throws IOException {
        open(TEXT);
        assertFalse(enabled(new MdBackTabOverride()));

        // behind the licence check: the previous cell stop, and un-indenting the nested item
        TableCellOffsetInfo previous = TableContext.Companion.getContext(caretAt("de", 1)).getTable().getCellOffsetInfo().previousOffsetStop(null);
        // Going back from the first body cell skips the separator row and stops in the header's
        // last cell, bc.
        assertEquals("bc", previous.getTableCell().getText().toString());

        EnhListItemContext item = (EnhListItemContext) ListItemContext.getContext(caretAt("two", 1), null);
        assertTrue(item.canUnIndentItem());
        // A top-level item cannot be un-indented.
        assertFalse(((EnhListItemContext) ListItemContext.getContext(caretAt("one", 0), null)).canUnIndentItem());
        ((EnhListItemContext) ListItemContext.getContext(caretAt("two", 1), null)).unIndentItem(true, true);
        // two moves to the top level, and the caret keeps its place between t and w.
        assertTrue(text().contains("- one\n- t^wo\n- \n"));
    }

    @Test
    public void shiftTabUnIndentsPastASibling() throws IOException {
        open("- one\n  - two\n  - three\n");
        ((EnhListItemContext) ListItemContext.getContext(caretAt("three", 2), null)).unIndentItem(true, true);
        // Un-indenting the last child puts three at the top level after one, while two stays
        // nested.
        assertEquals("- one\n  - two\n- th^ree\n", text());
    }
}
