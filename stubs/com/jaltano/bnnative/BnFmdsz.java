// Stand-in for the maker's native cipher com.jaltano.bnnative.BnFmdsz (only the members the SDK calls).
// Its transform is plain Base64 over UTF-8, so a stand-in server can encode and decode the same way:
// textDecode gives back the Base64 text the callers then decode, dataEncode gives Base64 of "userId;data"
// (the user is the cipher's key, so the server learns whose data it is).
package com.jaltano.bnnative;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BnFmdsz {

    public String textDecode(Context context, String text) {
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }

    public String dataEncode(Context context, String data, String userId) {
        return Base64.getEncoder().encodeToString((userId + ";" + data).getBytes(StandardCharsets.UTF_8));
    }
}
