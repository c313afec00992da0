/*
 * Backs a ListView of action rows, each drawn from an Item's icon, title resource, description and
 * enabled flag. getView inflates or reuses a row, caches its child views in a ViewHolder under a
 * keyed tag, and also gives the row its position as a plain tag. isEnabled, setDescByPosition and
 * setEnabledByPosition use that position tag to find the matching row on screen through the
 * ListView. The setters change that row directly and also write the change into the shared Item
 * list, so the next bind shows the same values.
 */
package com.quasavel.platform.setting.ticker.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavel.platform.setting.ticker.R;

import java.util.List;

/**
 * Adapter for the action rows. A row's description and enabled state can be changed by position;
 * both are stored in the item, so a row keeps them when its view is rebound.
 */
public class ActionAdapter extends BaseAdapter {
    private static final String TAG = ActionAdapter.class.getSimpleName();

    /**
     * Supplies the context for resources and the inflater, and is searched for on-screen rows by
     * their position tag.
     */
    private ListView mListView;
    /**
     * The caller's list is held as is, so the setters below change the caller's own Item objects.
     */
    private List<Item> mItems;

    /**
     * Both colors are resolved once in the constructor; getView and setEnabledByPosition pick one
     * by the row's enabled state.
     */
    private int mTitleColor;
    private int mTitleDisabledColor;

    public ActionAdapter(ListView listView, List<Item> items) {
        mListView = listView;
        mItems = items;

        mTitleColor = mListView.getContext().getResources().getColor(R.color.action_title);
        mTitleDisabledColor = mListView.getContext().getResources().getColor(R.color.action_title_disabled);
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mItems != null ? mItems.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null root, so the parent's layout params are not applied to the
            // row's root at this point.
            convertView = LayoutInflater.from(mListView.getContext()).inflate(R.layout.action_item, null);
            holder = new ViewHolder();
            holder.parent = (ViewGroup) convertView.findViewById(R.id.parent);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            // Stored under a resource-id key so the plain, unkeyed tag stays free for the row
            // position.
            convertView.setTag(R.id.tag_view_holder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_view_holder);
        }

        Item item = mItems.get(position);
        if (item != null) {
            holder.icon.setImageResource(item.iconResId);
            holder.title.setText(mListView.getContext().getString(item.titleResId));
            // The row view takes the item's enabled state, so a reused view does not keep the state
            // of the row it showed before.
            holder.parent.setEnabled(item.enabled);
            // Reads the state back from parent just after setting it, so the color always matches
            // item.enabled.
            holder.title.setTextColor(holder.parent.isEnabled() ? mTitleColor : mTitleDisabledColor);
            holder.desc.setText(item.desc);
            // The position tag lets findViewHolderByTag locate this row later
            convertView.setTag(position);
        }

        return convertView;
    }

    /**
     * The ListView asks this to decide whether a row can be clicked; the answer comes from the
     * row's view, and a position with no view tagged with it counts as enabled.
     */
    @Override
    public boolean isEnabled(int position) {
        ViewHolder viewHolder = findViewHolderByTag(position);
        if (viewHolder != null) {
            return viewHolder.parent.isEnabled();
        } else {
            return true;
        }
    }

    /**
     * Changes the on-screen row if one carries this position tag, then stores desc in the item so
     * a later getView shows it; with no such row only the item changes. The position must be
     * within the list, or List.get throws.
     */
    public void setDescByPosition(int position, String desc) {
        ViewHolder viewHolder = findViewHolderByTag(position);
        if (viewHolder != null) {
            viewHolder.desc.setText(desc);
        }

        if (mItems != null) {
            Item item = mItems.get(position);
            if (item != null) {
                item.desc = desc;
            }
        }
    }

    /**
     * Updates the visible row at once and also stores the state in the item, so the row keeps it
     * when it is rebound.
     */
    public void setEnabledByPosition(int position, boolean enabled) {
        ViewHolder viewHolder = findViewHolderByTag(position);
        if (viewHolder != null) {
            viewHolder.parent.setEnabled(enabled);
            viewHolder.title.setTextColor(enabled ? mTitleColor : mTitleDisabledColor);
        }

        if (mItems != null) {
            Item item = mItems.get(position);
            if (item != null) {
                item.enabled = enabled;
            }
        }
    }

    /**
     * findViewWithTag compares tags with equals, so the int autoboxes to an Integer equal to the
     * one getView stored; rows scrolled off screen are not found and give null.
     */
    private ViewHolder findViewHolderByTag(int tag) {
        if (mListView != null) {
            View view = mListView.findViewWithTag(tag);
            if (view != null) {
                return (ViewHolder) view.getTag(R.id.tag_view_holder);
            }
        }

        return null;
    }

    private static class ViewHolder {
        public ViewGroup parent;
        public ImageView icon;
        public TextView title;
        public TextView desc;
    }

    /**
     * enabled starts true and desc starts as given; both are rewritten by the position setters.
     */
    public static class Item {
        public int iconResId;
        public int titleResId;
        public String desc;
        public boolean enabled = true;

        public Item(int iconResId, int titleResId, String desc) {
            this.iconResId = iconResId;
            this.titleResId = titleResId;
            this.desc = desc;
        }
    }
}
