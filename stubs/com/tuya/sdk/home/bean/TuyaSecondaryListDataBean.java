// Stand-in for the Tuya SDK's TuyaSecondaryListDataBean: the secondary data of a home, the relation
// (the home's device ids, in the home's order).
package com.tuya.sdk.home.bean;

import java.util.List;

public class TuyaSecondaryListDataBean {
    public List<String> relation;

    public List<String> getRelation() {
        return relation;
    }
}
