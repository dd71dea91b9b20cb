// Stand-in for the Tuya SDK's TuyaGetHomeListComposeCallback: the answer to a composed home request.
package com.tuya.sdk.home.presenter;

public interface TuyaGetHomeListComposeCallback<T> extends TuyaGetHomeListCallback<T> {
}
