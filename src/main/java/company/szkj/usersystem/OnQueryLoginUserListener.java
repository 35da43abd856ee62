/*
 * Declares an empty interface; implementers have no methods to provide.
 */
package company.szkj.usersystem;

public interface OnQueryLoginUserListener {
}
