package com.obvinix.ai.art

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.obvinix.ai.art.database.ObviNixDataBase
import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData
import com.obvinix.ai.art.viewmodels.HistoryViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.HistoryRepository

/** My works: the local history in Room, through HistoryViewModel and HistoryRepository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HistoryDatabaseTest {
    private lateinit var repository: HistoryRepository
    private lateinit var viewModel: HistoryViewModel

    @Before
    fun setUp() {
        resetDatabase()
        repository = HistoryRepository(ObviNixDataBase.getDatabase(ApplicationProvider.getApplicationContext()))
        viewModel = HistoryViewModel(repository)
    }

    @After
    fun tearDown() = resetDatabase()

    // The Room singleton outlives a test in the same JVM: close and drop it so each test opens its own.
    private fun resetDatabase() {
        val field = ObviNixDataBase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as ObviNixDataBase?)?.close()
        field.set(null, null)
    }

    private fun work(jobId: String, time: Long) = NetWorkHistoryData(
        0, jobId, "/cache/a.jpg*/cache/b.jpg", null, "a cat", 7, 512, 768,
        "Image/Draw", "Image", 10, time, null, null, null, null
    )

    @Test
    fun addListsNewestFirstSkipsSameJobAndDeletesById(): Unit = runBlocking {
        viewModel.addHistory(work("job-1", 1_000)).join()
        viewModel.addHistory(work("job-2", 2_000)).join()
        viewModel.addHistory(work("job-1", 3_000)).join()
        val rows = withContext(Dispatchers.IO) { repository.getAllHistory() }
        assertEquals(listOf("job-2", "job-1"), rows.map { it.jobId })
        assertEquals(768, rows[1].height)

        viewModel.deleteHistory(rows[0]).join()
        viewModel.getHistoryList().join()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("job-1"), viewModel.historyListLiveData.value?.map { it.jobId })
    }
}
