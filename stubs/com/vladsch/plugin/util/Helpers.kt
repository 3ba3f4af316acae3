// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
@file:JvmMultifileClass
@file:JvmName("HelpersKt")

package com.vladsch.plugin.util

/**
 * The text with the suffix added unless it ends with it already; empty and null stay as they are.
 */
fun String?.suffixWith(suffix: String): String? = if (this == null || isEmpty() || endsWith(suffix)) this else this + suffix

fun String?.suffixWith(suffix: Char): String? = suffixWith(suffix.toString())

fun String.removeSuffix(suffix: String): String = if (endsWith(suffix)) substring(0, length - suffix.length) else this

fun String.removePrefix(prefix: String): String = if (startsWith(prefix)) substring(prefix.length) else this

fun spaces(count: Int): String = " ".repeat(Math.max(0, count))
