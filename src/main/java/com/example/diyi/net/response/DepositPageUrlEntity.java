/*
 * Holds two QR code URL strings, one for login and one for taking an item, stored and returned as
 * given with no check on their form.
 */
package com.example.diyi.net.response;

public class DepositPageUrlEntity {
    /**
     * QrcodeLoginUrl : }efvywgdvza
     * QrcodeTakeUrl : -5393129
     */

    private String QrcodeLoginUrl;
    private String QrcodeTakeUrl;

    public String getQrcodeLoginUrl() {
        return QrcodeLoginUrl;
    }

    public String getQrcodeTakeUrl() {
        return QrcodeTakeUrl;
    }

    public void setQrcodeLoginUrl(String qrcodeLoginUrl) {
        QrcodeLoginUrl = qrcodeLoginUrl;
    }

    public void setQrcodeTakeUrl(String qrcodeTakeUrl) {
        QrcodeTakeUrl = qrcodeTakeUrl;
    }
}
