package com.dalnonia.regex

import android.util.Patterns

object RegexUtils {

    fun isEmail(input: CharSequence?): Boolean = input != null && Patterns.EMAIL_ADDRESS.matcher(input).matches()
}
