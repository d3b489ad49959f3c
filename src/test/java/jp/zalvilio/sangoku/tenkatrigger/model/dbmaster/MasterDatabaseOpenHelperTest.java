/*
 * Opens the master database through its open helper on the test application and counts the tables
 * whose names match the master pattern against the expected schema total.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The master database opens with every table of the shipped SQL. */
@RunWith(RobolectricTestRunner.class)
public class MasterDatabaseOpenHelperTest {

	@Test
	public void createsAllMasterTables() {
		SQLiteDatabase db = new MasterDatabaseOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// sqlite_master is SQLite's own table list; count(*) always yields exactly one row.
		Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name LIKE ?", new String[] { "%_master" });
		c.moveToFirst();
		assertEquals(103, c.getInt(0));
		c.close();
	}
}
