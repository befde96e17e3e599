package com.obvinix.ai.art.fargments

import com.obvinix.ai.art.models.locationdata.NewStyleData
import unnamed.bt1

/**
 * Binds bt1 to a single NewStyleData rather than a list.
 */
class NewStyleToken : bt1<NewStyleData>()
