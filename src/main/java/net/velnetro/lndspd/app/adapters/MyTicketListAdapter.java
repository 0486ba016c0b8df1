/*
 * Binds a list of a user's tickets to ticket-card rows in a list view. The constructor fixes one
 * status string for the whole adapter, and getView styles every row from it: status "1" gets a
 * colored card with a visible detail button, and any other status gets a gray card with that
 * button hidden. On colored cards, the card background and line image are picked from the ticket's
 * background-color string. Tapping a row's detail text goes through the shared clickListener,
 * which reads the row position stored in the view's tag and opens TicketDetailActivity for that
 * ticket's id.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.TicketDetailActivity;
import net.velnetro.lndspd.app.beans.UserTicketItemBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.widgets.CircleImageView;

public class MyTicketListAdapter extends MyBaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list itself, so getCount and
     * getView read whatever that list holds at the time they run.
     */
    private List<UserTicketItemBean> tickets = new ArrayList<UserTicketItemBean>();
    /**
     * Compared with "1" in getView, so it must not be null, because equals is called on it.
     */
    private String status;
    /**
     * Built once in the constructor from the plane drawable and reused for every supplier logo
     * load.
     */
    private DisplayImageOptions imageOptions;

    public MyTicketListAdapter(Context context, List<UserTicketItemBean> tickets, String status) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tickets = tickets;
        this.status = status;
        imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so a ticket's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is kept only when a new row is inflated; a recycled convertView swaps
        // it for the holder stored in its tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            // Inflated without a parent, so the row is not attached here; the list view attaches
            // the returned view itself.
            convertView = inflater.inflate(R.layout.listview_item_my_invitation,
                    null);
            holder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.my_card_layout);
            holder.iconImage = (CircleImageView) convertView.findViewById(R.id.card_icon_imageview);
            holder.titleText = (TextView) convertView.findViewById(R.id.card_title_textview);
            holder.platformText = (TextView) convertView.findViewById(R.id.card_platform_textview);
            holder.deadlineText = (TextView) convertView.findViewById(R.id.card_deadline_textview);
            holder.platformLabelText = (TextView) convertView.findViewById(R.id.card_platform_left_textview);
            holder.deadlineLabelText = (TextView) convertView.findViewById(R.id.card_deadline_left_textview);
            holder.detailText = (TextView) convertView.findViewById(R.id.detail_textview);
            holder.lineImage = (ImageView) convertView.findViewById(R.id.line_view);
            holder.leftCircle = convertView.findViewById(R.id.left_circle_view);
            holder.rightCircle = convertView.findViewById(R.id.right_circle_view);
            // Storing the holder as the tag lets recycled rows skip all the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.detailText.setOnClickListener(clickListener);
        // The position is set again on every bind because a recycled row may now show a different
        // ticket; clickListener reads it back to pick the ticket.
        holder.detailText.setTag(position);

        UserTicketItemBean bean = tickets.get(position);

        // Both branches set every color, visibility and background, so a recycled row never keeps
        // the styling of the ticket it showed before.
        if (status.equals("1")) {
            holder.titleText.setTextColor(context.getResources().getColor(
                    R.color.black333333));
            holder.platformText.setTextColor(context.getResources().getColor(
                    R.color.grayB5B5B5));
            holder.deadlineText.setTextColor(context.getResources().getColor(
                    R.color.grayB5B5B5));
            holder.platformLabelText.setTextColor(context.getResources().getColor(
                    R.color.grayB5B5B5));
            holder.deadlineLabelText.setTextColor(context.getResources().getColor(
                    R.color.grayB5B5B5));
            holder.detailText.setVisibility(View.VISIBLE);
            holder.detailText.setTextColor(context.getResources().getColor(
                    R.color.grayB5B5B5));
            holder.detailText.setBackgroundResource(R.drawable.gray_round_bababa_shape);
            holder.leftCircle.setBackgroundResource(R.drawable.gray_e5e5e5_ticket_item_bg_white_circle);
            holder.rightCircle.setBackgroundResource(R.drawable.gray_e5e5e5_ticket_item_bg_white_circle);

            // Matching is exact and case-sensitive, so an unknown, lowercase or null bgColor falls
            // through to the blue default; for example "e2faf9" gets the else branch.
            if ("E2FAF9".equals(bean.getBgColor())) {
                holder.lineImage.setImageResource(R.drawable.line_blue);
                holder.layout.setBackgroundResource(R.drawable.round_blue_shape);
            } else if ("FFEDE9".equals(bean.getBgColor())) {
                holder.lineImage.setImageResource(R.drawable.line_purple);
                holder.layout.setBackgroundResource(R.drawable.round_purple_shape);
            } else if ("FFF6DE".equals(bean.getBgColor())) {
                holder.lineImage.setImageResource(R.drawable.line_yellow);
                holder.layout.setBackgroundResource(R.drawable.round_yellow_shape);
            } else if ("E5F6FF".equals(bean.getBgColor())) {
                holder.lineImage.setImageResource(R.drawable.line_green);
                holder.layout.setBackgroundResource(R.drawable.round_green_shape);
            } else {
                holder.lineImage.setImageResource(R.drawable.line_blue);
                holder.layout.setBackgroundResource(R.drawable.round_blue_shape);
            }

        } else {
            holder.titleText.setTextColor(context.getResources().getColor(
                    R.color.grayB5B5B5));
            holder.platformText.setTextColor(context.getResources().getColor(
                    R.color.grayB5B5B5));
            holder.deadlineText.setTextColor(context.getResources().getColor(
                    R.color.grayB5B5B5));
            holder.platformLabelText.setTextColor(context.getResources().getColor(
                    R.color.grayB5B5B5));
            holder.deadlineLabelText.setTextColor(context.getResources().getColor(
                    R.color.grayB5B5B5));
            // INVISIBLE rather than GONE keeps the detail text's space in the layout, so gray rows
            // keep the same arrangement as colored ones.
            holder.detailText.setVisibility(View.INVISIBLE);
            holder.detailText.setTextColor(context.getResources().getColor(
                    R.color.grayB5B5B5));
            holder.detailText.setBackgroundResource(R.drawable.gray_round_b5b5b5_shape);
            holder.lineImage.setImageResource(R.drawable.line_invalid);
            holder.layout.setBackgroundResource(R.drawable.round_gray_shape);
            holder.leftCircle.setBackgroundResource(R.drawable.ticket_item_bg_white_circle);
            holder.rightCircle.setBackgroundResource(R.drawable.ticket_item_bg_white_circle);
        }

        holder.titleText.setText(bean.getName());
        holder.platformText.setText(bean.getSupplier());
        // Keeps only the text before the first "T", e.g. "2020-01-31T00:00:00" shows "2020-01-31";
        // a value with no "T" is shown whole.
        holder.deadlineText.setText(bean.getValidThru().split("T")[0]);
        // The supplier logo is loaded through the shared ImageLoader instance into the circle view
        // with the options built in the constructor.
        ImageLoader.getInstance().displayImage(bean.getSuppLogo(), holder.iconImage, imageOptions);
        return convertView;
    }

    /**
     * Caches the row's child views, which are looked up once when the row is inflated; the two
     * circle views are plain Views that only receive a background.
     */
    private class ViewHolder {
        private RelativeLayout layout; // 父布局
        private CircleImageView iconImage;// 供应商图标
        private TextView titleText; // 机票标题
        private TextView platformText; // 平台
        private TextView deadlineText; // 有效期
        private TextView platformLabelText; // 平台标签
        private TextView deadlineLabelText; // 有效期标签
        private TextView detailText; // 查看详情
        private ImageView lineImage;
        private View leftCircle;
        private View rightCircle;
    }

    /**
     * One listener is shared by every row's detail text. It unboxes the Integer position tagged in
     * getView, so the tickets list must still hold that index. It passes the ticket's id as the
     * "ticketId" extra.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, TicketDetailActivity.class);
            intent.putExtra("ticketId", tickets.get((Integer) v.getTag()).getId());
            context.startActivity(intent);
        }
    };
}
