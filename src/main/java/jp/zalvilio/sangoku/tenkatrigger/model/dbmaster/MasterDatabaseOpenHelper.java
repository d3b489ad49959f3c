/*
 * Opens the master-data SQLite database through MyDatabaseOpenHelper, setting the script charset
 * and the create and drop script directories in the constructor. Each construction stores itself
 * in a static field that getInstance returns. A version change rebuilds the schema by re-running
 * onCreate inside one transaction, whatever the old and new versions are. deleteDB removes the
 * database file along with its SQLite journal, shared-memory, write-ahead and master-journal side
 * files.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileFilter;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyDatabaseOpenHelper;

/**
 * マスターデータのデータベースオープンヘルパー
 * @see MyDatabaseOpenHelper
 */
public class MasterDatabaseOpenHelper extends MyDatabaseOpenHelper {
	
	/** タグ */
	private static final String TAG = "MasterDatabaseOpenHelper";
	/** ロギングフラグ(Release時にはfalse) */
	private static final boolean IS_LOG = false;
	
	/** データベース名 */
	private static final String DATABASE_NAME = "sangoku_master.db";
	/*********************************************************************
	 * データベースのバージョンを設定してください。<br/>
	 * **********************************************************************/
	private static final int DATABASE_VERSION = 200;
	
	/**
	 * データベースを強制リフレッシュするマスターデータのバージョン。<br/>
	 * 対象バージョンより前の端末バージョンでは基本的にDBマスターデータは破壊的に入れなおされる。
	 * **/
	public static final int DATABASE_REFRESH_VERSION = DATABASE_VERSION;	//基本は同じ
	
	/** SQLファイルの文字コード */
	private static final String SQL_CHARSET_NAME = "UTF-8";
	/** テーブル作成用SQLファイルのパス */
	private static final String SQL_CREATE_PATH = "sql/master/create";
	/** 更新用SQLファイルのパス */
	private static final String SQL_UPDATE_PATH = "sql/master/drop";
	
	/** シングルトン */
	private static MasterDatabaseOpenHelper sInstance = null;
	/** シングルトンインスタンスを取得 */
	public static MasterDatabaseOpenHelper getInstance() {
		// Returns null until a helper has been constructed, and after that the most recently
		// constructed one.
		return sInstance;
	}
	
	/** [コンストラクタ] */
	public MasterDatabaseOpenHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Each new construction replaces the previously stored instance.
		sInstance = this;
		//SQLFilesのCharsetを設定
		setSqlCharsetName(SQL_CHARSET_NAME);
		//SQLFilesのDIR PATHをセット
		setPathSqlCreate(SQL_CREATE_PATH);
		// The update directory points at the drop scripts.
		setPathSqlUpdate(SQL_UPDATE_PATH);
	}
	
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		//テーブルをすべて作り直す
		db.beginTransaction();
		try {
			// If onCreate throws, setTransactionSuccessful is skipped and endTransaction rolls
			// back, so the old tables stay as they were. oldVersion and newVersion are not
			// examined.
			onCreate(db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	 /**
	  * 指定の名前のテーブルを破棄する。<br/>
	  * 注意！バージョンアップ時にはSQLファイルでドロップされるので使用していない。
	  * @param db データベース
	  * @param table_name テーブル名
	  */
	private void dropTable(final SQLiteDatabase db, final String table_name) {
		// The table name is inserted into the SQL text as it is, without quoting.
		db.execSQL("DROP TABLE IF EXISTS " + table_name);
	}
	
	/**
	 * データベースを削除する。
	 * @param context Context
	 */
	public static void deleteDB(final Context context) {
		File df = context.getDatabasePath(DATABASE_NAME);
		// Deletion is attempted only when the main database file exists, so leftover side files
		// without a main file stay.
		if( df != null && df.exists() )
			deleteDatabase(df);
	}
	
    /**
     * Delete an existing SQLite database from private data directory of an application.
     *
     * @param file The path to the database file.
     * @return true if the database was successfully deleted; false if an error occurred.
     */
    private static boolean deleteDatabase(final File file) {
        if (file == null) {
            throw new IllegalArgumentException("file must not be null");
        }
        // Results are OR-combined, so the method returns true if any file was removed; for
        // example, a missing main file with a deleted journal still gives true.
        boolean deleted = false;
        deleted |= file.delete();
        deleted |= new File(file.getPath() + "-journal").delete();
        deleted |= new File(file.getPath() + "-shm").delete();
        deleted |= new File(file.getPath() + "-wal").delete();
        File dir = file.getParentFile();
        if (dir != null) {
            // Master-journal files share the database name followed by "-mj" in the same
            // directory.
            final String prefix = file.getName() + "-mj";
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File candidate) {
                    return candidate.getName().startsWith(prefix);
                }
            };
            // listFiles can return null when the directory can't be read, so the null check keeps
            // the loop from failing.
            File[] files = dir.listFiles(filter);
            if (files != null) {
                for (File masterJournal : files) {
                    deleted |= masterJournal.delete();
                }
            }
        }
        return deleted;
    }
}
