/*
 * Backs a draggable grid of categories, showing each CategoriesInfoBean name in a channel_item
 * view and applying edit-mode effects. Callers change it through moveItem, removeHiddenItem,
 * addItem and the setters. Each list change sets changed and calls notifyDataSetChanged so the
 * grid redraws. getView disables the first cell and blanks the text of three cells: the target of
 * the last move, the last cell when not editable, and the cell at hiddenPosition.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.CategoriesInfoBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;

public class DragGridViewAdapter extends MyBaseAdapter {
    /**
     * Set by the caller during a drag; while it is true, blanking the moved cell in getView waits.
     */
    private boolean dragInProgress = false;
    private Context context;
    private TextView textView;
    private int targetPosition; // 目标item的position
    private boolean moved = false; // 标志为，用户编辑时为选择 dragItem 或 释放 dragItem
    private boolean changed = false; // 用户操作是否改变了排序
    boolean editable = true; // 判断是否为用户可编辑模式
    /**
     * Kept by reference, so the edits below change the caller's list.
     */
    public List<CategoriesInfoBean> categories;
    /*** Position of the item shown without text */
    public int hiddenPosition = -1;

    public DragGridViewAdapter(Context context, List<CategoriesInfoBean> categories) {
        this.context = context;
        this.categories = categories;
    }

    public CategoriesInfoBean getCategory(int position) {
        // Returns null for a null or empty list; any other out-of-range position throws from
        // List.get.
        if (categories == null || categories.size() == 0) {
            return null;
        }
        return categories.get(position);
    }

    public void removeHiddenItem() {
        // hiddenPosition must be a valid index, since List.remove(-1) throws. Resetting it to -1
        // stops any cell from being blanked.
        categories.remove(hiddenPosition);
        hiddenPosition = -1;
        changed = true;
        notifyDataSetChanged();
    }

    public void moveItem(int startPostion, int targetPosition) {
        this.targetPosition = targetPosition;
        CategoriesInfoBean channelItem = getCategory(startPostion);
        // Moving forward inserts after the target, then removes the original: in [A,B,C,D], moving
        // 0 to 2 adds A at 3, giving [A,B,C,A,D], and removing index 0 gives [B,C,A,D]. Moving
        // back inserts first, which shifts the original one place right, so index 3 moved to 1
        // gives [A,D,B,C,D] and then [A,D,B,C].
        if (startPostion < targetPosition) {
            categories.add(targetPosition + 1, channelItem);
            categories.remove(startPostion);
        } else {
            categories.add(targetPosition, channelItem);
            categories.remove(startPostion + 1);
        }
        // moved tells getView to blank the cell at targetPosition on a later redraw.
        moved = true;
        changed = true;
        notifyDataSetChanged();
    }

    public void addItem(CategoriesInfoBean channelItem) {
        categories.add(channelItem);
        changed = true;
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setHiddenPosition(int hiddenPosition) {
        this.hiddenPosition = hiddenPosition;
        notifyDataSetChanged();
    }

    public void setDragInProgress(boolean dragInProgress) {
        this.dragInProgress = dragInProgress;
    }

    @Override
    public int getCount() {
        return (categories == null) ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, so nothing set below carries over between
        // positions.
        View view = LayoutInflater.from(context).inflate(R.layout.channel_item, null);
        textView = (TextView) view.findViewById(R.id.text_item);
        CategoriesInfoBean item = getCategory(position);
        textView.setText(item.getName());
        // The first cell is disabled in every mode.
        if (position == 0) {
            textView.setEnabled(false);
        }
        // Runs once per move, because moved is cleared after the target cell is drawn. While
        // dragInProgress is true the flag stays set, so the blanking happens on the first redraw
        // after the drag ends.
        if (moved == true && position == targetPosition && dragInProgress == false) {
            textView.setText("");
            textView.setSelected(true);
            textView.setEnabled(true);
            moved = false;
        }
        // Outside edit mode the last cell is blanked, selected and enabled; this check and the
        // hiddenPosition check can both apply to one cell.
        if (editable == false && position == categories.size() - 1) {
            textView.setText("");
            textView.setSelected(true);
            textView.setEnabled(true);
        }
        // Only the text is cleared; the cell keeps the enabled and selected state set above.
        if (hiddenPosition == position) {
            textView.setText("");
        }
        return view;
    }

}
