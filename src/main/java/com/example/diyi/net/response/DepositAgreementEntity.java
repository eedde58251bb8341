/*
 * Carries the deposit agreement as two plain strings, a title and a body content, each null until
 * its setter is called.
 */
package com.example.diyi.net.response;

/**
 *@类功能描述 存件协议
 */
public class DepositAgreementEntity {

    /**
     * Content : 前期版本
     * 1.《寄件“易柜”使用条措》
     * Title : 快速入门
     */

    private String Content;
    private String Title;

    public String getContent() {
        return Content;
    }

    public String getTitle() {
        return Title;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
