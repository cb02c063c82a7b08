/*
 * Registers eleven API modules with the given module manager, each built from the same Context and
 * added in the order written.
 */
package com.vallavan.lib.leto;

import android.content.Context;

import androidx.annotation.Keep;

import com.vallavan.lib.leto.api.b.i;
import com.vallavan.lib.leto.api.i.d_2;
import com.vallavan.lib.leto.api.i.g;
import com.vallavan.lib.leto.api.i.j;
import com.vallavan.lib.leto.api.mgc.e;
import com.vallavan.lib.leto.interfaces.IApiModuleManager;
import com.vallavan.lib.leto.interfaces.IApiModuleProvider;

/**
 * Implements the provider hook by handing the manager one new instance of each module class;
 * nothing is cached here, so each call to installModules creates and adds a fresh set.
 */
@Keep
public class LetoBaseApiProvider implements IApiModuleProvider {
    @Override
    public void installModules(IApiModuleManager moduleManager, Context context) {

        moduleManager.add(new i(context));

        moduleManager.add(new com.vallavan.lib.leto.api.g.b_2(context));
        moduleManager.add(new com.vallavan.lib.leto.api.d.b_2(context));
        moduleManager.add(new com.vallavan.lib.leto.api.d.a_2(context));
        moduleManager.add(new d_2(context));
        moduleManager.add(new com.vallavan.lib.leto.api.i.a_2(context));
        moduleManager.add(new g(context));
        moduleManager.add(new j(context));

        moduleManager.add(new e(context));
        moduleManager.add(new com.vallavan.lib.leto.api.mgc.j(context));
        moduleManager.add(new com.vallavan.lib.leto.api.mgc.g(context));

    }
}
