// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.builder;

import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.misc.Extension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BuilderBase {
    /**
     * A copy of the options whose extensions leave out those of the given classes.
     */
    @NotNull
    public static DataHolder removeExtensions(@NotNull DataHolder options, @NotNull Collection<? extends Class<?>> extensions) {
        List<Extension> kept = new ArrayList<>();
        for (Extension extension : Parser.EXTENSIONS.get(options)) {
            if (!extensions.contains(extension.getClass())) kept.add(extension);
        }
        return options.toMutable().set(Parser.EXTENSIONS, kept).toImmutable();
    }
}
