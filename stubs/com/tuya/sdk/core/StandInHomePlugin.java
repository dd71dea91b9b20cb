// Stand-in for the Tuya SDK's home module as PluginManager hands it out: its data settings.
package com.tuya.sdk.core;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.model.HomeCacheModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.StandInCloud;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.interior.api.ITuyaHomePlugin;

public class StandInHomePlugin implements ITuyaHomePlugin, ITuyaHomeDataManager {
    private volatile boolean autoLoadPanelInfo = true;

    @Override
    public ITuyaHomeDataManager getDataInstance() {
        return this;
    }

    @Override
    public boolean shouldAutoLoadPanelInfo() {
        return autoLoadPanelInfo;
    }

    public void setAutoLoadPanelInfo(boolean autoLoadPanelInfo) {
        this.autoLoadPanelInfo = autoLoadPanelInfo;
    }

    // The home's data as StandInCloud has it now (as if the phone's cache kept in step),
    // made into a HomeBean by the SDK's own home cache model.
    @Override
    public HomeBean getHomeBean(long homeId) {
        HomeCacheModel model = new HomeCacheModel();
        try {
            model.saveHomeDataToLocalCompat(homeId, (TuyaListDataBean) StandInCloud.get().answer("home.detail",
                    Business.params("homeId", homeId)), null);
        } catch (StandInCloud.Failure noSuchHome) {
            return null;
        }
        return model.getHomeBean(homeId);
    }
}
