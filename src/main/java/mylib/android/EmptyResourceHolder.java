/*
 * Declares an empty final class with no members.
 */
package mylib.android;

public final class EmptyResourceHolder {

}
