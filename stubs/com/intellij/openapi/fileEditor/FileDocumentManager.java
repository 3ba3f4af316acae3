// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One document per file, loaded on first request; saving writes the text back.
 */
public class FileDocumentManager {
    private static final FileDocumentManager INSTANCE = new FileDocumentManager();
    private static final Key<VirtualFile> FILE_KEY = Key.create("FileDocumentManager.file");
    private final Map<VirtualFile, Document> myDocuments = new ConcurrentHashMap<>();

    @NotNull
    public static FileDocumentManager getInstance() {
        return INSTANCE;
    }

    @Nullable
    public Document getDocument(@NotNull VirtualFile file) {
        if (file.isDirectory()) return null;
        return myDocuments.computeIfAbsent(file, f -> {
            try {
                Document document = EditorFactory.getInstance().createDocument(savedText(f));
                document.putUserData(FILE_KEY, f);
                return document;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Nullable
    public Document getCachedDocument(@NotNull VirtualFile file) {
        return myDocuments.get(file);
    }

    @Nullable
    public VirtualFile getFile(@NotNull Document document) {
        return document.getUserData(FILE_KEY);
    }

    /**
     * Whether the file's loaded document differs from the file's saved text.
     */
    public boolean isFileModified(@NotNull VirtualFile file) {
        Document document = myDocuments.get(file);
        try {
            return document != null && !document.getText().equals(savedText(file));
        } catch (IOException e) {
            return false;
        }
    }

    @NotNull
    private static String savedText(@NotNull VirtualFile file) throws IOException {
        // Text is always read as UTF-8 with CRLF turned into LF. Saving writes that LF-only UTF-8
        // text back, unlike the IDE, which keeps the file's detected charset and line separator.
        return new String(file.contentsToByteArray(), StandardCharsets.UTF_8).replace("\r\n", "\n");
    }

    public void saveDocument(@NotNull Document document) {
        VirtualFile file = getFile(document);
        if (file == null) return;
        try {
            file.setBinaryContent(document.getText().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void saveAllDocuments() {
        // Every loaded document is written, modified or not.
        for (Document document : myDocuments.values()) saveDocument(document);
    }

    /**
     * Whether the document may be changed: this host asks no one.
     */
    public boolean requestWriting(@NotNull Document document, @Nullable Project project) {
        return document.isWritable();
    }
}
