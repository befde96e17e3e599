package com.obvinix.ai.art.fargments

import com.obvinix.ai.art.models.locationdata.ClassData
import unnamed.bt1

/**
 * Subclass that fixes bt1's type argument to List<ClassData>.
 */
class ClassListToken : bt1<List<ClassData>>()
