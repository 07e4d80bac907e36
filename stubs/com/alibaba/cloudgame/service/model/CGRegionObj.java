// Stand-in for the AliYun cloud game SDK's region entry (com.alibaba.cloudgame.service.model.CGRegionObj).
package com.alibaba.cloudgame.service.model;

public class CGRegionObj {
    public String regionId;
}
