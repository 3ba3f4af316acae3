// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav;

import com.intellij.openapi.fileTypes.FileType;

import org.jetbrains.annotations.NotNull;

public class MdFileType implements FileType {
    public static final MdFileType INSTANCE = new MdFileType();

    @NotNull
    @Override
    public String getName() {
        return "Markdown";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "md";
    }
}
