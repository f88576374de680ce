package server;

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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * 应用服务端的替身（测试用）：http://api.*.example/index.php 的全部接口，监听 127.0.0.1:80。
 * 只读数据来自 stubs/data/seed.json，用户、令牌、收藏、地址、积分等状态只存在内存里（每个 JVM 一份）。
 */
public class StubServer {
	static HttpServer server;
	static JSONObject seed;
	static final Map<String, JSONObject> users = new HashMap<String, JSONObject>(); // 手机号（第三方登录为 other:keyid）-> 用户
	static final Map<String, String> tokens = new HashMap<String, String>(); // token -> 用户
	static final Map<String, List<String>> likes = new HashMap<String, List<String>>(); // 收藏的商品 id，新的在前
	static final Map<String, List<JSONObject>> addresses = new HashMap<String, List<JSONObject>>();
	static final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>(); // 积分记录，新的在前
	static final Map<String, String> codes = new HashMap<String, String>(); // 手机号 -> 注册验证码
	static final Map<String, String> signDays = new HashMap<String, String>(); // 用户 -> 最近签到日
	static final Map<String, Integer> draws = new HashMap<String, Integer>(); // 奖品 id -> 抽奖次数
	static final Map<String, byte[]> images = new HashMap<String, byte[]>(); // 上传的头像，按路径
	public static final List<JSONObject> feedbacks = new ArrayList<JSONObject>(); // 意见反馈：content，登录了的带 user
	public static volatile boolean down; // 为真时接口一律答 503，如同断网或服务端出错（测试失败的请求用）
	static final Random random = new Random();
	static int nextId = 1;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/data/seed.json")), StandardCharsets.UTF_8));
			for (Object o : seed.getJSONArray("goods")) {
				JSONObject g = (JSONObject) o;
				String iid = String.format("52%03d", g.getIntValue("id"));
				g.put("num_iid", iid);
				g.put("pic_url", "http://api.shop.example/img/" + g.getString("id") + ".png");
				g.put("click_url", "http://item.taobao.com/item.htm?id=" + iid);
				g.put("zk", String.format("%.1f", 10 * g.getDoubleValue("coupon_price") / g.getDoubleValue("price")));
			}
			for (Object o : seed.getJSONArray("users")) {
				users.put(((JSONObject) o).getString("phone"), (JSONObject) o);
			}
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r);
				t.setDaemon(true);
				return t;
			}));
			server.createContext("/", StubServer::handle);
			Thread starter = new Thread(server::start); // 分发线程随启动它的线程成为守护线程
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (IOException | InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0; ) {
			buf.write(chunk, 0, n);
		}
		byte[] body = buf.toByteArray();
		String path = ex.getRequestURI().getPath();
		if (down) {
			send(ex, 503, "text/plain", new byte[0]);
			return;
		}
		if (!"/index.php".equals(path)) {
			send(ex, images.containsKey(path) ? 200 : 404, "image/jpeg", images.containsKey(path) ? images.get(path) : new byte[0]);
			return;
		}
		Map<String, String> q = new HashMap<String, String>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] avatar = null;
		Object reply;
		try {
			parse(ex.getRequestURI().getRawQuery(), q);
			if (type != null && type.startsWith("multipart/")) {
				avatar = part(body, "--" + type.substring(type.indexOf("boundary=") + 9));
			} else {
				parse(new String(body, StandardCharsets.UTF_8), q);
			}
			reply = answer(q, avatar);
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (reply instanceof String) {
			send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Object answer(Map<String, String> q, byte[] avatar) {
		String m = q.get("m"), a = q.get("a"), key = m + "/" + (a == null ? "" : a);
		int p = q.containsKey("p") ? Integer.parseInt(q.get("p")) : 1;
		String phone = q.get("phone"), id = q.get("id");
		JSONObject item = "gift".equals(m) || "prize".equals(m) ? find(seed.getJSONArray(m + "s"), id) : null;
		switch (key) {
		case "jiu/": case "shijiu/": case "tomorrow/": case "itemlist/": case "search/": case "pitem/":
			return page(goods(m, q), p);
		case "pinpai/":
			return page(seed.getJSONArray("brands"), p);
		case "gift/": case "prize/":
			return page(seed.getJSONArray(m + "s"), p);
		case "gift/detail": case "prize/detail":
			return item != null ? item : r(0, "data", "宝贝不存在");
		case "gift/read": case "prize/read":
			return item == null ? html("宝贝不存在", "") : html(item.getString("title"), item.getString("desc") + "<br>所需积分：" + item.getString("score"));
		case "help/read":
			JSONObject h = seed.getJSONObject("help").getJSONObject(id);
			return h == null ? html("页面不存在", "") : html(h.getString("title"), h.getString("content"));
		case "ads/":
			return seed.getJSONArray("ads");
		case "user/sendCode":
			if (phone == null || !phone.matches("1\\d{10}")) {
				return r(0, "message", "手机号格式不正确");
			}
			if (users.containsKey(phone)) {
				return r(0, "message", "该手机号已注册");
			}
			codes.put(phone, String.format("%06d", random.nextInt(1000000)));
			return r(1, "code", codes.get(phone));
		case "user/mobileRegister":
			if (phone == null || q.get("code") == null || !q.get("code").equals(codes.get(phone))) {
				return r(0, "message", "验证码错误");
			}
			if (users.containsKey(phone)) {
				return r(0, "message", "该手机号已注册");
			}
			String pwd = q.get("passwd");
			if (pwd == null || pwd.isEmpty() || !pwd.equals(q.get("repasswd"))) {
				return r(0, "message", "两次输入的密码不一致");
			}
			codes.remove(phone);
			users.put(phone, newUser(phone, phone, "").fluentPut("password", pwd));
			addScore(phone, users.get(phone), 100, "注册奖励"); // 新注册用户送 100 积分
			return r(1, "message", "注册成功");
		case "user/phone_login":
			JSONObject found = phone == null ? null : users.get(phone);
			if (found == null || !found.getString("password").equals(q.get("password"))) {
				return r(0, "data", "登录账号不存在或密码错误");
			}
			return r(1, "token", login(phone));
		case "user/other_login":
			String other = q.get("other") + ":" + q.get("keyid");
			if (!users.containsKey(other)) {
				users.put(other, newUser(other, q.get("username"), q.get("avatar")));
			}
			return r(1, "token", login(other));
		case "user/feedback":
			feedbacks.add(new JSONObject().fluentPut("user", tokens.get(q.get("token"))).fluentPut("content", q.get("content")));
			return r(1, "data", "提交成功");
		default:
			break;
		}
		String user = tokens.get(q.get("token"));
		JSONObject u = user == null ? null : users.get(user);
		if (u == null) {
			return "user/token".equals(key) ? r(0, "data", "token wuxiao") : r(0, "user/upload_avatar".equals(key) ? "msg" : "data", "请先登录");
		}
		List<String> liked = list(likes, user);
		List<JSONObject> addrs = list(addresses, user);
		String itemId = q.get("item_id");
		switch (key) {
		case "user/token":
			return r(1, "data", "token youxiao");
		case "user/info":
			JSONObject info = r(1, "token", q.get("token"));
			for (String k : new String[] {"username", "touxiang", "realname", "address", "qq", "email", "score"}) {
				info.put(k, u.get(k));
			}
			return info;
		case "user/edit_info":
			for (String k : new String[] {"realname", "address", "email", "qq"}) {
				if (q.containsKey(k)) {
					u.put(k, q.get(k));
				}
			}
			return r(1, "data", "修改成功");
		case "user/upload_avatar":
			if (avatar == null) {
				return r(0, "msg", "没有收到头像");
			}
			String img = "/img/avatar" + nextId++ + ".jpg";
			images.put(img, avatar);
			u.put("touxiang", "http://api.appsite.example" + img);
			return r(1, "msg", u.getString("touxiang"));
		case "user/like":
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (String g : liked) {
				mine.add(find(seed.getJSONArray("goods"), g));
			}
			return page(mine, p);
		case "user/is_like":
			return liked.contains(itemId) ? r(1, "data", "已收藏") : r(0, "data", "未收藏");
		case "user/addlike":
			if (find(seed.getJSONArray("goods"), itemId) == null || liked.contains(itemId)) {
				return r(0, "data", liked.contains(itemId) ? "已经收藏" : "宝贝不存在");
			}
			liked.add(0, itemId);
			return r(1, "data", "收藏成功");
		case "user/dellike":
			return liked.remove(itemId) ? r(1, "data", "删除收藏成功") : r(0, "data", "没有收藏");
		case "user/address":
			return page(addrs, p);
		case "user/add_address": case "user/edit_address":
			JSONObject addr = "user/add_address".equals(key) ? new JSONObject().fluentPut("id", nextId) : find(addrs, id);
			if (addr == null) {
				return r(0, "data", "地址不存在");
			}
			for (JSONObject o : addrs) {
				if ("1".equals(q.get("default"))) {
					o.put("default", "0");
				}
			}
			for (String k : new String[] {"consignee", "province", "city", "address", "zip", "mobile", "default"}) {
				addr.put(k, q.containsKey(k) ? q.get(k) : addr.getString(k));
			}
			if ("user/add_address".equals(key)) {
				nextId++;
				addrs.add(addr);
			}
			return r(1, "data", "提交成功");
		case "user/del_address":
			return addrs.remove(find(addrs, id)) ? r(1, "data", "删除成功") : r(0, "data", "地址不存在");
		case "user/sign":
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			if (today.equals(signDays.get(user))) {
				return r(0, "data", "今天已经签到过了");
			}
			signDays.put(user, today);
			addScore(user, u, 5, "签到");
			return r(1, "data", "签到成功，获得5积分");
		case "user/jifen":
			return page(list(records, user), p);
		case "gift/exchange": case "prize/choujiang":
			if (item == null) {
				return r(0, "data", "宝贝不存在");
			}
			if ("gift".equals(m) && find(addrs, q.get("address_id")) == null) {
				return r(0, "data", "请选择收货地址");
			}
			if (item.getIntValue("stock") < 1) {
				return r(0, "data", "库存不足");
			}
			int score = item.getIntValue("score");
			if (u.getIntValue("score") < score) {
				return r(0, "data", "积分不足");
			}
			addScore(user, u, -score, ("gift".equals(m) ? "兑换" : "抽奖") + item.getString("title"));
			item.put("buy_num", item.getIntValue("buy_num") + 1);
			if ("gift".equals(m)) {
				item.put("stock", item.getIntValue("stock") - 1);
				return r(1, "data", "兑换成功");
			}
			int n = draws.containsKey(id) ? draws.get(id) + 1 : 1; // 第 win_every 次抽奖中一次
			draws.put(id, n);
			if (n % item.getIntValue("win_every") != 0) {
				return r(0, "data", "很遗憾，没有抽中");
			}
			item.put("stock", item.getIntValue("stock") - 1);
			return r(1, "number", String.format("%s%06d", id, n));
		default:
			return r(0, "data", "未知接口 " + key);
		}
	}

	/** jiu：已开抢且券后价 ≤9.9；shijiu：9.9~19.9；tomorrow：未开抢；itemlist 按 cid（0 为全部）；search 按标题；pitem 按品牌 */
	static List<Object> goods(String m, Map<String, String> q) {
		List<Object> out = new ArrayList<Object>();
		long now = System.currentTimeMillis() / 1000;
		String k = q.containsKey("k") ? q.get("k").toLowerCase() : null;
		for (Object o : seed.getJSONArray("goods")) {
			JSONObject g = (JSONObject) o;
			double cp = g.getDoubleValue("coupon_price");
			boolean started = g.getLongValue("coupon_start_time") <= now;
			if ("jiu".equals(m) ? started && cp <= 9.9
					: "shijiu".equals(m) ? started && cp > 9.9 && cp <= 19.9
					: "tomorrow".equals(m) ? !started
					: "itemlist".equals(m) ? "0".equals(q.get("cid")) || g.getString("cid").equals(q.get("cid"))
					: "search".equals(m) ? k != null && g.getString("title").toLowerCase().contains(k)
					: g.getString("pinpai_id").equals(q.get("pinpai_id"))) {
				out.add(g);
			}
		}
		return out;
	}

	/** 每页 10 条；没有内容的页不带 list */
	static JSONObject page(List<?> all, int p) {
		JSONObject o = new JSONObject();
		int from = (p - 1) * 10;
		if (p > 0 && from < all.size()) {
			o.put("list", all.subList(from, Math.min(from + 10, all.size())));
		}
		return o;
	}

	static JSONObject find(List<?> list, String id) {
		for (Object o : list) {
			if (String.valueOf(((JSONObject) o).get("id")).equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static <T> List<T> list(Map<String, List<T>> map, String user) {
		if (!map.containsKey(user)) {
			map.put(user, new ArrayList<T>());
		}
		return map.get(user);
	}

	static JSONObject r(int status, String key, Object value) {
		return new JSONObject().fluentPut("status", status).fluentPut(key, value);
	}

	static JSONObject newUser(String phone, String name, String avatar) {
		JSONObject u = new JSONObject().fluentPut("phone", phone).fluentPut("username", name).fluentPut("touxiang", avatar);
		return u.fluentPut("realname", "").fluentPut("address", "").fluentPut("qq", "").fluentPut("email", "").fluentPut("score", 0);
	}

	static String login(String user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		return token;
	}

	static void addScore(String user, JSONObject u, int score, String action) {
		u.put("score", u.getIntValue("score") + score);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		list(records, user).add(0, new JSONObject().fluentPut("add_time", time).fluentPut("action", action).fluentPut("score", score));
	}

	static String html(String title, String content) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
				+ content + "</p></body></html>";
	}

	static void parse(String s, Map<String, String> q) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			try {
				if (i > 0 && !q.containsKey(URLDecoder.decode(kv.substring(0, i), "UTF-8"))) {
					q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** multipart 正文里 name="avatar" 那一段的字节 */
	static byte[] part(byte[] body, String boundary) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		int i = s.indexOf("name=\"avatar\"");
		int start = s.indexOf("\r\n\r\n", Math.max(i, 0)) + 4;
		int end = s.indexOf("\r\n" + boundary, start);
		return i < 0 || start < 4 || end < 0 ? null : Arrays.copyOfRange(body, start, end);
	}

	static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
