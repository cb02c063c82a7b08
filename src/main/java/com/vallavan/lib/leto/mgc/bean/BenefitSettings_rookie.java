/*
 * Holds the rookie settings: an on switch, a coin amount to add and a float coin scale, with
 * isOpen turning the int switch into a boolean.
 */
package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

@Keep
public class BenefitSettings_rookie {
    private int is_open;
    private int add_coins;
    /**
     * A float, so fractional scales are kept rather than rounded to an int.
     */
    private float coins_scale;

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getAdd_coins() {
        return add_coins;
    }

    public void setAdd_coins(int add_coins) {
        this.add_coins = add_coins;
    }

    public float getCoins_scale() {
        return coins_scale;
    }

    public void setCoins_scale(float coins_scale) {
        this.coins_scale = coins_scale;
    }

    /**
     * True only when is_open is exactly 1; 0, 2 or any other value gives false.
     */
    public boolean isOpen() {
        if (getIs_open() == 1) {
            return true;
        }
        return false;
    }
}
