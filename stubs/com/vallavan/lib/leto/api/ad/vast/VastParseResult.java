// Stand-in for the game SDK's VastParseResult (com.vallavan.lib.leto.api.ad.vast): a parsed VAST document,
// in its element tree: Ad > InLine > Creatives > Linear(s) > MediaFiles, TrackingEvents, Duration;
// "progress" tracking events are also listed as progress trackers.
package com.vallavan.lib.leto.api.ad.vast;

import java.util.ArrayList;
import java.util.List;

public class VastParseResult {
    final List<Ad> ads = new ArrayList<>();

    public List<Ad> getAds() {
        return ads;
    }

    public static class Ad {
        final Inline inline = new Inline();

        public Inline getInline() {
            return inline;
        }
    }

    public static class Inline {
        final Creatives creatives = new Creatives();

        public Creatives getCreatives() {
            return creatives;
        }
    }

    public static class Creatives {
        final Linears linear = new Linears();

        public Linears getLinear() {
            return linear;
        }
    }

    public static class Linears {
        final List<Linear> linears = new ArrayList<>();

        public List<Linear> getLinears() {
            return linears;
        }
    }

    public static class Linear {
        String duration = "00:00:00";
        final MediaFiles mediaFiles = new MediaFiles();
        final TrackingEvents trackingEvents = new TrackingEvents();
        final ProgressTrackers progressTrackers = new ProgressTrackers();

        public String getDuration() {
            return duration;
        }

        public MediaFiles getMediaFiles() {
            return mediaFiles;
        }

        public TrackingEvents getTrackingEvents() {
            return trackingEvents;
        }

        public ProgressTrackers getProgressTrackers() {
            return progressTrackers;
        }
    }

    public static class MediaFile {
        public String url;
    }

    public static class MediaFiles {
        final List<MediaFile> list = new ArrayList<>();

        public List<MediaFile> getList() {
            return list;
        }
    }

    public static class TrackingEvents {
        final List<VastTracking> list = new ArrayList<>();

        public List<VastTracking> getList() {
            return list;
        }
    }

    public static class ProgressTrackers {
        final List<String> urls = new ArrayList<>();

        public List<String> getUrls() {
            return urls;
        }
    }
}
