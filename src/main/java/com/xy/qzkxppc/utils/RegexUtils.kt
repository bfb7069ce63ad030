/*
 * Holds precompiled regex patterns for character checks; only the digit pattern is used here.
 */
package com.xy.qzkxppc.utils

import java.util.regex.Matcher
import java.util.regex.Pattern

object RegexUtils {
    private val chinese: Pattern = Pattern.compile("[\u4e00-\u9fa5]")
    private val letter:Pattern = Pattern.compile("^[A-Za-z]+$")
    private val digit: Pattern = Pattern.compile("[0-9]")


    /**
     * 是否包含数字
     */
    fun containsDigit(str: String?): Boolean {
        // find scans for a match anywhere, so "a1b" returns true and "abc" returns false.
        val matcher: Matcher = digit.matcher(str)
        return matcher.find()
    }
}
