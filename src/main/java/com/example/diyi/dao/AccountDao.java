/*
 * Stores and reads login accounts in the a_account table through the shared
 * SmartBoxDatabaseHelper. saveAccount deletes any row with the same userAccount before it inserts,
 * so after it runs that account has a single row. Each read opens a readable database, runs a
 * parameterized query, maps rows through cursorToAccount and closes the cursor before returning.
 * Updates and deletes match on userAccount and change nothing when no row matches.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.domain.Account;
import com.example.diyi.net.response.LoginEntity;

import java.util.ArrayList;
import java.util.List;

public class AccountDao {
    /**
     * Obtained from the helper's getInstance; every method opens its database from it on each call
     * and keeps no other state.
     */
    private SmartBoxDatabaseHelper dbHelper;

    public AccountDao(Context context) {
        dbHelper = SmartBoxDatabaseHelper.getInstance(context);
    }

    /**
     * 保存登录用户信息
     */
    public void saveAccount(LoginEntity dto,String expressCompany,String usualCompany,int accountStatus) {
        SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
        // Clears the existing row for this account so that the insert below replaces it instead of
        // adding a second row for the same userAccount.
        writeDb.execSQL("DELETE FROM a_account WHERE userAccount = ?",new String[]{dto.getUserAccount()});
        // Values are bound as strings in column order. A null userName is stored as "", IcNumbers
        // is always written as "", and accountStatus is stored in the userType column. Numbers
        // pass through String.valueOf, so a fee of 0 is bound as "0".
        writeDb.execSQL("insert into a_account (userAccount,userPassword,userName,userExpressCompany,overTime,accountFee,IdNumbers,IcNumbers,expressCompany,usualcompany,userType)"
                + "values(?,?,?,?,?,?,?,?,?,?,?)", new String[] { dto.getUserAccount(), dto.getUserPassword(),
                dto.getUserName()==null?"":dto.getUserName(), dto.getUserExpressCompany(), String.valueOf(dto.getOverTime()), String.valueOf(dto.getAccountFee()),
                dto.getIdNumbers(),"",expressCompany,usualCompany, String.valueOf(accountStatus) });
    }

    /**
     * 获取账户信息
     */
    public Account getAccount(String account) {
        SQLiteDatabase writeDb = dbHelper.getReadableDatabase();
        Cursor cursor = writeDb.rawQuery("select * from a_account where userAccount = ?",new String[]{account});

        Account dto = null;

        // moveToFirst is false when no row matches, so the method then returns null. Only the
        // first matching row is mapped.
        if (cursor.moveToFirst()) {
            dto = cursorToAccount(cursor);
        }
        cursor.close();
        return dto;
    }

    /**
     * 获取常用快递公司
     */
    public String getUsualCompany(String account) {
        SQLiteDatabase writeDb = dbHelper.getReadableDatabase();
        Cursor cursor = writeDb.rawQuery("select * from a_account where userAccount = ?",new String[]{account});
        // Stays "" when the account has no row, so callers get an empty string rather than null.
        String usualCompany = "";
        if (cursor.moveToFirst()) {
            usualCompany= cursor.getString(cursor.getColumnIndex("usualcompany"));
        }
        cursor.close();
        return usualCompany;
    }

    /**
     * 删除用户
     */
    public void deleteAccount(String account) {
        SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
        writeDb.execSQL("DELETE FROM a_account WHERE userAccount = ?",new String[]{account});
    }

    /**
     * 获取所有用户信息
     */
    public List<Account> getAllAccounts() {
        SQLiteDatabase writeDb = dbHelper.getReadableDatabase();
        List<Account> allAccounts = new ArrayList<>();
        Cursor cursor = writeDb.rawQuery("SELECT * FROM a_account",new String[]{});

        // Using do-while after moveToFirst reads the first row too. An empty table skips the loop
        // and returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                Account account = cursorToAccount(cursor);
                allAccounts.add(account);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return allAccounts;
    }

    /**
     * 清空用户表
     */
    public void clearAccounts() {
        SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
        writeDb.execSQL("DELETE FROM a_account");
    }

    /**
     * 更新账户余额
     */
    public void updateAccountFee(String userAccount, String today) {
        SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
        // The value passed as today is written into accountFee for the matching account.
        writeDb.execSQL("update a_account set accountFee = ? where userAccount = ?",new String[]{today,userAccount});
    }

    /**
     * Reads columns by name, so it works with select * in any column order. The caller must
     * already have moved the cursor onto a row.
     */
    private Account cursorToAccount(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String userAccount = cursor.getString(cursor.getColumnIndex("userAccount"));
        String userPassword = cursor.getString(cursor.getColumnIndex("userPassword"));
        String userName = cursor.getString(cursor.getColumnIndex("userName"));
        String userExpressCompany = cursor.getString(cursor.getColumnIndex("userExpressCompany"));
        int overTime = cursor.getInt(cursor.getColumnIndex("overTime"));
        int accountFee = cursor.getInt(cursor.getColumnIndex("accountFee"));
        String idNumbers = cursor.getString(cursor.getColumnIndex("IdNumbers"));

        String IcNumbers = cursor.getString(cursor.getColumnIndex("IcNumbers"));
        String expressCompany = cursor.getString(cursor.getColumnIndex("expressCompany"));

        String usualcompany = cursor.getString(cursor.getColumnIndex("usualcompany"));
        int userType = cursor.getInt(cursor.getColumnIndex("userType"));
        // The eleven constructor arguments follow the same order as the columns in the insert in
        // saveAccount.
        Account account = new Account(userAccount,userPassword,userName,userExpressCompany,overTime,accountFee,idNumbers,IcNumbers,expressCompany,usualcompany,userType);
        return account;
    }

    /**
     * 更新常用快递公司
     */
    public void updateUsualCompany(String account,String usualCompany) {
        SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
        // Matches on userAccount only. An account with no row leaves the table unchanged.
        writeDb.execSQL("update a_account set usualcompany = ? where userAccount = ?",new String[]{usualCompany,account});
    }

}
