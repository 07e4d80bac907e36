/*
 * Also used inside the SDK between steps; for example, the init config handler implements it.
 */
package prj.iyinghun.platform.sdk.iapi;

import org.json.JSONObject;

/**
 * Hands each result of the SDK to the game: a result code and its data.
 */
public interface ICallback {
    void onFinished(int code, JSONObject data);
}
