package dev.ttx.common.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null and emptiness checks for any value.
 */
public final class BeanUtils {

    private BeanUtils() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    /**
     * False for null, for empty text, collections, maps and arrays, and for a floating-point zero
     * (an amount of 0.0 stands for "no value"). Whole numbers, ids included, and any other object
     * count as not empty.
     */
    public static boolean isNotEmpty(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() > 0;
        }
        if (object instanceof Collection) {
            return !((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return !((Map<?, ?>) object).isEmpty();
        }
        if (object instanceof Object[]) {
            return ((Object[]) object).length > 0;
        }
        if (object instanceof Double || object instanceof Float) {
            return ((Number) object).doubleValue() != 0;
        }
        return true;
    }

    public static boolean isEmpty(Object object) {
        return !isNotEmpty(object);
    }
}
