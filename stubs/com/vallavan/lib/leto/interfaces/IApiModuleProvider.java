// Stand-in for the game SDK's IApiModuleProvider (com.vallavan.lib.leto.interfaces): installs a set of
// JS-API modules into a module manager.
package com.vallavan.lib.leto.interfaces;

import android.content.Context;

public interface IApiModuleProvider {
    void installModules(IApiModuleManager moduleManager, Context context);
}
