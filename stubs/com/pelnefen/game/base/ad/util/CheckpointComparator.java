// Stand-in for the game SDK's CheckpointComparator (com.pelnefen.game.base.ad.util): orders play-progress
// checkpoints ascending.
package com.pelnefen.game.base.ad.util;

import java.util.Comparator;

public class CheckpointComparator implements Comparator<Double> {
    @Override
    public int compare(Double a, Double b) {
        return Double.compare(a, b);
    }
}
