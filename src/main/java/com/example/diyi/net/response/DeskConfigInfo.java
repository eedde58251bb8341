/*
 * Describes one desk of a device: its number, name, type, a total box count and three box
 * configuration strings. DeviceInfoEntity keeps a list of these, one entry per desk.
 */
package com.example.diyi.net.response;

public class DeskConfigInfo {
    /**
     * boxTotallNum : 24
     * deskAB : 1
     * deskName : 副1桌
     * deskNo : 1002
     * deskType : 1
     * leftBoxConfig :
     * rightBoxConfig :
     * thirdBoxConfig :
     */

    private int boxTotallNum;
    private int deskAB;
    private String deskName;
    private int deskNo;
    /**
     * deskType is a String even though the sample value is 1, while deskNo is an int, so deskType
     * is compared as text, not as a number.
     */
    private String deskType;
    /**
     * The three config strings can be empty, as in the sample, or null when never set.
     */
    private String leftBoxConfig;
    private String rightBoxConfig;
    private String thirdBoxConfig;

    public int getBoxTotallNum() {
        return boxTotallNum;
    }

    public int getDeskAB() {
        return deskAB;
    }

    public String getDeskName() {
        return deskName;
    }

    public int getDeskNo() {
        return deskNo;
    }

    public String getDeskType() {
        return deskType;
    }

    public String getLeftBoxConfig() {
        return leftBoxConfig;
    }

    public String getRightBoxConfig() {
        return rightBoxConfig;
    }

    public String getThirdBoxConfig() {
        return thirdBoxConfig;
    }

    public void setBoxTotallNum(int boxTotallNum) {
        this.boxTotallNum = boxTotallNum;
    }

    public void setDeskAB(int deskAB) {
        this.deskAB = deskAB;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public void setDeskNo(int deskNo) {
        this.deskNo = deskNo;
    }

    public void setDeskType(String deskType) {
        this.deskType = deskType;
    }

    public void setLeftBoxConfig(String leftBoxConfig) {
        this.leftBoxConfig = leftBoxConfig;
    }

    public void setRightBoxConfig(String rightBoxConfig) {
        this.rightBoxConfig = rightBoxConfig;
    }

    public void setThirdBoxConfig(String thirdBoxConfig) {
        this.thirdBoxConfig = thirdBoxConfig;
    }
}
