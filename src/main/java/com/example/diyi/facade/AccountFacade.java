/*
 * Static pass-through from account operations, keyed by user name, to AccountDao. Each call builds
 * a new AccountDao from the given Context and forwards its arguments unchanged, so the facade
 * keeps no state and needs no setup or call order. Results and exceptions are whatever the DAO
 * returns or throws.
 */
package com.example.diyi.facade;

import android.content.Context;

import com.example.diyi.dao.AccountDao;
import com.example.diyi.domain.Account;
import com.example.diyi.net.response.LoginEntity;

import java.util.List;

/**
 * Facade for account dao operations.
 * Delegates all DB access through AccountDao directly.
 */
public class AccountFacade {

    /**
     * The LoginEntity, usual company and usual type are saved together with the user name in one
     * DAO call.
     */
    public static void saveAccount(Context context, LoginEntity entity, String userName,
                                   String usualComp, int usualType) {
        new AccountDao(context).saveAccount(entity, userName, usualComp, usualType);
    }

    public static Account getAccount(Context context, String userName) {
        return new AccountDao(context).getAccount(userName);
    }

    public static String getUsualCompany(Context context, String userName) {
        return new AccountDao(context).getUsualCompany(userName);
    }

    public static void deleteAccount(Context context, String userName) {
        new AccountDao(context).deleteAccount(userName);
    }

    public static List<Account> getAllAccounts(Context context) {
        return new AccountDao(context).getAllAccounts();
    }

    public static void clearAccounts(Context context) {
        new AccountDao(context).clearAccounts();
    }

    public static void updateUsualCompany(Context context, String userName, String usualComp) {
        new AccountDao(context).updateUsualCompany(userName, usualComp);
    }

    /**
     * The fee arrives and is forwarded as a string, not a number.
     */
    public static void updateAccountFee(Context context, String userName,
                                        String totalCaulateFee) {
        new AccountDao(context).updateAccountFee(userName, totalCaulateFee);
    }
}
