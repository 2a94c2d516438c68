/*
 * Names the columns of the ad_local_ac table and builds its create statement once, in the static
 * block, through SqlBuilder.
 */
package com.elravo.sdk.db;

public final class AdLocalTable {
    public static final String TABLE_NAME = "ad_local_ac";

    public static final String COL_SLOT_ID = "slotId";

    public static final String COL_TIME = "time";

    public static final String EMPTY_COLUMN = "id";


    public static final String COL_ACTION_TYPE = "action_type";
    public static final String COL_ACTION_HASH = "action_hash";
    public static final String CREATE_TABLE_SQL;

    public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS ad_local_ac";

    static {
        SqlBuilder.SqlTableBuilder builder = SqlBuilder.createTable(TABLE_NAME);
        builder.addColumn(EMPTY_COLUMN, SqlBuilder.TYPE_TEXT);
        // Appended straight after the id column so the key clause attaches to it. The built result
        // is 'create table if not exists ad_local_ac (id text primary key, slotId text, time
        // integer, action_type text, action_hash integer)'.
        builder.sql.append(" primary key");
        CREATE_TABLE_SQL = builder.addColumn(COL_SLOT_ID, SqlBuilder.TYPE_TEXT).addColumn(COL_TIME, SqlBuilder.TYPE_INTEGER)
                .addColumn(COL_ACTION_TYPE, SqlBuilder.TYPE_TEXT).addColumn(COL_ACTION_HASH, SqlBuilder.TYPE_INTEGER).build();
    }


}
