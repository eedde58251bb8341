/*
 * Holds four strings: a bucket name, a file path, a sub folder and a QNToken, each with a plain
 * getter and setter and no checks.
 */
package com.example.diyi.net.response;

public class QiniuTokenEntity {


    private String BucketName;
    private String FilePath;
    /**
     * Unset until setQNToken runs, so getQNToken returns null on a fresh instance.
     */
    private String QNToken;
    private String SubFolder;

    public String getBucketName() {
        return BucketName;
    }

    public String getFilePath() {
        return FilePath;
    }

    public String getQNToken() {
        return QNToken;
    }

    public String getSubFolder() {
        return SubFolder;
    }

    public void setBucketName(String bucketName) {
        BucketName = bucketName;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public void setQNToken(String qNToken) {
        QNToken = qNToken;
    }

    public void setSubFolder(String subFolder) {
        SubFolder = subFolder;
    }
}
