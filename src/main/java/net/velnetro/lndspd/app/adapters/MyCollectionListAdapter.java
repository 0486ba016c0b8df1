/*
 * Backs a list of saved items whose rows can each slide sideways to expose a delete control.
 * slidePosition sets the mode: at 0 a tap on a row fetches that item and opens a video or news
 * screen, and any other value shows a per-row icon that slides the row open. At most one row is
 * open at a time, tracked by openItemIndex and that row's two layouts. The animating flag makes
 * new slides wait until the running animation or delete request ends. On a 204 from the server the
 * open row slides closed and DeleteFinishListener receives the position.
 */
package net.velnetro.lndspd.app.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.NewsDetailActivity;
import net.velnetro.lndspd.app.activitys.VideoDetailActivity;
import net.velnetro.lndspd.app.beans.HomeBean;
import net.velnetro.lndspd.app.beans.UserCollectionItemBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.http.HttpInfoHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;

public class MyCollectionListAdapter extends MyBaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private String requestTag = "MyCollectionListAdapter";
    private List<UserCollectionItemBean> collectionItems = new ArrayList<UserCollectionItemBean>();
    /**
     * 0 means browse mode: the slide icon is hidden and a tap on a row opens its details. Any
     * other value enables sliding. getView reads it when binding, and the row click handler reads
     * it at tap time.
     */
    private int slidePosition = 0;
    /**
     * -1 means no row is open; otherwise this is the position of the row slid open by
     * AnimaionListener. resetSlide puts it back to -1 when a close or post-delete animation ends.
     */
    private int openItemIndex = -1;
    /**
     * Views of the currently open row, kept so a later close or delete animates that row even when
     * another row was tapped. They are null while openItemIndex is -1.
     */
    private LinearLayout openLeftLayout = null;
    private RelativeLayout openRightLayout = null;
    /**
     * Guard shared by the slide icon, setSlidePosition and the delete handler. It is set before an
     * animation or delete request starts and cleared when the animation ends or the request fails,
     * so overlapping slides are dropped.
     */
    private Boolean animating = false;
    /**
     * Public flag that is false while a row is open; resetSlide sets it back to true.
     */
    public Boolean itemClickable = true;
    private DeleteFinishListener deleteFinishListener;

    public MyCollectionListAdapter(Context context, List<UserCollectionItemBean> collectionData, DeleteFinishListener deleteFinishListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.collectionItems = collectionData;
        this.deleteFinishListener = deleteFinishListener;
    }

    /**
     * Every touch on a row's left layout calls setSlidePosition with the unchanged mode, which
     * slides any open row closed. Returning false lets the event go on to the row's click handler.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            setSlidePosition(slidePosition);
            return false;
        }
    };

    /**
     * Fetches the item by its object id and starts VideoDetailActivity when the returned type is
     * "video", or NewsDetailActivity for any other type. The caller disables the tapped view
     * first, and each callback re-enables it so the row can be tapped again whatever the outcome.
     */
    private void openDetail(final int position, final View view) {
        String objectId = collectionItems.get(position).getObjectId();
        HttpInfoHelper.getInstance().getInfo(requestTag, context, objectId, new HttpUICallback() {
            @Override
            public void success(String result, int resultCode) {
                view.setClickable(true);
                try {
                    HomeBean homeBean = JSONConvertHelper.parseJson(result,
                            HomeBean.class);
                    // A null parse result returns here without opening any screen.
                    if (homeBean == null) {
                        return;
                    }
                    if (homeBean.getType().equals("video")) {
                        Intent intent = new Intent(
                                context,
                                VideoDetailActivity.class);
                        intent.putExtra("infoId",
                                homeBean.getId());
                        intent.putExtra("videoName",
                                homeBean.getTitle());
                        // The video source and ad id are added only when video info is present,
                        // and disableComment is added only when it is also non-empty.
                        if (homeBean.getVideoInfo() != null) {
                            intent.putExtra("videoPath",
                                    homeBean.getVideoInfo()
                                            .getVideoSrc());
                            intent.putExtra(
                                    "videoAdId",
                                    homeBean.getVideoInfo()
                                            .getVideoAD());
                            if (!TextUtils.isEmpty(homeBean
                                    .getVideoInfo()
                                    .getDisableComment())) {
                                intent.putExtra(
                                        "disableComment",
                                        homeBean.getVideoInfo()
                                                .getDisableComment());
                            }
                        }
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(
                                context,
                                NewsDetailActivity.class);
                        intent.putExtra("infoId",
                                homeBean.getId());
                        intent.putExtra("url",
                                homeBean.getPermaLink());
                        if (homeBean.getVideoInfo() != null && !TextUtils.isEmpty(homeBean
                                .getVideoInfo().getDisableComment())) {
                            intent.putExtra(
                                    "disableComment",
                                    homeBean.getVideoInfo()
                                            .getDisableComment());
                        }
                        context.startActivity(intent);
                    }

                } catch (JSONConvertException e) {
                    // Malformed JSON is only logged, and no screen is launched.
                    e.printStackTrace();
                }
            }

            @Override
            public void exception(String errorMsg) {
                view.setClickable(true);
            }

            @Override
            public void dataEmpty(int resultCode) {
                view.setClickable(true);
            }

            @Override
            public void failure(int httpStatusCode, String errorMsg) {
                view.setClickable(true);
            }
        });
    }

    private class ViewHolder {
        private TextView titleView;
        private ImageView imageView;
        private TextView deleteView;
        private LinearLayout leftLayout;
        private RelativeLayout rightLayout;
    }

    /**
     * direction is "left" to open, "right" to close, or a row position as a decimal string to
     * close after a delete. Opening moves the left layout's X from 0 to the -59dp offset, and
     * every other direction moves it back. The right layout follows at the same values plus the
     * left layout's width, so both shift together. For example, if dipToPx returns -118 and the
     * left layout is 720 px wide, opening moves the right layout from 720 to 602.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateSlide(LinearLayout leftLayout,
                              RelativeLayout rightLayout, final String direction) {
        int from = 0;
        int to = 0;
        if (direction.equals("left")) {
            from = 0;
            to = UiUtils.dipToPx(context, -59f);
        } else {
            from = UiUtils.dipToPx(context, -59f);
            to = 0;
        }
        ObjectAnimator leftAnimator = ObjectAnimator
                .ofFloat(leftLayout, "X", from, to);
        // Open and close take 500 ms; the close that follows a delete takes 100 ms.
        if (direction.equals("left") || direction.equals("right")) {
            leftAnimator.setDuration(500);
        } else {
            leftAnimator.setDuration(100);
        }
        leftAnimator.start();

        final ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(
                rightLayout, "X", from + leftLayout.getWidth(), to
                        + leftLayout.getWidth());
        if (direction.equals("left") || direction.equals("right")) {
            rightAnimator.setDuration(500);
        } else {
            rightAnimator.setDuration(100);
        }
        rightAnimator.start();
        // Only the end callback does any work; the other three are empty.
        rightAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Any close clears the open-row state, and a position string also reaches the
                // listener. Integer.valueOf throws for any direction other than "left", "right" or
                // a number.
                if (!direction.equals("left")) {
                    resetSlide();
                    if (!direction.equals("right")) {
                        deleteFinishListener.onDeleteFinish(Integer.valueOf(direction));
                    }
                }
                // Cleared for every direction, including an open, which releases the guard the
                // caller set.
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
    }

    /**
     * Marks no row as open and makes items clickable again. Only the end of a close or post-delete
     * animation calls this.
     */
    private void resetSlide() {
        itemClickable = true;
        openItemIndex = -1;
        openRightLayout = null;
        openLeftLayout = null;
    }

    /**
     * Reads the row position from the tag that getView puts on the delete view, then asks the
     * server to remove that item. Only a dataEmpty callback with code 204 counts as removed: it
     * slides the open row closed with the position as direction, and onDeleteFinish follows when
     * that animation ends. Every other callback clears animating and shows the failure toast.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position = (Integer) v.getTag();
            // Set before the request so that slides and touch-driven closes wait for the outcome.
            animating = true;

            HttpInfoHelper.getInstance().removeStar(requestTag, context, collectionItems.get(position).getObjectId(), new HttpUICallback() {
                @Override
                public void success(String result, int resultCode) {
                    showDeleteFailed();
                    animating = false;
                }

                @Override
                public void exception(String errorMsg) {
                    showDeleteFailed();
                    animating = false;
                }

                @Override
                public void dataEmpty(int resultCode) {
                    if (204 == resultCode) {
                        animateSlide(openLeftLayout, openRightLayout, position + "");
                        // Stays true until the end of the closing animation, which clears it.
                        animating = true;
                    } else {
                        animating = false;
                        showDeleteFailed();
                    }
                }

                @Override
                public void failure(int httpStatusCode, String errorMsg) {
                    animating = false;
                    showDeleteFailed();
                }
            });

        }
    };

    private void showDeleteFailed() {
        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives the position of a removed item once its closing animation has finished.
     */
    public interface DeleteFinishListener {
        void onDeleteFinish(int position);
    }

    /**
     * Bound to each row's slide icon and holds that row's two layouts and position.
     */
    class AnimaionListener implements View.OnClickListener {

        private int position;
        private LinearLayout leftLayout;
        private RelativeLayout rightLayout;

        public AnimaionListener(LinearLayout leftLayout,
                                RelativeLayout rightLayout, int position) {
            this.position = position;
            this.leftLayout = leftLayout;
            this.rightLayout = rightLayout;

        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onClick(View v) {
            // Taps that arrive during an animation are ignored.
            if (animating)
                return;
            animating = true;
            // With no row open, this row is recorded and slid open. Otherwise the tap closes
            // whichever row is open, so tapping a second row closes the first instead of opening
            // the second.
            if (openItemIndex == -1) {
                openLeftLayout = leftLayout;
                openRightLayout = rightLayout;
                openItemIndex = position;
                itemClickable = false;
                animateSlide(leftLayout, rightLayout, "left");
            } else {
                animateSlide(openLeftLayout, openRightLayout, "right");
            }
        }

    }


    public Boolean isAnimating() {
        return this.animating;
    }

    /**
     * Called from outside to switch mode and from touchListener with the current value. In both
     * cases an open row is closed only when no animation is running. Row taps read the new value
     * at once; the icon visibility follows on the next getView.
     */
    public void setSlidePosition(int position) {

        // Slide back the item that is currently open before storing the new position
        if ((openItemIndex != -1 && openLeftLayout != null
                && openRightLayout != null) && !animating) {
            animating = true;
            animateSlide(openLeftLayout, openRightLayout, "right");
        }
        this.slidePosition = position;
    }

    @Override
    public int getCount() {
        return collectionItems.size();
    }

    @Override
    public Object getItem(int position) {
        return collectionItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call, but it is replaced by the tagged holder when a
        // recycled view is passed in.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.listview_item_my_collection, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.my_collection_title_textview);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.deleteView = (TextView) convertView.findViewById(R.id.delete_textview);
            holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.left_layout);
            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.right_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // In browse mode the slide icon is hidden. Otherwise a new listener is attached on every
        // bind, because a recycled row may now show a different position.
        if (slidePosition == 0) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setOnClickListener(new AnimaionListener(
                    holder.leftLayout, holder.rightLayout, position));
        }

        holder.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the view before openDetail keeps repeated taps from starting several
                // requests. Outside browse mode it is re-enabled at once and nothing opens.
                v.setClickable(false);
                if (slidePosition == 0) {
                    openDetail(position, v);
                } else {
                    v.setClickable(true);
                }
            }
        });
        holder.leftLayout.setOnTouchListener(touchListener);

        // The delete handler is shared by all rows and finds its row through this tag.
        holder.deleteView.setTag(position);
        holder.deleteView.setOnClickListener(deleteClickListener);
        holder.titleView.setText(collectionItems.get(position).getObjectTitle());

        return convertView;
    }

}
