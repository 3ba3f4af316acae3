package com.vladsch.md.nav.enh.language.completion

import java.util.regex.Pattern

/**
 * GitHub issue URLs: `https://host/owner/repo/issues/12`, on github.com or an enterprise host.
 */
class GitHubIssueCompletion {
    companion object {
        @JvmField
        val GITHUB_ISSUES_URL_PATTERN: Pattern = Pattern.compile("^https?://[^/\\s]+/[^/\\s]+/[^/\\s]+/issues/\\d+")
    }
}
