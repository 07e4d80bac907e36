// Stand-in for the AliYun cloud game SDK's service registry (com.alibaba.cloudgame.service.CloudGameService).
package com.alibaba.cloudgame.service;

import java.util.HashMap;

public class CloudGameService {

    private static final HashMap<Class<?>, Object> services = new HashMap<>();

    public static <T> void registerService(Class<T> cls, T service) {
        services.put(cls, service);
    }

    public static <T> T getService(Class<T> cls) {
        return cls.cast(services.get(cls));
    }
}
