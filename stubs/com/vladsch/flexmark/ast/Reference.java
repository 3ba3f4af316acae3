// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ast;

import com.vladsch.flexmark.util.ast.Block;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.sequence.BasedSequence;

import org.jetbrains.annotations.NotNull;

public class Reference extends Block {
    public BasedSequence url = BasedSequence.NULL;

    @NotNull
    public BasedSequence getUrl() {
        return url;
    }
}
