// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav;

import com.intellij.lang.Language;

public class MdLanguage extends Language {
    public static final MdLanguage INSTANCE = new MdLanguage();

    private MdLanguage() {
        super("Markdown");
    }
}
