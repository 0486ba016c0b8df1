package net.velnetro.lndspd.app.widgets.refleshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The message list's ListView. Its only caller sets an adapter, so it adds no behaviour of its own.
 */
public class RefleshListView extends ListView {

    /**
     * All three constructors only pass through, so the view inflates from XML like a plain
     * ListView.
     */
    public RefleshListView(Context context) {
        super(context);
    }

    public RefleshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefleshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
