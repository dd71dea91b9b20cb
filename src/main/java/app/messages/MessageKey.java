/*
 * Lists every message key; each constant needs an entry in all four LocalizedStrings tables, or
 * getMessage returns an empty string for it.
 */
package app.messages;

public enum MessageKey {
    // 通用
    common_network_useless,
    // AR
    ar_open_camera_fail,
    ar_need_camera_pre,
    ar_low_level,
    ar_install_first,
    ar_un_support,
    ar_upgrade_app_first,
    ar_start_ar_fail,
    ar_android_low,
    ar_opengl_low,
    ar_load_assets_fail,
    ar_updata_download,
    // Common
    common_cancel,
    common_confirm,
    // upgrade
    upgrade_app_need_per,
    // ar
    ar_save_to_b,
    smart_mi_notifications
}
