/*
 * Stores and reads NetWorkHistoryData rows through Room. The constructor builds three statement
 * adapters bound to the shared RoomDatabase; each pairs a fixed SQL string with a bind method that
 * fills placeholders by position from the entity's getters and writes SQL NULL for each null
 * field. insert and delete each run their adapter inside a transaction of their own. getAll runs a
 * query with no arguments, maps each cursor row back to an entity column by column, and returns
 * the rows with the newest updated_at first. insert, delete and getAll first assert that they are
 * not running inside a suspending transaction.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NetWorkHistoryDaoImpl implements NetWorkHistoryDao
{
	/**
	 * Database shared by all three adapters and the query; the adapters compile their statements
	 * against it.
	 */
	public final RoomDatabase __db;
	
	/**
	 * Writes the whole entity with INSERT OR REPLACE, so a clash on a key or unique column
	 * replaces the existing row instead of failing.
	 */
	public final EntityInsertionAdapter<NetWorkHistoryData> __insertionAdapterOfNetWorkHistoryData;
	
	/**
	 * Deletes by id alone; the other fields of the passed entity play no part.
	 */
	public final EntityDeletionOrUpdateAdapter<NetWorkHistoryData> __deletionAdapterOfNetWorkHistoryData;
	
	/**
	 * Rewrites every column of the row whose id equals the entity's id.
	 */
	public final EntityDeletionOrUpdateAdapter<NetWorkHistoryData> __updateAdapterOfNetWorkHistoryData;
	
	public NetWorkHistoryDaoImpl(final RoomDatabase __db)
	{
		this.__db = __db;
		this.__insertionAdapterOfNetWorkHistoryData = new EntityInsertionAdapter<NetWorkHistoryData>(__db)
		{
			@Override
			public String createQuery()
			{
				// nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 does not replace
				// a row keyed 0, and with an integer primary key SQLite assigns a fresh id. The
				// sixteen placeholders follow the column list in order, and bind must fill them in
				// that same order.
				return "INSERT OR REPLACE INTO `NetWorkHistoryData` (`id`,`job_id`,`url`,`input_url`,`prompt`,`scale`,`width`,`height`,`media_job_type`,`media_type`,`strength`,`updated_at`,`normolurl`,`normolpath`,`modelindex`,`nprompt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}
			
			@Override
			public void bind(final SupportSQLiteStatement stmt, final NetWorkHistoryData value)
			{
				// Positions are 1-based and match the column order in createQuery: id goes to 1,
				// job_id to 2, and so on up to nprompt at 16.
				stmt.bindLong(1, value.getId());
				if (value.getJobId() == null)
				{
					stmt.bindNull(2);
				}
				else
				{
					stmt.bindString(2, value.getJobId());
				}
				if (value.getUrl() == null)
				{
					stmt.bindNull(3);
				}
				else
				{
					stmt.bindString(3, value.getUrl());
				}
				if (value.getInputUrl() == null)
				{
					stmt.bindNull(4);
				}
				else
				{
					stmt.bindString(4, value.getInputUrl());
				}
				if (value.getPrompt() == null)
				{
					stmt.bindNull(5);
				}
				else
				{
					stmt.bindString(5, value.getPrompt());
				}
				// Boxed numbers are null-checked before intValue, so a missing value stores NULL
				// instead of throwing; a scale of 4 binds the long 4 at position 6, while a null
				// scale binds NULL there.
				if (value.getScale() == null)
				{
					stmt.bindNull(6);
				}
				else
				{
					stmt.bindLong(6, value.getScale().intValue());
				}
				if (value.getWidth() == null)
				{
					stmt.bindNull(7);
				}
				else
				{
					stmt.bindLong(7, value.getWidth().intValue());
				}
				if (value.getHeight() == null)
				{
					stmt.bindNull(8);
				}
				else
				{
					stmt.bindLong(8, value.getHeight().intValue());
				}
				if (value.getMediaJobType() == null)
				{
					stmt.bindNull(9);
				}
				else
				{
					stmt.bindString(9, value.getMediaJobType());
				}
				if (value.getMediaType() == null)
				{
					stmt.bindNull(10);
				}
				else
				{
					stmt.bindString(10, value.getMediaType());
				}
				if (value.getStrength() == null)
				{
					stmt.bindNull(11);
				}
				else
				{
					stmt.bindLong(11, value.getStrength().intValue());
				}
				if (value.getUpdatedAt() == null)
				{
					stmt.bindNull(12);
				}
				else
				{
					// updatedAt is bound as a full long rather than through intValue, so values
					// beyond the int range keep all their bits.
					stmt.bindLong(12, value.getUpdatedAt());
				}
				if (value.getNormolurl() == null)
				{
					stmt.bindNull(13);
				}
				else
				{
					stmt.bindString(13, value.getNormolurl());
				}
				if (value.getNormolpath() == null)
				{
					stmt.bindNull(14);
				}
				else
				{
					stmt.bindString(14, value.getNormolpath());
				}
				if (value.getModelindex() == null)
				{
					stmt.bindNull(15);
				}
				else
				{
					stmt.bindLong(15, value.getModelindex().intValue());
				}
				if (value.getNprompt() == null)
				{
					stmt.bindNull(16);
				}
				else
				{
					stmt.bindString(16, value.getNprompt());
				}
			}
		};
		this.__deletionAdapterOfNetWorkHistoryData = new EntityDeletionOrUpdateAdapter<NetWorkHistoryData>(__db)
		{
			@Override
			public String createQuery()
			{
				// One placeholder, filled with the entity id; if no row has that id, nothing is
				// deleted and no error is raised.
				return "DELETE FROM `NetWorkHistoryData` WHERE `id` = ?";
			}
			
			@Override
			public void bind(final SupportSQLiteStatement stmt, final NetWorkHistoryData value)
			{
				stmt.bindLong(1, value.getId());
			}
		};
		this.__updateAdapterOfNetWorkHistoryData = new EntityDeletionOrUpdateAdapter<NetWorkHistoryData>(__db)
		{
			@Override
			public String createQuery()
			{
				// SET writes the id back to itself through placeholder 1, and placeholder 17 in
				// WHERE selects the row. OR ABORT makes a constraint violation back out this
				// statement and throw.
				return "UPDATE OR ABORT `NetWorkHistoryData` SET `id` = ?,`job_id` = ?,`url` = ?,`input_url` = ?,`prompt` = ?,`scale` = ?,`width` = ?,`height` = ?,`media_job_type` = ?,`media_type` = ?,`strength` = ?,`updated_at` = ?,`normolurl` = ?,`normolpath` = ?,`modelindex` = ?,`nprompt` = ? WHERE `id` = ?";
			}
			
			@Override
			public void bind(final SupportSQLiteStatement stmt, final NetWorkHistoryData value)
			{
				stmt.bindLong(1, value.getId());
				if (value.getJobId() == null)
				{
					stmt.bindNull(2);
				}
				else
				{
					stmt.bindString(2, value.getJobId());
				}
				if (value.getUrl() == null)
				{
					stmt.bindNull(3);
				}
				else
				{
					stmt.bindString(3, value.getUrl());
				}
				if (value.getInputUrl() == null)
				{
					stmt.bindNull(4);
				}
				else
				{
					stmt.bindString(4, value.getInputUrl());
				}
				if (value.getPrompt() == null)
				{
					stmt.bindNull(5);
				}
				else
				{
					stmt.bindString(5, value.getPrompt());
				}
				if (value.getScale() == null)
				{
					stmt.bindNull(6);
				}
				else
				{
					stmt.bindLong(6, value.getScale().intValue());
				}
				if (value.getWidth() == null)
				{
					stmt.bindNull(7);
				}
				else
				{
					stmt.bindLong(7, value.getWidth().intValue());
				}
				if (value.getHeight() == null)
				{
					stmt.bindNull(8);
				}
				else
				{
					stmt.bindLong(8, value.getHeight().intValue());
				}
				if (value.getMediaJobType() == null)
				{
					stmt.bindNull(9);
				}
				else
				{
					stmt.bindString(9, value.getMediaJobType());
				}
				if (value.getMediaType() == null)
				{
					stmt.bindNull(10);
				}
				else
				{
					stmt.bindString(10, value.getMediaType());
				}
				if (value.getStrength() == null)
				{
					stmt.bindNull(11);
				}
				else
				{
					stmt.bindLong(11, value.getStrength().intValue());
				}
				if (value.getUpdatedAt() == null)
				{
					stmt.bindNull(12);
				}
				else
				{
					stmt.bindLong(12, value.getUpdatedAt());
				}
				if (value.getNormolurl() == null)
				{
					stmt.bindNull(13);
				}
				else
				{
					stmt.bindString(13, value.getNormolurl());
				}
				if (value.getNormolpath() == null)
				{
					stmt.bindNull(14);
				}
				else
				{
					stmt.bindString(14, value.getNormolpath());
				}
				if (value.getModelindex() == null)
				{
					stmt.bindNull(15);
				}
				else
				{
					stmt.bindLong(15, value.getModelindex().intValue());
				}
				if (value.getNprompt() == null)
				{
					stmt.bindNull(16);
				}
				else
				{
					stmt.bindString(16, value.getNprompt());
				}
				// The 17th argument is the WHERE key, so an id of 7 binds 7 at both positions 1
				// and 17 and the row keeps its id; an entity whose id matches no row changes
				// nothing.
				stmt.bindLong(17, value.getId());
			}
		};
	}
	
	@Override
	public void delete(final NetWorkHistoryData item)
	{
		// Room's check that this blocking call is not made from inside a suspending transaction.
		__db.assertNotSuspendingTransaction();
		// The adapter write runs in its own transaction, so it either commits whole or not at all.
		__db.beginTransaction();
		try
		{
			__deletionAdapterOfNetWorkHistoryData.handle(item);
			// Success is marked only after the adapter returns; if handle throws, this line is
			// skipped.
			__db.setTransactionSuccessful();
		}
		finally
		{
			// endTransaction commits when success was marked and rolls back otherwise, and it runs
			// even when the write throws.
			__db.endTransaction();
		}
	}
	
	@Override
	public void insert(final NetWorkHistoryData item)
	{
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try
		{
			// Binds the entity and executes the INSERT OR REPLACE; the resulting row id is not
			// returned to the caller.
			__insertionAdapterOfNetWorkHistoryData.insert(item);
			__db.setTransactionSuccessful();
		}
		finally
		{
			__db.endTransaction();
		}
	}
	
	@Override
	public List<NetWorkHistoryData> getAll()
	{
		// Newest updated_at comes first; SQLite sorts NULL as the smallest value, so rows with no
		// updated_at come last.
		final String _sql = "SELECT * FROM NetWorkHistoryData ORDER BY updated_at DESC";
		// Zero bound arguments; the statement comes from Room's pool and must be released, which
		// the finally block does.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		// false skips copying the cursor into memory, and the null signal means the query cannot
		// be cancelled.
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try
		{
			// Column positions are looked up once by name before the loop; a missing column throws
			// here, so a renamed column fails at once instead of reading the wrong data.
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "job_id");
			final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
			final int _cursorIndexOfInputUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "input_url");
			final int _cursorIndexOfPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt");
			final int _cursorIndexOfScale = CursorUtil.getColumnIndexOrThrow(_cursor, "scale");
			final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
			final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
			final int _cursorIndexOfMediaJobType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_job_type");
			final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
			final int _cursorIndexOfStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "strength");
			final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
			final int _cursorIndexOfNormolurl = CursorUtil.getColumnIndexOrThrow(_cursor, "normolurl");
			final int _cursorIndexOfNormolpath = CursorUtil.getColumnIndexOrThrow(_cursor, "normolpath");
			final int _cursorIndexOfModelindex = CursorUtil.getColumnIndexOrThrow(_cursor, "modelindex");
			final int _cursorIndexOfNprompt = CursorUtil.getColumnIndexOrThrow(_cursor, "nprompt");
			// Sized to the row count up front; an empty table yields an empty list, never null.
			final List<NetWorkHistoryData> _result = new ArrayList<NetWorkHistoryData>(_cursor.getCount());
			while (_cursor.moveToNext())
			{
				final NetWorkHistoryData _item;
				final int _tmpId;
				// The id is read without the isNull test that every other column gets.
				_tmpId = _cursor.getInt(_cursorIndexOfId);
				final String _tmpJobId;
				if (_cursor.isNull(_cursorIndexOfJobId))
				{
					_tmpJobId = null;
				}
				else
				{
					_tmpJobId = _cursor.getString(_cursorIndexOfJobId);
				}
				final String _tmpUrl;
				if (_cursor.isNull(_cursorIndexOfUrl))
				{
					_tmpUrl = null;
				}
				else
				{
					_tmpUrl = _cursor.getString(_cursorIndexOfUrl);
				}
				final String _tmpInputUrl;
				if (_cursor.isNull(_cursorIndexOfInputUrl))
				{
					_tmpInputUrl = null;
				}
				else
				{
					_tmpInputUrl = _cursor.getString(_cursorIndexOfInputUrl);
				}
				final String _tmpPrompt;
				if (_cursor.isNull(_cursorIndexOfPrompt))
				{
					_tmpPrompt = null;
				}
				else
				{
					_tmpPrompt = _cursor.getString(_cursorIndexOfPrompt);
				}
				// Each nullable column is tested with isNull first, because getInt returns a
				// primitive and cannot express NULL; this keeps an absent scale null in the entity
				// rather than turning it into a number.
				final Integer _tmpScale;
				if (_cursor.isNull(_cursorIndexOfScale))
				{
					_tmpScale = null;
				}
				else
				{
					_tmpScale = _cursor.getInt(_cursorIndexOfScale);
				}
				final Integer _tmpWidth;
				if (_cursor.isNull(_cursorIndexOfWidth))
				{
					_tmpWidth = null;
				}
				else
				{
					_tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
				}
				final Integer _tmpHeight;
				if (_cursor.isNull(_cursorIndexOfHeight))
				{
					_tmpHeight = null;
				}
				else
				{
					_tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
				}
				final String _tmpMediaJobType;
				if (_cursor.isNull(_cursorIndexOfMediaJobType))
				{
					_tmpMediaJobType = null;
				}
				else
				{
					_tmpMediaJobType = _cursor.getString(_cursorIndexOfMediaJobType);
				}
				final String _tmpMediaType;
				if (_cursor.isNull(_cursorIndexOfMediaType))
				{
					_tmpMediaType = null;
				}
				else
				{
					_tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
				}
				final Integer _tmpStrength;
				if (_cursor.isNull(_cursorIndexOfStrength))
				{
					_tmpStrength = null;
				}
				else
				{
					_tmpStrength = _cursor.getInt(_cursorIndexOfStrength);
				}
				// Read with getLong, matching the long that the adapters bind for this column.
				final Long _tmpUpdatedAt;
				if (_cursor.isNull(_cursorIndexOfUpdatedAt))
				{
					_tmpUpdatedAt = null;
				}
				else
				{
					_tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
				}
				final String _tmpNormolurl;
				if (_cursor.isNull(_cursorIndexOfNormolurl))
				{
					_tmpNormolurl = null;
				}
				else
				{
					_tmpNormolurl = _cursor.getString(_cursorIndexOfNormolurl);
				}
				final String _tmpNormolpath;
				if (_cursor.isNull(_cursorIndexOfNormolpath))
				{
					_tmpNormolpath = null;
				}
				else
				{
					_tmpNormolpath = _cursor.getString(_cursorIndexOfNormolpath);
				}
				final Integer _tmpModelindex;
				if (_cursor.isNull(_cursorIndexOfModelindex))
				{
					_tmpModelindex = null;
				}
				else
				{
					_tmpModelindex = _cursor.getInt(_cursorIndexOfModelindex);
				}
				final String _tmpNprompt;
				if (_cursor.isNull(_cursorIndexOfNprompt))
				{
					_tmpNprompt = null;
				}
				else
				{
					_tmpNprompt = _cursor.getString(_cursorIndexOfNprompt);
				}
				// Arguments follow the table's column order; swapping two of the same type would
				// still compile but mix the values.
				_item = new NetWorkHistoryData(_tmpId, _tmpJobId, _tmpUrl, _tmpInputUrl, _tmpPrompt, _tmpScale, _tmpWidth, _tmpHeight, _tmpMediaJobType, _tmpMediaType, _tmpStrength, _tmpUpdatedAt, _tmpNormolurl, _tmpNormolpath, _tmpModelindex, _tmpNprompt);
				_result.add(_item);
			}
			return _result;
		}
		finally
		{
			// The cursor is closed and the statement returned to the pool even when mapping a row
			// throws.
			_cursor.close();
			_statement.release();
		}
	}
	/**
	 * Reports no type converters: every field maps straight onto a string, integer or long column.
	 */
	public static List<Class<?>> getRequiredConverters()
	{
		return Collections.emptyList();
	}
}
