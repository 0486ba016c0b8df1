package net.velnetro.lndspd.app.photopicker;

/**
 * Whether the photo picker returns one photo at once or lets the user choose several.
 */
public enum SelectModel {
    /**
     * The picker is told the mode by ordinal, so the order of these constants matters.
     */
    SINGLE, MULTI
}
