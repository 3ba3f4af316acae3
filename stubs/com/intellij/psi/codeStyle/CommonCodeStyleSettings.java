// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi.codeStyle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommonCodeStyleSettings {
    @Nullable private IndentOptions myIndentOptions;

    @Nullable
    public IndentOptions getIndentOptions() {
        return myIndentOptions;
    }

    @NotNull
    public IndentOptions initIndentOptions() {
        myIndentOptions = new IndentOptions();
        return myIndentOptions;
    }

    public static class IndentOptions {
        public int INDENT_SIZE = 4;
        public int TAB_SIZE = 4;
        public boolean USE_TAB_CHARACTER = false;
        public boolean SMART_TABS = false;
    }
}
