/*
 * Declares a generic class with type parameter T and no members.
 */
package company.szkj.event;

public class MessageEvent <T>{
}
