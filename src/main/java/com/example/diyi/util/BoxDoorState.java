/*
 * Names the states a locker door, or the whole set of doors, can report during opening, pickup and
 * closing.
 */
package com.example.diyi.util;

public enum BoxDoorState {
    OPENED,//：门已打开
    CLOSED,//：门已关闭
    CANNOT_OPEN,//：门打不开
    NOT_REPLIED,//：没获取到柜门状态
    OPENING,//：正在尝试开柜门
    READY_TO_OPEN,//：等待取件，没任何操作
    STILL_OPEN,//：门仍然打开
    NOT_ALL_CLOSE,//：尝试关门的时候，发现还有几个门没关
    ALL_CLOSE,//：所有门都已关闭
}
