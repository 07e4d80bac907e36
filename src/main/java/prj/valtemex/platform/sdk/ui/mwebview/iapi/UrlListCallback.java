package prj.valtemex.platform.sdk.ui.mwebview.iapi;

public interface UrlListCallback {
    void onUrlsResult(String[] extFilters);
}
