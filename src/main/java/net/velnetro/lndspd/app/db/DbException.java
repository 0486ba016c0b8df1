package net.velnetro.lndspd.app.db;

/**
 * Checked exception thrown by DbUtils when a database call fails.
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure available through getCause().
     */
    public DbException(Throwable cause) {
        super(cause);
    }
}
