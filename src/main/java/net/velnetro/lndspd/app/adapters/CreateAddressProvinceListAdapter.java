/*
 * Lists the provinces of a ProvinceBean in the shared address-entry row layout, showing each name
 * and highlighting the selected province with a text color and a visible mark. The constructor's
 * position and name both identify the selection, and a row matching either one is highlighted.
 * Each row view keeps its child views in a ViewHolder stored as its tag.
 */
package net.velnetro.lndspd.app.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.ProvinceBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;

public class CreateAddressProvinceListAdapter extends MyBaseAdapter {

    /**
     * Fixed after construction, so a new selection needs a new adapter.
     */
    private int selectedPosition;
    private String selectedName;
    private ProvinceBean provinceBean;
    public CreateAddressProvinceListAdapter(ProvinceBean provinceBean, int sPosition, String name) {
        this.provinceBean = provinceBean;
        this.selectedPosition = sPosition;
        this.selectedName = name;
    }

    @Override
    public int getCount() {
        // getRows() must not return null; its size is the row count.
        return provinceBean.getRows().size();
    }

    @Override
    public Object getItem(int position) {
        return provinceBean.getRows().get(position);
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
            // With a null province name nothing is set, so a recycled row keeps its earlier text,
            // color and mark.
            if(provinceBean.getRows().get(position).getProvinceName() != null){
                holder.nameView.setText(provinceBean.getRows().get(position).getProvinceName());
                // Matching is by index or by name: a position of 1 and a name equal to row 4's
                // name highlight rows 1 and 4. A null selectedName throws for positions that don't
                // match, and the exception is only logged.
                if(selectedPosition == position || selectedName.equals(provinceBean.getRows().get(position).getProvinceName())){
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
