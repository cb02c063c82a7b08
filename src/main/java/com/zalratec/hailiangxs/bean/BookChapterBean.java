/*
 * Gson fills the public fields from a chapter entry. The class implements Serializable without a
 * serialVersionUID, so the JVM derives one from the class shape.
 */
package com.zalratec.hailiangxs.bean;

import java.io.Serializable;

/**
 * A chapter with its price: pay_status 0 = not paid, pay_type 1 = VIP chapter; content is the key
 * of the chapter text (read through readRemoteText).
 */
public class BookChapterBean implements Serializable {
    public int chapter_id;
    public String name;
    public String content;
    public int price;
    public int orig_price;
    /**
     * The getters return these codes raw; nothing here checks them against 0 or 1.
     */
    public int pay_status;
    public int pay_type;

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getOrig_price() {
        return orig_price;
    }

    public int getPay_status() {
        return pay_status;
    }

    public int getPay_type() {
        return pay_type;
    }
}
