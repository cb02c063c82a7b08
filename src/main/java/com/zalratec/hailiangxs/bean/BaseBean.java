/*
 * A missing code stays 0 and a missing message stays null; subclasses add result beside them.
 */
package com.zalratec.hailiangxs.bean;

/**
 * Head of every server response: code (success code as each caller checks it) and message.
 */
public class BaseBean {
    public int code;
    public String message;
}
