/*
 * Supplies the spell checker with an identifier tokenizer and a rename quick fix for typos. The
 * tokenizer is handed out only while the document settings enable the rename spelling fix and the
 * plugin is licensed.
 */
package com.vladsch.md.nav.enh.spellchecking;

import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.quickfixes.RenameTo;
import com.intellij.spellchecker.tokenizer.Tokenizer;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.spellchecking.api.MdSpellcheckingIdentifierTokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdEnhSpellcheckingIdentifierTokenizer implements MdSpellcheckingIdentifierTokenizer {
    /**
     * One shared tokenizer instance is returned for every qualifying call.
     */
    protected static Tokenizer<?> IDENTIFIER_TOKENIZER = new MdIdentifierTokenizer();

    @Override
    public Tokenizer<?> getIdentifierTokenizer(@NotNull PsiElement element, @NotNull Tokenizer<?> tokenizer) {
        MdApplicationSettings settings = MdApplicationSettings.getInstance();
        if (settings.getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).getUseRenameSpellingFix() && MdEnhPlugin.getState().isLicensed()) {
            return IDENTIFIER_TOKENIZER;
        }
        // Null when either condition fails; the tokenizer argument is not consulted in either
        // case.
        return null;
    }

    @Nullable
    @Override
    public RenameTo getRenameQuickFix(@NotNull String wordWithTypo) {
        return new TypoRenameToQuickFix(wordWithTypo);
    }
}
