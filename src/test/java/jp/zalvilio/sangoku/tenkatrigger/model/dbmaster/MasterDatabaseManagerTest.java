package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.game.common.MemoryPoolManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import standin.StandInMaster;

/**
 * The master data path: the tables that the server sends with getMasterData are written into the
 * master database and read back into the Master* objects with the values that were sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterDatabaseManagerTest {

	/** Empties the managers as the app's start does, then fetches the master data as the title screen does. */
	public static void fetchMaster(AppDriver app) {
		MemoryPoolManager.getInstance().releaseAll();
		final int[] result = { Integer.MIN_VALUE };
		RestManager restMan = RestManager.getInstance();
		MasterDatabaseManager.getInstance().setRestGetMaster(RuntimeEnvironment.getApplication(), restMan);
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				result[0] = resultCode;
			}
		});
		app.waitFor("master data", () -> result[0] != Integer.MIN_VALUE);
		assertEquals(0, result[0]);
	}

	/** Each row that was sent is there under its id, each column as the getter of its name gives it. */
	private static void assertRows(StandInMaster sent, String table, SparseArray<?> got) throws Exception {
		List<JsonObject> rows = sent.rows(table);
		assertEquals(table, rows.size(), got.size());
		for (JsonObject row : rows) {
			Object master = got.get(row.get("id").getAsInt());
			assertNotNull(table + row, master);
			int compared = 0;
			for (Map.Entry<String, JsonElement> col : row.entrySet()) {
				String name = col.getKey();
				Method getter;
				try {
					getter = master.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
				} catch (NoSuchMethodException e) {
					continue;	// kept under another name, or joined (message_type_id gives the category)
				}
				Object value = getter.invoke(master);
				String what = table + "#" + row.get("id") + "." + name;
				if (value instanceof Number) {
					assertEquals(what, col.getValue().getAsDouble(), ((Number) value).doubleValue(), 1e-6);
				} else {
					assertEquals(what, col.getValue().getAsString(), value);
				}
				compared++;
			}
			assertTrue(table + " columns compared: " + compared, compared >= 3);
		}
	}

	@Test
	public void sentTablesAreReadBackAsMasterObjects() throws Exception {
		AppDriver app = new AppDriver();
		try {
			fetchMaster(app);
			StandInMaster sent = app.mServer.getMaster();
			MasterManager masMan = MasterManager.getInstance();
			assertRows(sent, "message_master", masMan.getMessage());
			assertRows(sent, "character_master", masMan.getCharacter());
			assertRows(sent, "item_master", masMan.getItem());
			assertRows(sent, "rvr_master", masMan.getRvr());
			JsonObject message = sent.row("message_master", 1001);
			JsonObject type = sent.row("message_type_master", message.get("message_type_id").getAsInt());
			assertEquals(type.get("comment").getAsString(), masMan.getMessage().get(1001).getComment());
			assertEquals(sent.getVersion(), MasterDatabaseManager.getInstance().getMasterVersion(RuntimeEnvironment.getApplication()));
		} finally {
			app.close();
		}
	}
}
