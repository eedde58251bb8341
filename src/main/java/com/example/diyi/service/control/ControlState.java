/*
 * Holds one integer state code, set once by the constructor and read back through getState.
 */
package com.example.diyi.service.control;

/**
 * ControlState: 控制状态点定义
 */
public class ControlState {
    private int state;

    public ControlState(int state, String description) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
