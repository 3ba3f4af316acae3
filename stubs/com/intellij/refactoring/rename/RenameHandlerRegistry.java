// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.refactoring.rename;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.ui.TestDialogManager;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;

/**
 * The rename handler: asks for a new name among the suggested names, and renames the element and
 * the references to it in its file.
 */
public class RenameHandlerRegistry {
    public static final Key<Boolean> SELECT_ALL = Key.create("rename.selectAll");
    private static final RenameHandlerRegistry INSTANCE = new RenameHandlerRegistry();

    @NotNull
    public static RenameHandlerRegistry getInstance() {
        return INSTANCE;
    }

    public void invoke(@NotNull DataContext dataContext) {
        PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
        Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
        if (!(element instanceof PsiNamedElement) || editor == null) return;
        String name = ((PsiNamedElement) element).getName();
        Set<String> suggestions = new LinkedHashSet<>();
        suggestions.add(name);
        for (NameSuggestionProvider provider : NameSuggestionProvider.EP_NAME.getExtensionList()) provider.getSuggestedNames(element, element, suggestions);
        String[] names = suggestions.toArray(new String[0]);
        String message = "Rename '" + name + "' to: " + String.join(", ", names);
        // Only one of the suggested names can be picked, where the IDE's rename dialog takes any
        // typed name; headless or in test mode, the test dialog's answer is the chosen index.
        int choice = GraphicsEnvironment.isHeadless() || ApplicationManager.getApplication().isUnitTestMode() ? TestDialogManager.getTestImplementation().show(message)
                : JOptionPane.showOptionDialog(null, message, "Rename", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, names, names[0]);
        if (choice < 0 || names[choice].equals(name)) return;
        int start = element.getTextOffset() + element.getText().indexOf(name);
        List<TextRange> ranges = new ArrayList<>(List.of(new TextRange(start, start + name.length())));
        // References are looked for only in the element's own file, not across the project as the
        // IDE's rename does.
        addReferences(element.getContainingFile(), element, ranges);
        ranges.sort(Comparator.comparingInt(TextRange::getStartOffset).reversed());
        WriteCommandAction.runWriteCommandAction(element.getProject(), () -> {
            for (TextRange range : ranges) editor.getDocument().replaceString(range.getStartOffset(), range.getEndOffset(), names[choice]);
        });
    }

    /**
     * The ranges of the elements under parent whose reference resolves into the element.
     */
    private static void addReferences(@NotNull PsiElement parent, @NotNull PsiElement element, @NotNull List<TextRange> ranges) {
        for (PsiElement child : parent.getChildren()) {
            if (child.getTextRange().equals(element.getTextRange())) continue;
            PsiReference reference = child.getReference();
            PsiElement target = reference == null ? null : reference.resolve();
            if (target != null && element.getTextRange().contains(target.getTextRange())) ranges.add(child.getTextRange());
            else addReferences(child, element, ranges);
        }
    }
}
