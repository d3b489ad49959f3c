// Stand-in for the game server, which is not rebuilt here: a small HTTP server on 127.0.0.1 that
// answers the client's REST operations from a per-user state kept in memory and a small master
// data set (master.json), and serves the zip downloads and banner lists with placeholder images
// and the web pages the client opens (FriendOperations.page).
// An operation is one handler registered by its name (see StartOperations).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StandInServer {

	/** One operation: builds its answer from the request and the state, or throws a Refusal. */
	public interface Handler {
		JsonObject handle(Request req);
	}

	/** Ends an operation with a result code and no vals. */
	public static class Refusal extends RuntimeException {
		final int mCode;

		public Refusal(int code) {
			super("code " + code);
			mCode = code;
		}
	}

	/** The master data file, relative to the project root; the property sangoku.standin.master overrides it. */
	public static final String MASTER_PATH = "stubs/standin/master.json";

	/** Stands for this server's URL in master.json (the URLs of its web pages): the URL it has takes its place. */
	public static final String SERVER_URL = "{server}";

	/** Folders of the zip downloads under the resource URL. */
	private static final List<String> ZIP_FOLDERS = Arrays.asList("resources", "chrres", "itemres", "mapres", "icons", "media", "colabores", "lotres");

	private static final Gson sGson = new Gson();

	private static long sTimePassed;

	private final HttpServer mHttp;
	private final StandInMaster mMaster;
	private final Map<String, Handler> mHandlers = new HashMap<String, Handler>();
	private final Map<String, StandInUser> mUsers = new HashMap<String, StandInUser>();
	/** The uiids whose user was taken over to another device. */
	private final Set<String> mMoved = new HashSet<String>();
	private long mLastId;

	private StandInServer(int port, File master) throws IOException {
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mHttp.createContext("/", this::serve);
		mMaster = new StandInMaster(master, getBaseUrl());
	}

	/** Starts a server on the port (0 = any free one) with the master data file and the start operations. */
	public static StandInServer start(int port) throws IOException {
		File file = new File(System.getProperty("sangoku.standin.master", MASTER_PATH));
		StandInServer server = new StandInServer(port, file);
		StartOperations.register(server);
		HomeOperations.register(server);
		SortieOperations.register(server);
		CharacterOperations.register(server);
		ShopOperations.register(server);
		WarOperations.register(server);
		RvrOperations.register(server);
		FriendOperations.register(server);
		server.mHttp.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.getBaseUrl());
	}

	/** The URL to give the client as its rest, banner and resource URL. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + mHttp.getAddress().getPort();
	}

	public void stop() {
		mHttp.stop(0);
	}

	public StandInMaster getMaster() {
		return mMaster;
	}

	/** Registers the handler of an operation, by the name that follows /api/ in its path. */
	public void on(String name, Handler handler) {
		mHandlers.put(name, handler);
	}

	/** The user with this uiid, or null; a uiid whose user was taken over is refused with -103. */
	public synchronized StandInUser getUser(String uiid) {
		if (mMoved.contains(uiid)) {
			throw new Refusal(-103);
		}
		return mUsers.get(uiid);
	}

	/** The user with this uiid, created with a fresh user id and friend code at its first sight. */
	public synchronized StandInUser getOrCreateUser(String uiid) {
		StandInUser user = getUser(uiid);
		if (user == null) {
			long id = nextId();
			user = new StandInUser(this, uiid, id, 100000000L + id);
			mUsers.put(uiid, user);
		}
		return user;
	}

	public synchronized List<StandInUser> getUsers() {
		return new ArrayList<StandInUser>(mUsers.values());
	}

	public synchronized StandInUser findByFriendCode(long friend_code) {
		for (StandInUser user : mUsers.values()) {
			if (user.getFriendCode() == friend_code) {
				return user;
			}
		}
		return null;
	}

	/** Moves a user to another uiid (the takeover); the uiid's own user is dropped, and the old uiid is refused from then on. */
	public synchronized void moveUser(StandInUser user, String uiid) {
		mUsers.remove(user.getUiid());
		mMoved.add(user.getUiid());
		mMoved.remove(uiid);
		user.setUiid(uiid);
		mUsers.put(uiid, user);
	}

	/** A new id for users, characters and logs, unique in this server. */
	public synchronized long nextId() {
		return ++mLastId;
	}

	public static String now() {
		return time(currentTimeMillis());
	}

	/** This server's clock: the machine's, plus the time a test has let pass on the device (passTime). */
	public static long currentTimeMillis() {
		return System.currentTimeMillis() + sTimePassed;
	}

	/** Moves this server's clock on, as a test moves the device's clock on under Robolectric. */
	public static synchronized void passTime(long ms) {
		sTimePassed += ms;
	}

	/** A time as the client reads it, "yyyy-MM-dd HH:mm:ss", in the game's time zone (Japan). */
	public static String time(long ms) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		return sdf.format(new Date(ms));
	}

	/** {"code":0,"vals":vals}; vals may be null. */
	public static JsonObject ok(JsonElement vals) {
		JsonObject result = new JsonObject();
		result.addProperty("code", 0);
		if (vals != null) {
			result.add("vals", vals);
		}
		return result;
	}

	public static JsonObject ok() {
		return ok(null);
	}

	/** Turns any object into JSON by its field names. */
	public static JsonElement json(Object o) {
		return sGson.toJsonTree(o);
	}

	public static JsonArray array(Iterable<? extends JsonElement> elements) {
		JsonArray array = new JsonArray();
		for (JsonElement e : elements) {
			array.add(e);
		}
		return array;
	}

	/** A request to an operation: the path segments after its name, the form fields, and its user. */
	public class Request {
		public final String mName;
		public final String[] mArgs;
		public final Map<String, String> mForm;

		Request(String name, String[] args, Map<String, String> form) {
			mName = name;
			mArgs = args;
			mForm = form;
		}

		public String get(String key) {
			return mForm.get(key);
		}

		/** A number field; a missing or malformed one is refused with the code. */
		public long getLong(String key, int code) {
			try {
				return Long.parseLong(mForm.get(key));
			} catch (RuntimeException e) {
				throw new Refusal(code);
			}
		}

		public int getInt(String key, int code) {
			return (int) getLong(key, code);
		}

		/** The path segment at index; a missing one is refused with the code. */
		public String arg(int index, int code) {
			if (index >= mArgs.length || mArgs[index].isEmpty()) {
				throw new Refusal(code);
			}
			return mArgs[index];
		}

		/** The user named by the uiid field (or else the first path segment); an unknown one is refused with the code. */
		public StandInUser user(int code) {
			String uiid = mForm.containsKey("uiid") ? mForm.get("uiid") : (mArgs.length > 0 ? mArgs[0] : null);
			StandInUser user = (uiid != null) ? getUser(uiid) : null;
			if (user == null) {
				throw new Refusal(code);
			}
			return user;
		}

		public StandInServer getServer() {
			return StandInServer.this;
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String[] path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "").split("/");
			if (path.length >= 3 && path[1].equals("api") && mHandlers.containsKey(path[2])) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Request req = new Request(path[2], Arrays.copyOfRange(path, 3, path.length), parseForm(body));
				JsonObject result;
				try {
					synchronized (this) {
						result = mHandlers.get(path[2]).handle(req);
					}
				} catch (Refusal r) {
					result = new JsonObject();
					result.addProperty("code", r.mCode);
				}
				send(ex, 200, "application/json; charset=UTF-8", result.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.length == 2 && path[0].equals("web") && path[1].matches("[\\w.]+")) {
				String page = FriendOperations.page(this, path[1], parseForm(String.valueOf(ex.getRequestURI().getRawQuery())));
				send(ex, page != null ? 200 : 403, "text/html; charset=UTF-8", String.valueOf(page).getBytes(StandardCharsets.UTF_8));
			} else if (path.length == 2 && path[0].equals("banner_json") && path[1].matches("android_banner_json_\\w+\\.txt")) {
				send(ex, 200, "application/json; charset=UTF-8", banners(path[1].replaceAll("android_banner_json_|\\.txt", "")).getBytes(StandardCharsets.UTF_8));
			} else if (path.length == 2 && path[0].equals("banner_img") && path[1].matches("\\w+\\.png")) {
				send(ex, 200, "image/png", png(path[1]));
			} else if (path.length == 2 && ZIP_FOLDERS.contains(path[0]) && path[1].matches("[\\w.-]+\\.zip")) {
				send(ex, 200, "application/zip", zip(path[0], path[1].substring(0, path[1].length() - 4)));
			} else {
				send(ex, 404, "text/plain", ("no such path: " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** The banner list of a screen (title, shop, lot): one banner, whose image this server serves. */
	private String banners(String kind) {
		JsonObject banner = new JsonObject();
		banner.addProperty("img", getBaseUrl() + "/banner_img/banner_" + kind + ".png");
		banner.addProperty("url", "");
		banner.addProperty("time", 5000);
		banner.addProperty("beginAt", "2000-01-01 00:00:00");
		banner.addProperty("endAt", "2099-12-31 23:59:59");
		banner.addProperty("dwDay", 127);
		banner.addProperty("url_open", 1);
		banner.addProperty("order", 1);
		banner.addProperty("order_weight", 1);
		JsonArray list = new JsonArray();
		list.add(banner);
		return list.toString();
	}

	/**
	 * A download: a zip holding one folder, named as the client unpacks it, with the placeholder
	 * images it looks for: chrres/chr{img} the character pictures, itemres/{img} the item icons,
	 * lotres/{image} the lot banners and buttons, resources/{file} the folder resources/, the others one image.
	 */
	private static byte[] zip(String folder, String name) throws IOException {
		String dir = folder.equals("resources") ? "resources" : name;
		String[] files;
		if (folder.equals("chrres") && name.startsWith("chr")) {
			String img = name.substring(3);
			files = new String[] { "char_" + img, "icon_" + img, "licon_" + img, "cd_" + img };
		} else if (folder.equals("itemres")) {
			files = new String[] { name, name + "_large", name + "_oblong", name + "_a", name + "_b" };
		} else if (folder.equals("lotres")) {
			files = new String[] { "banner_1", "banner_2", "button_1", "button_2", "button_1_lineup" };
		} else {
			files = new String[] { name };
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bos)) {
			zos.putNextEntry(new ZipEntry(dir + "/"));
			for (String file : files) {
				zos.putNextEntry(new ZipEntry(dir + "/" + file + ".png"));
				zos.write(png(file));
			}
		}
		return bos.toByteArray();
	}

	/**
	 * A 16x16 image of one colour: its hue taken from the name so that different pictures differ,
	 * its tone a mid one (relative luminance 0.24; saturation 0.5, at which every hue reaches it),
	 * on which the white texts that the client draws on these pictures (names on licon_, Lv. on
	 * icon_, costs on the lot buttons) and the black ones (the lot buttons' words, and a prisoner
	 * button's 必要数 over the captive's icon_ under the chain mask_pow01) all read at 3:1 or more.
	 */
	private static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		float hue = (name.hashCode() & 0xff) / 256f;
		Color color = Color.getHSBColor(hue, 0.5f, 1f);
		for (float b = 0.998f; luminance(color) > 0.24; b -= 0.002f) {
			color = Color.getHSBColor(hue, 0.5f, b);
		}
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bos);
		return bos.toByteArray();
	}

	/** The relative luminance of a colour, as WCAG 2 reckons it for contrast. */
	private static double luminance(Color color) {
		float[] c = color.getRGBColorComponents(null);
		double[] weight = { 0.2126, 0.7152, 0.0722 };
		double l = 0;
		for (int i = 0; i < 3; i++) {
			l += weight[i] * (c[i] <= 0.04045 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4));
		}
		return l;
	}
}
