/*
 * Builds the schema from SQL script files in the app's assets. Callers set the create script path,
 * an optional update (drop) script path and the charset before the database is first opened,
 * because onCreate reads them at that point. onCreate runs the update script and then the create
 * script; each script is read whole and split into statements on ';'. Being abstract, the class
 * leaves the remaining SQLiteOpenHelper callbacks to subclasses.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * assets内のSQLファイルでテーブルを作成するデータベースオープンヘルパー
 */
public abstract class MyDatabaseOpenHelper extends SQLiteOpenHelper {

	/** SQL文の区切り文字 */
	private static final String SQL_DELIMITER = ";";

	/**
	 * Taken from the constructor's context so that scripts can still be opened later inside
	 * onCreate.
	 */
	private final AssetManager mAssetManager;
	/** SQLファイルの文字コード */
	private String mSqlCharsetName = "UTF-8";
	/** テーブル作成用SQLファイルのパス */
	private String mPathSqlCreate;
	/** 更新用(テーブル破棄)SQLファイルのパス */
	private String mPathSqlUpdate;

	/** [コンストラクタ] */
	public MyDatabaseOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
		mAssetManager = context.getAssets();
	}

	public void setSqlCharsetName(String charsetName) {
		mSqlCharsetName = charsetName;
	}

	public void setPathSqlCreate(String path) {
		mPathSqlCreate = path;
	}

	public void setPathSqlUpdate(String path) {
		mPathSqlUpdate = path;
	}

	/**
	 * 更新用SQLファイルで既存のテーブルを破棄してから、作成用SQLファイルでテーブルを作成する。<br/>
	 * onUpgradeから呼ばれた時もテーブルはすべて作り直される。
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The update script runs first, so tables from an earlier schema are dropped before the
		// create script runs; either path may be null and is then skipped.
		execSqlFile(db, mPathSqlUpdate);
		execSqlFile(db, mPathSqlCreate);
	}

	/**
	 * assetsのSQLファイルを読み込み、';'で区切った文を順に実行する。
	 * @param db データベース
	 * @param path assets内のパス(nullなら何もしない)
	 */
	private void execSqlFile(SQLiteDatabase db, String path) {
		if (path == null) {
			return;
		}
		final StringBuilder sb = new StringBuilder();
		Reader reader = null;
		try {
			// The text is decoded with mSqlCharsetName, so setSqlCharsetName must be called before
			// the database is opened; an unsupported charset name raises an IOException and ends
			// in the SQLException below.
			reader = new InputStreamReader(mAssetManager.open(path), mSqlCharsetName);
			final char[] buf = new char[4096];
			int len;
			while ((len = reader.read(buf)) > 0) {
				sb.append(buf, 0, len);
			}
		} catch (IOException e) {
			// Wrapping it in the unchecked SQLException lets onCreate pass it on without a throws
			// clause.
			throw new SQLException("cannot read sql file: " + path, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// Example: "CREATE TABLE a(x);\nCREATE TABLE b(y);\n" splits into two statements plus a
		// trailing "\n", and the trim check skips that last piece.
		for (String sql : sb.toString().split(SQL_DELIMITER)) {
			if (sql.trim().length() > 0) {
				db.execSQL(sql);
			}
		}
	}
}
