/*
 * Report event kinds. Each constant's type code goes through DataType.dataFlag in
 * AbstractChannelInterfaceImpl.report, and desc is a readable label for it.
 */
package com.belrevex.access.open.fastaccess.channel.request;

/**
 * 报送事件类型, the codes are those of the core's DataType.
 */
public enum EventType {
    EnterServer(1, "进服数据"),
    LevelUp(2, "升级数据"),
    CreateRole(3, "创角色"),
    CustomerAction(4, "自定义打点");

    private int type;
    private String desc;

    EventType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
