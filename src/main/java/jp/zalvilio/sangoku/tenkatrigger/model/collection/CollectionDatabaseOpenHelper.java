/*
 * Creates and opens the SQLite file "tktt_collection.db" at schema version 1, with one table,
 * character_collection, that pairs an integer primary key with a non-null character_id. Each
 * constructor call stores the new helper in the static instance field. getInstance therefore
 * returns null until one has been constructed, and after that it returns the most recent one.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.collection;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectionDatabaseOpenHelper extends SQLiteOpenHelper {
	@SuppressWarnings("unused")
	private static final String TAG = CollectionDatabaseOpenHelper.class
			.getSimpleName();

	private static CollectionDatabaseOpenHelper instance;
	public static CollectionDatabaseOpenHelper getInstance() { return( instance ); }

	private static final String DATABASE_NAME = "tktt_collection.db";
	private static final int DATABASE_VERSION = 1;

	private static final String CREATE_CHARACTER_COLLECTION_TABLE_SQL = "create table character_collection (_id integer primary key, character_id integer not null)";

	// 作成するテーブルの一覧
	private final String CREATE_SQL_TBL[] = {
			CREATE_CHARACTER_COLLECTION_TABLE_SQL,
	};


	public CollectionDatabaseOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		instance = this;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs the statements of CREATE_SQL_TBL in array order, so a new table only needs its
		// statement added to that array.
		for (String sql : CREATE_SQL_TBL) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps through each version from oldVersion+1 up to newVersion, so several upgrades run
		// in order. The switch has only a default case, so no step changes the schema yet.
		int version = oldVersion + 1;
		while (version <= newVersion) {
			switch (version) {
			default:
				break;
			}

			version++;
		}
	}
}
