// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.spellchecking;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import com.intellij.spellchecker.SpellCheckerManager;
import com.intellij.spellchecker.quickfixes.RenameTo;
import com.intellij.spellchecker.tokenizer.Tokenizer;
import com.vladsch.md.nav.psi.element.MdNamedElement;
import com.vladsch.md.nav.psi.util.MdTypes;
import com.vladsch.md.nav.spellchecking.api.MdSpellcheckingIdentifierTokenizer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * The base's tokenizer of Markdown text, and its spellchecker.
 */
public class MdTextTokenizer extends Tokenizer<MdNamedElement> {
    protected boolean useRename() {
        return false;
    }

    @NotNull
    protected List<ASTNode> getFlatNodes(@NotNull MdNamedElement element) {
        List<ASTNode> nodes = new ArrayList<>();
        int start = element.getTextRange().getStartOffset() + element.getText().indexOf(element.getName());
        for (ASTNode node = element.getNode().getFirstChildNode(); node != null; node = node.getTreeNext()) {
            if (node.getStartOffset() >= start && node.getTextRange().getEndOffset() <= start + element.getName().length()) nodes.add(node);
        }
        return nodes;
    }

    protected boolean spellCheckedType(@NotNull IElementType type) {
        return type == MdTypes.TEXT || type == MdTypes.REFERENCE_IDENTIFIER;
    }

    @Override
    public void tokenize(@NotNull MdNamedElement element, @NotNull Consumer<String> consumer) {
        for (ASTNode node : getFlatNodes(element)) {
            if (spellCheckedType(node.getElementType())) consumer.accept(node.getText());
        }
    }

    @NotNull
    public static Map<String, List<RenameTo>> checkElement(@NotNull MdNamedElement element) {
        Tokenizer<?> tokenizer = new MdTextTokenizer();
        for (MdSpellcheckingIdentifierTokenizer extension : MdSpellcheckingIdentifierTokenizer.EP_NAME.getExtensionList()) {
            Tokenizer<?> identifierTokenizer = extension.getIdentifierTokenizer(element, tokenizer);
            if (identifierTokenizer != null) tokenizer = identifierTokenizer;
        }
        return checkElement(element, (MdTextTokenizer) tokenizer);
    }

    @NotNull
    public static Map<String, List<RenameTo>> checkElement(@NotNull MdNamedElement element, @NotNull MdTextTokenizer tokenizer) {
        Map<String, List<RenameTo>> typos = new LinkedHashMap<>();
        tokenizer.tokenize(element, text -> {
            for (String word : text.split("[^\\p{L}]+")) {
                if (word.isEmpty() || !SpellCheckerManager.getInstance().hasProblem(word)) continue;
                List<RenameTo> fixes = new ArrayList<>();
                for (MdSpellcheckingIdentifierTokenizer extension : MdSpellcheckingIdentifierTokenizer.EP_NAME.getExtensionList()) {
                    RenameTo fix = tokenizer.useRename() ? extension.getRenameQuickFix(word) : null;
                    if (fix != null) fixes.add(fix);
                }
                typos.put(word, fixes);
            }
        });
        return typos;
    }
}
