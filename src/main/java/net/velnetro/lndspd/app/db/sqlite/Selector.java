package net.velnetro.lndspd.app.db.sqlite;

/**
 * A query on the table of one bean class, with an optional condition.
 */
public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * Only one condition is kept: a second call replaces the first rather than combining with it.
     */
    public Selector where(String column, String op, Object value) {
        // Throws IllegalArgumentException at once for a bad column name or operator.
        this.where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The condition, or null when the query takes every row. */
    public WhereBuilder getWhere() {
        return where;
    }
}
