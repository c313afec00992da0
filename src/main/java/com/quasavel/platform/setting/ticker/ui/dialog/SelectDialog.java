/*
 * Shows a titled single-choice list in a dialog whose width is 91% of the screen width. setItems
 * builds an Adapter over the given Items and passes it the current select text, which the Adapter
 * compares with each Item's display text to draw the checked icon and color. Clicking a row
 * dismisses the dialog and reports the row's position and Item value to the OnItemSelectListener.
 * The select text is kept in the dialog and handed to each new Adapter, so setSelectText and
 * setItems can be called in either order.
 */
package com.quasavel.platform.setting.ticker.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavel.platform.setting.ticker.R;
import com.quasavel.platform.setting.ticker.util.ScreenUtils;

import java.util.List;

public class SelectDialog extends Dialog {
    private static final String TAG = SelectDialog.class.getSimpleName();

    private ListView mListView;
    private TextView mTitleView;

    private String mSelectText;

    Adapter mAdapter;
    OnItemSelectListener mOnItemSelectListener;

    /**
     * When true, the key listener consumes every key, Back included, so keys cannot close the
     * dialog.
     */
    boolean mDisableKey;

    public SelectDialog(Context context) {
        super(context, R.style.SelectDialog);

        setContentView(R.layout.select_dialog);

        mTitleView = (TextView) findViewById(R.id.title);
        mListView = (ListView) findViewById(R.id.item_list);

        // A click on the view with id dialog dismisses the dialog; a click outside the window also
        // cancels it, as set below.
        findViewById(R.id.dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCanceledOnTouchOutside(true);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the key event before the dialog handles it; returning
                // false leaves normal key handling in place.
                return mDisableKey;
            }
        });

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Example: if ScreenUtils.getWidth returns 1080, the width is (int) 982.8 = 982 pixels.
        lp.width = (int) (ScreenUtils.getWidth(context) * 0.91f);
        getWindow().setAttributes(lp);
    }

    public void setDisableKey(boolean disableKey) {
        this.mDisableKey = disableKey;
    }

    /**
     * A null list leaves the previous adapter and divider state as they were; each call replaces
     * the adapter.
     */
    public void setItems(List<SelectDialog.Adapter.Item> items) {
        if (items != null) {
            mAdapter = new Adapter(getContext(), items);
            mAdapter.setSelectText(mSelectText);
            mListView.setAdapter(mAdapter);

            // The divider shows only with more than five items: 5 items give INVISIBLE, which
            // still keeps its space, and 6 give VISIBLE.
            int visibility = items.size() <= 5 ? View.INVISIBLE : View.VISIBLE;
            findViewById(R.id.divider).setVisibility(visibility);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.mOnItemSelectListener = listener;

        // The click listener reads mAdapter at click time, so it works whether it is set before or
        // after setItems.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs. The listener gets the clicked
                // position and that position's Item value.
                dismiss();

                if (mOnItemSelectListener != null) {
                    // getItem returns an Item from the adapter set by setItems; for an Item built
                    // with text only, value equals text.
                    Adapter.Item item = (Adapter.Item) mAdapter.getItem(position);
                    mOnItemSelectListener.onItemSelected(position, item.value);
                }
            }
        });
    }

    /**
     * The text is kept for later adapters and passed to the current one, which uses it when it
     * next binds a row.
     */
    public void setSelectText(String selectText) {
        mSelectText = selectText;
        if (mAdapter != null) {
            mAdapter.setSelectText(mSelectText);
        }
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Draws each Item's text with a check icon, marking every row whose text equals the select
     * text.
     */
    public static class Adapter extends BaseAdapter {
        private Context mContext;
        private List<Item> mItems;

        private String mSelectText;

        public Adapter(Context context, List<Item> items) {
            mContext = context;
            mItems = items;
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
                // The row's ViewHolder is kept under a keyed tag and read back when the ListView
                // passes a reused view.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.select_dialog_item, null);
                holder = new ViewHolder();
                holder.parent = convertView.findViewById(R.id.parent);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.check = (ImageView) convertView.findViewById(R.id.check);

                convertView.setTag(R.id.tag_view_holder, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.tag_view_holder);
            }

            Item item = mItems.get(position);
            if (item != null) {
                holder.text.setText(item.text);

                // Rows match by display text, not by value, using equals; a null select text
                // leaves every row unchecked, and several rows with the same text are all checked.
                if (mSelectText != null && mSelectText.equals(item.text)) {
                    holder.check.setImageResource(R.drawable.checked);
                    holder.text.setTextColor(mContext.getResources().getColor(R.color.select_item_text_checked));
                } else {
                    holder.check.setImageResource(R.drawable.unchecked);
                    holder.text.setTextColor(mContext.getResources().getColor(R.color.select_item_text_default));
                    // Only unchecked rows clear the parent's selected state; a checked row keeps
                    // whatever selected state it had.
                    holder.parent.setSelected(false);
                }

            }

            return convertView;
        }

        public void setSelectText(String selectText) {
            mSelectText = selectText;
        }

        private static class ViewHolder {
            public View parent;
            public TextView text;
            public ImageView check;
        }

        /**
         * text is what the row shows and is compared with the select text; value is what the
         * listener receives.
         */
        public static class Item {
            public String text;
            public String value;

            /**
             * Uses the text as the value too, so the listener gets the shown text.
             */
            public Item(String text) {
                this.text = text;
                this.value = text;
            }

            public Item(String text, String value) {
                this.text = text;
                this.value = value;
            }

            @Override
            public String toString() {
                return text;
            }
        }
    }


    /**
     * Called after the dialog is dismissed, with the clicked row's position and its Item's value.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int position, String value);
    }
}
