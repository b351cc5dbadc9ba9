/*
 * Orders Integer keys ascending by numeric value, returning zero for equal values.
 */
package com.jallelia.visorlibrary.util;

import java.util.Comparator;

public class GraphicComparator implements Comparator<Integer> {
    @Override
    public int compare(Integer lhs, Integer rhs) {
        return lhs.equals(rhs) ? 0 : lhs > rhs ? 1 : -1;
    }
}
