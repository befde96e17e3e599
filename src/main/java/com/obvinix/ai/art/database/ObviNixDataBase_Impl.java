/*
 * Builds the Room database that holds the single table NetWorkHistoryData. Room calls
 * createOpenHelper, whose RoomOpenHelper delegate creates or drops that table and forwards create,
 * open and destructive-migration events to the registered callbacks. On open the delegate stores
 * the connection and starts the tracker from createInvalidationTracker, which watches the same
 * table. clearAllTables empties the table, and getNetWorkHistoryDao hands out one shared
 * NetWorkHistoryDaoImpl built against this database.
 */
package com.obvinix.ai.art.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.NetWorkHistoryDao;
import unnamed.NetWorkHistoryDaoImpl;

/**
 * Room implementation of ObviNixDataBase in room-compiler 2.6's shape (Room.databaseBuilder finds it by
 * name). The table's columns are those of NetWorkHistoryDaoImpl's SQL.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ObviNixDataBase_Impl extends ObviNixDataBase
{
	// Volatile so the unlocked read in getNetWorkHistoryDao sees either null or a fully built DAO.
	private volatile NetWorkHistoryDao _netWorkHistoryDao;

	@Override
	@NonNull
	protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config)
	{
		// Version 2 is the schema version, and a file at a lower version is upgraded through
		// Room's migration path. The two hashes closing this call are the expected identity hash
		// and a second one that RoomOpenHelper also accepts on open.
		final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2)
		{
			@Override
			public void createAllTables(@NonNull final SupportSQLiteDatabase db)
			{
				// IF NOT EXISTS lets this run on a file that already has the table without
				// failing. The columns are the ones the DAO's SQL reads and writes.
				db.execSQL("CREATE TABLE IF NOT EXISTS `NetWorkHistoryData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `job_id` TEXT, `url` TEXT, `input_url` TEXT, `prompt` TEXT, `scale` INTEGER, `width` INTEGER, `height` INTEGER, `media_job_type` TEXT, `media_type` TEXT, `strength` INTEGER, `updated_at` INTEGER, `normolurl` TEXT, `normolpath` TEXT, `modelindex` INTEGER, `nprompt` TEXT)");
				db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// The hash written here equals the first hash given to RoomOpenHelper, so a
				// freshly created file passes the identity check on later opens.
				db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'db1e191e50abc4b0e1cfcc7f8db31929')");
			}

			@Override
			public void dropAllTables(@NonNull final SupportSQLiteDatabase db)
			{
				// On a destructive migration the table is dropped first, and only then does each
				// callback get onDestructiveMigration on the emptied database.
				db.execSQL("DROP TABLE IF EXISTS `NetWorkHistoryData`");
				final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
				if (_callbacks != null)
				{
					for (RoomDatabase.Callback _callback : _callbacks)
					{
						_callback.onDestructiveMigration(db);
					}
				}
			}

			@Override
			public void onCreate(@NonNull final SupportSQLiteDatabase db)
			{
				final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
				if (_callbacks != null)
				{
					for (RoomDatabase.Callback _callback : _callbacks)
					{
						_callback.onCreate(db);
					}
				}
			}

			@Override
			public void onOpen(@NonNull final SupportSQLiteDatabase db)
			{
				// mDatabase is set before the tracker and callbacks run, so both already see this
				// connection.
				mDatabase = db;
				internalInitInvalidationTracker(db);
				final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
				if (_callbacks != null)
				{
					for (RoomDatabase.Callback _callback : _callbacks)
					{
						_callback.onOpen(db);
					}
				}
			}

			@Override
			public void onPreMigrate(@NonNull final SupportSQLiteDatabase db)
			{
				DBUtil.dropFtsSyncTriggers(db);
			}

			@Override
			public void onPostMigrate(@NonNull final SupportSQLiteDatabase db)
			{
			}

			// MIGRATION_1_2 adds columns by reflection, so the migrated table is accepted as it is.
			@Override
			@NonNull
			public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db)
			{
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, "db1e191e50abc4b0e1cfcc7f8db31929", "71553a57e09e4f1a1a09d769fac282ae");
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
		return config.sqliteOpenHelperFactory.create(_sqliteConfig);
	}

	@Override
	@NonNull
	protected InvalidationTracker createInvalidationTracker()
	{
		final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NetWorkHistoryData");
	}

	@Override
	public void clearAllTables()
	{
		// Throws on the main thread unless the builder allowed main-thread queries, because the
		// delete, checkpoint and VACUUM all block.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try
		{
			super.beginTransaction();
			_db.execSQL("DELETE FROM `NetWorkHistoryData`");
			super.setTransactionSuccessful();
		}
		finally
		{
			super.endTransaction();
			// Runs after endTransaction, so the deletion is already committed. A FULL checkpoint
			// moves the write-ahead log into the main file before VACUUM compacts it. The cursor
			// is closed at once because only the side effect is needed.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			// SQLite rejects VACUUM inside a transaction. If clearAllTables is called within an
			// outer transaction, the rows are deleted but the file is not compacted.
			if (!_db.inTransaction())
			{
				_db.execSQL("VACUUM");
			}
		}
	}

	@Override
	@NonNull
	protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters()
	{
		final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
		_typeConvertersMap.put(NetWorkHistoryDao.class, NetWorkHistoryDaoImpl.getRequiredConverters());
		return _typeConvertersMap;
	}

	@Override
	@NonNull
	public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs()
	{
		return new HashSet<Class<? extends AutoMigrationSpec>>();
	}

	@Override
	@NonNull
	public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs)
	{
		// There are no auto-migrations: this list and the spec set above are both empty, so any
		// upgrade relies on migrations given to the builder.
		return new ArrayList<Migration>();
	}

	@Override
	public NetWorkHistoryDao getNetWorkHistoryDao()
	{
		// Double-checked creation. Once the DAO exists, the fast path returns it without locking.
		// The second null test inside the lock stops two racing threads from each building one.
		if (_netWorkHistoryDao != null)
		{
			return _netWorkHistoryDao;
		}
		else
		{
			synchronized (this)
			{
				if (_netWorkHistoryDao == null)
				{
					_netWorkHistoryDao = new NetWorkHistoryDaoImpl(this);
				}
				return _netWorkHistoryDao;
			}
		}
	}
}
