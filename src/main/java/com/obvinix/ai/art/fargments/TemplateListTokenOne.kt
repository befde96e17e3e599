package com.obvinix.ai.art.fargments

import com.obvinix.ai.art.models.locationdata.TemplateData
import unnamed.bt1

/**
 * Subclass that fixes bt1's type argument to List<TemplateData>.
 */
class TemplateListTokenOne : bt1<List<TemplateData>>()
