// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util

fun String?.nullIfEmpty(): String? = if (this.isNullOrEmpty()) null else this

fun String?.nullIfBlank(): String? = if (this.isNullOrBlank()) null else this

fun String.suffixWith(suffix: Char): String = if (this.endsWith(suffix)) this else this + suffix

fun CharSequence.startsWith(prefix: String): Boolean = this.length >= prefix.length && this.subSequence(0, prefix.length).toString() == prefix

/**
 * A NUL char is in no string.
 */
fun String.contains(c: Char): Boolean = c != '\u0000' && this.indexOf(c) >= 0

fun Boolean.toInt(): Int = if (this) 1 else 0
