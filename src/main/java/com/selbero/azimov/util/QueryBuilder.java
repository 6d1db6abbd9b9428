/*
 * Builds raw SQL text with a parallel list of string bind arguments. QueryBuilder collects
 * free-form SQL fragments, each followed by a space, and arguments in the order they are added.
 * TableQueryBuilder assembles a SELECT from its table, column, WHERE, GROUP BY, HAVING, ORDER BY
 * and LIMIT parts, and build() hands the text and argument list to a new QueryBuilder. Arguments
 * are positional, so their order must match the order of the ? placeholders in the text.
 */
package com.selbero.azimov.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class QueryBuilder {

    public static class TableQueryBuilder {

        private String table = "";
        private boolean distinct = false;
        private String[] columns = null;

        // Where
        private StringBuilder where = null;
        /**
         * Each entry fills the next ? in the WHERE text, in the order it was added.
         */
        private ArrayList<String> whereArgs = new ArrayList<>();

        private String limit = null;

        private String groupByClause = null;
        private String havingClause = null;

        private String sortOrder = null;

        public TableQueryBuilder setDistinct(boolean distinct) {
            this.distinct = distinct;
            return this;
        }

        public TableQueryBuilder setTable(String table) {
            this.table = table;
            return this;
        }

        public TableQueryBuilder appendWhere(CharSequence inWhere) {
            // Stays null until the first append, so build() leaves out WHERE entirely when nothing
            // was appended.
            if (where == null) {
                where = new StringBuilder(inWhere.length());
            }
            where.append(inWhere);
            return this;
        }

        /**
         * Appends to the WHERE clause and adds the given arguments.
         */
        public TableQueryBuilder appendWhere(CharSequence inWhere, Object... args) {
            appendWhere(inWhere);

            if ((args != null) && (args.length > 0)) {
                for (Object arg : args) {
                    // String.valueOf gives text for every argument: 42 becomes "42", and a null
                    // argument becomes the four-letter text "null", not SQL NULL.
                    whereArgs.add(String.valueOf(arg));
                }
            }


            return this;
        }

        public TableQueryBuilder setColumns(String[] columns) {
            this.columns = columns;
            return this;
        }

        public TableQueryBuilder setOrderBy(String orderBy) {
            this.sortOrder = orderBy;
            return this;
        }


        public QueryBuilder build() {

            if (TextUtils.isEmpty(groupByClause) && !TextUtils.isEmpty(havingClause)) {
                throw new IllegalArgumentException("HAVING clause without a GROUP BY");
            }


            StringBuilder query = new StringBuilder();

            // Main part of SQL
            query.append("SELECT ");

            if (distinct) {
                query.append("DISTINCT ");
            }

            // Null or zero-length columns fall back to "*", which selects every column.
            final boolean hasColumns = (columns != null) && (columns.length > 0);
            if (hasColumns) {
                appendColumns(query, columns);
            } else {
                query.append("* ");
            }
            query.append("FROM ");

            query.append(table);

            // Let's append all filters

            // Where
            if (where != null) {
                appendClause(query, " WHERE ", where.toString());
            }

            appendClause(query, " GROUP BY ", groupByClause);
            appendClause(query, " HAVING ", havingClause);
            appendClause(query, " ORDER BY ", sortOrder);
            appendClause(query, " LIMIT ", limit);

            // Example: setTable("t").appendWhere("a = ?", 5).setOrderBy("b") yields "SELECT * FROM
            // t WHERE a = ? ORDER BY b" with args ["5"]. The result holds this builder's own
            // whereArgs list, not a copy.
            return new QueryBuilder(query, whereArgs);
        }

        private void appendClause(StringBuilder s, String name, String clause) {
            // Null or empty clauses add nothing, keyword included.
            if (!TextUtils.isEmpty(clause)) {
                s.append(name);
                s.append(clause);
            }
        }


        /**
         * Add the names that are non-empty in columns to s, separating them with commas.
         */
        private void appendColumns(StringBuilder s, String[] columns) {
            int n = columns.length;
            for (int i = 0; i < n; i++) {
                String column = columns[i];
                if (!TextUtils.isEmpty(column)) {
                    // The comma depends on the index, not on what was written before: {"a", "",
                    // "b"} gives "a, b", while {"", "a"} gives ", a".
                    if (i > 0) {
                        s.append(", ");
                    }

                    s.append(column);
                }
            }
            // The trailing space keeps the column list apart from the "FROM " that build() appends
            // next.
            s.append(" ");
        }
    }

    private StringBuilder sql;
    private ArrayList<String> args;

    public QueryBuilder append(String sql) {
        // The trailing space keeps fragments apart: append("SELECT *").append("FROM t") gives
        // "SELECT * FROM t ".
        this.sql.append(sql).append(" ");
        return this;
    }

    public void addArg(String arg) {
        this.args.add(arg);
    }

    @Override
    public String toString() {
        return "SQL: " + getSql() + "\nArgs: " + Arrays.toString(getArgs());
    }

    public QueryBuilder() {
        this("");
    }

    public void appendFormat(String format, Object... args) {
        // The formatted text goes into the SQL itself, not into args, so values placed here are
        // not bound as parameters.
        append(String.format(format, args));
    }

    public String[] getArgs() {
        // Returns a new array with the arguments as they stand at the time of the call.
        return args.toArray(new String[args.size()]);
    }

    public QueryBuilder(String sql) {
        this.sql = new StringBuilder(sql);
        this.args = new ArrayList<>();
    }

    public String getSql() {
        return sql.toString();
    }

    /**
     * Keeps the given builder and list themselves, not copies.
     */
    private QueryBuilder(StringBuilder s, ArrayList<String> args) {
        this.sql = s;
        this.args = args;
    }
}
