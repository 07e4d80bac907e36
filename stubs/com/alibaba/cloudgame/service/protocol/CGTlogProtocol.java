// Stand-in for the AliYun cloud game SDK's log hook (com.alibaba.cloudgame.service.protocol.CGTlogProtocol):
// the app registers an implementation with CloudGameService and the SDK writes its log lines to it.
package com.alibaba.cloudgame.service.protocol;

public interface CGTlogProtocol {
    void log(String tag, String msg);
}
