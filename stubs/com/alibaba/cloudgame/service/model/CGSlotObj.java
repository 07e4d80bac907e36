// Stand-in for the AliYun cloud game SDK's queue state (com.alibaba.cloudgame.service.model.CGSlotObj):
// slotstate 1 queuing, 2 finished, 3 cancelled.
package com.alibaba.cloudgame.service.model;

public class CGSlotObj {
    public int slotstate;
    public int usersBefore;
    public long timeToWait;
}
