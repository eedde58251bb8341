/*
 * Base of the socket message objects; socketType is fixed at construction: 0 for SocketConnectVO,
 * 1 for SocketConnectNewVO.
 */
package com.example.diyi.vo;

public class BaseSocketConnectVO {

    private int socketType;

    public BaseSocketConnectVO(int socketType) {
        this.socketType = socketType;
    }

    public int getSocketType() {
        return socketType;
    }
}
