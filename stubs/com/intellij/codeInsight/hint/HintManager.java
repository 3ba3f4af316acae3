// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.hint;

public abstract class HintManager {
    public static final short ABOVE = 1;
    public static final int HIDE_BY_ANY_KEY = 0x01;
    public static final int HIDE_BY_TEXT_CHANGE = 0x02;
    public static final int HIDE_BY_SCROLLING = 0x20;

    private static final HintManager INSTANCE = new HintManagerImpl();

    public static HintManager getInstance() {
        return INSTANCE;
    }
}
