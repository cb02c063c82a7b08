// Stand-in for the game SDK's VastParser (com.vallavan.lib.leto.api.ad.vast): reads a VAST XML document
// (DOM) into a VastParseResult: each <Ad>'s <InLine> linear creatives with their duration (hh:mm:ss,
// fraction dropped), media file URLs and tracking events. An unreadable document gives no ads.
package com.vallavan.lib.leto.api.ad.vast;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class VastParser {
    public static VastParseResult parse(String xml) {
        VastParseResult result = new VastParseResult();
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            NodeList ads = doc.getElementsByTagName("Ad");
            for (int a = 0; a < ads.getLength(); a++) {
                VastParseResult.Ad ad = new VastParseResult.Ad();
                NodeList linears = ((Element) ads.item(a)).getElementsByTagName("Linear");
                for (int l = 0; l < linears.getLength(); l++) {
                    Element el = (Element) linears.item(l);
                    VastParseResult.Linear linear = new VastParseResult.Linear();
                    String duration = text(el, "Duration");
                    if (!duration.isEmpty()) linear.duration = duration.split("\\.")[0];
                    NodeList files = el.getElementsByTagName("MediaFile");
                    for (int f = 0; f < files.getLength(); f++) {
                        VastParseResult.MediaFile file = new VastParseResult.MediaFile();
                        file.url = files.item(f).getTextContent().trim();
                        linear.mediaFiles.list.add(file);
                    }
                    NodeList trackings = el.getElementsByTagName("Tracking");
                    for (int t = 0; t < trackings.getLength(); t++) {
                        VastTracking tracking = new VastTracking();
                        tracking.event = ((Element) trackings.item(t)).getAttribute("event");
                        tracking.url = trackings.item(t).getTextContent().trim();
                        linear.trackingEvents.list.add(tracking);
                        if ("progress".equals(tracking.event)) linear.progressTrackers.urls.add(tracking.url);
                    }
                    ad.inline.creatives.linear.linears.add(linear);
                }
                result.ads.add(ad);
            }
        } catch (Exception e) {
            result.ads.clear();
        }
        return result;
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }
}
