// Stand-in for the game SDK's Constant (com.vallavan.lib.leto.api.constant): what a landing page shows
// (LandingPageHelper.open): a URL, an HTML snippet or an image.
package com.vallavan.lib.leto.api.constant;

public class Constant {
    public static final int yk_type_url = 1;
    public static final int yk_type_html = 2;
    public static final int yk_type_image = 3;
}
