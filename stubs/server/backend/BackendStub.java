// The stand-in for the car-shop app's backend, which can't be had. It serves every address of the
// app's utils/UrlHelper (http://localhost:18080/newcar/NAME) on this machine, computing each answer
// from the request, its data file backend-data.json (the catalogue, on the class path) and its
// in-memory state: users, SMS codes, bookings, trade-ins, enquiries, addresses, orders, recharges.
// Its SMS goes to System.out ("SMS to PHONE: CODE") and to an outbox that lastCode() reads.
// Tests call start() in-process; main() runs it standalone.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendStub {

    static final int PORT = 18080;
    static final String HOST = "http://localhost:" + PORT + "/newcar/";

    // The keys of each answer's rows: the property names of the app's beans.
    static final String CAR = "v_id,sm_id,m_name,price,smrp,interval,number,deposit,diamonds,list_img,details_img"; // CarDetailBean
    static final String VERSION = "version_id,version_full_name,manf_prop_name,body_type_name,segment_name,"
            + "engine_type_name,tran_type_name,fuel_type_name,msrp,number,deposit,list_img"; // CarTypeDetailBean
    static final String GOODS = "c_id,c_name,d_price,e_price,list_img"; // HuoDongDetailBean
    static final String GOODS_DETAIL = "c_id,c_name,c_price,d_price,e_price,cc_id,cc_name,cbc_id,cbc_name,thumbnail_img,details_img"; // HdDetaiTwoBean
    static final String USER = "pay_password,u_id,nickName,headimg,level,assets,give_assets,register_date,login_date"; // UserLoginInfoBean
    static final String ADDRESS = "a_id,true_name,phone,province,city,region,address,state"; // AddressDetailBean
    static final String ORDER = "o_id,c_id,cbc_id,cc_id,a_id,a_phone,a_true_name,a_province,a_city,a_region,a_address,"
            + "s_name,c_name,pay_type,c_price,e_price,o_date,c_img,distribution_type,distribution_date,state"; // OrderInfoDetailBean
    static final String OPTION = "c_id,c_name,c_brief_introduction,c_price,c_img"; // ChongZhiBean
    static final String RECHARGE = "c_name,c_price,c_date"; // CzDetailTwoBean

    private static boolean started;
    private static final Random random = new Random();
    /**
     * These bytes are plain UTF-8 text, whereas a real Android package is a ZIP archive, so the
     * update download completes but Android's package installer cannot open the file.
     */
    private static final byte[] APK = "newcar 1.1.0 (update file of the backend stand-in)".getBytes(StandardCharsets.UTF_8);

    // The catalogue, from backend-data.json.
    private static JSONObject data;
    private static final List<JSONObject> cars = new ArrayList<>(), versions = new ArrayList<>(),
            goods = new ArrayList<>(), options = new ArrayList<>();

    // The state, in memory only.
    private static final Map<String, String> outbox = new HashMap<>(); // phone -> last code sent
    private static final List<JSONObject> users = new ArrayList<>(), bookings = new ArrayList<>(),
            tradeIns = new ArrayList<>(), enquiries = new ArrayList<>(), addresses = new ArrayList<>(),
            orders = new ArrayList<>(), recharges = new ArrayList<>();
    private static int seq = 10000;

    /** Starts the stand-in once per JVM on localhost:18080; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            load();
            server.createContext("/newcar/", BackendStub::handle);
            server.start(); // its thread is not a daemon: it keeps a standalone JVM running
            System.out.println("Backend stand-in serving " + HOST);
        } catch (BindException e) {
            // The port is taken: the stand-in already runs, started standalone or from this class
            // in another class loader (Robolectric has its own); that one serves, lastCode asks it.
            System.out.println("Backend stand-in: port " + PORT + " in use, using the running one");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        started = true;
    }

    /** The SMS outbox: the last verification code "sent" to that phone, or null. */
    public static String lastCode(String phone) {
        start();
        // Asked over HTTP, so that the answer comes from whichever instance holds the port.
        try (InputStream in = new URL(HOST + "sms_outbox?phone=" + URLEncoder.encode(phone, "UTF-8")).openStream()) {
            String code = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return code.isEmpty() ? null : code;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        start();
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.contains("/img/")) {
                send(ex, 200, "image/png", png(name));
            } else if (name.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", APK);
            } else {
                Map<String, String> p = params(ex.getRequestURI().getRawQuery());
                if ("POST".equals(ex.getRequestMethod())) {
                    p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                }
                Object answer;
                synchronized (BackendStub.class) {
                    answer = answer(name, p);
                }
                if (answer == null) {
                    send(ex, 404, "text/plain", ("no address " + name).getBytes(StandardCharsets.UTF_8));
                } else if (answer instanceof String) {
                    send(ex, 200, "text/plain; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
                } else {
                    String json = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect);
                    send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8).trim());
                }
            }
        }
        return p;
    }

    /** The answer to one address (the path's last segment), or null for an unknown one. */
    private static Object answer(String name, Map<String, String> p) {
        JSONObject user = find(users, "u_id", arg(p, "userID"));
        switch (name) {
            case "sms_outbox": // the stand-in's own, for lastCode()
                return outbox.getOrDefault(arg(p, "phone"), "");
            case "update_address":
                JSONObject v = data.getJSONObject("version");
                return obj("number", v.get("number"), "file_path", HOST + "apk/" + v.get("file"), "name", v.get("name"));
            case "home_two_cyclephotos":
                JSONArray banners = new JSONArray();
                for (int i = 0; i < data.getJSONArray("banners").size(); i++) {
                    banners.add(obj("imgPath", img("banner_" + (i + 1)), "title", data.getJSONArray("banners").get(i)));
                }
                return res("1", banners);
            case "home_shop_list":
            case "user_findcar_list":
                return page(cars, CAR, p);
            case "user_findcar_type_list":
                return list(filter(versions, "sm_id", arg(p, "sm_id")), VERSION);
            case "user_findcar_detail":
                return carDetail(arg(p, "v_id"));
            case "huodong_miaosha":
                return page(filter(filter(goods, "list", "huodong"), "type", arg(p, "type")), GOODS, p);
            case "user_supermarket":
                return page(filter(filter(goods, "list", "market"), "type", arg(p, "type")), GOODS, p);
            case "user_huodong_detail":
                JSONObject g = find(goods, "c_id", arg(p, "c_id"));
                return g == null ? res("0", null) : res("1", pick(g, GOODS_DETAIL));
            case "user_zixun":
                return enquiry(p);
            case "get_yanchengma":
                return sendCode(arg(p, "userSign"));
            case "user_regist":
                return register(p);
            case "user_login":
                return login(p);
            case "user_information":
                return user == null ? res("0", null) : res("1", pick(user, USER));
            case "user_change_name":
                if (user == null) {
                    return res("2", null);
                }
                if (arg(p, "newNickname").isEmpty()) {
                    return res("0", null);
                }
                user.put("nickName", arg(p, "newNickname"));
                return res("1", null);
            case "user_paypass_set":
                return payPassword(user, p);
            case "user_yuyue":
                return booking(user, p);
            case "user_zhihuan":
                return tradeIn(user, p);
            case "user_address_list":
                return list(filter(addresses, "u_id", arg(p, "userID")), ADDRESS);
            case "user_address_set":
                return saveAddress(user, null, p);
            case "user_address_update":
                JSONObject a = find(addresses, "a_id", arg(p, "a_id"));
                return a == null ? res("0", null) : saveAddress(user, a, p);
            case "user_address_setdefault":
                return setDefault(user, find(addresses, "a_id", arg(p, "a_id")));
            case "user_address_delete":
                return deleteAddress(find(addresses, "a_id", arg(p, "a_id")));
            case "get_defauilt_address":
                JSONObject d = find(filter(addresses, "u_id", arg(p, "userID")), "state", "1");
                return d == null ? res("0", null) : res("1", obj("a_id", d.get("a_id"), "truename", d.get("true_name"),
                        "phone", d.get("phone"), "province", d.get("province"), "city", d.get("city"),
                        "region", d.get("region"), "address", d.get("address")));
            case "user_address_sheng":
                return list(rows(data.getJSONArray("regions")), "p_id,name");
            case "user_address_shi":
                JSONObject province = find(rows(data.getJSONArray("regions")), "p_id", arg(p, "provinceID"));
                return list(province == null ? new ArrayList<>() : rows(province.getJSONArray("cities")), "c_id,name");
            case "user_address_qu":
                for (JSONObject pr : rows(data.getJSONArray("regions"))) {
                    JSONObject city = find(rows(pr.getJSONArray("cities")), "c_id", arg(p, "cityID"));
                    if (city != null) {
                        return list(rows(city.getJSONArray("districts")), "r_id,name");
                    }
                }
                return res("0", new JSONArray());
            case "add_order_huodong":
                return addOrder(user, p);
            case "pay_url":
                return pay(user, p);
            case "user_order_list":
                List<JSONObject> mine = filter(orders, "u_id", arg(p, "userID"));
                return list(arg(p, "State").isEmpty() ? mine : filter(mine, "state", arg(p, "State")), ORDER);
            case "user_order_detail":
                JSONObject o = find(orders, "o_id", arg(p, "orderID"));
                return o == null ? res("0", null) : res("1", pick(o, ORDER));
            case "user_order_delecte":
                return deleteOrders(arg(p, "orderIDs"));
            case "user_chongzhi_jiemian":
                return list(options, OPTION);
            case "user_chongzhi":
                return recharge(user, find(options, "c_id", arg(p, "c_id")));
            case "user_chongzhi_list":
                List<JSONObject> recs = filter(recharges, "u_id", arg(p, "userID"));
                int paid = 0;
                for (JSONObject r : recs) {
                    paid += r.getBooleanValue("paid") ? r.getIntValue("c_price") : 0;
                }
                return res(recs.isEmpty() ? "0" : "1", obj("AllPrice", String.valueOf(paid), "List", pickAll(recs, RECHARGE)));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- catalogue

    private static void load() throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream("/backend-data.json")) {
            if (in == null) {
                throw new IOException("backend-data.json is not on the class path");
            }
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        }
        cars.addAll(rows(data.getJSONArray("cars")));
        versions.addAll(rows(data.getJSONArray("versions")));
        for (JSONObject v : versions) { // a version takes its series' kind, colours, deposit...
            JSONObject car = find(cars, "sm_id", v.getString("sm_id"));
            for (String k : car.keySet()) {
                v.putIfAbsent(k, car.get(k));
            }
            v.put("list_img", obj("path", img("version_" + v.get("version_id"))));
        }
        for (JSONObject car : cars) { // a series opens as its first version
            car.put("v_id", find(versions, "sm_id", car.getString("sm_id")).get("version_id"));
            car.put("list_img", obj("path", img("car_" + car.get("sm_id"))));
            car.put("details_img", obj("path", img("car_" + car.get("sm_id") + "_detail")));
        }
        for (JSONObject group : rows(data.getJSONArray("goods"))) {
            for (JSONObject g : rows(group.getJSONArray("rows"))) {
                for (String k : "list,type,cc_id,cc_name,cbc_id,cbc_name".split(",")) {
                    g.put(k, group.get(k));
                }
                String id = g.getString("c_id");
                g.put("list_img", obj("path", img("goods_" + id)));
                g.put("thumbnail_img", arr(obj("path", img("goods_" + id))));
                g.put("details_img", arr(pic("goods_" + id + "_detail", 750, 1000)));
                goods.add(g);
            }
        }
        for (JSONObject o : rows(data.getJSONArray("recharges"))) {
            o.put("c_brief_introduction", "充值" + o.get("c_price") + "元得" + o.get("c_name"));
            o.put("c_img", img("recharge_" + o.get("c_id")));
            options.add(o);
        }
    }

    /** USER_FINDCAR_DETAIL: a car version by v_id, or a group-buy goods whose c_id came as v_id. */
    private static JSONObject carDetail(String id) {
        JSONObject v = find(versions, "version_id", id), g = find(goods, "c_id", id);
        if (v == null && g == null) {
            return res("0", null);
        }
        String image = v != null ? "version_" + id : "goods_" + id;
        JSONObject info = v != null ? pick(v, "version_full_name,msrp,number,deposit,diamonds")
                : obj("version_full_name", g.get("c_name"), "msrp", g.get("c_price"), "diamonds", g.get("d_price"));
        info.put("list_img", pic(image, 750, 500));
        JSONArray colors = new JSONArray();
        for (String c : v == null ? new String[0] : v.getString("colors").split(",")) {
            colors.add(obj("colorKey", c.split(":")[0], "colorValue", c.split(":")[1]));
        }
        info.put("colorAndNumber", colors);
        info.put("thumbnail_img", arr(pic(image, 750, 500)));
        info.put("details_img", arr(pic(image + "_detail", 750, 1000)));
        JSONObject config = new JSONObject(true), template = data.getJSONObject("config");
        for (String group : template.keySet()) { // BC_5423..BC_5431, values filled from the version
            JSONArray pars = new JSONArray();
            for (int i = 0; v != null && i < template.getJSONArray(group).size(); i++) {
                JSONArray par = template.getJSONArray(group).getJSONArray(i);
                pars.add(obj("config_name", par.get(0), "display_val", fill(par.getString(1), v)));
            }
            config.put(group, pars);
        }
        return res("1", obj("informaiton", info, "config", config));
    }

    private static String fill(String template, JSONObject row) {
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(row.get(m.group(1)))));
        }
        return m.appendTail(out).toString();
    }

    private static JSONObject enquiry(Map<String, String> p) {
        if (arg(p, "name").isEmpty()) {
            return res("2", null);
        }
        if (!isPhone(arg(p, "phone"))) {
            return res("3", null);
        }
        if (find(versions, "version_id", arg(p, "v_id")) == null) {
            return res("0", null);
        }
        enquiries.add(obj("v_id", arg(p, "v_id"), "carname", arg(p, "carname"), "name", arg(p, "name"),
                "phone", arg(p, "phone"), "date", now("yyyy-MM-dd HH:mm:ss")));
        return res("1", null);
    }

    // ---------------------------------------------------------------- accounts

    private static JSONObject sendCode(String phone) {
        if (!isPhone(phone)) {
            return res("3", null);
        }
        if (find(users, "phone", phone) != null) {
            return res("2", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        outbox.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return res("0", null);
    }

    private static JSONObject register(Map<String, String> p) {
        String phone = arg(p, "userSign"), password = arg(p, "password");
        if (!isPhone(phone) || find(users, "phone", phone) != null) {
            return res("2", null);
        }
        if (password.isEmpty()) {
            return res("8", null);
        }
        if (password.length() < 6 || password.length() > 20) {
            return res("3", null);
        }
        if (!outbox.containsKey(phone)) {
            return res("4", null); // no code was sent to this phone
        }
        if (!outbox.get(phone).equals(arg(p, "vcode"))) {
            return res("5", null);
        }
        String id = next();
        users.add(obj("pay_password", "0", "u_id", id, "nickName", "车友" + phone.substring(7),
                "headimg", img("head_" + id), "level", "1", "assets", "0", "give_assets", data.getString("gift_diamonds"),
                "register_date", now("yyyy-MM-dd HH:mm:ss"), "login_date", "", "phone", phone, "password", password));
        return res("1", null);
    }

    private static JSONObject login(Map<String, String> p) {
        JSONObject u = find(users, "phone", arg(p, "userSign"));
        if (u == null) {
            return res("2", null);
        }
        if (!u.getString("password").equals(arg(p, "password"))) {
            return res("3", null);
        }
        u.put("login_date", now("yyyy-MM-dd HH:mm:ss"));
        return res("1", pick(u, USER));
    }

    private static JSONObject payPassword(JSONObject u, Map<String, String> p) {
        String pay = arg(p, "PayPassword");
        if (u == null || !u.getString("password").equals(arg(p, "Password")) || !pay.matches("\\d{6}")) {
            return res("0", null);
        }
        if (pay.equals(u.getString("password"))) {
            return res("4", null);
        }
        if (pay.equals(u.getString("pay"))) {
            return res("3", null);
        }
        u.put("pay", pay);
        u.put("pay_password", "1");
        return res("1", null);
    }

    private static JSONObject booking(JSONObject u, Map<String, String> p) {
        if (u == null || missing(p, "true_name,phone,message")) {
            return res("0", null);
        }
        if (find(filter(bookings, "u_id", u.getString("u_id")), "state", "waiting") != null) {
            return res("2", null);
        }
        bookings.add(obj("u_id", u.get("u_id"), "true_name", arg(p, "true_name"), "phone", arg(p, "phone"),
                "message", arg(p, "message"), "state", "waiting"));
        return res("1", null);
    }

    private static JSONObject tradeIn(JSONObject u, Map<String, String> p) {
        if (u == null) {
            return res("2", null);
        }
        if (missing(p, "true_name,phone,car_model,new_car_model,message")) {
            return res("0", null);
        }
        tradeIns.add(obj("u_id", u.get("u_id"), "true_name", arg(p, "true_name"), "phone", arg(p, "phone"),
                "car_model", arg(p, "car_model"), "new_car_model", arg(p, "new_car_model"), "message", arg(p, "message")));
        return res("1", null);
    }

    // ---------------------------------------------------------------- addresses

    private static JSONObject saveAddress(JSONObject u, JSONObject a, Map<String, String> p) {
        String fields = "true_name,phone,province,city,region,address";
        if (u == null || missing(p, fields) || (a != null && !a.get("u_id").equals(u.get("u_id")))) {
            return res("0", null);
        }
        if (a == null) { // a user's first address becomes the default
            boolean first = filter(addresses, "u_id", u.getString("u_id")).isEmpty();
            a = obj("a_id", next(), "u_id", u.get("u_id"), "state", first ? "1" : "2");
            addresses.add(a);
        }
        for (String k : fields.split(",")) {
            a.put(k, arg(p, k));
        }
        return res("1", null);
    }

    private static JSONObject setDefault(JSONObject u, JSONObject a) {
        if (u == null || a == null || !a.get("u_id").equals(u.get("u_id"))) {
            return res("0", null);
        }
        for (JSONObject other : filter(addresses, "u_id", u.getString("u_id"))) {
            other.put("state", other == a ? "1" : "2");
        }
        return res("1", null);
    }

    private static JSONObject deleteAddress(JSONObject a) {
        if (a == null) {
            return res("0", null);
        }
        addresses.remove(a);
        List<JSONObject> rest = filter(addresses, "u_id", a.getString("u_id"));
        if ("1".equals(a.get("state")) && !rest.isEmpty()) { // the default goes to the first one left
            rest.get(0).put("state", "1");
        }
        return res("1", null);
    }

    // ---------------------------------------------------------------- orders

    private static JSONObject addOrder(JSONObject u, Map<String, String> p) {
        JSONObject g = find(goods, "c_id", arg(p, "c_id")), a = find(addresses, "a_id", arg(p, "a_id"));
        if (u == null || g == null || a == null || !a.get("u_id").equals(u.get("u_id"))) {
            return res("0", null);
        }
        if (filter(filter(orders, "u_id", u.getString("u_id")), "state", "2").size() >= 5) { // five unpaid
            return res("2", null);
        }
        JSONObject o = obj("o_id", "NC_" + now("yyyyMMdd") + next(), "u_id", u.get("u_id"), "order_type", arg(p, "order_type"),
                "c_id", g.get("c_id"), "cbc_id", g.get("cbc_id"), "cc_id", g.get("cc_id"), "a_id", a.get("a_id"),
                "a_phone", a.get("phone"), "a_true_name", a.get("true_name"), "a_province", a.get("province"),
                "a_city", a.get("city"), "a_region", a.get("region"), "a_address", a.get("address"),
                "s_name", "爱车佣自营", "c_name", g.get("c_name"), "pay_type", p.getOrDefault("pay_type", "1"),
                "c_price", g.get("d_price"), "e_price", g.get("e_price"), "o_date", now("yyyy-MM-dd HH:mm:ss"),
                "c_img", g.getJSONObject("list_img").get("path"), "distribution_type", "快递配送",
                "distribution_date", "付款后3日内", "state", "2");
        orders.add(o);
        return res("1", obj("orderID", o.get("o_id"), "Pay_Password", u.get("pay_password")));
    }

    private static JSONObject pay(JSONObject u, Map<String, String> p) {
        JSONObject o = find(orders, "o_id", arg(p, "orderID"));
        if (!"1".equals(arg(p, "PayMode"))) {
            return res("3", null);
        }
        if (u == null || o == null || !o.get("u_id").equals(u.get("u_id"))) {
            return res("5", null);
        }
        if ("1".equals(o.get("state"))) {
            return res("7", null);
        }
        if (u.get("pay") == null) {
            return res("6", null);
        }
        if (!u.get("pay").equals(arg(p, "PayPassword"))) {
            return res("4", null);
        }
        int price = o.getIntValue("c_price") + o.getIntValue("e_price");
        int assets = u.getIntValue("assets"), gift = u.getIntValue("give_assets");
        if (assets + gift < price) {
            return res("2", null);
        }
        int fromGift = Math.min(gift, price); // the gift goes first
        u.put("give_assets", String.valueOf(gift - fromGift));
        u.put("assets", String.valueOf(assets - (price - fromGift)));
        o.put("state", "1");
        o.put("distribution_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3 * 86400000L)));
        return res("1", null);
    }

    private static JSONObject deleteOrders(String ids) {
        if (ids.isEmpty()) {
            return res("3", null);
        }
        boolean any = false;
        for (String id : ids.split(",")) {
            any |= orders.remove(find(orders, "o_id", id.trim()));
        }
        return res(any ? "1" : "0", null);
    }

    /** USER_CHONGZHI: a recharge order for the user, unpaid until the payment service says so. */
    private static JSONObject recharge(JSONObject u, JSONObject option) {
        if (u == null || option == null) {
            return res("0", null);
        }
        String tradeNo = "CZ_" + now("yyyyMMdd") + next();
        recharges.add(obj("u_id", u.get("u_id"), "out_trade_no", tradeNo, "c_name", option.get("c_name"),
                "c_price", option.get("c_price"), "c_date", now("yyyy-MM-dd HH:mm:ss"), "paid", false));
        // Alipay's app payment takes an order string whose total_amount and subject sit inside a
        // biz_content JSON value and which carries sign_type and sign; this one puts them at the
        // top level and is unsigned, so it gives only the shape of the answer and would not start
        // a real Alipay payment.
        return res("1", "app_id=newcar-stub&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + tradeNo
                + "&total_amount=" + option.get("c_price") + ".00&subject=" + option.get("c_name"));
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject res(String code, Object data) {
        return obj("code", code, "data", data);
    }

    /** One page of rows, PN from 1 and PDN rows; past the end, code "0" and no rows. */
    private static JSONObject page(List<JSONObject> rows, String keys, Map<String, String> p) {
        int pn = Math.max(1, toInt(arg(p, "PN"), 1)), pdn = Math.max(1, toInt(arg(p, "PDN"), 10));
        int from = (pn - 1) * pdn;
        return list(from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + pdn)), keys);
    }

    private static JSONObject list(List<JSONObject> rows, String keys) {
        return res(rows.isEmpty() ? "0" : "1", pickAll(rows, keys));
    }

    private static JSONObject pick(JSONObject row, String keys) {
        JSONObject out = new JSONObject(true);
        for (String k : keys.split(",")) {
            if (row.containsKey(k)) {
                out.put(k, row.get(k));
            }
        }
        return out;
    }

    private static JSONArray pickAll(List<JSONObject> rows, String keys) {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            out.add(pick(row, keys));
        }
        return out;
    }

    private static JSONObject find(List<JSONObject> rows, String key, String value) {
        for (JSONObject row : rows) {
            if (String.valueOf(row.get(key)).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static List<JSONObject> filter(List<JSONObject> rows, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            if (String.valueOf(row.get(key)).equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    private static List<JSONObject> rows(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object item : items) {
            a.add(item);
        }
        return a;
    }

    private static String img(String name) {
        return HOST + "img/" + name + ".png";
    }

    private static JSONObject pic(String name, int width, int height) {
        return obj("path", img(name), "width", String.valueOf(width), "height", String.valueOf(height));
    }

    private static String arg(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static boolean missing(Map<String, String> p, String keys) {
        for (String k : keys.split(",")) {
            if (arg(p, k).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    private static int toInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String next() {
        return String.valueOf(++seq);
    }

    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    /** A 16x16 PNG of one colour, the colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        int rgb = 0x404040 + (name.hashCode() & 0x7f7f7f), size = 16;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0); // no filter
                for (int x = 0; x < size; x++) {
                    z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(d, "IDAT", pixels.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }
}
