// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import org.jetbrains.annotations.NotNull;

public class Md5Utils {
    @NotNull
    public static String md5(@NotNull String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The MD5 of the files' contents one after the other, in hex.
     */
    @NotNull
    public static String md5(@NotNull VirtualFile[] files) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            for (VirtualFile file : files) digest.update(file.contentsToByteArray());
            return HexFormat.of().formatHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @NotNull
    private static String md5(@NotNull byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
