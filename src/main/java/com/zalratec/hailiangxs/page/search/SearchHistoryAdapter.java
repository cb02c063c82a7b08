/*
 * Feeds a two-column grid on the search screen with two optional sections, hot searches and search
 * history, each made of a title row followed by its word rows. All rows live in one
 * GroupedItemList keyed by view type, so a position's view type is its group key, and that key
 * picks both the holder class and the span width. The setters replace or clear a section and then
 * redraw the whole list. The holders pass taps on to the SearchActionListener, to the
 * SearchActivity that must be the context, or to AppCache when history is deleted.
 */
package com.zalratec.hailiangxs.page.search;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zalratec.hailiangxs.MainApplication;
import com.zalratec.hailiangxs.R;
import com.zalratec.hailiangxs.bean.WordBean;
import com.zalratec.hailiangxs.config.AppCache;
import com.zalratec.hailiangxs.page.detail.BookDetailActivity;
import com.zalratec.hailiangxs.utils.DialogUtils;
import com.zalratec.hailiangxs.utils.FunUtils;
import com.zalratec.hailiangxs.utils.GroupedItemList;
import com.zalratec.hailiangxs.utils.ScrollListenerUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ItemViewHolder> {

    /**
     * Holds every row of the list as one group per view-type constant; the adapter's count, view
     * types and bound items all come from it.
     */
    private final GroupedItemList itemGroups = new GroupedItemList();
    /**
     * These four values serve both as RecyclerView view types and as group keys, so they must stay
     * distinct.
     */
    private static final int TYPE_HOT_TITLE = 1;
    private static final int TYPE_HOT_ITEM = 2;
    private static final int TYPE_HISTORY_TITLE = 3;
    private static final int TYPE_HISTORY_ITEM = 4;

    private LayoutInflater inflater;
    private Context context;
    public SearchActionListener listener;

    public SearchHistoryAdapter(Context context, RecyclerView wordList) {
        super();

        this.context = context;
        this.inflater = LayoutInflater.from(context);

        itemGroups.setItems(TYPE_HOT_TITLE, new ArrayList<>());
        itemGroups.setItems(TYPE_HOT_ITEM, new ArrayList<>());
        itemGroups.setItems(TYPE_HISTORY_TITLE, new ArrayList<>());
        itemGroups.setItems(TYPE_HISTORY_ITEM, new ArrayList<>());
        // The grid has two spans per row: titles and history rows return 2 and fill a row, while
        // hot words return 1 and sit two to a row, so eight hot words take four rows.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int vt = getItemViewType(position);
                return (vt == TYPE_HOT_TITLE || vt == TYPE_HISTORY_TITLE
                    || vt == TYPE_HISTORY_ITEM) ? 2 : 1;
            }
        });
        wordList.setLayoutManager(mLayoutManager);
    }

    /**
     * Null or empty input removes the history title as well, so the section disappears instead of
     * showing an empty heading.
     */
    public void setHistoryList(final List<String> words) {
        if (words == null || words.size() == 0) {
            itemGroups.clearGroup(TYPE_HISTORY_TITLE);
            itemGroups.clearGroup(TYPE_HISTORY_ITEM);
        } else {
            List<Object> vals = new ArrayList<>();
            // The title group holds one placeholder object only so that the title takes exactly
            // one position; TitleViewHolder ignores that value and picks its text from the view
            // type.
            vals.add(new Object());
            itemGroups.setItems(TYPE_HISTORY_TITLE, vals);
            itemGroups.setItems(TYPE_HISTORY_ITEM, words);
        }
        notifyDataSetChanged();
    }

    public void setHotList(final List<WordBean> words) {
        if (words == null || words.size() == 0) {
            itemGroups.clearGroup(TYPE_HOT_TITLE);
            itemGroups.clearGroup(TYPE_HOT_ITEM);
        } else {
            List<Object> vals = new ArrayList<>();
            vals.add(new Object());
            itemGroups.setItems(TYPE_HOT_TITLE, vals);
            // 热门词最多显示8个
            List<WordBean> finalVs;
            // Example: 12 hot words are cut to the first 8, while 8 or fewer are stored as given.
            if (words.size() > 8) {
                // subList returns a view backed by the caller's list, so this group stays tied to
                // that list rather than holding a copy.
                finalVs = words.subList(0, 8);
                itemGroups.setItems(TYPE_HOT_ITEM, finalVs);
            } else {
                itemGroups.setItems(TYPE_HOT_ITEM, words);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemGroups.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type of a position is the key of the group it falls in, and that key drives
        // both onCreateViewHolder and the span lookup.
        return itemGroups.getGroupKey(position);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.bindData(itemGroups.getItem(position), position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
        case TYPE_HOT_TITLE:
            return new TitleViewHolder(
                inflater.inflate(R.layout.item_search_title, parent, false));
        case TYPE_HOT_ITEM:
            return new WordViewHolder(inflater.inflate(R.layout.item_search, parent, false));
        case TYPE_HISTORY_TITLE:
            return new TitleViewHolder(
                inflater.inflate(R.layout.item_search_title, parent, false));
        case TYPE_HISTORY_ITEM:
            return new HistoryViewHolder(
                inflater.inflate(R.layout.lt_search_history, parent, false));
        default:
            return null;
        }
    }

    public void setListener(SearchActionListener listener) { this.listener = listener; }

    abstract class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) { super(itemView); }

        abstract void bindData(Object data, final int position);
    }

    class TitleViewHolder extends ItemViewHolder implements View.OnClickListener {

        TextView titleView;
        ImageView arrowView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_search_item_title);
            arrowView = itemView.findViewById(R.id.iv_search_item_title);
            arrowView.setOnClickListener(this);
        }

        @Override
        void bindData(Object data, final int position) {
            // One holder class serves both titles; the bound view type chooses the icon, its
            // visibility and the text, and the data argument is not read.
            if (getItemViewType() == TYPE_HOT_TITLE) {
                arrowView.setVisibility(View.GONE);
                arrowView.setImageResource(R.drawable.ic_refresh);
                titleView.setText("热门搜索");
            } else if (getItemViewType() == TYPE_HISTORY_TITLE) {
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setImageResource(R.drawable.delete);
                titleView.setText("搜索记录");
            }
        }

        @Override
        public void onClick(View view) {
            // A tap on the arrow icon is routed by view type: the hot title asks the listener to
            // refresh and animates the icon, and the history title asks for confirmation before
            // clearing all history.
            if (getItemViewType() == TYPE_HOT_TITLE) {
                if (listener != null) {
                    listener.onRefreshHot();
                    FunUtils.CodeChecker.changeDataAnim(arrowView);
                }
            } else if (getItemViewType() == TYPE_HISTORY_TITLE) {
                // The adapter's context must be an Activity, because it is cast here to host the
                // dialog.
                DialogUtils.INSTANCE.showCommonDialog(
                        (Activity) context,
                        "删除提示",
                        "确认清空输入历史？",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming clears the stored history first, then empties both
                                // history groups so the title also goes away before the list
                                // redraws.
                                AppCache.clearSearchHistory();
                                itemGroups.clearGroup(TYPE_HISTORY_TITLE);
                                itemGroups.clearGroup(TYPE_HISTORY_ITEM);
                                notifyDataSetChanged();
                            }
                        },
                        true
                );
            }
        }
    }

    class WordViewHolder extends ItemViewHolder implements View.OnClickListener {

        TextView wordView, heatView;
        WordBean word;

        public WordViewHolder(View itemView) {
            super(itemView);
            wordView = itemView.findViewById(R.id.tv_search);
            heatView = itemView.findViewById(R.id.tv_heat);
            itemView.setOnClickListener(this);
        }

        @Override
        void bindData(Object data, final int position) {
            if (data == null)
                return;
            this.word = (WordBean)data;
            if (getItemViewType() == TYPE_HOT_ITEM) {
                // position is the adapter position, so with the hot title at position 0 the first
                // hot word is 1 and gets the first badge, words 2 and 3 get their own backgrounds,
                // and every word from 4 on shares bg_heaticon; the badge text shows the same
                // number.
                if (position == 1) {
                    heatView.setBackgroundResource(R.drawable.bg_heaticon1);
                } else if (position == 2) {
                    heatView.setBackgroundResource(R.drawable.bg_heaticon2);
                } else if (position == 3) {
                    heatView.setBackgroundResource(R.drawable.bg_heaticon3);
                } else {
                    heatView.setBackgroundResource(R.drawable.bg_heaticon);
                }
                heatView.setVisibility(View.VISIBLE);
                heatView.setText(position + "");
                wordView.setText(this.word.getName());
            } else {
                heatView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // A row tap does anything only when a listener is set, although the listener itself is
            // not called; the tap logs an event with the word, hides the keyboard, passes the word
            // to SearchActivity.selectWord and opens that book's detail page.
            if (listener != null) {
                MainApplication.getInstance().trackEventWithValue(
                    "搜索-热门搜索书籍排行", this.word.getName());
                // The context must be a SearchActivity; any other context throws a
                // ClassCastException here.
                KeyboardUtils.hideSoftInput((SearchActivity)context);
                ((SearchActivity)context).selectWord(this.word.getName());
                BookDetailActivity.Companion.start(
                    context, this.word.getBook_id(), ScrollListenerUtils.Companion.getTabId60002());
            }
        }
    }

    class HistoryViewHolder extends ItemViewHolder implements View.OnClickListener {

        TextView wordView;
        ImageView arrowView;
        /**
         * Set on each bind and read by the click and long-click handlers, so a recycled holder
         * acts on the word it currently shows.
         */
        String keyword;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            wordView = itemView.findViewById(R.id.tvWord);
            arrowView = itemView.findViewById(R.id.ivArrow);
            arrowView.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // A long press asks for confirmation, then removes this keyword from AppCache and
            // reloads the history group from AppCache, so the list shows what storage now holds.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    DialogUtils.INSTANCE.showCommonDialog(
                            (Activity)context,
                            "删除提示",
                            "确认从搜索记录移除：" + keyword + "?",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppCache.removeSearchHistory(keyword);
                                    itemGroups.setItems(TYPE_HISTORY_ITEM, AppCache.getSearchHistory());
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            },
                            true
                    );
                    // Returning true consumes the long press, so the ordinary click handler does
                    // not also fire.
                    return true;
                }
            });
        }

        @Override
        void bindData(Object data, final int position) {
            this.keyword = (String)data;
            this.wordView.setText(this.keyword);
        }

        @Override
        public void onClick(View view) {
            // The same listener is attached to the arrow and to the whole row, so the id of the
            // clicked view tells them apart: the arrow passes only the word, and the row passes
            // the word with the fixed type 7.
            if (view.getId() == arrowView.getId()) {
                if (listener != null)
                    listener.onWordArrowClick(keyword);
            } else {
                if (listener != null)
                    listener.onWordClick(this.keyword, 7);
            }
        }
    }
}
