package company.sign.qianming.zfb;

/**
 * Standard Base64 alphabet with '=' padding. Both lookup tables are public and mutable, so
 * changing an entry changes encode and decode for every caller.
 */
public final class Base64 {

    // lookup table for converting base64 characters to value in range 0..63
    public static byte[] decodeTable = new byte[128];
    /**
     * Returns the decoded binary bytes of Base-64 encoded text.
     *
     * @param encoded encoded data in Base-64 format.
     * @return the decoded binary bytes in a newly allocated byte[] array, or null if the input is null or invalid.
     */
    public static byte[] decode(final String encoded) {
        // Null input returns null rather than throwing.
        if (encoded == null) {
            return null;
        }
        final char[] base64Data = encoded.toCharArray();
        // remove white space
        int len = 0;
        if (base64Data != null) {
            final int dataLength = base64Data.length;
            // Space, CR, LF and tab are compacted out in place, and len counts the kept
            // characters, so "QQ==\n" is treated as four characters.
            for (int i = 0; i < dataLength; i++) {
                if (!(base64Data[i] == ' ' || base64Data[i] == '\r' || base64Data[i] == '\n' || base64Data[i] == '\t')) {
                    base64Data[len++] = base64Data[i];
                }
            }
        }
        // The length after dropping whitespace must be a multiple of four; for example "QQ="
        // returns null.
        if (len % 4 != 0) {
            return null;// should be divisible by four
        }
        final int numberQuadruple = len / 4;
        // Empty or whitespace-only input yields an empty array, not null.
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        // Sized for three bytes per group. A padded last group returns a shorter copy instead of
        // this array.
        final byte decodedData[] = new byte[numberQuadruple * 3];
        char b1;
        char b2;
        char b3;
        char b4;
        int i = 0, encodedIndex = 0;
        int dataIndex = 0;
        // first handle all 4-tuples - (numberQuadruples-1) of them
        for (i = 0; i < numberQuadruple - 1; i++) {
            if (!isBase64Char(b1 = base64Data[dataIndex++]) || !isBase64Char(b2 = base64Data[dataIndex++]) || !isBase64Char(b3 = base64Data[dataIndex++]) || !isBase64Char(b4 = base64Data[dataIndex++])) {
                return null;
            }
            final byte d1 = decodeTable[b1];
            final byte d2 = decodeTable[b2];
            final byte d3 = decodeTable[b3];
            final byte d4 = decodeTable[b4];
            // Worked example: "TWFu" gives d = 19, 22, 5, 46, which decode to bytes 77, 97, 110.
            // The byte casts drop the bits shifted above eight, such as 5 << 6 = 320.
            decodedData[encodedIndex++] = (byte) (d1 << 2 | d2 >> 4);
            // 6 bits + 2 bits
            decodedData[encodedIndex++] = (byte) ((d2 & 0xf) << 4 | (d3 >> 2) & 0xf);
            // 4 bits + 4 bits
            decodedData[encodedIndex++] = (byte) (d3 << 6 | d4);
        }
        // now finally handle the (numberQuadruple -1 )th 4-tuple
        if (!isBase64Char(b1 = base64Data[dataIndex++]) || !isBase64Char(b2 = base64Data[dataIndex++])) {
            return null;
        }
        final byte d1 = decodeTable[b1];
        final byte d2 = decodeTable[b2];
        // The third and fourth characters may be padding, so they are read first and classified
        // below.
        b3 = base64Data[dataIndex++];
        b4 = base64Data[dataIndex++];
        if (!isBase64Char(b3) || !isBase64Char(b4)) {
            // "==" yields one byte and "x=" yields two. Any other mix, such as "=x", returns null.
            if (isPadChar(b3) && isPadChar(b4)) {
                // two padChars at the end means 1 byte only
                // check last four bits should be zero
                if ((d2 & 0xf) != 0) {
                    // Leftover bits must be zero: "QQ==" decodes to the single byte 65, while
                    // "QR==" returns null.
                    return null;
                }
                // At this point encodedIndex equals i * 3, so the new byte lands right after the
                // copied full groups.
                final byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex] = (byte) (d1 << 2 | d2 >> 4);
                return tmp;
            } else if (!isPadChar(b3) && isPadChar(b4)) {
                // one padChar at the end means 2 bytes only
                final byte d3 = decodeTable[b3];
                // check last two bits should be zero
                if ((d3 & 0x3) != 0) {
                    // The low two bits of the third character carry no data and must be zero.
                    return null;
                }
                final byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex++] = (byte) (d1 << 2 | d2 >> 4);
                tmp[encodedIndex] = (byte) ((d2 & 0xf) << 4 | (d3 >> 2) & 0xf);
                return tmp;
            } else {
                return null;
            }
        } else {
            // no PAD e.g 3 three bytes
            final byte d3 = decodeTable[b3];
            final byte d4 = decodeTable[b4];
            decodedData[encodedIndex++] = (byte) (d1 << 2 | d2 >> 4);
            // 6 bits + 2 bits
            decodedData[encodedIndex++] = (byte) ((d2 & 0xf) << 4 | (d3 >> 2) & 0xf);
            // 4 bits + 4 bits
            decodedData[encodedIndex++] = (byte) (d3 << 6 | d4);
            // No padding, so the full-size array is returned as is.
            return decodedData;
        }
    }

    /**
     * Encodes binary data as Base-64 text, padded with '='.
     *
     */
    public static String encode(final byte[] binaryData) {
        // Null returns null and empty input returns "", mirroring decode.
        if (binaryData == null) {
            return null;
        }
        final int lengthDataBits = binaryData.length * 8;
        if (lengthDataBits == 0) {
            return "";
        }
        final int fewerThan24bits = lengthDataBits % 24;
        final int numberTriplets = lengthDataBits / 24;
        // The output is 4 * ceil(n / 3) characters; for example, 4 input bytes produce 8
        // characters.
        final char encodedData[] = new char[(fewerThan24bits != 0) ? (numberTriplets + 1) * 4 : numberTriplets * 4];
        byte k = 0, l = 0, b1 = 0, b2 = 0, b3 = 0;
        int encodedIndex = 0;
        int dataIndex = 0;
        for (int i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);
            // For negative bytes, >> copies the sign bit. XOR clears those copied bits so the
            // index stays in 0..63; for example, byte 0xFF gives 63.
            final byte val1 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            final byte val2 = (b2 & 0x80) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            final byte val3 = (b3 & 0x80) == 0 ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);
            encodedData[encodedIndex++] = encodeTable[val1];
            // k << 4 puts the low two bits of b1 above the top four bits of b2.
            encodedData[encodedIndex++] = encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex++] = encodeTable[(l << 2) | val3];
            // Masking with 0x3f keeps the index in 0..63 whatever the sign of b3.
            encodedData[encodedIndex++] = encodeTable[b3 & 0x3f];
        }
        // form integral number of 6-bit groups
        if (fewerThan24bits == 8) {
            // One leftover byte produces two characters plus "==".
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);
            final byte val1 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[k << 4];
            encodedData[encodedIndex++] = '=';
            encodedData[encodedIndex++] = '=';
        } else if (fewerThan24bits == 16) {
            // Two leftover bytes produce three characters plus "=".
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);
            final byte val1 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            final byte val2 = (b2 & 0x80) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex++] = encodeTable[l << 2];
            encodedData[encodedIndex++] = '=';
        }
        return new String(encodedData);
    }

    /**
     * Check whether the character is part of BASE64 Character table,
     *
     */
    public static boolean isBase64Char(final char octect) {
        // Characters at or above 128 are rejected before indexing the 128-entry table.
        return octect < 128 && decodeTable[octect] != -1;
    }

    /**
     * Check whether the character is pad character
     *
     */
    public static boolean isPadChar(final char octect) {
        return octect == '=';
    }

    static {
        // Anything not in the alphabet, including '=', stays -1, which isBase64Char treats as
        // invalid.
        for (int i = 0; i < 128; i++) {// initialise to -1
            decodeTable[i] = -1;
        }
        // first fill in legal BASE64 chars in lookup table
        for (int i = 'Z'; i >= 'A'; i--) {// [ 'A' .. 'Z']
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {// [ 'a' .. 'z']
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {// [ '0' .. '9' ]
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        // deal with oddballs here
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }

    // lookup table for converting base64 characters value in range 0..63 to base64 characters
    public static char[] encodeTable = new char[64];

    static {
        // Static initializers run in textual order, so encodeTable is allocated before this block
        // fills it.
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (char) ('0' + j);
        }
        // 62 and 63 must match the decodeTable entries for '+' and '/'.
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }
}
