// Stand-in for the game SDK's IApiModuleManager (com.vallavan.lib.leto.interfaces): the registry of the
// JS-API modules of a game container.
package com.vallavan.lib.leto.interfaces;

import com.vallavan.lib.leto.api.AbsModule;

public interface IApiModuleManager {
    void add(AbsModule module);
}
