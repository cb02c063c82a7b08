/*
 * Holds one int theme choice, 0 until set.
 */
package com.zalratec.hailiangxs.bean.support;

/**
 * A reader theme choice.
 */
public class ReadTheme {
    public int theme;
}
