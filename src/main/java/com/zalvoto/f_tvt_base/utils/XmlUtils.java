package com.zalvoto.f_tvt_base.utils;

import org.simpleframework.xml.core.Persister;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;

/**
 * Simple-XML helpers for the XML beans of the AI server.
 */
public class XmlUtils {

    /**
     * Reads xml into a new clazz object. Unknown elements are skipped.
     */
    public static <T> T parse(String xml, Class<T> clazz) throws Exception {
        return new Persister().read(clazz, xml, false);
    }

    /**
     * Writes obj as XML to the file at path (folders are created) and returns the XML text, or
     * null when it cannot be written.
     */
    public static String toXml(String path, Object obj) {
        try {
            StringWriter writer = new StringWriter();
            new Persister().write(obj, writer);
            String xml = writer.toString();
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(xml.getBytes());
            } finally {
                out.close();
            }
            return xml;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
