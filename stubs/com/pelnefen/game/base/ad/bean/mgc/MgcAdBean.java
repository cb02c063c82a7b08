// Stand-in for the game SDK's MgcAdBean (com.pelnefen.game.base.ad.bean.mgc): one ad served by the SDK's
// own ad server (Gson field names), with its video, download app and tracker URLs.
package com.pelnefen.game.base.ad.bean.mgc;

import java.util.List;
import java.util.Map;

public class MgcAdBean {
    public String adId;
    public String appId;
    public String posId;
    public String platform;
    public int width;
    public int height;
    public long loadTime;
    public int finalAdFrom;
    public int adActionType;
    public String clickUrl;
    public String alternateClickUrl;
    public String dappName;
    public String dappPkgName;
    public String dappIconUrl;
    public long dappSize;
    public Map<String, List<String>> exposeReportUrls;
    public List<String> clickReportUrls;
    public List<String> dappStartDownloadReportUrls;
    public List<String> dappDownloadedReportUrls;
    public List<String> dappInstalledReportUrls;
    public List<String> dappOpenedReportUrls;
    public String mgcExposeReportUrl;
    public String mgcClickReportUrl;
    public FallbackAd fallbackAd;
    public Video video;

    public static class Video {
        public int xmltype;
        public String vastxml;
        public String videourl;
        public int duration;
        public String title;
        public String desc;
        public String iconurl;
        public String endhtml;
        public String endurl;
        public String endimg;
        public List<String> playmonurls;
        public List<String> loadedtrackers;
        public List<PlayPercentage> playPercentage;
        public Ext ext;
    }

    public static class Ext {
        public String preimgurl;
        public String endimgurl;
        public String endtitle;
        public String enddesc;
        public String endiconurl;
        public String endbutton;
        public String endbuttonurl;
    }
}
