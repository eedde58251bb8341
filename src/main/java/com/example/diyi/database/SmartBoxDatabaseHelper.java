/*
 * Creates, seeds and migrates the SQLite database that holds the box, order, photo, log, lease,
 * resource and settings tables, all through one shared SQLiteOpenHelper. getInstance hands out a
 * single helper built from the application context. The platform calls onCreate when the file has
 * no schema and onUpgrade when its stored version is below 12. onCreate builds every table at its
 * current shape and then seeds system parameters and desk types, while onUpgrade replays
 * cumulative per-version steps so older files reach the same columns. releaseInstance closes the
 * database and clears the shared helper, so the next getInstance call builds a new one.
 */
package com.example.diyi.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every table layout lives in two places: in full in onCreate for new files, and spread over the
 * version steps in onUpgrade for old ones. A column added in one place must also be added in the
 * other, and the version passed to super must be raised, or new and upgraded files end up with
 * different columns.
 */
public class SmartBoxDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared helper; null until the first getInstance call, and null again after releaseInstance.
     */
    private static SmartBoxDatabaseHelper instance = null;
    /**
     * Private, so helpers only come from getInstance. The context is wrapped in
     * ExternalDatabaseContext before SQLiteOpenHelper sees it, so that wrapper's database-path
     * handling decides where smartbox.db lives. The 12 is compared with the version stored in the
     * file: a file with no schema leads to onCreate, and a lower stored version leads to
     * onUpgrade(db, old, 12).
     */
    private SmartBoxDatabaseHelper(Context context){
        super(new ExternalDatabaseContext(context), "smartbox.db", null, 12);
    }

    /**
     * Returns the one helper for the process and builds it on first use. The method is already
     * synchronized, so the inner class lock and the second null check also run under that lock. No
     * database is opened here; that waits until a caller asks for getReadableDatabase or
     * getWritableDatabase.
     */
    public static synchronized SmartBoxDatabaseHelper getInstance(Context context) {

        if (instance == null) {
            synchronized (SmartBoxDatabaseHelper.class) {
                if (instance == null) {
                    // The application context is stored instead of the caller's, so a short-lived
                    // Activity passed in is not kept alive by the static field.
                    instance = new SmartBoxDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 创建系统设置信息
     */
    public void insertSysSettings(SQLiteDatabase db){
        // Seeds four parameter rows into d_sys_set with one execSQL each; level and upflag take
        // their column default of 0. para_name is the primary key, so running these INSERTs
        // against a table that already holds these names throws a constraint error. onCreate calls
        // this only after d_sys_set exists. The values are fixed literals, so nothing is escaped.
        String sql = "" ;
        sql = "INSERT INTO d_sys_set (para_name,para_value,para_memo) " +
                "values('OverBackTime', '3', '超期回收时间')" ;
        db.execSQL(sql) ;
        sql = "INSERT INTO d_sys_set (para_name,para_value,para_memo) " +
                "values('OverPayTime', '0', '超期收费时间')" ;
        db.execSQL(sql) ;
        sql = "INSERT INTO d_sys_set (para_name,para_value,para_memo) " +
                "values('DeviceType','五型机' , '设备类型')" ;
        db.execSQL(sql) ;
        sql = "INSERT INTO d_sys_set (para_name,para_value,para_memo) " +
                "values('AdminPassword','122016' , '后台密码')" ;
        db.execSQL(sql) ;
    }

    /**
     * Runs only for a file with no schema yet. It creates every table directly at the version 12
     * layout, including columns that older files only get through onUpgrade, and then seeds
     * d_sys_set and b_desk. SQLiteOpenHelper wraps this call in a transaction, so if any statement
     * throws, nothing is kept and onCreate runs again on the next open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {


        // 账户信息表
        String CREATE_ACCOUNT = "CREATE TABLE [a_account] (" +
                "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "[userAccount] VARCHAR(11) NOT NULL COLLATE BINARY," +
                "[userPassword] VARCHAR(32) NOT NULL COLLATE BINARY, " +
                " [userName] VARCHAR(20) NOT NULL COLLATE BINARY, " +
                " [userExpressCompany] VARCHAR(30) NOT NULL COLLATE BINARY, " +
                " [overTime] INT NOT NULL DEFAULT 0," +
                "[accountFee] INT NOT NULL DEFAULT 0," +
                " [IdNumbers] VARCHAR(32), [IcNumbers] VARCHAR(32), [expressCompany] TEXT,[usualcompany] VARCHAR(10)," +
                "[userType] SMALLINT DEFAULT 21 );";
        // userType defaults to 21 here, the same default the version 2 step gives the column on
        // older files and that both order tables use.
        db.execSQL(CREATE_ACCOUNT);

        //格口信息
        String CREATE_BOXINFO = "CREATE TABLE [b_boxinfo] ("
                + "[deviceID] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"//设备ID
                + "[boxNo] SMALLINT PRIMARY KEY NOT NULL DEFAULT 0 ,"//格口号
                + "[deskNo] SMALLINT  NOT NULL DEFAULT 0 ,"//柜号
                + "[deskAdressNo] SMALLINT  NOT NULL DEFAULT 0 ,"//中断地址
                + "[deskAB] SMALLINT  NOT NULL DEFAULT 0 ,"//AB柜门 1:A  2:B
                + "[deskBoxNo] SMALLINT  NOT NULL DEFAULT 0 ,"//柜内箱号
                + "[deskBoxNum] SMALLINT  NOT NULL DEFAULT 0 ,"//后台设置的箱号
                + "[boxType] SMALLINT  NULL DEFAULT 0 ,"//大小箱
                + "[cmd] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"//门锁驱动板
                + "[open] SMALLINT  NULL DEFAULT 0 ," //打开监视
                + "[locked] SMALLINT  NULL DEFAULT 0 ,"//锁监视
                + "[goods] SMALLINT  NOT NULL DEFAULT 0 ,"//箱内有无物品
                + "[occupy] SMALLINT  NOT NULL DEFAULT 0 ,"//占用状态
                + "[failure] SMALLINT  NOT NULL DEFAULT 0 ,"//故障置位
                + "[failuretime] SMALLINT NOT NULL DEFAULT 0 ," //故障恢复时间
                + "[leaseType] SMALLINT  NOT NULL DEFAULT 0 ," //租赁类型
                + "[startTime] INT64 NOT NULL DEFAULT 0, "
                + "[endTime] INT64 NOT NULL DEFAULT 0, "
                + "[leaseUser] VARCHAR(20) ,"
                + "[leaseStatus] SMALLINT DEFAULT 0 ,"

                + "[boxLocation] SMALLINT NOT NULL DEFAULT 0 ,"
                + "[screenBehind] SMALLINT NOT NULL DEFAULT 0 ,"
                + "[boxSize] SMALLINT NOT NULL DEFAULT 0 ,"

                + "[deskType] SMALLINT  NOT NULL DEFAULT 0 ," //格口类型
                + "[upflag] SMALLINT  NOT NULL DEFAULT 0 "//是否上传给服务器 0:未上传 1:已经上传
                + ");";

        // boxNo alone is the primary key, so a box number can appear only once across all desks;
        // deskNo and deskBoxNo place it inside a desk, and deskBoxNum holds the 1-based order that
        // the version 7 step in onUpgrade computes.
        db.execSQL(CREATE_BOXINFO);

        // 取件订单表
        String CREATE_ORDER = "CREATE TABLE [c_boxorder] ("
                + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[packageID] VARCHAR(32) NOT NULL COLLATE BINARY, "
                + "[rcvNumber] VARCHAR(11) NOT NULL COLLATE BINARY, "
                + "[operateUser] VARCHAR(11) DEFAULT 0 ,"
                + "[finalOperator] VARCHAR(11) DEFAULT 0 ,"//最终取件人
                + "[password] VARCHAR(10) NOT NULL COLLATE BINARY, "
                + "[expressCompany] VARCHAR(10) DEFAULT 0," + "[picPath] VARCHAR(100), "
                + "[picUrl] VARCHAR(100), " + "[remark] VARCHAR(20), " + "[realName] VARCHAR(10), " +
                 "[idNumbers] VARCHAR(25), " + "[castRealName] VARCHAR(10), " +
                 "[castIdCard] VARCHAR(25), " + "[castPicUrl] TEXT, " +
                 "[pickRealName] VARCHAR(10), " + "[pickIdCard] VARCHAR(25), " + "[pickPicUrl] TEXT, " +
                 "[startTime] INT64 NOT NULL DEFAULT 0, "
                + "[smsTime] INT64 NOT NULL DEFAULT 0, "
                + "[endTime] INT64 NOT NULL DEFAULT 0, [updateTime] INT64 NOT NULL DEFAULT 0, [boxNo] INT NOT NULL DEFAULT 0, "
                + "[boxType] SMALLINT  NULL DEFAULT 0, " + "[alarm] SMALLINT NOT NULL DEFAULT 0, "
                + "[pickup] SMALLINT NOT NULL DEFAULT 0, " + "[status] SMALLINT NOT NULL DEFAULT 0, "
                + "[upFlag] SMALLINT NOT NULL DEFAULT 0, " + "[smsStatus] SMALLINT NOT NULL DEFAULT 0, "
                + "[leaseStatus] SMALLINT DEFAULT 0, "
                + "[userType] SMALLINT DEFAULT 21, "
                + "[expressInClient] SMALLINT DEFAULT 1, "
                + "[preSendOrderId] VARCHAR(32));";
        // c_boxorder and c_boxorderfinish have identical column lists, and every onUpgrade step
        // that adds an order column adds it to both tables.
        db.execSQL(CREATE_ORDER);

        // 取件订单表（已取走的）
        String CREATE_ORDERFINISH = "CREATE TABLE [c_boxorderfinish] ("
                + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[packageID] VARCHAR(32) NOT NULL COLLATE BINARY, "
                + "[rcvNumber] VARCHAR(11) NOT NULL COLLATE BINARY, "
                + "[operateUser] VARCHAR(11) DEFAULT 0 ,"
                + "[finalOperator] VARCHAR(11) DEFAULT 0 ,"//最终取件人
                + "[password] VARCHAR(10) NOT NULL COLLATE BINARY, "
                + "[expressCompany] VARCHAR(10) DEFAULT 0," + "[picPath] VARCHAR(100), "
                + "[picUrl] VARCHAR(100), " + "[remark] VARCHAR(20), " + "[realName] VARCHAR(10), " +
                 "[idNumbers] VARCHAR(25), " + "[castRealName] VARCHAR(10), " +
                 "[castIdCard] VARCHAR(25), " + "[castPicUrl] TEXT, " +
                 "[pickRealName] VARCHAR(10), " + "[pickIdCard] VARCHAR(25), " + "[pickPicUrl] TEXT, " +
                 "[startTime] INT64 NOT NULL DEFAULT 0, "
                + "[smsTime] INT64 NOT NULL DEFAULT 0, "
                + "[endTime] INT64 NOT NULL DEFAULT 0, [updateTime] INT64 NOT NULL DEFAULT 0, [boxNo] INT NOT NULL DEFAULT 0, "
                + "[boxType] SMALLINT  NULL DEFAULT 0, " + "[alarm] SMALLINT NOT NULL DEFAULT 0, "
                + "[pickup] SMALLINT NOT NULL DEFAULT 0, " + "[status] SMALLINT NOT NULL DEFAULT 0, "
                + "[upFlag] SMALLINT NOT NULL DEFAULT 0, " + "[smsStatus] SMALLINT NOT NULL DEFAULT 0, "
                + "[leaseStatus] SMALLINT DEFAULT 0, "
                + "[userType] SMALLINT DEFAULT 21, "
                + "[expressInClient] SMALLINT DEFAULT 1, "
                + "[preSendOrderId] VARCHAR(32));";
        db.execSQL(CREATE_ORDERFINISH);

        // NOCASE on para_name makes both lookups and the primary key ignore ASCII letter case, so
        // 'overbacktime' collides with 'OverBackTime'.
        String CREATE_SYSSET = "CREATE TABLE [d_sys_set] ("
                + "[para_name] CHAR(32) PRIMARY KEY NOT NULL  COLLATE NOCASE,"//参数名称
                + "[para_value] CHAR(250)  NOT NULL  COLLATE NOCASE,"//参数值
                + "[para_memo] CHAR(128)  NOT NULL  COLLATE NOCASE,"//参数描述
                + "[level] SMALLINT  NOT NULL DEFAULT 0," + "[upflag]  SMALLINT  NOT NULL DEFAULT 0" + ");";
        db.execSQL(CREATE_SYSSET);

        // e_alarmlog, e_operatelog and e_operatelogfinish share this exact layout; the upload flag
        // column is spelled upflg here, unlike upflag or upFlag in other tables.
        String CREATE_ALARM_LOG = "CREATE TABLE [e_alarmlog] ("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  ,"
                + "[operatecode] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"
                + "[time] INT64  NOT NULL DEFAULT 0 ," + "[time_s] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"
                + "[modlename] TEXT  NULL  COLLATE NOCASE," + // mainservice  executecommand
                "[type] SMALLINT  NULL DEFAULT 4 ," + // 0系统1密码开门2用户开门3弹窗开门4默认
                "[description] VARCHAR(200)  NULL DEFAULT NULL COLLATE NOCASE,"
                + "[memo] VARCHAR(200)  NULL DEFAULT NULL COLLATE NOCASE,"
                + "[upflg] SMALLINT  NOT NULL DEFAULT 0 " + ");";
        db.execSQL(CREATE_ALARM_LOG);

        String CREATE_OPERATE_LOG = "CREATE TABLE [e_operatelog] ("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  ,"
                + "[operatecode] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"
                + "[time] INT64  NOT NULL DEFAULT 0 ," + "[time_s] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"
                + "[modlename] TEXT  NULL  COLLATE NOCASE," + // mainservice  executecommand
                "[type] SMALLINT  NULL DEFAULT 4 ," + // 0系统1密码开门2用户开门3弹窗开门4默认
                "[description] VARCHAR(200)  NULL DEFAULT NULL COLLATE NOCASE,"
                + "[memo] VARCHAR(200)  NULL DEFAULT NULL COLLATE NOCASE,"
                + "[upflg] SMALLINT  NOT NULL DEFAULT 0 " + ");";
        db.execSQL(CREATE_OPERATE_LOG);

        String CREATE_OPERATE_LOG_F = "CREATE TABLE [e_operatelogfinish] ("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  ,"
                + "[operatecode] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"
                + "[time] INT64  NOT NULL DEFAULT 0 ," + "[time_s] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"
                + "[modlename] TEXT  NULL  COLLATE NOCASE," + // mainservice  executecommand
                "[type] SMALLINT  NULL DEFAULT 4 ," + // 0系统1密码开门2用户开门3弹窗开门4默认
                "[description] VARCHAR(200)  NULL DEFAULT NULL COLLATE NOCASE,"
                + "[memo] VARCHAR(200)  NULL DEFAULT NULL COLLATE NOCASE,"
                + "[upflg] SMALLINT  NOT NULL DEFAULT 0 " + ");";
        db.execSQL(CREATE_OPERATE_LOG_F);

        //格口配置信息
        String CREATE_DESK_CONFIG = "CREATE TABLE [b_desk_config] ("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                +"[deskType] SMALLINT NOT NULL DEFAULT 0,"
                + "[deskName] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"//设备名称
                + "[boxNum] INT  NULL DEFAULT 0,"//总格口数
                + "[deskAB] INT  NULL DEFAULT 0,"   //AB柜
                + "[deskPlace] INT  NULL DEFAULT 0,"   //地址号
                + "[boxsize] VARCHAR(62),"//格口配置
                + "[screenBehind] SMALLINT NOT NULL DEFAULT 0,"
                +"[screenSize] SMALLINT NOT NULL DEFAULT 0,"
                +"[boardNum] SMALLINT NOT NULL DEFAULT 1,"
                + "[boxConfig] VARCHAR(100)  NOT NULL  COLLATE NOCASE);";
        // The version 7 step in onUpgrade reads b_desk_config only to count its rows, and it
        // treats that count as the highest deskNo used in b_boxinfo.
        db.execSQL(CREATE_DESK_CONFIG);


        //柜型信息
        String CREATE_DESK = "CREATE TABLE [b_desk] ("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "[deskName] VARCHAR(20)  NOT NULL,"//设备名称
                + "[totalBox] INT  NULL DEFAULT 0 ,"//总格口数
                + "[deskType] INT  NULL DEFAULT 0 ,"//设备类型
                +"[boxsize] VARCHAR(35),"//格口配置
                +"[screenBehind] SMALLINT NOT NULL DEFAULT 0 ,"
                +"[deskState] INT  NULL DEFAULT 0" + ");";
        // SQLite does not enforce the declared VARCHAR and CHAR lengths, and it gives INT64 and
        // SMALLINT integer affinity, so the sizes in these schemas never truncate or reject a
        // longer value.
        db.execSQL(CREATE_DESK);


        String CREATE_P_PHOTO = "CREATE TABLE [p_photo] ("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "[packageid] VARCHAR(32) NOT NULL COLLATE BINARY,"
                + "[takenumber] VARCHAR(11) NOT NULL COLLATE BINARY,"
                + "[receivenumber] VARCHAR(11) NOT NULL COLLATE BINARY,"
                + "[taketime] INT64 NOT NULL DEFAULT 0,"
                + "[starttime] INT64 NOT NULL DEFAULT 0,"
                + "[url] VARCHAR(100) NOT NULL,"
                + "[path] VARCHAR(100) NOT NULL,"
                + "[type] INT  NULL DEFAULT 0,"
                + "[upflag] SMALLINT  NOT NULL DEFAULT 0,"
                + "[expressCompanyId] VARCHAR(32)" + ");";
        // p_photo and p_photo_finish share one layout; expressCompanyId reaches older files
        // through the oldVersion <= 10 step.
        db.execSQL(CREATE_P_PHOTO);


        String CREATE_P_PHOTO_FINISH = "CREATE TABLE [p_photo_finish] ("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "[packageid] VARCHAR(32) NOT NULL COLLATE BINARY,"
                + "[takenumber] VARCHAR(11) NOT NULL COLLATE BINARY,"
                + "[receivenumber] VARCHAR(11) NOT NULL COLLATE BINARY,"
                + "[taketime] INT64 NOT NULL DEFAULT 0,"
                + "[starttime] INT64 NOT NULL DEFAULT 0,"
                + "[url] VARCHAR(100) NOT NULL,"
                + "[path] VARCHAR(100) NOT NULL,"
                + "[type] INT  NULL DEFAULT 0,"
                + "[upflag] SMALLINT  NOT NULL DEFAULT 0,"
                + "[expressCompanyId] VARCHAR(32)" + ");";
        db.execSQL(CREATE_P_PHOTO_FINISH);


        String CREATE_L_LIGHT_ALARM = "CREATE TABLE [l_lightalarm] ("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "[upTime] VARCHAR(10) NOT NULL,"
                + "[lights] VARCHAR(100) NOT NULL,"
                + "[upTimeValue] INT NOT NULL DEFAULT 0,"
                + "[cmd] INT NOT NULL DEFAULT 0,"
                + "[mode] INT NOT NULL DEFAULT 0,"
                + "[createTime] INT64 NOT NULL DEFAULT 0,"
                + "[status] INT  NULL DEFAULT 0" + ")";

        db.execSQL(CREATE_L_LIGHT_ALARM);

        String CREATE_B_LEASE_ORDER = "CREATE TABLE [b_lease_order] ("
                +"[leaseType] SMALLINT  NOT NULL DEFAULT 0 ,"
                +"[leaseUser] VARCHAR(10) NOT NULL,"
                +"[leaseTime] VARCHAR(15) NOT NULL,"
                +"[endTime] VARCHAR(15) NOT NULL,"
                +"[leaseStatus] SMALLINT DEFAULT 0,"
                +"[leaseInfo] TEXT"+")";
        // No key or unique constraint is declared, so identical lease rows can be stored side by
        // side.
        db.execSQL(CREATE_B_LEASE_ORDER);

        // 寄件表
        String CREATE_JIJIAN = "CREATE TABLE [b_jijian] (" +
                "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,"
                +"[boxNo] INT NOT NULL DEFAULT 0," +
                "[orderId] VARCHAR(30),"+
                "[passWord] VARCHAR(10),"+
                "[userPhone] VARCHAR(15),"+
                "[createTime] INT64 NOT NULL DEFAULT 0,"+
                "[refusedTime] INT64 NOT NULL DEFAULT 0,"+
                "[reason] VARCHAR(50),"+
                "[refusedUser] VARCHAR(15),"+
                "[status] SMALLINT NOT NULL DEFAULT 0," +
                "[upFlag] SMALLINT NOT NULL DEFAULT 0 );";
        db.execSQL(CREATE_JIJIAN);


        String CREATE_U_SE_LIST = "CREATE TABLE [u_user_list] (" +
                "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,"
                +"[phone] VARCHAR(15) NOT NULL," +
                "[level] SMALLINT NOT NULL DEFAULT 0 )";
        // Same layout that the oldVersion <= 1 step creates for older files.
        db.execSQL(CREATE_U_SE_LIST);

        //资源表
        String CREATE_Z_ZI_YUAN = "CREATE TABLE [z_zi_yuan] ("
                + "[id] INTEGER PRIMARY KEY NOT NULL ,"
                + "[advBelonged] INT NOT NULL DEFAULT 0,"
                + "[advertisingSite] INT NOT NULL DEFAULT 0,"
                + "[advertisingFileType] INT NOT NULL DEFAULT 0,"
                + "[advertisingName] VARCHAR(100) ,"
                + "[advertisingContent] VARCHAR(200) ,"
                + "[advertisingLinkType] VARCHAR(100) NOT NULL,"
                + "[advertisingFilePath] VARCHAR(100) NOT NULL,"
                + "[sort] INT NOT NULL DEFAULT 0,"
                + "[validTimeType] INT NOT NULL DEFAULT 1,"
                + "[byTime] INT NOT NULL DEFAULT 10,"
                + "[startTime]  VARCHAR(15) NOT NULL,"
                + "[endTime] VARCHAR(15) NOT NULL,"
                + "[upFlag] INT NOT NULL DEFAULT 0,"
                + "[localPath] VARCHAR(100) NOT NULL,"
                + "[downloadCount] INT NOT NULL DEFAULT 0 )";
        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid and an id given
        // on insert is stored as given. The byTime default of 10 matches the one the version 6
        // step adds.
        db.execSQL(CREATE_Z_ZI_YUAN);

        //格口事件表
        String CREATE_ORDER_EVENT= "CREATE TABLE [c_order_event] ("
                +"[packageId] VARCHAR(32) DEFAULT 0,"//包裹号
                +"[orderId] VARCHAR(32) DEFAULT 0,"//短信订单号
                +"[rcvNumber] VARCHAR(11) DEFAULT 0,"//收件人电话
                +"[operateUser] VARCHAR(11) DEFAULT 0,"//操作人员电话
                +"[password] VARCHAR(10) DEFAULT 0,"//取件码
                +"[expressCompany] VARCHAR(10) DEFAULT 0,"//物流公司

                +"[createTime] INT64 NOT NULL DEFAULT 0,"//创建时间
                + "[cellSn] INT NOT NULL DEFAULT 0,"     //格口总编号
                + "[cellId] INT NOT NULL DEFAULT 0,"//格口编号
                +"[boxType] SMALLINT  NULL DEFAULT 0,"//格口类型

                +"[eventType] SMALLINT  NULL DEFAULT 0,"//0:上传记录
                +"[pickup] SMALLINT NOT NULL DEFAULT 0,"//0：投件；1：取件
                +"[status] SMALLINT NOT NULL DEFAULT 0,"//是否成功
                +"[remoteAccountId] SMALLINT NOT NULL DEFAULT 0,"//账号

                +"[upFlag] SMALLINT NOT NULL DEFAULT 0"//是否上传给服务器 0:未上传 1:已经上传
                +");";
        db.execSQL(CREATE_ORDER_EVENT);


        //影子订单表
        String CREATE_ORDER_SHADOW= "CREATE TABLE [c_order_shadow] ("
                +"[packageId] VARCHAR(32) DEFAULT 0,"//包裹号
                +"[expressCompanyId] VARCHAR(32) DEFAULT 0,"//物流公司Id
                +"[orderId] VARCHAR(32) DEFAULT 0,"//短信订单号
                +"[rcvNumber] VARCHAR(11) DEFAULT 0,"//收件人电话
                +"[expireTime] INT64 NOT NULL DEFAULT 0,"//过期时间

                +"[password] VARCHAR(10) NOT NULL COLLATE BINARY,"//取件码
                + "[cellSn] INT NOT NULL DEFAULT 0,"     //格口总编号
                + "[cellId] INT NOT NULL DEFAULT 0,"//格口编号
                +"[status] SMALLINT NOT NULL DEFAULT 0,"//是否成功
                +"[upFlag] SMALLINT NOT NULL DEFAULT 0"//是否上传给服务器 0:未上传 1:已经上传
                +");";
        // password is NOT NULL and has no default, so any insert into c_order_shadow must supply
        // it; the other columns fall back to their defaults.
        db.execSQL(CREATE_ORDER_SHADOW);

        // Only new files get these seed rows. onUpgrade never inserts settings or desk types, so
        // defaults added to these two methods do not reach upgraded files.
        insertSysSettings(db);
        insertDefaultDesks(db);
    }

    /**
     * Each block is guarded by oldVersion <= n and none returns early, so every block from the
     * file's version onward runs in ascending order. Example: a file at version 9 runs the <= 9,
     * <= 10 and <= 11 blocks and gains preSendOrderId, expressCompanyId, deskAdressNo, boardNum
     * and the two event tables; a file at version 1 runs all eleven blocks. newVersion is not
     * read. The call runs in the helper's transaction, so one failing statement rolls back every
     * step and the file keeps its old version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Version 1 files lack u_user_list; it is created with the same columns as in onCreate.
        if (oldVersion <= 1) {  //1升2
            String CREATE_U_SE_LIST = "CREATE TABLE [u_user_list] (" +
                    "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,"
                    + "[phone] VARCHAR(15) NOT NULL," +
                    "[level] SMALLINT NOT NULL DEFAULT 0 )";
            db.execSQL(CREATE_U_SE_LIST);
        }
        // Adds userType to the account table and both order tables; existing rows read the default
        // 21.
        if(oldVersion <= 2){
            //增加类型
            String UPDATE_ACCOUNT_1 = "alter table 'a_account' add 'userType' smallint default 21";
            db.execSQL(UPDATE_ACCOUNT_1);

            String UPDATE_ACCOUNT_2 = "alter table 'c_boxorder' add 'userType' smallint default 21";
            db.execSQL(UPDATE_ACCOUNT_2);

            String UPDATE_ACCOUNT_3 = "alter table 'c_boxorderfinish' add 'userType' smallint default 21";
            db.execSQL(UPDATE_ACCOUNT_3);
        }

        if(oldVersion <=3 ){
            //添加订单收，发件人信息
            String UPDATE_ORDER_1 = "alter table 'c_boxorder' add 'realName' varchar(10)";
            // Adds realName and idNumbers to both order tables; existing rows read NULL.
            db.execSQL(UPDATE_ORDER_1);

            String UPDATE_ORDER_2 = "alter table 'c_boxorder' add 'idNumbers' varchar(25)";
            db.execSQL(UPDATE_ORDER_2);

            String UPDATE_ORDER_3 = "alter table 'c_boxorderfinish' add 'realName' varchar(10)";
            db.execSQL(UPDATE_ORDER_3);

            String UPDATE_ORDER_4 = "alter table 'c_boxorderfinish' add 'idNumbers' varchar(25)";
            db.execSQL(UPDATE_ORDER_4);
        }
        //4->5
        if (oldVersion <= 4) {//增加收发件人头像
            //投件人信息
            String UPDATE_REC_1 = "alter table 'c_boxorder' add 'castRealName' varchar(10)";
            // Adds sender and picker name, ID and picture fields to both order tables. The picture
            // columns are text on c_boxorder but varchar(100) on c_boxorderfinish; both get TEXT
            // affinity in SQLite, so the two tables store the values alike.
            db.execSQL(UPDATE_REC_1);

            String UPDATE_REC_2 = "alter table 'c_boxorder' add 'castIdCard' varchar(25)";
            db.execSQL(UPDATE_REC_2);

            String UPDATE_REC_3 = "alter table 'c_boxorder' add 'castPicUrl' text";
            db.execSQL(UPDATE_REC_3);

            //取件人信息
            String UPDATE_REC_4 = "alter table 'c_boxorder' add 'pickRealName' varchar(10)";
            db.execSQL(UPDATE_REC_4);

            String UPDATE_REC_5 = "alter table 'c_boxorder' add 'pickIdCard' varchar(25)";
            db.execSQL(UPDATE_REC_5);

            String UPDATE_REC_6 = "alter table 'c_boxorder' add 'pickPicUrl' text";
            db.execSQL(UPDATE_REC_6);


            String UPDATE_ORDERFINISH_1 = "alter table 'c_boxorderfinish' add 'castRealName' varchar(10)";
            db.execSQL(UPDATE_ORDERFINISH_1);

            String UPDATE_ORDERFINISH_2 = "alter table 'c_boxorderfinish' add 'castIdCard' varchar(25)";
            db.execSQL(UPDATE_ORDERFINISH_2);

            String UPDATE_ORDERFINISH_3 = "alter table 'c_boxorderfinish' add 'castPicUrl' varchar(100)";
            db.execSQL(UPDATE_ORDERFINISH_3);

            String UPDATE_ORDERFINISH_4 = "alter table 'c_boxorderfinish' add 'pickRealName' varchar(10)";
            db.execSQL(UPDATE_ORDERFINISH_4);

            String UPDATE_ORDERFINISH_5 = "alter table 'c_boxorderfinish' add 'pickIdCard' varchar(25)";
            db.execSQL(UPDATE_ORDERFINISH_5);

            String UPDATE_ORDERFINISH_6 = "alter table 'c_boxorderfinish' add 'pickPicUrl' varchar(100)";
            db.execSQL(UPDATE_ORDERFINISH_6);


            //广告资源表
            String CREATE_Z_ZI_YUAN = "CREATE TABLE [z_zi_yuan] ("
                    + "[id] INTEGER PRIMARY KEY NOT NULL ,"
                    + "[advBelonged] INT NOT NULL DEFAULT 0,"
                    + "[advertisingSite] INT NOT NULL DEFAULT 0,"
                    + "[advertisingFileType] INT NOT NULL DEFAULT 0,"
                    + "[advertisingName] VARCHAR(100) ,"
                    + "[advertisingContent] VARCHAR(200) ,"
                    + "[advertisingLinkType] VARCHAR(100) NOT NULL,"
                    + "[advertisingFilePath] VARCHAR(100) NOT NULL,"
                    + "[sort] INT NOT NULL DEFAULT 0,"
                    + "[validTimeType] INT NOT NULL DEFAULT 1,"
                    + "[startTime]  VARCHAR(15) NOT NULL,"
                    + "[endTime] VARCHAR(15) NOT NULL,"
                    + "[upFlag] INT NOT NULL DEFAULT 0,"
                    + "[localPath] VARCHAR(100) NOT NULL,"
                    + "[downloadCount] INT NOT NULL DEFAULT 0 )";
            // z_zi_yuan is created here without byTime; the <= 5 block adds that column next, so a
            // file at version 4 or lower ends with the same columns as onCreate.
            db.execSQL(CREATE_Z_ZI_YUAN);
        }

        //5->6
        if (oldVersion <= 5) {//增加最终操作人字段及资源表byTime字段

            String UPDATE_OPERATER_1 = "alter table 'c_boxorder' add 'finalOperator' varchar(11)  default 0";
            // finalOperator is added with default 0 on both order tables, matching onCreate.
            db.execSQL(UPDATE_OPERATER_1);

            String UPDATE_OPERATER_2 = "alter table 'c_boxorderfinish' add 'finalOperator' varchar(11)  default 0";
            db.execSQL(UPDATE_OPERATER_2);

            // SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is given; the
            // 10 meets that and becomes the value in every existing row.
            String CREATE_Z_ZI_YUAN = "alter table 'z_zi_yuan' add 'byTime' int not null default 10";
            db.execSQL(CREATE_Z_ZI_YUAN);


        }

        //6->7
        if (oldVersion <= 6) {//租赁格口
            //格口表
            String UPDATE_DESK_CONFIG_1 = "alter table 'b_boxinfo' add 'leaseType' smallint default 0";
            // Adds the lease columns to b_boxinfo; existing boxes read leaseType 0 and times of 0.
            db.execSQL(UPDATE_DESK_CONFIG_1);

            String UPDATE_DESK_CONFIG_2 = "alter table 'b_boxinfo' add 'startTime' int64 default 0";
            db.execSQL(UPDATE_DESK_CONFIG_2);

            String UPDATE_DESK_CONFIG_3 = "alter table 'b_boxinfo' add 'endTime' int64 default 0";
            db.execSQL(UPDATE_DESK_CONFIG_3);

            // 租赁订单表
            String UPDATE_LEASE_ORDER = "alter table 'b_lease_order' add 'leaseType' smallint default 0";
            db.execSQL(UPDATE_LEASE_ORDER);


            //格口表
            String UPDATE_DESK_BOX_NUM = "alter table 'b_boxinfo' add 'deskBoxNum' smallint default 0";
            db.execSQL(UPDATE_DESK_BOX_NUM);

            //格口表数据更新

            String SEARCH_DESK_CONFIG = "SELECT * FROM b_desk_config";
            // Only the row count of b_desk_config is used, and its cursor is closed before the
            // loop opens one cursor per desk.
            Cursor configCursor = db.rawQuery(SEARCH_DESK_CONFIG, new String[]{});
            int count = configCursor.getCount();
            configCursor.close();
            // i runs from 0 to count - 1 and queries deskNo i + 1, so desks 1 through count are
            // visited; boxes whose deskNo is above count keep deskBoxNum at its default 0.
            Integer i = 0 ;
            if(count != 0) {
                while (i < count) {
                    List<String> nos = new ArrayList<>();
                    // Reads one desk's deskBoxNo values in boxNo order into nos first, so the
                    // cursor is closed before the same table is updated.
                    String SEARCH_BOXINFO = "select deskBoxNo from b_boxinfo where deskNo = ? ORDER BY boxNo ASC";
                    Cursor cursor = db.rawQuery(SEARCH_BOXINFO, new String[]{String.valueOf(i + 1)});
                    if (cursor.moveToFirst()) {
                        do {
                            int deskNo = cursor.getInt(cursor.getColumnIndex("deskBoxNo"));
                            nos.add(String.valueOf(deskNo));
                        } while (cursor.moveToNext());
                    }

                    cursor.close();

                    // Sets each box's deskBoxNum to its 1-based position within the desk and
                    // resets upflag to 0, marking the row as not yet uploaded. Example: desk 2
                    // with boxNo 21, 22, 23 holding deskBoxNo 5, 3, 4 gives nos ["5","3","4"]; the
                    // updates then set deskBoxNum 1, 2, 3 on those boxes. If two boxes in one desk
                    // share a deskBoxNo, both match the WHERE clause, and the later update
                    // overwrites the earlier number.
                    for (int j = 0; j < nos.size(); j++) {
                        String UPDATE_ORDER_DESK_NUM = "update b_boxinfo set deskBoxNum = ?, upflag = 0 where deskNo = ? and deskBoxNo = ?";
                        db.execSQL(UPDATE_ORDER_DESK_NUM, new String[]{String.valueOf(j + 1), String.valueOf(i + 1), nos.get(j)});
                    }
                    i++;
                }
            }

        }


        if(oldVersion <= 7){//screenSize--格口的屏幕尺寸
            // Existing desk configurations read screenSize 0.
            String UPDATE_SCREEN_SIZE = "alter table 'b_desk_config' add 'screenSize' smallint default 0";
            db.execSQL(UPDATE_SCREEN_SIZE);
        }

        if(oldVersion <=8){
            // expressInClient defaults to 1 on both order tables, as in onCreate.
            String UPDATE_ORDER_EXPRESS_IN_CLIENT_1 = "alter table 'c_boxorder' add 'expressInClient' smallint default 1";
            db.execSQL(UPDATE_ORDER_EXPRESS_IN_CLIENT_1);
            String UPDATE_ORDER_EXPRESS_IN_CLIENT_2 = "alter table 'c_boxorderfinish' add 'expressInClient' smallint default 1";
            db.execSQL(UPDATE_ORDER_EXPRESS_IN_CLIENT_2);
        }

        if(oldVersion <=9){//预寄件订单号
            // Adds preSendOrderId to both order tables; existing rows read NULL.
            String UPDATE_ORDER_PRE_SEND_1 = "alter table 'c_boxorder' add 'preSendOrderId'  varchar(32)";
            db.execSQL(UPDATE_ORDER_PRE_SEND_1);
            String UPDATE_ORDER_PRE_SEND_2 = "alter table 'c_boxorderfinish' add 'preSendOrderId'  varchar(32)";
            db.execSQL(UPDATE_ORDER_PRE_SEND_2);
        }


        if(oldVersion <=10){//照片添加物流id
            // Adds expressCompanyId to both photo tables; existing rows read NULL.
            String UPDATE_PHOTO_EXPRESS_ID_1 = "alter table 'p_photo' add 'expressCompanyId'  varchar(32)";
            db.execSQL(UPDATE_PHOTO_EXPRESS_ID_1);
            String UPDATE_PHOTO_EXPRESS_ID_2 = "alter table 'p_photo_finish' add 'expressCompanyId'  varchar(32)";
            db.execSQL(UPDATE_PHOTO_EXPRESS_ID_2);
        }


        if(oldVersion <=11){//格口总编号
            //格口表
            String UPDATE_DESK_ADDRESS_1 = "alter table 'b_boxinfo' add 'deskAdressNo' smallint default 0";
            db.execSQL(UPDATE_DESK_ADDRESS_1);

            String UPDATE_BOARD_NUM_1 = "alter table 'b_desk_config' add 'boardNum' smallint default 1";
            db.execSQL(UPDATE_BOARD_NUM_1);

            //格口事件表
            String CREATE_ORDER_EVENT= "CREATE TABLE [c_order_event] ("
                    +"[packageId] VARCHAR(32) DEFAULT 0,"//包裹号
                    +"[orderId] VARCHAR(32) DEFAULT 0,"//短信订单号
                    +"[rcvNumber] VARCHAR(11) DEFAULT 0,"//收件人电话
                    +"[operateUser] VARCHAR(11) DEFAULT 0,"//操作人员电话
                    +"[password] VARCHAR(10) DEFAULT 0,"//取件码
                    +"[expressCompany] VARCHAR(10) DEFAULT 0,"//物流公司

                    +"[createTime] INT64 NOT NULL DEFAULT 0,"//创建时间
                    + "[cellSn] INT NOT NULL DEFAULT 0,"     //格口总编号
                    + "[cellId] INT NOT NULL DEFAULT 0,"//格口编号
                    +"[boxType] SMALLINT  NULL DEFAULT 0,"//格口类型

                    +"[eventType] SMALLINT  NULL DEFAULT 0,"//0:上传记录
                    +"[pickup] SMALLINT NOT NULL DEFAULT 0,"//0：投件；1：取件
                    +"[status] SMALLINT NOT NULL DEFAULT 0,"//是否成功
                    +"[remoteAccountId] SMALLINT NOT NULL DEFAULT 0,"//账号

                    +"[upFlag] SMALLINT NOT NULL DEFAULT 0"//是否上传给服务器 0:未上传 1:已经上传
                    +");";
            db.execSQL(CREATE_ORDER_EVENT);


            //影子订单表
            String CREATE_ORDER_SHADOW= "CREATE TABLE [c_order_shadow] ("
                    +"[packageId] VARCHAR(32) DEFAULT 0,"//包裹号
                    +"[expressCompanyId] VARCHAR(32) DEFAULT 0,"//物流公司Id
                    +"[orderId] VARCHAR(32) DEFAULT 0,"//短信订单号
                    +"[rcvNumber] VARCHAR(11) DEFAULT 0,"//收件人电话
                    +"[expireTime] INT64 NOT NULL DEFAULT 0,"//过期时间

                    +"[password] VARCHAR(10) NOT NULL COLLATE BINARY,"//取件码
                    + "[cellSn] INT NOT NULL DEFAULT 0,"     //格口总编号
                    + "[cellId] INT NOT NULL DEFAULT 0,"//格口编号
                    +"[status] SMALLINT NOT NULL DEFAULT 0,"//是否成功
                    +"[upFlag] SMALLINT NOT NULL DEFAULT 0"//是否上传给服务器 0:未上传 1:已经上传
                    +");";
            db.execSQL(CREATE_ORDER_SHADOW);

        }
    }


    /**
     * 初始化格口类型
     */
    public void insertDefaultDesks(SQLiteDatabase db){
        // Seeds b_desk with six desk types, deskType 1 through 6, each with deskState 1. The
        // numbers are written as quoted text, and the INT and SMALLINT columns convert them by
        // integer affinity, so '20' is stored as the integer 20 while boxsize stays text. b_desk
        // has an AUTOINCREMENT key and no unique constraint, so a second call adds duplicate rows
        // instead of failing; onCreate is the only caller.
        String sql = "" ;
        sql = "INSERT INTO b_desk (deskName,totalBox,deskType,deskState,boxsize,screenBehind) " +
                "values('2代20格', '20', '1','1','3221111223;3221111223','0')" ;
        db.execSQL(sql) ;

        sql = "INSERT INTO b_desk (deskName,totalBox,deskType,deskState,boxsize,screenBehind) " +
                "values('4代4格', '4', '2','1','44;44','0')" ;
        db.execSQL(sql) ;

        sql = "INSERT INTO b_desk (deskName,totalBox,deskType,deskState,boxsize,screenBehind) " +
                "values('4代30格', '30', '3','1','311111111111113;311111111111113','0')" ;
        db.execSQL(sql) ;

        sql = "INSERT INTO b_desk (deskName,totalBox,deskType,deskState,boxsize,screenBehind) " +
                "values('5代6格', '6', '4','1','111;111','0')" ;
        db.execSQL(sql) ;

        // This is the only seeded type with screenBehind 2; the others use 0.
        sql = "INSERT INTO b_desk (deskName,totalBox,deskType,deskState,boxsize,screenBehind) " +
                "values('5代21格', '21', '5','1','311111122;321111111122','2')" ;
        db.execSQL(sql) ;

        sql = "INSERT INTO b_desk (deskName,totalBox,deskType,deskState,boxsize,screenBehind) " +
                "values('5代24格', '24', '6','1','321111111122;321111111122','0')" ;
        db.execSQL(sql) ;
    }

    /**
     * 释放单例
     */
    public void releaseInstance(){
        // Although it is an instance method, it works on the static helper, so calling it through
        // any reference clears the shared one. getWritableDatabase opens the file if it is not
        // already open, which can run onCreate or onUpgrade, before close. A failure there is only
        // printed; instance is still set to null, so the next getInstance builds a new helper.
        if (instance!= null){
            try {
                SQLiteDatabase database = instance.getWritableDatabase();
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }

    }

}
