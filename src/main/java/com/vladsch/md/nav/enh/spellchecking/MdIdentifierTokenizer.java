/*
 * Tokenizer that turns on the rename path of MdTextTokenizer and can walk a named element's
 * flattened AST nodes, passing each node's text to a callback together with whether its element
 * type is spell-checked.
 */
package com.vladsch.md.nav.enh.spellchecking;

import com.intellij.lang.ASTNode;
import com.vladsch.md.nav.psi.element.MdNamedElement;
import com.vladsch.md.nav.spellchecking.MdTextTokenizer;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Spelling suggestion tokenizer which gives suggestions only for identifiers
 */
public class MdIdentifierTokenizer extends MdTextTokenizer {
    public interface SpellCheckConsumer {
        void consume(String text, boolean spellChecked);
    }

    @Override
    protected boolean useRename() {
        return true;
    }

    public void tokenizeSpellingSuggestions(@NotNull MdNamedElement element, SpellCheckConsumer consumer) {
        List<ASTNode> flatNodes = getFlatNodes(element);

        // Nodes are reported in list order; an empty list yields no callbacks.
        for (ASTNode node : flatNodes) {
            consumer.consume(node.getText(), spellCheckedType(node.getElementType()));
        }
    }
}
