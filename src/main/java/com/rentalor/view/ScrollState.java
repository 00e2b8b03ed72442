/*
 * Scroll direction reported on touch release: stopped, up or down.
 */
package com.rentalor.view;

public enum ScrollState {
    STOP, UP, DOWN
}
