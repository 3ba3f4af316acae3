package com.vladsch.md.nav.enh.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.TokenSet;
import com.vladsch.md.nav.psi.element.MdLinkElement;
import com.vladsch.md.nav.psi.util.MdTypes;
import com.vladsch.md.nav.util.LinkRef;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdEnhPsiImplUtil {
    /**
     * The blocks and spans whose text is plain prose: not code, links, HTML, attributes or macros.
     */
    private static final TokenSet PLAIN_TEXT_PARENTS = TokenSet.create(
            MdTypes.PARAGRAPH_BLOCK, MdTypes.HEADER_TEXT, MdTypes.ATX_HEADER, MdTypes.SETEXT_HEADER,
            MdTypes.ITALIC, MdTypes.BOLD, MdTypes.GITLAB_INS, MdTypes.GITLAB_DEL,
            MdTypes.BLOCK_QUOTE, MdTypes.ASIDE_BLOCK, MdTypes.ADMONITION_BLOCK, MdTypes.GITLAB_BLOCK_QUOTE,
            MdTypes.UNORDERED_LIST, MdTypes.ORDERED_LIST, MdTypes.UNORDERED_LIST_ITEM, MdTypes.ORDERED_LIST_ITEM
    );

    /**
     * True for text of a paragraph or a heading, also inside emphasis, lists and quotes; false
     * inside code, links, HTML and every other element.
     */
    public static boolean isInPlainText(@NotNull PsiElement element) {
        ASTNode node = element.getNode();
        if (node == null || node.getElementType() != MdTypes.TEXT) return false;
        for (PsiElement parent = element.getParent(); parent != null && !(parent instanceof PsiFile); parent = parent.getParent()) {
            ASTNode parentNode = parent.getNode();
            if (parentNode == null || !PLAIN_TEXT_PARENTS.contains(parentNode.getElementType())) return false;
        }
        return true;
    }

    /**
     * True when the offset sits between two back ticks of its line that did not make inline code,
     * for example while the closing one is being typed.
     */
    public static boolean isBetweenBackTicks(@Nullable PsiElement element, int offset) {
        PsiFile file = element == null ? null : element.getContainingFile();
        if (file == null) return false;
        String text = file.getText();
        int lineStart = text.lastIndexOf('\n', offset - 1) + 1;
        int lineEnd = text.indexOf('\n', offset);
        if (lineEnd < 0) lineEnd = text.length();
        int before = 0;
        for (int i = lineStart; i < offset; i++) if (text.charAt(i) == '`') before++;
        return before % 2 == 1 && text.indexOf('`', offset) >= 0 && text.indexOf('`', offset) < lineEnd;
    }

    /**
     * The descendants of root that are of any of the classes, in document order. The root itself
     * is included only with includeRoot; with stopAtFirst only the first one found is given; with
     * recurseIntoFound the children of an element found are searched too.
     */
    @SafeVarargs
    @NotNull
    public static <T> List<T> listChildrenOfAnyType(@NotNull PsiElement root, boolean includeRoot, boolean stopAtFirst, boolean recurseIntoFound, @NotNull Class<? extends T>... classes) {
        List<T> found = new ArrayList<>();
        addChildrenOfAnyType(root, includeRoot, stopAtFirst, recurseIntoFound, classes, found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T> void addChildrenOfAnyType(@NotNull PsiElement element, boolean includeSelf, boolean stopAtFirst, boolean recurseIntoFound, @NotNull Class<? extends T>[] classes, @NotNull List<T> found) {
        if (includeSelf) {
            for (Class<? extends T> aClass : classes) {
                if (aClass.isInstance(element)) {
                    found.add((T) element);
                    if (!recurseIntoFound) return;
                    break;
                }
            }
        }
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (stopAtFirst && !found.isEmpty()) return;
            addChildrenOfAnyType(child, true, stopAtFirst, recurseIntoFound, classes, found);
        }
    }

    /**
     * The link address of a link, image or reference element, or of the element's link when it is
     * a part of one; null otherwise.
     */
    @Nullable
    public static LinkRef getLinkRef(@Nullable PsiElement element) {
        while (element != null && !(element instanceof PsiFile)) {
            if (element instanceof MdLinkElement) return ((MdLinkElement<?>) element).getLinkRef();
            element = element.getParent();
        }
        return null;
    }
}
