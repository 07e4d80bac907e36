// Stand-in for the AliYun cloud game SDK's input device kinds (com.alibaba.cloudgame.service.model.CGHid).
package com.alibaba.cloudgame.service.model;

public enum CGHid {
    HID_VIRTUAL, HID_TOUCH, HID_PHYSICAL, HID_MOUSE, HID_KEYBOARD;

    public String getDesc() {
        return name().substring(4).toLowerCase();
    }
}
