/*
 * Streams an OkHttp response body to a file, reports percent progress after every chunk and can
 * unzip the result. Subclasses supply the progress, error and result handling.
 * RetrofitClient.download calls download off the main thread and then hands the file to convert.
 */
package com.example.diyi.network.download;

import com.example.diyi.util.apk.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public abstract class DownloadCallback<T> {

    /**
     * 更新下载进度
     *
     * @param progress 进度
     * @param total    总大小
     */
    public abstract void onProgress(int progress, long total);

    /**
     * 下载失败
     */
    public abstract void onError(Throwable throwable);

    /**
     * 下载完成
     */
    public void onComplete() {
    }

    public abstract int convert(T response);

    public File download(ResponseBody response, String filePath, String fileName) throws IOException {
        return download(response, filePath, fileName, false);
    }

    /**
     * Creates missing directories and overwrites dir/fileName. Streams are closed in finally, but
     * read, write and unzip errors still propagate to the caller.
     */
    public File download(ResponseBody response, String filePath, String fileName, boolean isUnZip) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fos = null;
        File file = null;
        try {
            is = response.byteStream();
            final long total = response.contentLength();
            long sum = 0;
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, fileName);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // Reports the percent of contentLength, which must be positive: 1024 of 4096 bytes
                // gives 25.
                onProgress((int) (sum * 100 / total), total);
            }
            fos.flush();
            if (isUnZip) {
                // Joins the paths without a separator, so filePath must end with one.
                FileUtils.unzip(filePath + fileName, filePath);
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
