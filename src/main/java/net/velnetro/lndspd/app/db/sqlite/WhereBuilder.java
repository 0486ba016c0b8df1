package net.velnetro.lndspd.app.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One "column op value" condition. The value is never put in the SQL text: it is kept as a
 * "?" argument, passed as a String (Boolean as "1"/"0"); SQLite's column affinity turns "1" back
 * into a number for INTEGER columns.
 */
public class WhereBuilder {
    /**
     * op is written into the SQL text, so only these operators are accepted; anything else throws.
     */
    private static final List<String> OPERATORS = Arrays.asList(
            "=", "==", "!=", "<>", "<", ">", "<=", ">=", "like", "LIKE");

    private final String clause;
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder(String column, String op, Object value) {
        // The column name is also written into the SQL text, so it must be a plain identifier.
        // user_id passes; "user id" or "t.user_id" throws.
        if (column == null || !column.matches("[A-Za-z_][A-Za-z0-9_]*") || !OPERATORS.contains(op)) {
            throw new IllegalArgumentException("bad condition: " + column + " " + op);
        }
        if (value == null) {
            // "= null" never matches in SQL, so a null value means IS NULL / IS NOT NULL.
            boolean not = "!=".equals(op) || "<>".equals(op);
            // The name is double-quoted so columns named like SQL keywords still work.
            clause = "\"" + column + "\" IS " + (not ? "NOT NULL" : "NULL");
        } else {
            clause = "\"" + column + "\" " + op + " ?";
            if (value instanceof Boolean) {
                args.add((Boolean) value ? "1" : "0");
            } else {
                // Other types go through String.valueOf, for example 42L becomes "42".
                args.add(String.valueOf(value));
            }
        }
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    /** The condition with "?" placeholders, for use after WHERE. */
    public String getClause() {
        return clause;
    }

    /** The values for the placeholders, in order. */
    public String[] getArgs() {
        // A new array on each call; it is empty for an IS NULL condition.
        return args.toArray(new String[args.size()]);
    }
}
