package com.obvinix.ai.art.fargments

import com.obvinix.ai.art.models.locationdata.ClassData
import com.google.gson.reflect.TypeToken

/**
 * Subclass that fixes TypeToken's type argument to List<ClassData>.
 */
class ClassListToken : TypeToken<List<ClassData>>()
