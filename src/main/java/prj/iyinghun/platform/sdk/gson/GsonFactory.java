/*
 * Builds a Gson whose boxed Integer and primitive int fields both read and write through
 * IntegerTypeAdapter, so each gets the lenient conversion.
 */
package prj.iyinghun.platform.sdk.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonFactory {
    public static Gson create() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Integer.class, new IntegerTypeAdapter());
        gsonBuilder.registerTypeAdapter(Integer.TYPE, new IntegerTypeAdapter());
        return gsonBuilder.create();
    }
}
