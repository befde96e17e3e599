/*
 * Defines the Room database that holds NetWorkHistoryData rows, exposes its DAO, and hands out one
 * shared instance. getDatabase uses double-checked locking on a volatile field, so concurrent
 * first calls still build the database only once. buildDatabase opens "repair_db.db" on the
 * application context and registers the version 1 to 2 migration. That migration compares the
 * entity class's fields with the table's existing columns, so the columns it adds follow the
 * Kotlin class rather than a fixed SQL script.
 */
package com.obvinix.ai.art.database

import android.annotation.SuppressLint
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData
import java.lang.reflect.Modifier
import unnamed.NetWorkHistoryDao

@Database(
    entities = [NetWorkHistoryData::class],
    version = 2,
    exportSchema = false,
)
abstract class ObviNixDataBase : RoomDatabase()
{
    abstract fun getNetWorkHistoryDao(): NetWorkHistoryDao
    companion object
    {
        // Adds a column for every non-static field of NetWorkHistoryData that the table does not have yet
        val MIGRATION_1_2 = object : Migration(1, 2)
        {
            @SuppressLint("Range")
            override fun migrate(database: SupportSQLiteDatabase)
            {
                try
                {
                    database.beginTransaction()
                    // Static fields are skipped, so only instance fields are candidates for
                    // columns.
                    val fields = NetWorkHistoryData::class.java.declaredFields
                    // Each value starts as false and turns true once a column with that name is
                    // found.
                    val fieldNames = HashMap<String, Boolean>(fields.size)
                    for (field in fields)
                    {
                        if (!Modifier.isStatic(field.modifiers)) fieldNames[field.name] = false
                    }
                    val cursor = database.query("pragma table_info(NetWorkHistoryData)")
                    while (cursor.moveToNext())
                    {
                        val name = cursor.getString(cursor.getColumnIndex("name"))
                        if (fieldNames.containsKey(name)) fieldNames[name] = true
                    }
                    cursor.close()
                    for (entry in fieldNames)
                    {
                        // Only fields with no matching column get an ALTER. The field type picks
                        // the column type: String gives TEXT, boxed or primitive Int gives
                        // Integer, and primitive Float or Double gives Real. A field of any other
                        // type gets no column.
                        if (!entry.value)
                        {
                            val typeClz =
                                NetWorkHistoryData::class.java.getDeclaredField(entry.key).type
                            if(typeClz==String::class.java)
                            {
                                database.execSQL("ALTER TABLE NetWorkHistoryData ADD COLUMN `${entry.key}` TEXT")
                            }
                            else if(typeClz==Int::class.javaObjectType|| typeClz==Int::class.javaPrimitiveType)
                            {
                                database.execSQL("ALTER TABLE NetWorkHistoryData ADD COLUMN `${entry.key}` Integer")
                            }
                            else if(typeClz==Float::class.javaPrimitiveType|| typeClz==Double::class.javaPrimitiveType)
                            {
                                database.execSQL("ALTER TABLE NetWorkHistoryData ADD COLUMN `${entry.key}` Real")
                            }
                        }
                    }
                    // Marking success before endTransaction commits all the ALTERs together. If
                    // any statement throws, endTransaction in the finally block rolls back every
                    // column added so far.
                    database.setTransactionSuccessful()
                } finally
                {
                    database.endTransaction()
                }
            }
        }
        @Volatile
        private var instance: ObviNixDataBase? = null
        private val lock = Any()
         fun getDatabase(context: Context): ObviNixDataBase
        {
            // The outer check skips locking once the instance exists. The inner check stops a
            // thread that was waiting on the lock from building a second instance.
            return instance ?: synchronized(lock) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        fun buildDatabase(context: Context): ObviNixDataBase
        {
            // The application context is passed so the shared instance does not keep an activity
            // alive.
            return Room.databaseBuilder(context.applicationContext,
                ObviNixDataBase::class.java, "repair_db.db")
                .addMigrations(MIGRATION_1_2).build()
        }
    }

}
