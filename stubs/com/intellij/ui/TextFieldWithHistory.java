// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.jetbrains.annotations.NotNull;

/**
 * An editable combo box whose list is the history of texts entered.
 */
public class TextFieldWithHistory extends JComboBox<String> {
    private int myHistorySize = 5;

    public TextFieldWithHistory() {
        setEditable(true);
    }

    public void setHistorySize(int historySize) {
        myHistorySize = historySize;
    }

    @NotNull
    public List<String> getHistory() {
        List<String> history = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) history.add(getItemAt(i));
        return history;
    }

    public void setHistory(@NotNull List<String> history) {
        setModel(new DefaultComboBoxModel<>(history.subList(0, Math.min(history.size(), myHistorySize)).toArray(new String[0])));
    }

    @NotNull
    public String getText() {
        Object item = getEditor().getItem();
        return item == null ? "" : item.toString();
    }

    public void setText(@NotNull String text) {
        getEditor().setItem(text);
        setSelectedItem(text);
    }

    public void setTextAndAddToHistory(@NotNull String text) {
        List<String> history = getHistory();
        history.remove(text);
        history.add(0, text);
        setHistory(history);
        setText(text);
    }
}
