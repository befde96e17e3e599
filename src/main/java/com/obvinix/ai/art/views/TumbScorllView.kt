package com.obvinix.ai.art.views

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * Horizontal scroller of the video-trim timeline (activity_video_edit `tumb_list_view`); it hosts
 * the thumbnail track drawn by TumbListView.
 */
class TumbScorllView(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs)
