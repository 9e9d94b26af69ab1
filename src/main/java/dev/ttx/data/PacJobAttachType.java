/*
 * Attachment kinds, each with a fixed int code; getType turns a code back into its constant
 * through a map filled once when the enum class initializes.
 */
package dev.ttx.data;

import java.util.HashMap;
import java.util.Map;

public enum PacJobAttachType {
    NORMAL(0),
    WEIGHT_BEFORE_RECEIVE(1),
    WEIGHT_AFTER_RECEIVE(2),
    WEIGHT_BEFORE_SHIPPING(3),
    WEIGHT_AFTER_SHIPPING(4),
    OIL(5),
    RETURN_DOC(6);

    private int value;

    private static final Map<Integer, PacJobAttachType> lookup = new HashMap<Integer, PacJobAttachType>();
    static {
        PacJobAttachType[] types = PacJobAttachType.values();
        for (PacJobAttachType d : types) {
            lookup.put(d.getValue(), d);
        }
    }

    PacJobAttachType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null for a code with no constant, such as 7.
     */
    public static PacJobAttachType getType(int typeValue) {
        return lookup.get(typeValue);
    }
}
