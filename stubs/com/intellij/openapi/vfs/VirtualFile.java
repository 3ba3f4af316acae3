// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.UserDataHolderBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file of the local file system.
 */
public class VirtualFile extends UserDataHolderBase {
    public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

    @NotNull private final File myFile;

    /**
     * Each lookup builds a new object, so user data put on one is absent from the next, unlike the
     * platform, which keeps one object per file.
     */
    VirtualFile(@NotNull File file) {
        myFile = file.getAbsoluteFile();
    }

    @NotNull
    public String getName() {
        return myFile.getName();
    }

    @NotNull
    public String getNameWithoutExtension() {
        String name = getName();
        int pos = name.lastIndexOf('.');
        return pos > 0 ? name.substring(0, pos) : name;
    }

    @Nullable
    public String getExtension() {
        String name = getName();
        int pos = name.lastIndexOf('.');
        return pos >= 0 ? name.substring(pos + 1) : null;
    }

    @NotNull
    public String getPath() {
        return myFile.getPath().replace(File.separatorChar, '/');
    }

    @Nullable
    public String getCanonicalPath() {
        // Symbolic links are not resolved here, unlike the platform.
        return getPath();
    }

    @NotNull
    public String getUrl() {
        return "file://" + getPath();
    }

    @NotNull
    public VirtualFileSystem getFileSystem() {
        return LocalFileSystem.getInstance();
    }

    public boolean isDirectory() {
        return myFile.isDirectory();
    }

    public boolean isValid() {
        return myFile.exists();
    }

    public boolean exists() {
        return myFile.exists();
    }

    public boolean isWritable() {
        return !myFile.exists() || myFile.canWrite();
    }

    @Nullable
    public VirtualFile getParent() {
        File parent = myFile.getParentFile();
        return parent == null ? null : new VirtualFile(parent);
    }

    @NotNull
    public VirtualFile[] getChildren() {
        File[] files = myFile.listFiles();
        if (files == null) return EMPTY_ARRAY;
        Arrays.sort(files);
        return Arrays.stream(files).map(VirtualFile::new).toArray(VirtualFile[]::new);
    }

    @Nullable
    public VirtualFile findChild(@NotNull String name) {
        File child = new File(myFile, name);
        return child.exists() ? new VirtualFile(child) : null;
    }

    @Nullable
    public VirtualFile findFileByRelativePath(@NotNull String relativePath) {
        File file = new File(myFile, relativePath);
        return file.exists() ? new VirtualFile(file) : null;
    }

    public long getLength() {
        return myFile.length();
    }

    public long getTimeStamp() {
        return myFile.lastModified();
    }

    @NotNull
    public Charset getCharset() {
        // Fixed UTF-8 for every file; the platform detects the charset per file.
        return StandardCharsets.UTF_8;
    }

    @NotNull
    public byte[] contentsToByteArray() throws IOException {
        return Files.readAllBytes(myFile.toPath());
    }

    @NotNull
    public InputStream getInputStream() throws IOException {
        return Files.newInputStream(myFile.toPath());
    }

    @NotNull
    public OutputStream getOutputStream(@Nullable Object requestor) throws IOException {
        return Files.newOutputStream(myFile.toPath());
    }

    public void setBinaryContent(@NotNull byte[] content) throws IOException {
        Files.write(myFile.toPath(), content);
    }

    public void refresh(boolean asynchronous, boolean recursive) {
    }

    @NotNull
    public File toIoFile() {
        return myFile;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VirtualFile && ((VirtualFile) o).myFile.equals(myFile);
    }

    @Override
    public int hashCode() {
        return myFile.hashCode();
    }

    @Override
    public String toString() {
        return getUrl();
    }

    @NotNull
    public VirtualFile createChildData(@Nullable Object requestor, @NotNull String name) throws IOException {
        File file = new File(toIoFile(), name);
        // An existing file is returned as is, whereas the platform throws when the child already
        // exists.
        if (!file.exists() && !file.createNewFile()) throw new IOException("Cannot create " + file);
        VirtualFile child = LocalFileSystem.getInstance().findFileByIoFile(file);
        if (child == null) throw new IOException("Cannot find " + file);
        return child;
    }

    public void delete(@Nullable Object requestor) throws IOException {
        Files.delete(myFile.toPath());
    }

    @NotNull
    public com.intellij.openapi.fileTypes.FileType getFileType() {
        return com.intellij.openapi.fileTypes.FileTypeManager.getInstance().getFileTypeByFileName(getName());
    }
}
