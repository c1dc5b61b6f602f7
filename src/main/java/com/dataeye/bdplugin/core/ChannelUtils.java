/*
 * Reads a channel string from one of two bundled sources: a class-loader resource parsed as XML,
 * where the text of the first "channel" element wins, or an asset text file whose lines are joined
 * together. Each method catches any exception, logs it, and falls back to an empty string instead
 * of throwing. readStream is the helper that pulls the whole XML resource into memory before it is
 * parsed.
 */
package com.dataeye.bdplugin.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 渠道获取工具类
 */
public class ChannelUtils {

    /**
     * 获取渠道信息
     */
    public static String getChannelFromXml(Context context) {
        // Stays empty if no channel element is found or anything fails, and is then returned
        // unchanged.
        String channel = "";
        try {
            // The resource comes from the class loader of the context's class, not from Android
            // assets. A missing resource gives readStream a null stream, and the catch block turns
            // the resulting exception into an empty result.
            String xmlInfo = readStream(context.getClass().getClassLoader()
                    .getResourceAsStream("mmiap.xml"));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new ByteArrayInputStream(xmlInfo.getBytes()), "utf-8");
            int eventType = parser.getEventType();
            // Walks pull events until the first start tag named "channel". nextText reads that
            // element's text and the method returns at once, so later channel elements are
            // ignored: <a><channel>x</channel><channel>y</channel></a> gives "x".
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("channel".equals(parser.getName())) {
                            channel = parser.nextText();
                            return channel;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("Invoke DCChannelUtils.getChannelFromMM fail , reason : "
                    + e.getMessage(), e);
        }
        return channel;
    }

    /**
     * Copies the stream one byte at a time into memory and decodes the bytes with the platform
     * default charset.
     */
    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b = -1;
        while ((b = in.read()) != -1) {
            out.write(b);
        }
        return out.toString();
    }

    /**
     * 获取assets文件下的东西
     */
    public static String getChannelFromAssets(Context context) {
        try {
            String channel = "";
            // Opens a file from the app's Android assets, unlike getChannelFromXml, which uses the
            // class loader.
            InputStreamReader in = new InputStreamReader(context.getResources()
                    .getAssets().open("premessable.txt"));
            BufferedReader br = new BufferedReader(in);
            String line;
            // readLine strips line terminators, so the lines are joined with no separator: a file
            // containing "ab\ncd" yields "abcd".
            while ((line = br.readLine()) != null) {
                channel += line;
            }
            // An empty file falls through to the shared empty return below, as does any exception.
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
        } catch (Exception e) {
            Logger.log("Invoke DCChannelUtils.getChannelFromWo fail , reason : "
                    + e.getMessage(), e);
            e.printStackTrace();
        }
        return "";
    }

}
