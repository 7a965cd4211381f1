/*
 * Joins list elements into one string with a separator between neighbours.
 */
package com.x.platform.standalone.util.lang;

import java.util.List;

public class XLists {

    /**
     * Joins the elements' String.valueOf with the separator, e.g. [a, b] and "," give "a,b".
     */
    public static String join(List<?> list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // append(Object) goes through String.valueOf, so a null element shows as "null"; an
            // empty list gives "".
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
