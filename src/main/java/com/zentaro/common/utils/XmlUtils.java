/*
 * Sets up one shared XStream that writes any Map as an xml root element with one child element per
 * entry and reads such a document back into a map of strings. The static block aliases Map to the
 * name xml and registers the flat converter, which claims every Map type. NoNameCoder keeps
 * element names such as b_c as they are instead of escaping the underscore.
 */
package com.zentaro.common.utils;

import com.google.common.collect.Maps;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.util.Map;

/**
 * A Map as a flat document, one element per entry under the root xml, and back.
 */
public class XmlUtils {
    private static final XStream X_STREAM = new XStream(new DomDriver("UTF-8", new NoNameCoder()));

    static {
        X_STREAM.aliasType("xml", Map.class);
        X_STREAM.registerConverter(new FlatMapConverter());
    }

    public static XStream getXStream() {
        return X_STREAM;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> xmlToMap(String xml) {
        // The cast holds for an xml root because the converter always returns a LinkedHashMap;
        // every value in it is the element's text.
        return (Map<String, Object>) X_STREAM.fromXML(xml);
    }

    private static class FlatMapConverter implements Converter {

        @Override
        public boolean canConvert(Class type) {
            return Map.class.isAssignableFrom(type);
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
            // Keys and values go through String.valueOf, so a null becomes the text null and a
            // nested map is written as its toString.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) source).entrySet()) {
                writer.startNode(String.valueOf(entry.getKey()));
                writer.setValue(String.valueOf(entry.getValue()));
                writer.endNode();
            }
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
            // LinkedHashMap keeps document order; a repeated element name keeps only its last
            // value, in the first one's position.
            Map<String, Object> map = Maps.newLinkedHashMap();
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                map.put(reader.getNodeName(), reader.getValue());
                reader.moveUp();
            }
            return map;
        }
    }
}
