package com.mivorio.dev717430.app775316;

import com.flurry.android.a;
import com.flurry.android.b;

import java.util.HashMap;
import java.util.Map;

final class Analytics$1
        implements b {
    @Override
    public final void a() {
        // The package name is passed once on its own and again inside the app_launch parameters.
        a.a("package_name", "com.mivorio.dev717430.app775316");
        Map<String, String> params = new HashMap<String, String>();
        params.put("package_name", "com.mivorio.dev717430.app775316");
        a.a("app_launch", params);
    }
}
