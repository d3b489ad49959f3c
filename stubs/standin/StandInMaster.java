// Stand-in game server's master data: loads master.json (per table a row of column names, then one
// array per row) and gives the tables as the client's getMasterData reads them, plus look-ups for
// the handlers.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StandInMaster {

	private final int mVersion;
	private final JsonObject mTables = new JsonObject();

	/** Loads the file, with the server's URL in the place of StandInServer.SERVER_URL. */
	public StandInMaster(File file, String server_url) throws IOException {
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		JsonObject root = JsonParser.parseString(text.replace(StandInServer.SERVER_URL, server_url)).getAsJsonObject();
		mVersion = root.get("latest_version").getAsInt();
		for (Map.Entry<String, JsonElement> table : root.getAsJsonObject("master").entrySet()) {
			JsonArray src = table.getValue().getAsJsonArray();
			JsonArray cols = src.get(0).getAsJsonArray();
			JsonArray rows = new JsonArray();
			for (int i = 1; i < src.size(); i++) {
				JsonArray cells = src.get(i).getAsJsonArray();
				JsonObject row = new JsonObject();
				for (int c = 0; c < cols.size(); c++) {
					row.add(cols.get(c).getAsString(), cells.get(c));
				}
				rows.add(row);
			}
			mTables.add(table.getKey(), rows);
		}
	}

	/** The master data version; getMasterData serves the tables up to it. */
	public int getVersion() {
		return mVersion;
	}

	/** All tables, keyed by table name, each a list of row objects. */
	public JsonObject getTables() {
		return mTables;
	}

	public List<JsonObject> rows(String table) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement row : mTables.getAsJsonArray(table)) {
			list.add(row.getAsJsonObject());
		}
		return list;
	}

	/** The rows whose column holds the value. */
	public List<JsonObject> rows(String table, String column, long value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject row : rows(table)) {
			if (row.get(column).getAsLong() == value) {
				list.add(row);
			}
		}
		return list;
	}

	/** The row with this id, or null. */
	public JsonObject row(String table, long id) {
		List<JsonObject> list = rows(table, "id", id);
		return list.isEmpty() ? null : list.get(0);
	}
}
