// Stand-in for the Tuya SDK's base of a component (an SDK module that PluginManager hands out): the
// module is set up with the application and names the modules it needs.
package com.tuya.sdk.core;

import android.app.Application;

public abstract class AbstractComponentService {
    public abstract void init(Application app);

    public abstract void dependencies();
}
