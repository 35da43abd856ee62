/*
 * Declares an empty MD5Util class in the wxapi package, with no members.
 */
package company.sign.qianming.wxapi;

public class MD5Util {
}
