/*
 * Ad data of the book-server stand-in (BookServer): the ad config that ad/config answers, per position
 * the app reads (AdPostion), and the ads of the ad host (ShiYu, Advertise/getAd). sdk_id names the ad
 * stand-in that serves a position: 4 Pangle, 1 GDT, 8 ShiYu; the splash (pos_1) takes them in turn.
 * sdk_type "2" marks the server's own image ads (sj_*), whose redirect_type says where a tap leads
 * (3 book detail, 4 web page, 14 a mini game, book_id its app id). "{base}" stands for this server's
 * address; its ad images (ads/NAME.png) are one small solid placeholder.
 */
package bookserver;

import java.util.Base64;

final class BookServerAds {
    private BookServerAds() {
    }

    static final String JSON = """
{
 "ads": {
  "pos_1": [{"sdk_id": 4, "num": -1}, {"sdk_id": 1, "num": -1}, {"sdk_id": 8, "num": -1}],
  "pos_2": [{"sdk_id": 4, "num": -1}], "pos_3": [{"sdk_id": 4, "num": -1}], "pos_4": [{"sdk_id": 4, "num": -1}],
  "pos_5": [{"sdk_id": 4, "num": -1}], "pos_6": [{"sdk_id": 4, "num": -1}], "pos_7": [{"sdk_id": 4, "num": -1}],
  "pos_8": [{"sdk_id": 4, "num": -1}], "pos_9": [{"sdk_id": 4, "num": -1}], "pos_10": [{"sdk_id": 4, "num": -1}],
  "pos_11": [{"sdk_id": 4, "num": -1}], "pos_12": [{"sdk_id": 4, "num": -1}], "pos_13": [{"sdk_id": 4, "num": -1}],
  "pos_15": [{"sdk_id": 4, "num": -1}], "pos_16": [{"sdk_id": 4, "num": -1}], "pos_17": [{"sdk_id": 4, "num": -1}],
  "pos_18": [{"sdk_id": 4, "num": -1}], "pos_19": [{"sdk_id": 4, "num": -1}], "pos_21": [{"sdk_id": 4, "num": -1}],
  "pos_25": [{"sdk_id": 4, "num": -1}], "pos_26": [{"sdk_id": 4, "num": -1}], "pos_29": [{"sdk_id": 4, "num": -1}],
  "sj_5": [{"sdk_type": "2", "num": -1, "pic_url": "{base}ads/sj_5.png", "redirect_type": "3", "book_id": 104}],
  "sj_7": [{"sdk_type": "2", "num": -1, "pic_url": "{base}ads/sj_7.png", "redirect_type": "14", "book_id": 1001,
            "describe": "茶山小游戏：采茶比赛"}],
  "sj_12": [{"sdk_type": "2", "num": -1, "pic_url": "{base}ads/sj_12.png", "redirect_type": "4",
             "redirect_url": "{base}ads/sj_12.png"}]
 },
 "shiyu_ads": [
  {"ad": {"img_url": "{base}ads/shiyu.png", "interaction_type": 2, "loading_url": "{base}ads/shiyu.png"},
   "tracking_list": {"show_url": ["http://openapi.jiegames.com/Advertise/show?ts=__TS__"],
                     "click_url": ["http://openapi.jiegames.com/Advertise/click?x=CLK_D_X&y=CLK_D_Y"]}}
 ]
}
""";

    /** A 16x9 orange PNG. */
    static final byte[] IMAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAJCAIAAAC0SDtlAAAAFElEQVR42mP4Ok+aJMQwqmFQaAAA3fnx4XW2GS0AAAAASUVORK5CYII=");
}
