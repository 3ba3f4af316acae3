// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
@file:JvmMultifileClass
@file:JvmName("HelpersKt")

package com.vladsch.plugin.util

import com.vladsch.flexmark.util.sequence.BasedSequence

fun <T> Boolean.ifElse(ifTrue: T, ifFalse: T): T = if (this) ifTrue else ifFalse

/**
 * The index, or null when it is negative (not found).
 */
fun Int.indexOrNull(): Int? = if (this < 0) null else this

/**
 * The smaller of the two: the value capped at the limit.
 */
fun maxLimit(value: Int, limit: Int): Int = Math.min(value, limit)

/**
 * The larger of the two: the value raised to the limit.
 */
fun minLimit(value: Int, limit: Int): Int = Math.max(value, limit)

fun Int.rangeLimit(min: Int, max: Int): Int = Math.max(min, Math.min(this, max))

fun CharSequence.toBased(): BasedSequence = BasedSequence.of(this)
