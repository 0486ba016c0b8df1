/*
 * A dialog listing strings through a StringDialogListAdapter inside a HeightLimitedListView; the
 * list and optional click listener come from the constructor and are bound in onCreate.
 */
package net.velnetro.lndspd.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;

import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.StringDialogListAdapter;

public class NoTitleListDialog extends Dialog {

    private Context context;
    private HeightLimitedListView listView;
    private StringDialogListAdapter adapter = null;
    private List<String> list;
    private AdapterView.OnItemClickListener listItemClickListener;
    public NoTitleListDialog(Context context, int theme,List<String> list,AdapterView.OnItemClickListener listener) {
        super(context, theme);
        this.context = context;
        this.list=list;
        this.listItemClickListener=listener;
        // Tapping outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Until onCreate has run the adapter is null and this does nothing; afterwards it tells the
     * adapter its data changed.
     */
    public void notifyListData(){
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_title_dialog_list);
        listView = (HeightLimitedListView)findViewById(R.id.no_title_dialog_listview);
        adapter = new StringDialogListAdapter(context, list);
        listView.setAdapter(adapter);

        // With a null listener, row taps do nothing.
        if(listItemClickListener!=null)
            listView.setOnItemClickListener(listItemClickListener);
    }

    @Override
    public void show() {
        super.show();
    }
}
