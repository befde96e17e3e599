/*
 * Passes history reads and writes straight to the NetWorkHistoryDao of the given database.
 */
package unnamed

import com.obvinix.ai.art.database.ObviNixDataBase
import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData

/**
 * Blocking access to the local history; callers run it on Dispatchers.IO.
 */
class HistoryRepository(private val db: ObviNixDataBase) {

    /**
     * Copies into a mutable list, kept in the DAO's order of newest update first.
     */
    fun getAllHistory(): MutableList<NetWorkHistoryData> = db.getNetWorkHistoryDao().getAll().toMutableList()

    fun insertHistory(data: NetWorkHistoryData) = db.getNetWorkHistoryDao().insert(data)

    fun deleteHistory(data: NetWorkHistoryData) = db.getNetWorkHistoryDao().delete(data)
}
