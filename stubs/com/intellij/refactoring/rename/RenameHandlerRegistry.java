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
import com.intellij.psi.PsiNamedElement;

import java.awt.GraphicsEnvironment;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;

/**
 * The rename handler: asks for a new name among the suggested names.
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
        int choice = GraphicsEnvironment.isHeadless() || ApplicationManager.getApplication().isUnitTestMode() ? TestDialogManager.getTestImplementation().show(message)
                : JOptionPane.showOptionDialog(null, message, "Rename", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, names, names[0]);
        if (choice < 0 || names[choice].equals(name)) return;
        int start = element.getTextOffset() + element.getText().indexOf(name);
        WriteCommandAction.runWriteCommandAction(element.getProject(), () -> editor.getDocument().replaceString(start, start + name.length(), names[choice]));
    }
}
