package com.obvinix.ai.art

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppResourcesTest {
    @Test
    fun appResourcesLoad() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertEquals("ObviNix AI Art", app.getString(R.string.app_name))
    }
}
