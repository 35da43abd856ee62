/*
 * Declares an empty class; it has no fields or methods.
 */
package company.sign.qianming.zfb;

public class SignUtils {
}
