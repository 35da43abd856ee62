/*
 * toString returns fixed text with null placeholders for status, memo and result.
 */
package company.sign.qianming.zfb;

public class AuthResult {
    @Override
    public String toString() {
        return "resultStatus={null};memo={null};result={null}";
    }
}
