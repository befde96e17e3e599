/*
 * Room DAO for saved history rows. insert replaces a row with the same primary key, and getAll
 * returns every row ordered by updated_at, newest first.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData

/**
 * Local history of works; NetWorkHistoryDaoImpl is its Room implementation.
 */
@Dao
interface NetWorkHistoryDao {

    /**
     * REPLACE turns inserting an existing item again into an update of that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: NetWorkHistoryData)

    @Delete
    fun delete(item: NetWorkHistoryData)

    @Query("SELECT * FROM NetWorkHistoryData ORDER BY updated_at DESC")
    fun getAll(): List<NetWorkHistoryData>
}
