// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext;
import com.vladsch.md.nav.psi.util.MdBlockPrefixProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * A list item; a task item has a "[ ]" or "[x]" box after its marker.
 */
public class MdListItemImpl extends MdIndentingCompositeImpl {
    private static final Pattern TASK_BOX = Pattern.compile("\\[([ xX])\\](?=[ \t]|\\r?\\n|$)[ \t]?");
    private static final Pattern TASK_PREFIX = Pattern.compile("\\s*(?:[-+*]|\\d+[.)])\\s+\\[[ xX]\\]");

    public MdListItemImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * The marker with the spaces after it.
     */
    @NotNull
    private String markerPrefix() {
        String text = getText();
        int end = Math.min(markerText().length(), text.length());
        while (end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\t')) end++;
        return text.substring(0, end);
    }

    @NotNull
    private Matcher taskBox() {
        String text = getText();
        Matcher matcher = TASK_BOX.matcher(text);
        matcher.region(markerPrefix().length(), text.length());
        return matcher;
    }

    @NotNull
    public MdTaskItemType getTaskItemType() {
        Matcher matcher = taskBox();
        if (!matcher.lookingAt()) return MdTaskItemType.NONE;
        return matcher.group(1).equals(" ") ? MdTaskItemType.INCOMPLETE : MdTaskItemType.COMPLETE;
    }

    public boolean isTaskItemPrefix(@NotNull CharSequence prefix) {
        return TASK_PREFIX.matcher(prefix).matches();
    }

    /**
     * The marker with the spaces after it, and the task box with one space when there is one.
     */
    @NotNull
    public CharSequence itemPrefixForPrefixes(@NotNull PsiEditContext editContext) {
        return itemPrefix();
    }

    @NotNull
    private String itemPrefix() {
        Matcher matcher = taskBox();
        return matcher.lookingAt() ? getText().substring(0, matcher.end()) : markerPrefix();
    }

    /**
     * 0 low, 1 normal, 2 high: by the bullet, "-" low, "+" high, others normal; ordered items by
     * the code style.
     */
    public int getTaskItemPriority(@NotNull PsiEditContext editContext) {
        String marker = markerText().trim();
        if (this instanceof MdOrderedListItemImpl) return MdBlockPrefixProvider.getInstance().orderedTaskItemPriority(editContext);
        return marker.equals("-") ? 0 : marker.equals("+") ? 2 : 1;
    }

    /**
     * No text after the marker and the task box.
     */
    public boolean isEmptyItem() {
        return getText().substring(itemPrefix().length()).trim().isEmpty();
    }
}
