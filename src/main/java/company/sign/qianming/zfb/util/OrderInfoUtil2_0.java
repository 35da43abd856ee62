/*
 * Builds order parameters: buildKeyValuePair joins key=value, URL-encoding the value as UTF-8 on
 * request, and generateOutTradeNo makes an order number from local time plus a random suffix.
 */
package company.sign.qianming.zfb.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class OrderInfoUtil2_0 {
    public static String buildKeyValuePair(String key, String value, boolean isEncode) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        if (isEncode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }
    /**
     * 获取商户订单号
     */
    public static String generateOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String numbers = format.format(date);
        // nextDouble lies in [0,1), so times 90000 it truncates to 0..89999 and adding 10000 gives
        // 10000..99999, meaning the 14-digit timestamp is always followed by exactly five digits.
        int n = (int) (new Random().nextDouble() * 90000.0) + 10000;
        return numbers + n;
    }
}
