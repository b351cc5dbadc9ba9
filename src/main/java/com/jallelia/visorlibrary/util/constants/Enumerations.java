/*
 * Groups two nested alignment enums, one for the horizontal and one for the vertical axis.
 */
package com.jallelia.visorlibrary.util.constants;

public class Enumerations {

    public enum TravellingHorizontalAlign {
        LEFT, CENTER, RIGHT
    }

    public enum TravellingVerticalAlign {
        TOP, CENTER, BOTTOM
    }
}
