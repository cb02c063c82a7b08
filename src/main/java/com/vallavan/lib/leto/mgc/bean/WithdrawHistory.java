/*
 * Holds one withdrawal record as Gson reads it: names, text, a creation time, status and type
 * codes, and an amount. The values are stored exactly as received, with no parsing or checks.
 */
package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

@Keep
public class WithdrawHistory {
    private String coin_name;
    private String content;
    /**
     * Kept as the raw string from the response. Nothing here parses it into a date.
     */
    private String create_time;
    private int status;
    private int type;
    /**
     * A float, so amounts with many significant digits lose precision. Absent keys leave it at 0.
     */
    private float amount;

    public float getAmount() {
        return amount;
    }

    public String getCoin_name() {
        return coin_name;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCoin_name(String coin_name) {
        this.coin_name = coin_name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
