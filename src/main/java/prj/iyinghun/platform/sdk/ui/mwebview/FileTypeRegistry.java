/*
 * Keeps one shared, fixed set of file extensions for lookup. The constructor copies each array
 * entry into a JSON object, keyed by the entry itself. hasExtension then answers by checking
 * whether the key is present.
 */
package prj.iyinghun.platform.sdk.ui.mwebview;

import org.json.JSONObject;

public final class FileTypeRegistry {
    /**
     * Entries are lowercase and have no dot, and lookups are exact key matches, so "PDF" or ".pdf"
     * is not found.
     */
    private String[] fileExtensions = new String[] {
            "exe", "pdf", "swf",// bin
            "apk",// apk
            "gz", "tgz", "tbz", // gz
            "zip", "rar", "tar", "7z",// zip
            "mp3", "ogg", "mp4a", "wav", "wma",// audio
            "mp4", "avi", "flv", "mkv"};// video

    public JSONObject json = new JSONObject();
    /**
     * Created eagerly when the class loads, so the registry is already filled when getInstance
     * first returns.
     */
    private static final FileTypeRegistry INSTANCE = new FileTypeRegistry();

    private FileTypeRegistry() {
        fillRegistry();
    }

    public static FileTypeRegistry getInstance(){
        return INSTANCE;
    }

    private void fillRegistry() {
        try {
            for (int i = 0; i < fileExtensions.length; i++) {
                json.put(fileExtensions[i], fileExtensions[i]);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

    }

    public boolean hasExtension(String extension) {
        if (null != json) {
            return json.has(extension);
        } else {
            return false;
        }
    }
}
