/*
 * Per-desk-address result: a count, a configuration string and a done flag. The constructor starts
 * them at 0, an empty string and false, so getCompileConfig returns a non-null value until a
 * caller sets null. The fields are public, so callers can also change them without the setters.
 */
package com.example.diyi.vo;

public class CompileResult {
    public int deskAddressNo;
    public int compileNum;
    public String compileConfig;
    public boolean isCompiled;

    public CompileResult(int deskAddressNo) {
        this.deskAddressNo = deskAddressNo;
        this.compileNum = 0;
        this.compileConfig = "";
        this.isCompiled = false;
    }

    public String getCompileConfig() {
        return compileConfig;
    }

    public int getCompileNum() {
        return compileNum;
    }

    public int getDeskAddressNo() {
        return deskAddressNo;
    }

    public boolean isCompiled() {
        return isCompiled;
    }

    public void setCompileConfig(String compileConfig) {
        this.compileConfig = compileConfig;
    }

    public void setCompileNum(int compileNum) {
        this.compileNum = compileNum;
    }

    public void setCompiled(boolean compiled) {
        isCompiled = compiled;
    }

    /**
     * Writes deskAddressNo, the field that getDeskAddressNo reads.
     */
    public void setDeskAdressNo(int deskAdressNo) {
        this.deskAddressNo = deskAdressNo;
    }
}
