// Stand-in for the WeChat pay order service (the order address ToMarketActivity posts to, the
// setting "wx.order.url"). Billing: it answers every order unpaid (no prepayId) unless the test's
// own call setIssuePrepay(true) lets it issue a prepay order. A tiny HTTP server on 127.0.0.1:
//   WxOrderServer server = WxOrderServer.start();
//   System.setProperty("wx.order.url", server.url());
// It takes the posted CreatePreOrderInfo JSON (appName, orderNo, subject, total_amount, wxAppId) and
// answers {"appId", "orderNo"} without a prepay id, or, when issuing, the CreateOrderInfo fields
// appId, partnerId, prepayId, nonceStr, timeStamp, packageValue ("Sign=WXPay") and sign (MD5 over
// the other fields).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class WxOrderServer {
    private final HttpServer server;
    private volatile boolean issuePrepay;
    private volatile String lastOrder;
    /** The merchant's app id and partner id this service answers with when the order names none. */
    public volatile String appId = "wx_standin_app";
    public volatile String partnerId = "standin_partner";

    private WxOrderServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** Starts a server on any free port of 127.0.0.1. */
    public static WxOrderServer start() throws IOException {
        return new WxOrderServer();
    }

    /** The address to put in "wx.order.url". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/order";
    }

    /** Whether orders get a prepay id (false: unpaid, the default). */
    public void setIssuePrepay(boolean issuePrepay) {
        this.issuePrepay = issuePrepay;
    }

    /** The body of the last order posted, or null. */
    public String lastOrder() {
        return lastOrder;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        lastOrder = body;
        JsonObject order;
        try {
            order = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            order = new JsonObject();
        }
        String orderNo = text(order, "orderNo");
        String wxAppId = text(order, "wxAppId");
        JsonObject json = new JsonObject();
        json.addProperty("appId", wxAppId.isEmpty() ? appId : wxAppId);
        json.addProperty("orderNo", orderNo);
        if (issuePrepay && !orderNo.isEmpty() && !text(order, "total_amount").isEmpty()) {
            json.addProperty("partnerId", partnerId);
            json.addProperty("prepayId", "wx" + orderNo);
            json.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            json.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            json.addProperty("packageValue", "Sign=WXPay");
            json.addProperty("sign", md5("appid=" + text(json, "appId") + "&noncestr=" + text(json, "nonceStr")
                    + "&package=Sign=WXPay&partnerid=" + partnerId + "&prepayid=" + text(json, "prepayId")
                    + "&timestamp=" + text(json, "timeStamp")));
        }
        WxSignInServer.send(exchange, json.toString());
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
