/*
 * Stand-in for the education server, which cannot be had here: a small HTTP server on this
 * machine that answers every path the app calls under /interface2, computing each answer from
 * the request and the catalogue in edu-server-data.json beside it. Orders, play histories,
 * eduIds per MAC and paid QR orders are kept in memory; a QR order stays unpaid unless a test's
 * own call to markQrOrderPaid pays it. Missing or bad parameters answer 访问出错, as does a call
 * that a test's own call to setFailing names.
 */
package com.lorvirel.edu.tv;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class EduServerStub {

	public static final int PORT = 18380;
	public static final String ROOT = "http://127.0.0.1:" + PORT + "/interface2";
	private static final String ERROR = "访问出错";

	private static EduServerStub instance;

	private final JSONObject data;
	private final HttpServer server;
	private final AtomicInteger inFlight = new AtomicInteger();
	private final AtomicInteger handled = new AtomicInteger();

	private final Map<String, String> eduIdByMac = new HashMap<String, String>();
	private final Map<String, Set<String>> boughtClasses = new HashMap<String, Set<String>>();
	private final Map<String, List<JSONObject>> histories = new HashMap<String, List<JSONObject>>();
	/** orderNum to {huanId, classId} */
	private final Map<String, String[]> orders = new HashMap<String, String[]>();
	private final Set<String> paidQrOrders = new HashSet<String>();
	private final Set<String> failingCalls = new HashSet<String>();
	private final List<String> requests = new ArrayList<String>();
	private int updateVersionCode;

	private EduServerStub() throws IOException {
		try (InputStream in = EduServerStub.class.getResourceAsStream("edu-server-data.json")) {
			data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		reset();
	}

	/** The running server, started on first use. */
	public static synchronized EduServerStub get() throws IOException {
		if (instance == null) {
			instance = new EduServerStub();
		}
		return instance;
	}

	/** Forgets every order, purchase, history and MAC. */
	public synchronized void reset() {
		eduIdByMac.clear();
		boughtClasses.clear();
		histories.clear();
		orders.clear();
		paidQrOrders.clear();
		failingCalls.clear();
		requests.clear();
		updateVersionCode = data.getJSONObject("update").getIntValue("versionCode");
	}

	/** The ads of the data file, by keyword, for the ad stand-in. */
	public Map<String, List<String>> ads() {
		Map<String, List<String>> ads = new LinkedHashMap<String, List<String>>();
		for (Map.Entry<String, Object> e : data.getJSONObject("ads").entrySet()) {
			ads.put(e.getKey(), ((JSONArray) e.getValue()).toJavaList(String.class));
		}
		return ads;
	}

	/** For tests: the versionCode that the update check answers, until reset. */
	public synchronized void setUpdateVersionCode(int versionCode) {
		updateVersionCode = versionCode;
	}

	/** For tests: the call answers 访问出错 while failing, until reset. */
	public synchronized void setFailing(String call, boolean failing) {
		if (failing) {
			failingCalls.add(call);
		} else {
			failingCalls.remove(call);
		}
	}

	/** For tests: the QR order is paid. */
	public synchronized void markQrOrderPaid(String orderNum) {
		paidQrOrders.add(orderNum);
		String[] order = orders.get(orderNum);
		if (order != null) {
			bought(order[0]).add(order[1]);
		}
	}

	/** The paths asked so far, with their parameters, oldest first. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** Whether no request is being answered and none came since the given count. */
	public boolean isQuiet(int sinceHandled) {
		return inFlight.get() == 0 && handled.get() == sinceHandled;
	}

	public int handledCount() {
		return handled.get();
	}

	private void handle(HttpExchange exchange) throws IOException {
		inFlight.incrementAndGet();
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> p = params(exchange);
			byte[] body;
			String type = "application/json;charset=UTF-8";
			int status = 200;
			if (path.endsWith(".png") || path.endsWith(".jpg")) {
				body = png(path);
				type = "image/png";
			} else if (path.endsWith(".apk")) {
				// An .apk path answers a fixed text, not an Android package archive, so what the
				// app downloads from it cannot be installed.
				body = "not a real package".getBytes(StandardCharsets.UTF_8);
				type = "application/vnd.android.package-archive";
			} else {
				String answer;
				synchronized (this) {
					requests.add(path.substring(path.lastIndexOf('/') + 1) + " " + p);
					answer = answer(path.substring(path.lastIndexOf('/') + 1), p);
				}
				if (answer == null) {
					status = 404;
					answer = "";
				}
				body = answer.getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} finally {
			handled.incrementAndGet();
			inFlight.decrementAndGet();
		}
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	/** The answer to one call, ERROR for missing or bad parameters, null for an unknown path. */
	private String answer(String call, Map<String, String> p) {
		if (failingCalls.contains(call)) {
			return ERROR;
		}
		try {
			switch (call) {
			case "student_queryClassInfoByParentId.ws":
				return need(data.getJSONObject("stages").getJSONArray(required(p, "parentId"))).toJSONString();
			case "student_queryPackageInfoByClassId.ws":
				return page(packagesOf(required(p, "classId")), p).toJSONString();
			case "student_queryPackageDetailsByPid.ws":
				return details(required(p, "pid"), p.getOrDefault("huanId", "")).toJSONString();
			case "student_queryBoundDetailsByPid.ws":
				return page(videos(need(packageById(required(p, "pid")))), p).toJSONString();
			case "student_queryClassChannelInfoLists.ws": {
				JSONArray list = new JSONArray();
				for (Object c : data.getJSONArray("channels")) {
					list.add(channel((JSONObject) c, p.getOrDefault("huanId", "")));
				}
				return list.toJSONString();
			}
			case "student_queryClassChannelInfoByRecommend.ws":
				return recommendedChannel(p).toJSONString();
			case "student_savePlayHistory.ws":
				return saveHistory(p);
			case "student_queryPlayHistory.ws": {
				List<JSONObject> list = histories.get(required(p, "huanId"));
				return page(list == null ? new ArrayList<JSONObject>() : list, p).toJSONString();
			}
			case "student_queryPosterByPid.ws":
				return new JSONObject().fluentPut("poster", data.getString("eventPoster")).toJSONString();
			case "student_saveOrder.ws":
				return new JSONObject().fluentPut("orderNum", newOrder(p)).toJSONString();
			case "apkInfo_listInfo.ws":
				required(p, "versions");
				return ((JSONObject) data.getJSONObject("update").clone())
						.fluentPut("versionCode", updateVersionCode).fluentPut("cdnaddress", ROOT + "/download/student_update.apk").toJSONString();
			case "user_logInByMac.ws":
				return new JSONObject().fluentPut("eduId", eduIdForMac(required(p, "mac"))).toJSONString();
			case "user_saveNotes.ws":
				required(p, "clientCode");
				return "success";
			case "user_logIn.ws":
				return new JSONObject().fluentPut("eduId", login(required(p, "phone"), required(p, "password"))).toJSONString();
			case "wxp_getToken.ws":
				return "token-" + required(p, "orderNum");
			case "wxp_HuanPay.ws": {
				String[] order = need(orders.get(required(p, "orderNum")));
				bought(order[0]).add(order[1]);
				return "success";
			}
			case "wxp_initHuanQRcode.ws": {
				String orderNum = newOrder(p);
				return new JSONObject().fluentPut("qrcode", ROOT + "/qrcode/" + orderNum + ".png")
						.fluentPut("status", "WAIT_SCAN_CODE").fluentPut("code", "01").fluentPut("orderNum", orderNum).toJSONString();
			}
			case "wxp_queryHuanQRorder.ws": {
				String orderNum = required(p, "orderNum");
				need(orders.get(orderNum));
				boolean paid = paidQrOrders.contains(orderNum);
				return new JSONObject().fluentPut("orderNum", orderNum).fluentPut("payStatus", paid ? "00" : "02")
						.fluentPut("qrcodeStatus", paid ? "TRADE_SUCCESS" : "WAIT_SCAN_CODE")
						.fluentPut("orderStatus", paid ? "open" : "close").toJSONString();
			}
			default:
				return null;
			}
		} catch (IllegalArgumentException | NullPointerException e) {
			return ERROR;
		}
	}

	private static String required(Map<String, String> p, String key) {
		String value = p.get(key);
		if (value == null || value.isEmpty()) {
			throw new IllegalArgumentException(key);
		}
		return value;
	}

	private static <T> T need(T value) {
		if (value == null) {
			throw new IllegalArgumentException();
		}
		return value;
	}

	private static int number(Map<String, String> p, String key, int otherwise) {
		String value = p.get(key);
		if (value == null) {
			return otherwise;
		}
		int n = Integer.parseInt(value);
		if (n < 1) {
			throw new IllegalArgumentException(key);
		}
		return n;
	}

	/** {count, info} of the page pageNo of pageSize (the whole list when neither is given). */
	private static JSONObject page(List<JSONObject> all, Map<String, String> p) {
		int size = number(p, "pageSize", Math.max(all.size(), 1));
		int no = number(p, "pageNo", 1);
		int from = Math.min((no - 1) * size, all.size());
		return new JSONObject().fluentPut("count", all.size())
				.fluentPut("info", new ArrayList<JSONObject>(all.subList(from, Math.min(from + size, all.size()))));
	}

	private JSONObject packageById(String pid) {
		for (Object o : data.getJSONArray("packages")) {
			if (pid.equals(((JSONObject) o).getString("pid"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private JSONObject channelOfClass(String classId) {
		for (Object o : data.getJSONArray("channels")) {
			if (classId.equals(((JSONObject) o).getString("class_id"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** A package as the app reads it. */
	private static JSONObject packageInfo(JSONObject pkg) {
		return new JSONObject().fluentPut("pid", pkg.getString("pid")).fluentPut("pname", pkg.getString("pname"))
				.fluentPut("mediaProperty", pkg.getString("mediaProperty") == null ? "movie" : pkg.getString("mediaProperty"))
				.fluentPut("contentproviderName", pkg.getString("provider")).fluentPut("summary", pkg.getString("summary"))
				.fluentPut("price", pkg.getString("price")).fluentPut("poster", "/images/package_" + pkg.getString("pid") + ".png");
	}

	private List<JSONObject> packagesOf(String classId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : data.getJSONArray("packages")) {
			if (classId.equals(((JSONObject) o).getString("classId"))) {
				list.add(packageInfo((JSONObject) o));
			}
		}
		return list;
	}

	private static List<JSONObject> videos(JSONObject pkg) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 1; i <= pkg.getIntValue("videos"); i++) {
			list.add(new JSONObject().fluentPut("mid", pkg.getIntValue("pid") * 100 + i)
					.fluentPut("name", pkg.getString("pname") + " 第" + i + "讲").fluentPut("playType", i % 2 == 0 ? "TPS" : "CDN")
					.fluentPut("cdnAddress", pkg.getString("pid") + "/" + i + ".ts").fluentPut("tpsId", pkg.getString("pid") + "_" + i)
					.fluentPut("format", ".mp4").fluentPut("poster", "/images/video_" + i + ".png"));
		}
		return list;
	}

	private Set<String> bought(String huanId) {
		Set<String> set = boughtClasses.get(huanId);
		if (set == null) {
			set = new HashSet<String>();
			boughtClasses.put(huanId, set);
		}
		return set;
	}

	/** "0" when huanId bought the class's channel or the channel is free, else "-1". */
	private String deal(String classId, String huanId) {
		JSONObject channel = channelOfClass(classId);
		boolean free = channel != null && channel.getBooleanValue("isFree");
		return free || (!huanId.isEmpty() && bought(huanId).contains(classId)) ? "0" : "-1";
	}

	/** The package, its deal for huanId, and the packages of the same name (the text before the space). */
	private JSONObject details(String pid, String huanId) {
		JSONObject pkg = need(packageById(pid));
		String name = pkg.getString("pname").split(" ")[0];
		List<JSONObject> bound = new ArrayList<JSONObject>();
		for (Object o : data.getJSONArray("packages")) {
			JSONObject other = (JSONObject) o;
			if (!pid.equals(other.getString("pid")) && other.getString("pname").split(" ")[0].equals(name)) {
				bound.add(packageInfo(other));
			}
		}
		return new JSONObject().fluentPut("deal", deal(pkg.getString("classId"), huanId)).fluentPut("enshrine", "0")
				.fluentPut("packageInfo", packageInfo(pkg)).fluentPut("boundPackageInfo", bound);
	}

	private static String price(int amount, int months) {
		return new JSONObject().fluentPut("normal", String.valueOf(amount * months / 10 + amount))
				.fluentPut("discount", String.valueOf(amount)).toJSONString();
	}

	private JSONObject channel(JSONObject c, String huanId) {
		JSONArray prices = c.getJSONArray("price");
		return new JSONObject().fluentPut("id", c.getString("class_key_id")).fluentPut("class_id", c.getString("class_id"))
				.fluentPut("class_key_id", c.getString("class_key_id")).fluentPut("class_type", "channel")
				.fluentPut("class_name", c.getString("class_name")).fluentPut("introduce", c.getString("introduce"))
				.fluentPut("month_price", price(prices.getIntValue(0), 1)).fluentPut("halfyear_price", price(prices.getIntValue(1), 6))
				.fluentPut("year_price", price(prices.getIntValue(2), 12)).fluentPut("isFree", c.getBooleanValue("isFree"))
				.fluentPut("recommend", c.getString("recommend")).fluentPut("orderMode", "1")
				.fluentPut("image", "/images/channel_" + c.getString("class_id") + ".png")
				.fluentPut("deal", deal(c.getString("class_id"), huanId));
	}

	/** The channel of classId when given, else the recommended one. */
	private JSONObject recommendedChannel(Map<String, String> p) {
		String huanId = p.getOrDefault("huanId", "");
		if (p.containsKey("classId")) {
			return channel(need(channelOfClass(p.get("classId"))), huanId);
		}
		for (Object o : data.getJSONArray("channels")) {
			if ("true".equals(((JSONObject) o).getString("recommend"))) {
				return channel((JSONObject) o, huanId);
			}
		}
		throw new IllegalArgumentException();
	}

	private String saveHistory(Map<String, String> p) {
		String huanId = required(p, "huanId");
		JSONObject pkg = need(packageById(required(p, "pid")));
		JSONObject entry = new JSONObject().fluentPut("pid", pkg.getString("pid")).fluentPut("pname", pkg.getString("pname"))
				.fluentPut("classid", required(p, "classId")).fluentPut("classname", p.get("classname"))
				.fluentPut("classkeyid", required(p, "classkeyid"))
				.fluentPut("musicvideoid", Integer.parseInt(required(p, "musicvideoid")))
				.fluentPut("musicvideoname", p.get("musicvideoname"))
				.fluentPut("nextmusicvideoid", Integer.parseInt(required(p, "nextmusicvideoid")))
				.fluentPut("nextmusicvideoname", p.get("nextmusicvideoname"))
				.fluentPut("poster", "/images/package_" + pkg.getString("pid") + ".png").fluentPut("summary", pkg.getString("summary"));
		List<JSONObject> list = histories.get(huanId);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			histories.put(huanId, list);
		}
		list.removeIf(h -> h.getString("pid").equals(entry.getString("pid")));
		list.add(0, entry);
		return "success";
	}

	private String newOrder(Map<String, String> p) {
		String huanId = required(p, "huanId");
		JSONObject channel = null;
		for (Object o : data.getJSONArray("channels")) {
			if (required(p, "entityId").equals(((JSONObject) o).getString("class_key_id"))) {
				channel = (JSONObject) o;
			}
		}
		required(p, "price");
		String orderNum = "ORD" + (100000 + orders.size() + 1);
		orders.put(orderNum, new String[] { huanId, need(channel).getString("class_id") });
		return orderNum;
	}

	private String eduIdForMac(String mac) {
		String eduId = eduIdByMac.get(mac);
		if (eduId == null) {
			eduId = (200001 + eduIdByMac.size()) + "_" + Integer.toHexString(mac.hashCode() & 0xffffff);
			eduIdByMac.put(mac, eduId);
		}
		return eduId;
	}

	private String login(String phone, String password) {
		for (Object o : data.getJSONArray("users")) {
			JSONObject user = (JSONObject) o;
			if (phone.equals(user.getString("phone")) && password.equals(user.getString("password"))) {
				return user.getString("eduId");
			}
		}
		throw new IllegalArgumentException("wrong phone or password");
	}

	/** A small solid PNG, its colour taken from the path, so that images tell apart. */
	private static byte[] png(String path) throws IOException {
		int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
		int w = 16, h = 9;
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buffer = new byte[raw.length + 64];
		byte[] idat = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] { (byte) (content.length >> 24), (byte) (content.length >> 16), (byte) (content.length >> 8), (byte) content.length });
		out.write(t);
		out.write(content);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(content);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
