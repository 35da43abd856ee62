/*
 * Unit checks for small codecs and helpers. They cover the zfb Base64 against the JDK encoder and
 * on malformed input, and OrderInfoUtil2_0's key-value pairs and trade number format. They also
 * check the character layout of UserSystemUtils.encodeString and the hex digest from
 * MainActivity.encryptionMD5.
 */
package company.sign.qianming.zfb;

import company.sign.qianming.ui.home.MainActivity;
import company.sign.qianming.zfb.util.OrderInfoUtil2_0;
import company.szkj.usersystem.UserSystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CodecsTest {

    /** Same as the JDK's for all bytes and paddings; decodes back. */
    @Test
    public void base64() {
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        // Lengths 254, 255 and 256 leave remainders 2, 0 and 1 mod 3, so one '=', no padding and
        // two '=' are all compared. The 256 case covers every byte value from 0 to 255.
        for (int n = 254; n <= 256; n++) {
            byte[] data = Arrays.copyOf(all, n);
            String text = Base64.encode(data);
            assertEquals(java.util.Base64.getEncoder().encodeToString(data), text);
            assertArrayEquals(data, Base64.decode(text));
        }
        // decoding skips whitespace and rejects bad length, padding and characters
        assertEquals("Man", new String(Base64.decode(" TW\r\nFu\t"), US_ASCII));
        assertEquals("A", new String(Base64.decode("QQ==\n"), US_ASCII));
        assertEquals(0, Base64.decode("  ").length);
        // Each of these must give null: a length that is not a multiple of four, padding whose
        // leftover bits are not zero, data after padding, and a character outside the standard
        // alphabet, both alone and in a longer input.
        for (String bad : new String[]{"QQ=", "QR==", "QUJ=", "QQ=A", "TW-u", "TW-uTWFu"}) {
            assertNull(bad, Base64.decode(bad));
        }
    }

    /** Encoding on request; numbers are time plus five digits. */
    @Test
    public void orderInfo() {
        // With encoding on, the value is URL-encoded from UTF-8 bytes, space becomes + and &
        // becomes %26, while the key stays as is. With encoding off, the pair is joined raw.
        assertEquals("subject=%E7%AD%BE%E5%90%8D+VIP%26", OrderInfoUtil2_0.buildKeyValuePair("subject", "签名 VIP&", true));
        assertEquals("subject=签名 VIP&", OrderInfoUtil2_0.buildKeyValuePair("subject", "签名 VIP&", false));
        String no = OrderInfoUtil2_0.generateOutTradeNo();
        // Fourteen digits are followed by a random part whose first digit is 1 to 9 plus four
        // more, so that part always has five digits.
        assertTrue(no, no.matches("\\d{14}[1-9]\\d{4}"));
    }

    /** Reversed, with three characters inserted. */
    @Test
    public void encodeString() {
        // For abcdef only positions 1 to 3 and 5 to 7 are compared, and for ab only positions 1 to
        // 2. The inserted characters are not checked.
        String s = new UserSystemUtils().encodeString("abcdef");
        assertEquals(9, s.length());
        assertEquals("fed", s.substring(1, 4));
        assertEquals("cba", s.substring(5, 8));
        assertEquals("ba", new UserSystemUtils().encodeString("ab").substring(1, 3));
    }

    @Test
    public void md5() {
        // Expects the 32-character lowercase hex form of the MD5 digest of abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MainActivity.encryptionMD5("abc".getBytes(US_ASCII)));
    }
}
