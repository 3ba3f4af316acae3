/*
 * Rename-to quick fix for spelling typos that opens the IDE's rename refactoring on the flagged
 * element instead of replacing text directly. applyFix resolves the element and its editor and
 * switches on the first ElementNameSuggestionProvider among the registered name suggestion
 * extensions, so it can offer names during the rename. It then builds a data context for
 * RenameElementAction and runs it with the editor's select-all rename flag forced on. Afterwards
 * it turns the provider off and restores the flag.
 */
package com.vladsch.md.nav.enh.spellchecking;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.ide.DataManager;
import com.intellij.injected.editor.EditorWindow;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Anchor;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorComponentImpl;
import com.intellij.openapi.fileEditor.impl.text.TextEditorPsiDataProvider;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.actions.RenameElementAction;
import com.intellij.refactoring.rename.NameSuggestionProvider;
import com.intellij.refactoring.rename.RenameHandlerRegistry;
import com.intellij.spellchecker.quickfixes.RenameTo;
import com.vladsch.md.nav.enh.language.ElementNameSuggestionProvider;
import com.vladsch.md.nav.util.MdExtensions;

import java.awt.KeyboardFocusManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypoRenameToQuickFix extends RenameTo {
    /**
     * Registered NameSuggestionProvider extensions, scanned by findProvider.
     */
    final static MdExtensions<NameSuggestionProvider> EXTENSIONS = new MdExtensions<>(NameSuggestionProvider.EP_NAME, new NameSuggestionProvider[0]);

    public TypoRenameToQuickFix(String wordWithTypo) {
        super(wordWithTypo);
    }

    @Nullable
    private static ElementNameSuggestionProvider findProvider() {
        // Returns the first match in registration order, or null when no registered provider is an
        // ElementNameSuggestionProvider.
        for (NameSuggestionProvider nameSuggestionProvider : EXTENSIONS.getValue()) {
            if (nameSuggestionProvider instanceof ElementNameSuggestionProvider) {
                return (ElementNameSuggestionProvider) nameSuggestionProvider;
            }
        }
        return null;
    }

    @NotNull
    public Anchor getPopupActionAnchor() {
        return Anchor.FIRST;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        SimpleDataContext.Builder dataContextBuilder = SimpleDataContext.builder();
        PsiElement element = descriptor.getPsiElement();
        // With no element or no editor there is nothing to rename, so the fix returns without
        // doing anything.
        if (element == null) return;
        Editor editor = getEditor(element, project);
        if (editor == null) return;

        ElementNameSuggestionProvider provider = findProvider();
        if (provider != null) {
            provider.setActive(true);
        }

        // For an injected-language editor window, the editor and element are put into the context
        // explicitly, ahead of the component's own data.
        if (editor instanceof EditorWindow) {
            dataContextBuilder.add(CommonDataKeys.EDITOR, editor);
            dataContextBuilder.add(CommonDataKeys.PSI_ELEMENT, element);
        } else if (ApplicationManager.getApplication().isUnitTestMode()) {
            final TextEditorPsiDataProvider dataProvider = new TextEditorPsiDataProvider();
            final Object data = dataProvider.getData(CommonDataKeys.PSI_ELEMENT.getName(), editor, editor.getCaretModel().getCurrentCaret());
            if (data instanceof PsiElement) {
                dataContextBuilder.add(CommonDataKeys.PSI_ELEMENT, (PsiElement) data);
            }
        }

        // The previous SELECT_ALL value is saved so the finally block can put it back, including
        // null, whatever the rename does.
        Boolean selectAll = editor.getUserData(RenameHandlerRegistry.SELECT_ALL);
        try {
            editor.putUserData(RenameHandlerRegistry.SELECT_ALL, true);
            // Data from the editor component is added after the entries above, and then build
            // freezes the context.
            dataContextBuilder.addAll(DataManager.getInstance().getDataContext(editor.getComponent()));
            DataContext dataContext = dataContextBuilder.build();

            AnAction renameAction = new RenameElementAction();
            final AnActionEvent renameActionEvent = AnActionEvent.createFromAnAction(renameAction, null, "", dataContext);
            renameAction.actionPerformed(renameActionEvent);

            if (provider != null) {
                provider.setActive(false);
            }
        } finally {
            editor.putUserData(RenameHandlerRegistry.SELECT_ALL, selectAll);
        }
    }

    @Nullable
    private static Editor getEditorFromFocus() {
        // Yields the editor behind the focused component only when focus sits on an
        // EditorComponentImpl; otherwise it returns null.
        Object component = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (component instanceof EditorComponentImpl) {
            return ((EditorComponentImpl) component).getEditor();
        } else {
            return null;
        }
    }
}
