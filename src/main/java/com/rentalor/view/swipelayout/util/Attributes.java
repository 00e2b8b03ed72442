/*
 * Holds Mode, whose Single and Multiple values swipe item managers accept.
 */
package com.rentalor.view.swipelayout.util;

public class Attributes {
    public enum Mode {Single, Multiple}
}
