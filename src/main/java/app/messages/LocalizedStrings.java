/*
 * Builds the translated message tables, one per language: English, Japanese, traditional Chinese
 * and simplified Chinese. Each method creates a new HashMap on every call, fills it with one
 * string per key and returns it. Messages calls each method once, when its class loads, and then
 * switches among the results. Every table currently fills all seventeen MessageKey constants, so a
 * lookup of any key finds text in whichever table is active. A new enum constant needs an entry in
 * all four methods, otherwise Messages.getMessage returns an empty string for it in the languages
 * that lack it.
 */
package app.messages;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless holder of package-private factory methods; each returned map is a fresh, mutable
 * object that belongs to the caller, so changing one does not affect later calls.
 */
class LocalizedStrings {
    /**
     * Entries are put in an order unrelated to the enum order, which has no effect because a
     * HashMap keeps no insertion order and is read only by key.
     */
    static Map<MessageKey, String> englishMessages() {
        Map<MessageKey, String> messages = new HashMap<>();
        messages.put(MessageKey.common_network_useless, "Network down");
        messages.put(MessageKey.ar_updata_download, "Updated. Download update package?");
        // The cancel key carries a skip label in every table, so changing its meaning means
        // editing all four methods together.
        messages.put(MessageKey.common_cancel, "Skip");
        messages.put(MessageKey.common_confirm, "Ok");
        messages.put(MessageKey.ar_load_assets_fail, "Failed to load model resource");
        messages.put(MessageKey.upgrade_app_need_per, "To install the application, you need to open the permission to install the application from unknown sources, please go to the settings to enable the permission");
        messages.put(MessageKey.ar_save_to_b, "Saved to album");
        messages.put(MessageKey.ar_low_level, "ARCore version outdated. Please update");
        messages.put(MessageKey.ar_install_first, "Please install ARCore");
        messages.put(MessageKey.ar_un_support, "Phone does not support AR");
        messages.put(MessageKey.ar_open_camera_fail, "Failure to access camera");
        messages.put(MessageKey.ar_need_camera_pre, "App requires permission to access the camera");
        messages.put(MessageKey.ar_upgrade_app_first, "Please update app");
        messages.put(MessageKey.ar_start_ar_fail, "AR failure");
        messages.put(MessageKey.ar_android_low, "Android version outdated");
        messages.put(MessageKey.ar_opengl_low, "OpenGL version outdated");
        messages.put(MessageKey.smart_mi_notifications, "Acme notifications");
        return messages;
    }

    /**
     * Japanese table, keyed exactly like the English one; a second put with the same key would
     * silently replace the first value, so each key must appear only once per method.
     */
    static Map<MessageKey, String> japaneseMessages() {
        Map<MessageKey, String> messages = new HashMap<>();
        messages.put(MessageKey.common_network_useless, "ネットワークが使えません");
        messages.put(MessageKey.ar_updata_download, "設備が更新されました，ダウンロードしますか？");
        messages.put(MessageKey.common_cancel, "スキップ");
        messages.put(MessageKey.common_confirm, "確定");
        messages.put(MessageKey.ar_load_assets_fail, "モデルリソースを読み込めませんでした");
        messages.put(MessageKey.upgrade_app_need_per, "アプリケーションをインストールするには、不明なソースからアプリケーションをインストールする権限を開く必要があります。設定に移動して、権限を有効にしてください");
        messages.put(MessageKey.ar_save_to_b, "ギャラリーに保存しました");
        messages.put(MessageKey.ar_low_level, "現在の ARCore バージョンが古いです。更新してからご利用ください、");
        messages.put(MessageKey.ar_install_first, "ARCore をインストールしてからご利用ください、");
        messages.put(MessageKey.ar_un_support, "お使いの端末は AR 機能に対応していません、");
        messages.put(MessageKey.ar_open_camera_fail, "カメラを起動できません");
        messages.put(MessageKey.ar_need_camera_pre, "カメラの権限が必要です");
        messages.put(MessageKey.ar_upgrade_app_first, "まずはアプリを更新してください");
        messages.put(MessageKey.ar_start_ar_fail, "AR の起動に失敗しました");
        messages.put(MessageKey.ar_android_low, "現在の Android バージョンが古いです");
        messages.put(MessageKey.ar_opengl_low, "OpenGL バージョンが古いです");
        messages.put(MessageKey.smart_mi_notifications, "Acme通知");
        return messages;
    }

