package com.zalvoto.portal.device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Splits a map into its keys and its values, both in the map's order.
 */
public class MapKeyValueUtils {

    public static List<String> getKeys(LinkedHashMap<String, String> map) {
        return new ArrayList<>(map.keySet());
    }

    public static List<String> getValues(LinkedHashMap<String, String> map) {
        return new ArrayList<>(map.values());
    }
}
