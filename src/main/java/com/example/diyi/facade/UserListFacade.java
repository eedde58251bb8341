/*
 * Static helpers that store, add, remove and clear user-list entries through a UserListDao built
 * from the Context on each call.
 */
package com.example.diyi.facade;

import android.content.Context;

import com.example.diyi.dao.UserListDao;
import com.example.diyi.net.response.UserListEntity;

import java.util.List;

/**
 * Facade for userlist dao operations.
 * Delegates to {@link UserListDao}.
 */
public class UserListFacade {

    public static void saveUserList(Context context, List<UserListEntity> users) {
        // The whole list is handed to the DAO in one insertAll call.
        new UserListDao(context).insertAll(users);
    }

    public static void removeUser(Context context, String userName, int flag) {
        // userName fills the DAO's phone parameter, and flag fills its level parameter.
        new UserListDao(context).deleteByPhoneAndLevel(userName, flag);
    }

    public static void addUser(Context context, String userName, int flag) {
        new UserListDao(context).insert(userName, flag);
    }

    public static void clearUsers(Context context) {
        new UserListDao(context).clear();
    }
}
