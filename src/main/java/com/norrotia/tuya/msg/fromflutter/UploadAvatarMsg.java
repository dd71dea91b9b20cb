/*
 * Wraps the map's filePath entry as the avatar path; fromJson returns null when that entry is
 * missing.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class UploadAvatarMsg {

  String path;

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public static UploadAvatarMsg fromJson(Map<String, Object> data) {
    UploadAvatarMsg msg = new UploadAvatarMsg();
    msg.path = (String) data.get("filePath");
    if (ObjectUtils.hasNullProp(msg)) {
      return null;
    }
    return msg;
  }

}
