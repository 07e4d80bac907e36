/*
 * Routes log lines from the cloud game library to BnLog at debug level, keeping their tags.
 */
package prj.iyinghun.platform.sdk.aliyungame;

import com.alibaba.cloudgame.service.protocol.CGTlogProtocol;

import prj.iyinghun.platform.sdk.common.BnLog;

/**
 * 云游戏日志实现, 输出到 BnLog
 */
public class CGTlogAdapter implements CGTlogProtocol {

    @Override
    public void log(String tag, String msg) {
        BnLog.d(tag, msg);
    }
}
