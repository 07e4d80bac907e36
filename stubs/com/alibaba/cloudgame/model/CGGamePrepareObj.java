// Stand-in for the AliYun cloud game SDK's queue request (com.alibaba.cloudgame.model.CGGamePrepareObj).
package com.alibaba.cloudgame.model;

public class CGGamePrepareObj {
    public boolean enableCustomGamePad;
    public String token;
    public String userId;
    public int userLevel;
    public String mixGameId;
    public String region;
    public String gameSession;
    public String gameCmdParam;
}
