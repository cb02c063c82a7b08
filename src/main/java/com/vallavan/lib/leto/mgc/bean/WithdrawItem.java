/*
 * Holds one withdrawal option with a coin name, an id, a type, a price, and a selection flag that
 * starts as false.
 */
package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

@Keep
public class WithdrawItem {
    private String coin_name;
    private int point_id;
    private int point_type;
    private double price;
    /**
     * A plain mutable flag with no link to other items, so nothing here stops several items from
     * being selected at once.
     */
    private boolean selected;

    public String getCoin_name() {
        return coin_name;
    }

    public int getPoint_id() {
        return point_id;
    }

    public int getPoint_type() {
        return point_type;
    }

    public double getPrice() {
        return price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCoin_name(String coin_name) {
        this.coin_name = coin_name;
    }

    public void setPoint_id(int point_id) {
        this.point_id = point_id;
    }

    public void setPoint_type(int point_type) {
        this.point_type = point_type;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
