/*
 * Two media kinds with fixed integer codes, which getValue() returns for comparison with stored
 * item types.
 */
package com.d39.facetic;

public enum MediaType {
    PICTURE(0), VIDEO(1);

    private final int value;

    MediaType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
