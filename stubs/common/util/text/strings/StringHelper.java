// Stand-in for a small string library that no registry serves: builder and concatenation
// helpers. Written from the app's caller (UserSystemUtils.encodeString) only.
package common.util.text.strings;

public final class StringHelper {

    private StringHelper() {
    }

    /** A builder starting with start. */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** The parts joined in order. */
    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
