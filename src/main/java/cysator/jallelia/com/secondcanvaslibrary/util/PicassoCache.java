/*
 * Declares an empty public class with no fields or methods.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

public class PicassoCache {
}
