// Part of the backend stand-in: what it holds in memory (users, sessions and the rows each path adds), and the
// operator's data (goods, brands, articles…) read from the files in data/.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final AtomicInteger ids = new AtomicInteger(1000);

	private final File dataDir;

	Store(File dataDir) {
		this.dataDir = dataDir;
		reset();
	}

	/** Back to the operator's data alone: no users, sessions or rows the app sent (ids keep counting up). */
	public synchronized void reset() {
		tables.clear();
		sessions.clear();
		load();
	}

	/** Loads each table of each data file in the folder (one file an area of the app). */
	private void load() {
		File[] files = dataDir.listFiles();
		if (files == null) {
			return;
		}
		try {
			for (File f : files) {
				JsonObject all = JsonParser.parseString(Backend.readFile(f)).getAsJsonObject();
				for (String t : all.keySet()) {
					table(t).addAll(Backend.list(all.getAsJsonArray(t)));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized List<JsonObject> table(String name) {
		List<JsonObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JsonObject>();
			tables.put(name, t);
		}
		return t;
	}

	public String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** Adds a row with a new "id" and gives it back. */
	public synchronized JsonObject add(String table, JsonObject row) {
		row.addProperty("id", newId());
		table(table).add(row);
		return row;
	}

	/** Rows whose field equals the value (as text). */
	public synchronized List<JsonObject> where(String table, String field, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : table(table)) {
			JsonElement v = row.get(field);
			if (v != null && !v.isJsonNull() && v.isJsonPrimitive() && v.getAsString().equals(value)) {
				out.add(row);
			}
		}
		return out;
	}

	public synchronized void remove(String table, JsonObject row) {
		table(table).remove(row);
	}

	public synchronized JsonObject one(String table, String field, String value) {
		List<JsonObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public synchronized String newSession(JsonObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, user.get("id").getAsString());
		return token;
	}

	public synchronized JsonObject userByToken(String token) {
		String id = sessions.get(token);
		return id == null ? null : one("user", "id", id);
	}
}
