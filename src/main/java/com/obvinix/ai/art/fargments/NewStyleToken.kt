package com.obvinix.ai.art.fargments

import com.obvinix.ai.art.models.locationdata.NewStyleData
import com.google.gson.reflect.TypeToken

/**
 * Binds TypeToken to a single NewStyleData rather than a list.
 */
class NewStyleToken : TypeToken<NewStyleData>()
