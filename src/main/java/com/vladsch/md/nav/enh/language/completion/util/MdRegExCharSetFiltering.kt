package com.vladsch.md.nav.enh.language.completion.util

import java.util.regex.Pattern

/**
 * Which typed chars extend a completion's prefix, and which select the item and finish.
 */
class MdRegExCharSetFiltering(val addToPrefixChars: Pattern, val selectAndFinishChars: Pattern)
