// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the plug-ins' resource files.
 */
public class MdResourceResolverImpl {
    private static final MdResourceResolverImpl INSTANCE = new MdResourceResolverImpl();

    @NotNull
    public static MdResourceResolverImpl getInstance() {
        return INSTANCE;
    }

    @NotNull
    public String getResourceFileContent(@NotNull String resourcePath, @NotNull Class<?> resourceClass) throws IOException {
        try (InputStream stream = resourceClass.getResourceAsStream(resourcePath)) {
            if (stream == null) throw new IOException("No resource " + resourcePath);
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
