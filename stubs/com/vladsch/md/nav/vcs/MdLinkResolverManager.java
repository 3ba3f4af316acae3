// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.vcs;

import com.intellij.openapi.project.Project;
import com.vladsch.md.nav.util.FileRef;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A project's link resolving service; other plug-ins add activities that run on its project. It
 * finds the git working tree of a file from its .git folder: the origin remote's GitHub address and
 * the branch in HEAD.
 */
public class MdLinkResolverManager {
    private static final Pattern GITHUB_ORIGIN = Pattern.compile("\\[remote \"origin\"][^\\[]*?url\\s*=\\s*(?:https://|git@)github\\.com[:/](\\S+?)(?:\\.git)?\\s", Pattern.DOTALL);

    @NotNull private final List<Object> myActivities = new CopyOnWriteArrayList<>();

    @NotNull
    public static MdLinkResolverManager getInstance(@NotNull Project project) {
        return project.getService(MdLinkResolverManager.class);
    }

    public void addActivity(@NotNull Object activity) {
        myActivities.add(activity);
    }

    @Nullable
    public <T> T getActivity(@NotNull Class<T> activityClass) {
        for (Object activity : myActivities) {
            if (activityClass.isInstance(activity)) return activityClass.cast(activity);
        }
        return null;
    }

    /**
     * True for a file in a working tree whose origin is on GitHub.
     */
    public boolean isUnderVcsSynced(@NotNull FileRef fileRef) {
        return getVcsRoot(fileRef) != null;
    }

    @Nullable
    public GitHubVcsRoot getVcsRoot(@NotNull FileRef fileRef) {
        for (File dir = new File(fileRef.getFilePath()).getParentFile(); dir != null; dir = dir.getParentFile()) {
            File git = new File(dir, ".git");
            if (!git.isDirectory()) continue;
            try {
                Matcher origin = GITHUB_ORIGIN.matcher(Files.readString(new File(git, "config").toPath()) + "\n");
                if (!origin.find()) return null;
                String head = Files.readString(new File(git, "HEAD").toPath()).trim();
                String branch = head.startsWith("ref: refs/heads/") ? head.substring("ref: refs/heads/".length()) : null;
                return new GitHubVcsRoot(dir.getPath().replace(File.separatorChar, '/'), "https://github.com/" + origin.group(1), branch);
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }
}
