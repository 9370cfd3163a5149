/*
 * Declares a public class in yay.main with no fields or methods.
 */
package yay.main;

public class CommCenter {
}
