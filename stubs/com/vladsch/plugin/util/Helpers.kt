// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util

/**
 * The text with the suffix at its end, added unless it is there already.
 */
fun String.suffixWith(suffix: String): String = if (endsWith(suffix)) this else this + suffix
