/*
 * Builds a Configuration by streaming through the XML with an XmlPull parser. The configuration
 * object is created at the start-document event, which is the parser's first event, so it exists
 * before any element is handled. Recognised elements are matched by exact, case-sensitive name,
 * and unknown ones are ignored. An empty document yields a configuration with default values.
 */
package com.bellelor.boh.core.audit;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class ConfigurationFactory {
    /**
     * Accepted boolean words. The lookup is exact, so "TRUE" or "Yes" map to null and count as not
     * set.
     */
    private static Map<String, Boolean> map = new HashMap<String, Boolean>();

    static {
        map.put("true", true);
        map.put("yes", true);
        map.put("false", false);
        map.put("no", false);
    }

    public static Configuration getConfiguration(Reader reader)
            throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(reader);
        Configuration cfg = null;
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                .next()) {
            String nodeName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    cfg = new Configuration();
                    break;
                case XmlPullParser.START_TAG:
                    if ("DefaultOperator".equals(nodeName)) {
                        // nextText reads the element's text and moves the parser to its end tag,
                        // so the next loop step continues after that element.
                        cfg.setDefaultOperator(parser.nextText().trim());

                    } else if ("AutoCreate".equals(nodeName)) {
                        String value = parser.nextText().trim();
                        Boolean bValue = map.get(value);
                        // Only a true value changes the flag, so false, an unknown word or a
                        // repeated element cannot reset it once it is set.
                        if (bValue != null && bValue) {
                            cfg.setAutoCreate(true);
                        }

                    } else if ("CreateDDL".equals(nodeName)) {
                        cfg.setCreateDdl(parser.nextText().trim());

                    } else if ("ActiveTest".equals(nodeName)) {
                        cfg.setActiveTest(parser.nextText().trim());

                    } else if ("table".equals(nodeName)) {
                        // Attributes are read by position, not by name: the first is the table
                        // name and the second the switch, e.g. <table name="Order" audit="yes"/>
                        // adds "order".
                        String table = parser.getAttributeValue(0).trim();
                        String audit = parser.getAttributeValue(1).trim();
                        Boolean bAudit = map.get(audit);
                        if (table != null
                                && !table.trim().isEmpty()
                                && bAudit != null
                                && bAudit) {
                            // Lowercased so isOpen can match case-insensitively.
                            cfg.addSwitch(table.toLowerCase());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return cfg;
    }
}
