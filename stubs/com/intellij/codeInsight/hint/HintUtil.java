// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.hint;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkListener;

public class HintUtil {
    public static Object getInformationHint() {
        return null;
    }

    public static String prepareHintText(String text, Object hintHint) {
        return text;
    }

    public static JComponent createInformationLabel(String text, HyperlinkListener hyperlinkListener, Object mouseListener, Object updatedTextConsumer) {
        JEditorPane pane = new JEditorPane("text/html", text);
        pane.setEditable(false);
        if (hyperlinkListener != null) pane.addHyperlinkListener(hyperlinkListener);
        return pane;
    }
}
