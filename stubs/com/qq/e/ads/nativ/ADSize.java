// Stand-in for GDT's ADSize (com.qq.e.ads.nativ): the size asked of a native express ad, in dp;
// AUTO_HEIGHT lets the ad choose its height.
package com.qq.e.ads.nativ;

public class ADSize {
    /**
     * GDT also defines FULL_WIDTH (-1), which this stub lacks.
     */
    public static final int AUTO_HEIGHT = -2;
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
