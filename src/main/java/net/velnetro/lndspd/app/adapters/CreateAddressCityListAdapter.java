/*
 * Lists the cities of a CityBean for address entry, marking one as selected with a highlight text
 * color and a visible mark icon. A row counts as selected when its index equals the position given
 * at construction or its name equals the given name, so either value can mark it. Rows reuse their
 * views through a ViewHolder kept in the view tag.
 */
package net.velnetro.lndspd.app.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.CityBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;

public class CreateAddressCityListAdapter extends MyBaseAdapter {

    private CityBean cityBean;
    /**
     * Set only by the constructor, so the selection stays fixed for the adapter's life; a
     * different selection needs a new adapter.
     */
    private int selectedPosition;
    private String selectedName;
    public CreateAddressCityListAdapter(CityBean cityBean, int sPosition, String name) {

        this.cityBean = cityBean;
        this.selectedPosition = sPosition;
        this.selectedName = name;
    }

    @Override
    public int getCount() {
        // getRows() must not return null; its size is the row count.
        return cityBean.getRows().size();
    }

    @Override
    public Object getItem(int position) {
        return cityBean.getRows().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView  ==  null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_address_spinear_iadapter_tem, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.city_name);
            holder.markView = (ImageView) convertView.findViewById(R.id.city_view);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        try{
            // A null city name skips all styling, so the row keeps any text, color and mark that a
            // recycled view already had.
            if(cityBean.getRows().get(position).getCityName() != null){
                holder.nameView.setText(cityBean.getRows().get(position).getCityName());
                // Either test marks the row. For example, a position of 2 and a name matching row
                // 5 highlight both rows 2 and 5. A null selectedName throws here for positions
                // that don't match, and the catch leaves that row unstyled.
                if(selectedPosition == position || selectedName.equals(cityBean.getRows().get(position).getCityName())){
                    holder.nameView.setTextColor(Color.parseColor("#df3031"));
                    holder.markView.setVisibility(View.VISIBLE);
                } else{
                    // The default color and hidden mark are set explicitly because a recycled row
                    // may have been highlighted.
                    holder.nameView.setTextColor(Color.parseColor("#333333"));
                    holder.markView.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
    static class ViewHolder{
        ImageView markView;
        TextView nameView;
    }
}
