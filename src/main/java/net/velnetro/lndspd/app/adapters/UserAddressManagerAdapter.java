/*
 * Binds a member's saved postal addresses into rows with edit, set-default and delete actions.
 * Edit copies the row's fields into extras for EditMemberAddressActivity. Set-default and delete
 * call HttpMallHelper and show a progress indicator that every callback path dismisses. On
 * success, each action changes the shared rows list in place and calls notifyDataSetChanged. The
 * default flag is the string "true" or "false", and a successful set-default leaves exactly one
 * row at "true". A delete that empties the list calls the owner's DeleteListener.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.EditMemberAddressActivity;
import net.velnetro.lndspd.app.beans.UserAddressManagerBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.http.HttpMallHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.widgets.TextDialog;

public class UserAddressManagerAdapter extends MyBaseAdapter {
    private Context context;
    private ArrayList<UserAddressManagerBean.RowsBean> rows;
    /**
     * Holds the latest confirm dialog. A new one replaces it on each delete tap, and the confirm
     * handler dismisses whichever dialog this field holds when it runs.
     */
    private TextDialog dialog = null;
    /**
     * This listener is called only from a successful delete that leaves no rows.
     */
    private DeleteListener deleteListener;

    /**
     * rows is the caller's list, shared by reference. The adapter removes entries from it and
     * rewrites default flags in it directly, so the caller sees those changes.
     */
    public UserAddressManagerAdapter (ArrayList<UserAddressManagerBean.RowsBean> rows, Context context, DeleteListener deleteListener) {
        this.rows = rows;
        this.context = context;
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {

        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.useraddress_manager_listview_item, parent, false);
            holder = new MyViewHolder();
            holder.divider = convertView.findViewById(R.id.divider_view);
            holder.name = (TextView) convertView.findViewById(R.id.address_user_name);
            holder.address = (TextView) convertView.findViewById(R.id.address_user_address);
            holder.phone = (TextView) convertView.findViewById(R.id.address_user_phone_number);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.address_user_address_deleate);
            holder.defaultLabel = (TextView) convertView.findViewById(R.id.isdefault_address_tv);
            holder.editButton = (TextView) convertView.findViewById(R.id.address_user_address_edit);
            holder.defaultIcon = (ImageView) convertView.findViewById(R.id.isdefault_address_iv);
            holder.editIcon = (ImageView) convertView.findViewById(R.id.address_user_address_editiv);
            holder.defaultLayout = (RelativeLayout) convertView.findViewById(R.id.address_user_address_defultlayout);
            holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.address_user_address_deleatelayout);
            holder.editLayout = (RelativeLayout) convertView.findViewById(R.id.address_user_address_editlayout);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // The divider is hidden only on the first row. Both branches run because a recycled row
        // keeps whatever visibility it was last given.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The flag must be non-null. Only the exact string "true" gives the checked icon and the
        // default label; any other value shows the unchecked icon and the set-as-default label.
        if (rows.get(position).getIsDefaultAddress().equals("true")) {
            holder.defaultLabel.setText("默认地址");
            holder.defaultIcon.setImageResource(R.drawable.checked);
        } else {
            holder.defaultLabel.setText("设为默认");
            holder.defaultIcon.setImageResource(R.drawable.unchecked);
        }

        // The receiver and mobile are written, with their label prefixes, only when each value is
        // non-null.
        if (rows.get(position).getPostalAddressInfo().getReceiver() != null) {
            holder.name.setText("联系人：" + rows.get(position).getPostalAddressInfo().getReceiver());
        }
        if (rows.get(position).getPostalAddressInfo().getMobile() != null) {
            String phone = "手机：" + rows.get(position).getPostalAddressInfo().getMobile();
            holder.phone.setText(phone);
        }
        // The province, city, district and detail parts are joined with no separator. The address
        // text is set when at least one of the four parts is non-null.
        if (rows.get(position).getProvinceName() != null || rows.get(position).getCityName() != null || rows.get(position)
                .getDistrictName() != null || rows.get(position).getPostalAddressInfo().getDetailAddress() != null) {
            holder.address.setText(rows.get(position).getProvinceName() + rows.get(position).getCityName() + rows.get(position)
                    .getDistrictName() + rows.get(position).getPostalAddressInfo().getDetailAddress());
        }
        // All three tags are rewritten on every bind, so the click handlers below always read the
        // index of the row the view shows now.
        holder.editLayout.setTag(position);
        holder.defaultLayout.setTag(position);
        holder.deleteLayout.setTag(position);
        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras carry the region ids and names, receiver, mobile, detail address,
                // address id and default flag. Their key strings are what the edit screen has to
                // read.
                int index = (int) v.getTag();
                Intent intent = new Intent(context, EditMemberAddressActivity.class);
                intent.putExtra("provinceId",rows.get(index).getProvinceId());
                intent.putExtra("cityId",rows.get(index).getCityId());
                intent.putExtra("districId",rows.get(index).getDistrictId());
                intent.putExtra("districName",rows.get(index).getDistrictName());
                intent.putExtra("provinceName",rows.get(index).getProvinceName());
                intent.putExtra("cityName",rows.get(index).getCityName());
                intent.putExtra("receiver",rows.get(index).getPostalAddressInfo().getReceiver());
                intent.putExtra("number",rows.get(index).getPostalAddressInfo().getMobile());
                intent.putExtra("detailsAddress",rows.get(index).getPostalAddressInfo().getDetailAddress());
                intent.putExtra("addressid", rows.get(index).getPostalAddressInfo().getAddressId());
                intent.putExtra("defaultaddress", rows.get(index).getPostalAddressInfo().getDefaultAddressFlag());
                context.startActivity(intent);
            }
        });
        holder.defaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is final so that the asynchronous callback can use it after the click
                // has returned.
                final int index = (int) v.getTag();
                // The progress indicator shown here is closed in all four callback paths:
                // dataEmpty, exception, failure and success.
                showNormalProgress(context);
                HttpMallHelper.getInstance().setDefaultPostalAddress("MemberAddressManageActivity", context, rows.get
                        (index).getPostalAddressInfo().getAddressId(), new HttpUICallback() {
                    @Override
                    public void dataEmpty(int errcode) {
                        dismissNormalProgress();
                    }

                    @Override
                    public void exception(String msg) {
                        dismissNormalProgress();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void failure(int errcode, String errmsg) {
                        dismissNormalProgress();
                        // An empty error message shows no toast, but the progress is still closed.
                        if (!TextUtils.isEmpty(errmsg)) {
                            Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void success(String dataEntity, int totalPage) {
                        dismissNormalProgress();
                        // Every row is cleared before the chosen row is marked. For example, if
                        // row 0 was the default and row 2 is tapped, row 0 becomes "false" and row
                        // 2 becomes "true".
                        for (int i = 0; i < rows.size(); i++) {
                            rows.get(i).setIsDefaultAddress("false");
                        }
                        rows.get(index).setIsDefaultAddress("true");
                        // Rebinding every row swaps the labels and icons so they match the new
                        // flags.
                        notifyDataSetChanged();
                        Toast.makeText(context, "添加默认成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // A new dialog is built on each tap with a title, message, confirm text and cancel
                // text. The listener passed here sends the delete request.
                dialog = new TextDialog(context, R.style.CustomDialog, "删除收货地址", "确定要删除这条收货地址吗？", context
                        .getResources().getString(R.string.confirm), context.getResources().getString(R.string
                        .cancel_button_text), new View.OnClickListener() {
                    @Override
                    public void onClick(View confirmView) {
                        // The index comes from the tag of the tapped delete layout, v, not from
                        // the dialog's button view, and it is read only when the user confirms.
                        final int index = (int) v.getTag();
                        showNormalProgress(context);
                        HttpMallHelper.getInstance().deletePostalAddress("MemberAddressManageActivity", context,
                                rows.get(index).getPostalAddressInfo().getAddressId(), new HttpUICallback() {
                                    @Override
                                    public void dataEmpty(int errcode) {
                                        dismissNormalProgress();
                                    }

                                    @Override
                                    public void exception(String msg) {
                                        dismissNormalProgress();
                                        Toast.makeText(context, msg, Toast
                                                .LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void failure(int errcode,
                                                        String errmsg) {
                                        dismissNormalProgress();
                                        if (!TextUtils
                                                .isEmpty(errmsg)) {
                                            Toast
                                                    .makeText(context,
                                                            errmsg,
                                                            Toast
                                                                    .LENGTH_SHORT)
                                                    .show();
                                        }
                                    }

                                    @Override
                                    public void success(String
                                                                dataEntity, int totalPage) {
                                        dismissNormalProgress();
                                        // Removing by int index shifts later rows down by one. For
                                        // example, deleting index 1 of 3 moves old index 2 to
                                        // index 1. notifyDataSetChanged then rebinds the rows and
                                        // rewrites their tags to match.
                                        rows.remove(index);
                                        notifyDataSetChanged();
                                        // The listener fires only when the removed row was the
                                        // last one left.
                                        if (rows.size() == 0) {
                                            deleteListener.onListEmpty();
                                        }
                                        Toast.makeText(context,
                                                "删除成功", Toast
                                                .LENGTH_SHORT)
                                                .show();
                                    }
                                });
                        // The dialog is dismissed right after the request is sent, without waiting
                        // for its result.
                        dialog.dismiss();
                    }
                }, null);
                dialog.show();
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views when the row is inflated, so a rebind skips findViewById.
     */
    public class MyViewHolder {
        TextView name;
        TextView address;
        TextView phone;
        TextView deleteButton;
        TextView defaultLabel;
        TextView editButton;
        ImageView defaultIcon;
        ImageView editIcon;
        RelativeLayout deleteLayout;
        RelativeLayout defaultLayout;
        RelativeLayout editLayout;
        View divider;
    }

    /**
     * Callback to the owner of the list, fired after a successful delete leaves no addresses.
     */
    public interface DeleteListener {
        void onListEmpty();
    }
}
