/*
 * Copies a home-update map into an UpgradeHomeMsg, setting the home id and cover flag here and the
 * name, location and rooms fields inherited from CreateHomeMsg, with no null screening.
 */
package com.norrotia.tuya.msg.fromflutter;

import java.util.List;
import java.util.Map;

public class UpgradeHomeMsg extends CreateHomeMsg {

  boolean cover;

  public long getHomeId() {
    return homeId;
  }

  public boolean isCover() {
    return cover;
  }

  public void setCover(boolean cover) {
    this.cover = cover;
  }

  public void setHomeId(long homeId) {
    this.homeId = homeId;
  }

  long homeId;

  public static UpgradeHomeMsg fromJson(Map<String, Object> data) {
    UpgradeHomeMsg upgradeHomeMsg = new UpgradeHomeMsg();
    // Parsing the text form accepts the id whether it arrives as an Integer, a Long or a string,
    // so Integer 42 becomes 42L.
    upgradeHomeMsg.homeId = Long.parseLong(data.get("homeId").toString());
    upgradeHomeMsg.cover = (Boolean) data.get("cover");
    upgradeHomeMsg.name = (String) data.get("name");
    upgradeHomeMsg.lon = (Double) data.get("lon");
    upgradeHomeMsg.lat = (Double) data.get("lat");
    upgradeHomeMsg.geoName = (String) data.get("geoName");
    upgradeHomeMsg.rooms = (List) data.get("rooms");
    return upgradeHomeMsg;
  }
}
