package com.jaltano.sdk.utils_sdk.oaid;

public class MiitUtilsV1022 extends MiitApi {

    private volatile static MiitUtilsV1022 bnMiitHelper;
    private int code;
    private String version = "1.0.22";

    public static MiitUtilsV1022 getInstance() {

        if (bnMiitHelper == null) {
            synchronized (MiitUtilsV1022.class) {
                if (bnMiitHelper == null)
                    bnMiitHelper = new MiitUtilsV1022();
            }
        }
        return bnMiitHelper;
    }
}
