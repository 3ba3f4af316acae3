package com.vladsch.md.nav.enh.editor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Replaces the Unicode emoji in the text of HTML, outside its tags, with the images of
 * emoji-images.txt: one emoji a line, as hex code points joined by '-', which is also its image's
 * name.
 */
public class EmojiReplacer {
    private static final String EMOJI_IMAGES = "/com/vladsch/md/nav/enh/emoji/emoji-images.txt";

    @NotNull private final Map<String, String> myImageNames = new HashMap<>();
    private int myMaxLength = 0;

    public EmojiReplacer() {
        InputStream stream = EmojiReplacer.class.getResourceAsStream(EMOJI_IMAGES);
        if (stream == null) throw new IllegalStateException("Missing resource " + EMOJI_IMAGES);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String imageName = line.trim();
                if (imageName.isEmpty()) continue;
                StringBuilder emoji = new StringBuilder();
                for (String codePoint : imageName.split("-")) emoji.appendCodePoint(Integer.parseInt(codePoint, 16));
                myImageNames.put(emoji.toString(), imageName);
                myMaxLength = Math.max(myMaxLength, emoji.length());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each emoji of the table, the longest first, becomes imgFormat with its image's name for %s.
     */
    @NotNull
    public String replaceUnicodeWithEmoji(@NotNull String html, @NotNull String imgFormat) {
        StringBuilder out = new StringBuilder(html.length());
        boolean inTag = false;
        int i = 0;
        while (i < html.length()) {
            char c = html.charAt(i);
            if (inTag || c == '<') {
                inTag = c != '>';
                out.append(c);
                i++;
                continue;
            }
            int length = Math.min(myMaxLength, html.length() - i);
            while (length > 0 && !myImageNames.containsKey(html.substring(i, i + length))) length--;
            if (length > 0) {
                out.append(String.format(imgFormat, myImageNames.get(html.substring(i, i + length))));
                i += length;
                // the emoji presentation selector after an emoji is part of it
                if (i < html.length() && html.charAt(i) == '\uFE0F') i++;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }
}
