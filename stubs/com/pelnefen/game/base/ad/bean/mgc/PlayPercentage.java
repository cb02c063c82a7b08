// Stand-in for the game SDK's PlayPercentage (com.pelnefen.game.base.ad.bean.mgc): tracker URLs to call
// when a video ad reaches a play-progress checkpoint (0.0 to 1.0).
package com.pelnefen.game.base.ad.bean.mgc;

import java.util.List;

public class PlayPercentage {
    public double checkpoint;
    public List<String> trackers;
}
