// Stand-in for the Tuya SDK's HomeListBusiness: the cloud calls for a home's data and the
// products' panel info.
package com.tuya.sdk.home.business;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.bean.TuyaSecondaryListDataBean;
import com.tuya.sdk.home.presenter.TuyaGetHomeListCallback;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.sdk.bean.ProductPanelInfoBean;

import java.util.ArrayList;
import java.util.List;

public class HomeListBusiness extends Business {
    public void getHomeDetail(long homeId, TuyaGetHomeListCallback<TuyaListDataBean> callback) {
        asyncRequest("home.detail", params("homeId", homeId), TuyaListDataBean.class, listener(callback::onFailure, callback::onSuccess));
    }

    public void getHomeSecondaryData(long homeId, TuyaGetHomeListCallback<TuyaSecondaryListDataBean> callback) {
        asyncRequest("home.secondary", params("homeId", homeId), TuyaSecondaryListDataBean.class, listener(callback::onFailure, callback::onSuccess));
    }

    public void getPanelInfoBeanBatch(List<String> productIds, ResultListener<ArrayList<ProductPanelInfoBean>> listener) {
        asyncArrayList("product.panel.batch", params("productIds", productIds), ProductPanelInfoBean.class, listener);
    }
}
