package com.obvinix.ai.art.fargments

import com.obvinix.ai.art.models.locationdata.TemplateData
import com.google.gson.reflect.TypeToken

/**
 * Subclass that fixes TypeToken's type argument to List<TemplateData>.
 */
class TemplateListTokenOne : TypeToken<List<TemplateData>>()
