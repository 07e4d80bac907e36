/*
 * Holds fixed strings in the nested PathKeys class: an update tag, a data folder name, and paths
 * and file names for three features.
 */
package prj.iyinghun.platform.sdk.data;

public final class ConfigKeys {

    /**
     * Each feature pairs a folder path under /valtemex with an fx_ file name.
     */
    public final static class PathKeys {
        private static String updateTag = "update";
        private static String dataFolder = "jaltano";
        /**
         * The three paths share the /valtemex prefix and the v3 suffix, and differ only in the
         * feature segment.
         */
        private static String verifyNamePath = "/valtemex/verifyname/v3";
        private static String childPlayPath = "/valtemex/childplay/v3";
        private static String visitorLimitPath = "/valtemex/visitorlimit/v3";
        private static String verifyNameFile = "fx_verifyname";
        private static String childPlayFile = "fx_childplay";
        private static String visitorLimitFile = "fx_visitorlimit";
    }
}
