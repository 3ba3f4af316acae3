// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
@file:JvmMultifileClass
@file:JvmName("HelpersKt")

package com.vladsch.plugin.util

/**
 * The text with the suffix added unless it ends with it already; empty and null stay as they are.
 */
fun String?.suffixWith(suffix: String): String? = if (this == null || isEmpty() || endsWith(suffix)) this else this + suffix

fun String?.suffixWith(suffix: Char): String? = suffixWith(suffix.toString())

@JvmName("suffixWithNotNull")
fun String.suffixWith(suffix: String): String = if (endsWith(suffix)) this else this + suffix

fun String.removeSuffix(suffix: String): String = if (endsWith(suffix)) substring(0, length - suffix.length) else this

fun String.removePrefix(prefix: String): String = if (startsWith(prefix)) substring(prefix.length) else this

fun spaces(count: Int): String = " ".repeat(Math.max(0, count))
fun String?.nullIfEmpty(): String? = if (this.isNullOrEmpty()) null else this

fun String?.nullIfBlank(): String? = if (this.isNullOrBlank()) null else this


fun CharSequence.startsWith(prefix: String): Boolean = this.length >= prefix.length && this.subSequence(0, prefix.length).toString() == prefix

/**
 * A NUL char is in no string.
 */
fun String.contains(c: Char): Boolean = c != '\u0000' && this.indexOf(c) >= 0

fun Boolean.toInt(): Int = if (this) 1 else 0
