/*
 * Immutable value grouping a heading's level, text, markdown and an optional id.
 */
package com.vladsch.md.nav.enh.util

/**
 * Data class equality and hashCode compare all four fields, with null ids equal.
 */
data class Heading(val level: Int, val text: String, val markdown: String, val id: String?)
