/*
 * Fetches product panel info for a list of products and hands back one combined list through a
 * callback. getAllProductPanelInfo collects the non-empty product ids. For fewer than 20 of them
 * it makes one request; otherwise it splits them into batches of up to 20, and
 * getProductPanelInfoBeanEachByBatch fires one request per batch. Every successful request stores
 * its beans in the device manager's panel-info cache. The multi-batch path builds its answer by
 * reading that cache back for all batched ids once every batch has reported. The HomeListBusiness
 * created in the constructor serves all requests of an instance.
 */
package com.tuya.sdk.home.model;

import android.text.TextUtils;

import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.home.business.HomeListBusiness;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDeviceListManager;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.ProductPanelInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.SparseBatchList;

public class ProductPanelInfoCacheModel {

    private static final String TAG = "ProductPanelInfoCacheModel";

    private HomeListBusiness mBusiness;

    public ProductPanelInfoCacheModel() {
        mBusiness = new HomeListBusiness();
    }

    /**
     * Starts one request per batch and reports once, after the last of them has answered, whatever
     * order they finish in. With at least one success the result comes from the cache. Only when
     * every batch failed does the caller get an error, carrying the code and message of the
     * failure that arrived last. A null or empty batch list is logged and nothing else happens.
     */
    private void getProductPanelInfoBeanEachByBatch(final SparseBatchList<List<String>> productListBatch, final ITuyaDataCallback<List<ProductPanelInfoBean>> callback) {
        if (productListBatch == null || productListBatch.isEmpty()) {
            L.e(TAG, "geProductPanelInfoBeanEachByBatch: productListBatch is empty, no batch!");
            return;
        }
        // A two-element array lets the anonymous callbacks bump the counts: index 0 counts
        // successes, index 1 failures. Example with 3 batches answering success, failure, success:
        // at the third answer, done 2 plus failed 1 equals 3, so the cached list is returned.
        final int[] batchCounts = {0, 0};//done, failure
        final int batchSize = productListBatch.size();
        for (int batchIndex = 0; batchIndex < batchSize; batchIndex++) {
            // SparseBatchList is walked by position: keyAt gives the batch key at that position,
            // and get looks that key up.
            int keyBatch = productListBatch.keyAt(batchIndex);
            List<String> pIds = productListBatch.get(keyBatch);
            L.d(TAG, "keyBatch: " + keyBatch + ", pIds: " + pIds.size());

            productPanelInfoBatch(pIds, new ITuyaDataCallback<List<ProductPanelInfoBean>>() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    //failure++
                    batchCounts[1]++;
                    final int done = batchCounts[0];
                    int failed = batchCounts[1];
                    if (done + failed == batchSize) {
                        // last batch failed; if earlier batches succeeded, return what is cached
                        if (done > 0) {
                            L.d(TAG, "getProductPanelInfoBeanEachByBatch last failed, but Succeeded before");
                            returnLastPanelInfoList(productListBatch, callback);
                        } else if (failed == batchSize) {
                            L.e(TAG, "getProductPanelInfoBeanEachByBatch all batch failed!!! ");
                            if (callback != null) {
                                callback.onError(errorCode, errorMessage);
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(List<ProductPanelInfoBean> panelInfoBeans) {
                    //done++
                    batchCounts[0]++;
                    int done = batchCounts[0];
                    int failed = batchCounts[1];
                    if (done + failed == batchSize) {
                        //succeeded,  接口调成功了，数据更新了
                        L.d(TAG, "getProductPanelInfoBeanEachByBatch last succeed");
                        returnLastPanelInfoList(productListBatch, callback);
                    }
                }
            });
        }

    }

    /**
     * Requests panel info for one set of ids. On success each returned bean is put into the device
     * manager's cache before the callback runs, which is what lets returnLastPanelInfoList find it
     * later. A null result is passed on as an empty list. On failure the response's error code and
     * message are forwarded.
     */
    private void productPanelInfoBatch(List<String> productIds, final ITuyaDataCallback<List<ProductPanelInfoBean>> callback) {
        mBusiness.getPanelInfoBeanBatch(productIds, new Business.ResultListener<ArrayList<ProductPanelInfoBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<ProductPanelInfoBean> apiResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<ProductPanelInfoBean> apiResult, String apiName) {
                ITuyaDeviceListManager deviceManager = PluginManager.service(ITuyaDevicePlugin.class).getTuyaSmartDeviceInstance();
                if (apiResult != null && apiResult.size() > 0) {
                    for (ProductPanelInfoBean panelInfoBean : apiResult) {
                        deviceManager.putDeviceProductPanelInfoBean(null, panelInfoBean);
                    }
                }
                // No beans is an answer too: an empty list.
                if (callback != null) {
                    callback.onSuccess(apiResult != null ? apiResult : new ArrayList<>());
                }
            }
        });
    }

