// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.vcs;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A git working tree whose remote is on GitHub: its folder, the remote's web address and the
 * branch checked out.
 */
public class GitHubVcsRoot {
    @NotNull private final String myBasePath;
    @NotNull private final String myRemoteUrl;
    @Nullable private final String myBranch;

    public GitHubVcsRoot(@NotNull String basePath, @NotNull String remoteUrl, @Nullable String branch) {
        myBasePath = basePath;
        myRemoteUrl = remoteUrl;
        myBranch = branch;
    }

    @Nullable
    public String getRemoteBranchName() {
        return myBranch;
    }

    /**
     * The file's page on GitHub, without its extension when withExtension is false.
     */
    @Nullable
    public String urlForVcsRemote(@NotNull VirtualFile file, boolean withExtension, @Nullable String anchor, @Nullable String branchOrTag, @Nullable String query) {
        if (!file.getPath().startsWith(myBasePath + "/")) return null;
        String path = file.getPath().substring(myBasePath.length() + 1);
        if (!withExtension && file.getExtension() != null) path = path.substring(0, path.length() - file.getExtension().length() - 1);
        return myRemoteUrl + "/blob/" + (branchOrTag == null ? "master" : branchOrTag) + "/" + path + (query == null ? "" : "?" + query) + (anchor == null ? "" : "#" + anchor);
    }
}
