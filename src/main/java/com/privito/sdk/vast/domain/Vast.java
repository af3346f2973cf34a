package com.privito.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A parsed VAST document (the InLine ads): its media files, each tied to its creative, and the
 * companions of all its ads.
 */
public class Vast {

    @NonNull
    public final List<MediaFile> mediaFiles = new ArrayList<>();
    @NonNull
    public final List<Companion> companions = new ArrayList<>();

    private Vast() {
    }

    @NonNull
    public static Vast parse(@NonNull String xml) throws IOException {
        final Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException("Not a VAST document: " + e.getMessage());
        }
        if (!"VAST".equals(document.getDocumentElement().getTagName())) {
            throw new IOException("Not a VAST document");
        }
        final Vast vast = new Vast();
        for (Element inLine : elements(document.getDocumentElement(), "InLine")) {
            final AdInfo adInfo = new AdInfo();
            for (Element impression : elements(inLine, "Impression")) {
                adInfo.impressions.add(new ImpressionEvent(text(impression)));
            }
            for (Element error : elements(inLine, "Error")) {
                adInfo.error = new ErrorEvent(text(error));
            }
            final List<Companion> companions = new ArrayList<>();
            for (Element element : elements(inLine, "Companion")) {
                final Companion companion = new Companion();
                companion.imageUrl = text(first(element, "StaticResource"));
                companion.clickThroughUrl = text(first(element, "CompanionClickThrough"));
                for (Element tracking : elements(element, "CompanionClickTracking")) {
                    companion.clickTrackings.add(text(tracking));
                }
                for (Element tracking : elements(element, "Tracking")) {
                    if ("creativeView".equals(tracking.getAttribute("event"))) {
                        companion.viewTrackings.add(text(tracking));
                    }
                }
                companions.add(companion);
            }
            vast.companions.addAll(companions);
            for (Element linear : elements(inLine, "Linear")) {
                final Creative creative = new Creative();
                creative.adInfo = adInfo;
                creative.companions.addAll(companions);
                creative.adTracking = new AdTracking();
                for (Element tracking : elements(linear, "ClickTracking")) {
                    creative.adTracking.events.add(new AdTrackingEvent(text(tracking)));
                }
                creative.clickThroughUrl = text(first(linear, "ClickThrough"));
                for (Element tracking : elements(first(linear, "TrackingEvents"), "Tracking")) {
                    creative.trackingEvents.add(new TrackingEvent(tracking.getAttribute("event"), text(tracking),
                            tracking.hasAttribute("offset") ? tracking.getAttribute("offset") : null));
                }
                for (Element element : elements(linear, "Icon")) {
                    final Icon icon = new Icon();
                    icon.imageUrl = text(first(element, "StaticResource"));
                    icon.clickThroughUrl = text(first(element, "IconClickThrough"));
                    for (Element tracking : elements(element, "IconClickTracking")) {
                        icon.clickTrackings.add(text(tracking));
                    }
                    for (Element tracking : elements(element, "IconViewTracking")) {
                        icon.viewTrackings.add(text(tracking));
                    }
                    creative.icons.add(icon);
                }
                for (Element mediaFile : elements(linear, "MediaFile")) {
                    vast.mediaFiles.add(new MediaFile(text(mediaFile),
                            "streaming".equals(mediaFile.getAttribute("delivery")) ? MediaFile.Delivery.STREAMING : MediaFile.Delivery.PROGRESSIVE,
                            mediaFile.getAttribute("type"), creative));
                }
            }
        }
        return vast;
    }

    @NonNull
    private static List<Element> elements(@Nullable Element parent, @NonNull String tag) {
        final List<Element> list = new ArrayList<>();
        if (parent != null) {
            final NodeList nodes = parent.getElementsByTagName(tag);
            for (int i = 0; i < nodes.getLength(); i++) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    @Nullable
    private static Element first(@Nullable Element parent, @NonNull String tag) {
        final List<Element> list = elements(parent, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    @Nullable
    private static String text(@Nullable Node node) {
        return node == null ? null : node.getTextContent().trim();
    }

    /** The picker's choice; without one, the first MP4 file, else the first file. */
    @Nullable
    public MediaFile pickMediaFile(@Nullable MediaFiles.Picker picker) {
        if (picker != null) {
            return picker.pick(mediaFiles);
        }
        for (MediaFile mediaFile : mediaFiles) {
            if ("video/mp4".equals(mediaFile.type)) {
                return mediaFile;
            }
        }
        return mediaFiles.isEmpty() ? null : mediaFiles.get(0);
    }

    @Nullable
    public Companion pickCompanion(@Nullable Companion.Picker picker) {
        if (companions.isEmpty()) {
            return null;
        }
        return picker == null ? companions.get(0) : picker.pick(companions);
    }
}