    /**
     * Builds the answer from the cache rather than from the request results. All ids of all
     * batches are flattened in batch order and each is looked up; ids with no cached bean are left
     * out. The callback gets a list, possibly empty.
     */
    private void returnLastPanelInfoList(SparseBatchList<List<String>> productListBatch, final ITuyaDataCallback<List<ProductPanelInfoBean>> callback) {
        List<ProductPanelInfoBean> panelInfoList = new ArrayList<>();
        final int size = productListBatch.size();
        List<String> productIds = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            int key = productListBatch.keyAt(i);
            List<String> ids = productListBatch.get(key);
            if (ids != null) {
                productIds.addAll(ids);
            }
        }

        ITuyaDeviceListManager deviceManager = PluginManager.service(ITuyaDevicePlugin.class).getTuyaSmartDeviceInstance();
        for (String productId : productIds) {
            ProductPanelInfoBean infoBean = deviceManager.getDeviceProductPanelInfoBean(productId);
            if (infoBean != null) {
                panelInfoList.add(infoBean);
            }
        }
        if (callback != null) {
            callback.onSuccess(panelInfoList);
        }
    }


    /**
     * Null or empty input answers at once with an empty list. Ids are kept twice: productIds holds
     * all of them for the single-request path, while pIds is the batch being filled and is handed
     * over as an unmodifiable list each time it reaches 20.
     */
    public void getAllProductPanelInfo(List<ProductBean> productBeen, final ITuyaDataCallback<List<ProductPanelInfoBean>> callback) {
        if (productBeen == null || productBeen.size() <= 0) {
            // No products, no panels: the caller still gets its answer, an empty list.
            if (callback != null) {
                callback.onSuccess(new ArrayList<>());
            }
            return;
        }
        L.d(TAG, "getAllProductPanelInfo:" + productBeen.size());
        List<String> productIds = new ArrayList<>();
        List<String> pIds = new ArrayList<>(20);
        SparseBatchList<List<String>> batchList = new SparseBatchList<>();
        // Key for the next full batch, starting at 1. It stays 1 only while fewer than 20 ids have
        // been gathered.
        int batch = 1;
        for (ProductBean bean : productBeen) {
            // Products with an empty id are skipped and count toward no batch.
            if (!TextUtils.isEmpty(bean.getId())) {
                productIds.add(bean.getId());
                pIds.add(bean.getId());
                if (pIds.size() >= 20) {
                    L.d(TAG, "batch Sufficient, Dump to SparseArrayCompat. pIds.size(): ." + pIds.size());
                    batchList.put(batch++, Collections.unmodifiableList(pIds));
                    pIds = new ArrayList<>(20);
                }
            }
        }

        // Fewer than 20 ids means one request whose result is passed on unchanged; for example, 7
        // ids leave batch at 1 and pIds with 7 entries. When every product id is empty, batch is 1
        // and pIds is empty, so neither branch runs and no request is made.
        if (batch == 1 && !pIds.isEmpty()) {
            L.d(TAG, "a batch to get ProductPanelInfoBatch ");
            productPanelInfoBatch(productIds, new ITuyaDataCallback<List<ProductPanelInfoBean>>() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onError(errorCode, errorMessage);
                    }
                }

                @Override
                public void onSuccess(List<ProductPanelInfoBean> panelInfoBeans) {
                    //返回一个完整的列表
                    if (callback != null) {
                        callback.onSuccess(panelInfoBeans);
                    }
                }
            });
        } else if (batch > 1) {
            // With 20 or more ids, the partial tail, if any, becomes the last batch under the
            // current key. Example: 45 ids fill keys 1 and 2 with 20 each and leave batch at 3,
            // and the remaining 5 go under key 3, giving three requests. Exactly 40 ids give two
            // batches and no tail.
            if (!pIds.isEmpty()) {
                batchList.put(batch, Collections.unmodifiableList(pIds));
            }
            L.d(TAG, batchList.size() + " batch to get ProductPanelInfoBatch ");
            getProductPanelInfoBeanEachByBatch(batchList, new ITuyaDataCallback<List<ProductPanelInfoBean>>() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onError(errorCode, errorMessage);
                    }
                }

                @Override
                public void onSuccess(List<ProductPanelInfoBean> panelInfoBeans) {
                    if (callback != null) {
                        callback.onSuccess(panelInfoBeans);
                    }
                }
            });
        }

    }

}
