/*
 * Lists the districts of a DistrictBean in the same address-entry row layout used for cities,
 * highlighting the selected district with a text color and a visible mark. The selection given to
 * the constructor is matched by index or by district name, so either value marks a row. Each row
 * view keeps its two child views in a ViewHolder stored as its tag.
 */
package net.velnetro.lndspd.app.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.DistrictBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;

public class CreateAddressDistrictListAdapter extends MyBaseAdapter {

    private DistrictBean districtBean;
    /**
     * Fixed after construction, so a new selection needs a new adapter.
     */
    private int selectedPosition;
    private String selectedName;
    public CreateAddressDistrictListAdapter(DistrictBean districtBean, int sPostion, String name) {
        this.districtBean = districtBean;
        this.selectedPosition = sPostion;
        this.selectedName = name;
    }

    @Override
    public int getCount() {
        // getRows() must not return null; its size is the row count.
        return districtBean.getRows().size();
    }

    @Override
    public Object getItem(int position) {
        return districtBean.getRows().get(position);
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
            // With a null district name nothing is set, so a recycled row keeps its earlier text,
            // color and mark.
            if(districtBean.getRows().get(position).getDistrictName() != null){
                holder.nameView.setText(districtBean.getRows().get(position).getDistrictName());
                // Both tests can match different rows: a position of 0 and a name matching row 3
                // highlight rows 0 and 3. A null selectedName throws for positions that don't
                // match, and the exception is only logged.
                if(selectedPosition == position || selectedName.equals(districtBean.getRows().get(position).getDistrictName())){
                    holder.nameView.setTextColor(Color.parseColor("#df3031"));
                    holder.markView.setVisibility(View.VISIBLE);
                }else{
                    // Resetting the color and hiding the mark clears any highlight left from a
                    // recycled row.
                    holder.nameView.setTextColor(Color.parseColor("#333333"));
                    holder.markView.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
    public class ViewHolder{
        TextView nameView;
        ImageView markView;
    }
}