    /**
     * Traditional Chinese table, which Messages selects only when the language code is exactly
     * zh_tw.
     */
    static Map<MessageKey, String> traditionalChineseMessages() {
        Map<MessageKey, String> messages = new HashMap<>();
        messages.put(MessageKey.common_network_useless, "網路不可用");
        messages.put(MessageKey.ar_updata_download, "裝置有更新，是否下載更新？");
        messages.put(MessageKey.common_cancel, "略過");
        messages.put(MessageKey.common_confirm, "確定");
        messages.put(MessageKey.ar_load_assets_fail, "加載模型資源失敗");
        messages.put(MessageKey.upgrade_app_need_per, "安裝應用需要打開安裝未知來源應用權限，請去設置中開啟權限");
        messages.put(MessageKey.ar_save_to_b, "已儲存到手機相簿");
        messages.put(MessageKey.ar_low_level, "目前 ARCore 版本過低，請先更新再使用");
        messages.put(MessageKey.ar_install_first, "請先安裝 ARCore 再使用");
        messages.put(MessageKey.ar_un_support, "目前手機不支援 AR 功能");
        messages.put(MessageKey.ar_open_camera_fail, "無法打開相機");
        messages.put(MessageKey.ar_need_camera_pre, "應用程式需要相機權限");
        messages.put(MessageKey.ar_upgrade_app_first, "請先更新應用程式");
        messages.put(MessageKey.ar_start_ar_fail, "啟動 AR 失敗");
        messages.put(MessageKey.ar_android_low, "目前 Android 版本過低");
        messages.put(MessageKey.ar_opengl_low, "OpenGL 版本過低");
        messages.put(MessageKey.smart_mi_notifications, "Acme通知");
        return messages;
    }

    /**
     * Simplified Chinese table; Messages also falls back to it for a null or unrecognised language
     * code, so it acts as the default set of strings.
     */
    static Map<MessageKey, String> simplifiedChineseMessages() {
        Map<MessageKey, String> messages = new HashMap<>();
        messages.put(MessageKey.common_network_useless, "当前网络不可用");
        messages.put(MessageKey.ar_updata_download, "设备有更新，是否下载更新？");
        messages.put(MessageKey.common_cancel, "忽略");
        messages.put(MessageKey.common_confirm, "确认");
        messages.put(MessageKey.ar_load_assets_fail, "加载模型资源失败");
        messages.put(MessageKey.upgrade_app_need_per, "安装应用需要打开安装未知来源应用权限，请去设置中开启权限");
        messages.put(MessageKey.ar_save_to_b, "已保存到手机相册");
        messages.put(MessageKey.ar_low_level, "请先更新ARCore");
        messages.put(MessageKey.ar_install_first, "请先安装ARCore");
        messages.put(MessageKey.ar_un_support, "当前手机不支持AR");
        messages.put(MessageKey.ar_open_camera_fail, "无法打开相机");
        messages.put(MessageKey.ar_need_camera_pre, "应用需要相机权限");
        messages.put(MessageKey.ar_upgrade_app_first, "请先更新应用");
        messages.put(MessageKey.ar_start_ar_fail, "启动AR失败");
        messages.put(MessageKey.ar_android_low, "当前Android版本过低");
        messages.put(MessageKey.ar_opengl_low, "OpenGL版本过低");
        messages.put(MessageKey.smart_mi_notifications, "Acme通知");
        return messages;
    }
}
