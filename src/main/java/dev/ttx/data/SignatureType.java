/*
 * Maps each signature role to the string code returned by getType, from "1" for DRIVER through "4"
 * for ZONE.
 */
package dev.ttx.data;

public enum SignatureType {
    DRIVER("1"),
    SENDER("2"),
    RECEIVER("3"),
    ZONE("4");

    private String type;

    SignatureType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
