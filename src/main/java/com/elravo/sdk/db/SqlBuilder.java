/*
 * Builds SQLite 'create table if not exists' statements as text. createTable starts a
 * SqlTableBuilder, whose StringBuilder already holds the prefix, table name and an opening
 * parenthesis. Each added column is written with a leading comma. build then closes the list and
 * removes the comma after the parenthesis, so build belongs after the last column.
 */
package com.elravo.sdk.db;

public final class SqlBuilder {

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_NUMERIC = "numeric";
    public static final String TYPE_INTEGER = "integer";
    public static final String TYPE_BLOB = "blob";
    public static final String TYPE_TIMESTAMP = "timestamp";

    interface SqlStatement {
        String build();
    }

    public static SqlTableBuilder createTable(String tableName) {
        return new SqlTableBuilder(tableName);
    }

    public static final class SqlTableBuilder implements SqlStatement {

        private static final String CREATE_PREFIX = "create table if not exists ";

        /**
         * Package-visible so callers such as AdLocalTable can append raw clauses like ' primary
         * key' directly after the column just added.
         */
        StringBuilder sql;

        public SqlTableBuilder(String mTableName) {
            sql = new StringBuilder();
            sql.append(CREATE_PREFIX).append(mTableName).append(" (");
        }

        public SqlTableBuilder addColumn(String columnName, String columnType) {
            sql.append(", ").append(columnName).append(" ").append(columnType);
            return this;
        }

        private SqlTableBuilder addColumnWithDefault(String columnName, String columnType, long defaultValue) {
            sql.append(", ").append(columnName).append(" ").append(columnType).append(" default ").append(defaultValue);
            return this;
        }

        private SqlTableBuilder addPrimaryKeyColumn(String columnName, String columnType) {
            addColumn(columnName, columnType);
            sql.append(" primary key");
            return this;
        }

        @Override
        public String build() {
            // Searches past the prefix for the '(, ' left by the first column. With columns a and
            // b, '... t (, a text, b text' becomes '... t (a text, b text)'. With no columns idx
            // is -1 and replace throws.
            final int idx = sql.indexOf("(, ", CREATE_PREFIX.length());
            sql = sql.append(")").replace(idx, idx + 3, "(");
            return sql.toString();
        }

    }

    private static long idCounter = System.currentTimeMillis();

    private synchronized static long nextId() {
        return idCounter++;
    }

}
