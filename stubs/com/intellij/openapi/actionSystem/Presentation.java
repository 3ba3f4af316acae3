// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.Key;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Presentation implements Cloneable {
    private String myText;
    private String myDescription;
    private Icon myIcon;
    private boolean myEnabled = true;
    private boolean myVisible = true;
    private Map<String, Object> myClientProperties = new HashMap<>();

    public Presentation() {
    }

    public Presentation(@Nullable String text) {
        myText = text;
    }

    @Nullable
    public String getText() {
        return myText;
    }

    /**
     * Setters here only store the value; the platform's Presentation also fires property-change
     * events to its listeners.
     */
    public void setText(@Nullable String text) {
        myText = text;
    }

    @Nullable
    public String getDescription() {
        return myDescription;
    }

    public void setDescription(@Nullable String description) {
        myDescription = description;
    }

    @Nullable
    public Icon getIcon() {
        return myIcon;
    }

    public void setIcon(@Nullable Icon icon) {
        myIcon = icon;
    }

    public boolean isEnabled() {
        return myEnabled;
    }

    public void setEnabled(boolean enabled) {
        myEnabled = enabled;
    }

    public boolean isVisible() {
        return myVisible;
    }

    public void setVisible(boolean visible) {
        myVisible = visible;
    }

    public boolean isEnabledAndVisible() {
        return myEnabled && myVisible;
    }

    public void setEnabledAndVisible(boolean enabled) {
        myEnabled = enabled;
        myVisible = enabled;
    }

    @Nullable
    public Object getClientProperty(@NotNull String key) {
        return myClientProperties.get(key);
    }

    public void putClientProperty(@NotNull String key, @Nullable Object value) {
        myClientProperties.put(key, value);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getClientProperty(@NotNull Key<T> key) {
        return (T) myClientProperties.get(key.toString());
    }

    public <T> void putClientProperty(@NotNull Key<T> key, @Nullable T value) {
        myClientProperties.put(key.toString(), value);
    }

    @NotNull
    @Override
    public Presentation clone() {
        try {
            Presentation copy = (Presentation) super.clone();
            copy.myClientProperties = new HashMap<>(myClientProperties);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "'" + myText + "' " + (myVisible ? "visible" : "hidden") + ", " + (myEnabled ? "enabled" : "disabled")
                + (myDescription != null ? " (" + myDescription + ")" : "");
    }
}
