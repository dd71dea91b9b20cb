/*
 * Turns the map of a Flutter create-home call into a typed message. fromJson fills every field
 * from its key and returns null when ObjectUtils.hasNullProp reports an unset field. Callers must
 * therefore check for null before reading the getters.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CreateHomeMsg {
    String name;
    double lon;
    double lat;
    String geoName;
    List<String> rooms;

    /**
     * Coordinates are parsed via toString, so an Integer or a Double both work; a missing one
     * throws NullPointerException. A missing name, geoName or rooms gives null.
     */
    @SuppressWarnings("unchecked")
    public static CreateHomeMsg fromJson(Map<String, Object> json) {
        CreateHomeMsg res = new CreateHomeMsg();
        // A value that is not a String throws ClassCastException.
        res.name = (String) json.get("name");
        // Example: Integer 120 becomes "120" and then 120.0, and a String "120.5" parses too. Text
        // that is not a number throws NumberFormatException.
        res.lon = Double.parseDouble(Objects.requireNonNull(json.get("lon")).toString());
        res.lat = Double.parseDouble(Objects.requireNonNull(json.get("lat")).toString());
        res.geoName = (String) json.get("geoName");
        res.rooms = (List<String>) json.get("rooms");
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public String getName() {
        return name;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public String getGeoName() {
        return geoName;
    }

    public List<String> getRooms() {
        return rooms;
    }
}
