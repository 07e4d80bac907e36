package prj.iyinghun.platform.sdk.ui.mwebview.iapi;

/**
 * URL拦截器接口
 * 用于处理特定URL的拦截逻辑
 */
public interface UrlInterceptor {
    /**
     * 判断URL是否需要拦截
     *
     * @param url 要检查的URL
     * @return true表示需要拦截，false表示不拦截
     */
    boolean shouldIntercept(String url);
}
