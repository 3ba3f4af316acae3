// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each call goes to a java.util.logging logger of the same name, with debug as FINE, warn as
 * WARNING and error as SEVERE, and attachments are folded into the message text; unlike the
 * platform's abstract Logger, whose instances come from a pluggable factory, each getInstance call
 * here builds a new wrapper.
 */
public class Logger {
    private final java.util.logging.Logger myLogger;

    private Logger(@NotNull String name) {
        myLogger = java.util.logging.Logger.getLogger(name);
    }

    @NotNull
    public static Logger getInstance(@NotNull String category) {
        return new Logger(category);
    }

    @NotNull
    public static Logger getInstance(@NotNull Class<?> cl) {
        return new Logger(cl.getName());
    }

    public boolean isDebugEnabled() {
        return myLogger.isLoggable(java.util.logging.Level.FINE);
    }

    public void debug(@Nullable String message) {
        myLogger.fine(message);
    }

    public void info(@Nullable String message) {
        myLogger.info(message);
    }

    public void warn(@Nullable String message) {
        myLogger.warning(message);
    }

    public void warn(@Nullable Throwable t) {
        myLogger.log(java.util.logging.Level.WARNING, String.valueOf(t), t);
    }

    public void error(@Nullable String message) {
        myLogger.severe(message);
    }

    public void error(@Nullable Throwable t) {
        myLogger.log(java.util.logging.Level.SEVERE, String.valueOf(t), t);
    }

    public void error(@Nullable String message, @Nullable Throwable t) {
        myLogger.log(java.util.logging.Level.SEVERE, message, t);
    }

    /**
     * Logs the message with the name and text of each attachment that is not null.
     */
    public void error(@Nullable String message, @Nullable Attachment... attachments) {
        StringBuilder text = new StringBuilder(String.valueOf(message));
        for (Attachment attachment : attachments) {
            if (attachment != null) text.append("\n--- ").append(attachment.getPath()).append("\n").append(attachment.getDisplayText());
        }
        myLogger.severe(text.toString());
    }

    public void info(@Nullable Throwable t) {
        myLogger.log(java.util.logging.Level.INFO, String.valueOf(t), t);
    }
}
