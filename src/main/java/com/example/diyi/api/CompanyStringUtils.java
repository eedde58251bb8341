/*
 * Builds flat comma-separated id,name strings of express companies from system or login responses,
 * and reads an input stream into a UTF-8 string.
 */
package com.example.diyi.api;

import com.example.diyi.domain.CompanyVO;
import com.example.diyi.net.response.LoginEntity;
import com.example.diyi.net.response.SystemEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CompanyStringUtils {
    public static String joinSystemExpressCompanies(SystemEntity systemEntity) {
        String expressComName;
        StringBuilder companies = new StringBuilder("");
        List<CompanyVO> list = systemEntity.getExpressCompany().getDetailsList();
        for (int i = 0; i < list.size(); i++) {
            expressComName = list.get(i).getExpressCompanyName();
            // Entries whose name is null, empty or the text null are skipped, so
            // (1,A),(2,null),(3,C) gives 1,A,3,C.
            if (expressComName == null || "".equals(expressComName) || "null".equals(expressComName)) {
                continue;
            }
            // The last index gets no trailing comma, and every other kept entry is followed by
            // one.
            if (i == list.size() - 1) {
                companies.append(list.get(i).getExpressCompanyId());
                companies.append(",");
                companies.append(expressComName);
            } else {
                companies.append(list.get(i).getExpressCompanyId());
                companies.append(",");
                companies.append(expressComName);
                companies.append(",");
            }
        }

        return companies.toString();
    }

    public static String joinLoginExpressCompanies(LoginEntity loginEntity) {
        StringBuilder companies = new StringBuilder("");
        List<CompanyVO> list = loginEntity.getExpressCompanyList();
        // A null list gives an empty string; unlike the system variant nothing is filtered, so a
        // null name is appended as the text null.
        if (list == null) {
            return "";
        }
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                companies.append(list.get(i).getExpressCompanyId());
                companies.append(",");
                companies.append(list.get(i).getExpressCompanyName());
            } else {
                companies.append(list.get(i).getExpressCompanyId());
                companies.append(",");
                companies.append(list.get(i).getExpressCompanyName());
                companies.append(",");
            }
        }

        return companies.toString();
    }

    public static String readStreamToString(InputStream inputStream) {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1, then decodes everything as UTF-8;
            // the stream is left open for the caller to close.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            String result = bos.toString("utf-8");

            return result;

        } catch (IOException e) {
            // An IOException is printed and the method returns null instead of a partial string.
            e.printStackTrace();
        }
        return null;
    }
}
