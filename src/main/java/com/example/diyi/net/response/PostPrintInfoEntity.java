package com.example.diyi.net.response;

/**
 * 寄件打印信息
 */
public class PostPrintInfoEntity {
}
