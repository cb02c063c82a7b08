/*
 * Backs a shelf-editing list where tapping a row toggles its book in a selection, and the chosen
 * books can be removed from the shelf through the book API. items holds the shown rows and
 * selectedItems the chosen subset; both are searched with contains, so selection depends on
 * Books.Book equality. Each selection change either reports the new count to the optional
 * SelectionListener or redraws rows so every holder's selected icon matches selectedItems. After a
 * successful delete the rows are reloaded from the application's shared book list.
 */
package com.zalratec.hailiangxs.page.bookshelfedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.hailiangxs.BaseActivity;
import com.zalratec.hailiangxs.MainApplication;
import com.zalratec.hailiangxs.R;
import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.bean.BaseBean;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.config.AppCache;
import com.zalratec.hailiangxs.config.EventBusPoster;
import com.zalratec.hailiangxs.net.LoggingSubscriber;
import com.zalratec.hailiangxs.utils.FunUtils;
import com.zalratec.hailiangxs.utils.ScrollListenerUtils;
import com.zalratec.hailiangxs.utils.StatisticsUtils;
import com.zalratec.hailiangxs.utils.ToastUtils;
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader;

import java.util.ArrayList;
import java.util.List;

public class BookShelfEditAdapter extends RecyclerView.Adapter<BookShelfEditAdapter.BaseHolder> {


    /**
     * Receives the selection size after a row tap and after a successful delete, where it is then
     * 0.
     */
    public interface SelectionListener {
        void onCountChanged(int count);
    }

    private Context context;
    private SelectionListener listener;
    private List<Books.Book> items = new ArrayList<>();
    private final List<Books.Book> selectedItems = new ArrayList<>();

    /**
     * The context must be a BaseActivity, because deleteSelected casts it to show and dismiss the
     * loading dialog and to finish the screen.
     */
    public BookShelfEditAdapter(Context context) {
        this.context = context;
    }

    /**
     * Drops the selection without redrawing; setItems follows it with notifyDataSetChanged.
     */
    protected void clearSelection() {
        selectedItems.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Removes the selected books on the server and, on success, locally. Expects at least one
     * selected book: each trimming step below cuts off a trailing comma that exists only when the
     * loop ran.
     */
    public void deleteSelected() {

         BaseActivity activity = (BaseActivity) context;
         activity.showLoadingDialog();

        //删除收藏
        StringBuilder builder = new StringBuilder("[");

        StringBuilder builder_book_id = new StringBuilder();

        StringBuilder builder_category = new StringBuilder();

        String shuJia_book_id = "";


        // Each pass records one analytics event per book and appends its id and category to
        // comma-terminated lists.
        for (Books.Book book : selectedItems) {

            builder.append(book.book_id);  builder.append(",");

            builder_book_id.append(book.book_id);
            builder_book_id.append(",");

            builder_category.append(book.category_name);
            builder_category.append(",");

            MainApplication.getInstance().trackEventWithValue("书架-移除书架书籍排行",book.book_name+book.book_id);

            shuJia_book_id = shuJia_book_id +  book.book_id+",";

        }

        builder.replace(builder.lastIndexOf(","), builder.length(), "]").toString();

        // Drops the final comma, so ids 12 and 34 give "12,34"; categories and shuJia_book_id are
        // trimmed the same way.
        String postion_book_id = builder_book_id.toString().substring(0,builder_book_id.toString().length() - 1);

        String postion_book_category = builder_category.toString().substring(0,builder_category.toString().length() - 1);

        StatisticsUtils.StatConst.uploadBookPosition(6,ScrollListenerUtils.Companion.getRecommendPosA(),postion_book_category,postion_book_id);

        shuJia_book_id = shuJia_book_id.substring(0,shuJia_book_id.length()-1);

        // The server receives the comma-separated ids; the loading dialog shown above is dismissed
        // in onResult, which the subscriber calls after success and after error.
        BookApiClient.getReleaseInstance().deleteShelf(shuJia_book_id)
                .subscribe(new LoggingSubscriber<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean data) {
                        super.onSuccess(data);

                        // On a success code the books are removed from the application's shared
                        // list first, and the rows are rebuilt from that list rather than by
                        // removing from items.
                        if (FunUtils.CodeChecker.isSuccess(data.code)){

                            MainApplication.getInstance().getBookList().removeAll(selectedItems);//删除操作
                            selectedItems.clear();

                            items.clear();
                            items.addAll(MainApplication.getInstance().getBookList());

                            notifyDataSetChanged();
                            if (listener != null) {
                                // The selection was just cleared, so this always reports 0.
                                listener.onCountChanged(selectedItems.size());

                            }

                            // An emptied shelf clears the cached shelf books and closes the
                            // editing screen.
                            if (items.size()==0){

                                AppCache.clearShuJiaBooks();
                                activity.finish();

                            }
                            EventBusPoster.postUpdateShuJia();

                        }else {
                            // A non-success code leaves the selection and rows untouched and shows
                            // the server message.
                            ToastUtils.showLong(data.message);
                        }

                    }

                    @Override
                    public void onResult(boolean success, BaseBean response, Throwable e) {
                        super.onResult(success, response, e);

                        activity.dismissLoadingDialog();

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });

    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Checks every row against the selection; an empty list counts as all selected.
     */
    public boolean isAllSelected() {

        int size = items.size() ;

        for (int i = 0;i<=size-1;i++) {

            Books.Book book = items.get(i);
            if (!selectedItems.contains(book)) {

                return false;
            }

        }
        return true;
    }

    /**
     * Copies all rows into the selection; unlike onClick it does not notify the listener, so
     * callers read getSelectedCount themselves.
     */
    public void selectAll() {
        selectedItems.clear();
        selectedItems.addAll(items);
        notifyDataSetChanged();
    }

    public void deselectAll() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * Replaces the rows and always empties the selection first, so selections from a previous list
     * do not carry over; null is treated as an empty list.
     */
    public void setItems(List<Books.Book> books) {
        clearSelection();
        items.clear();
        if (books != null) {
            items.addAll(books);
        }
        notifyDataSetChanged();
    }


    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new BookHolder(inflater.inflate(R.layout.item_shujia, parent, false));
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }


    /**
     * Each row holder is also its own click listener.
     */
    abstract class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public BaseHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(Books.Book model);
    }


    class BookHolder extends BaseHolder {
        private ImageView iconView;
        private ImageView selectedIconView;
        private ImageView tagFreeView;
        private TextView titleView;
        /**
         * The row's current book, replaced on each bind so onClick toggles the book now shown.
         */
        private Books.Book book;

        public BookHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(com.app.reader.ppxs.R.id.iv_book_icon);
            tagFreeView = itemView.findViewById(com.app.reader.ppxs.R.id.img_tag_free);
            selectedIconView = itemView.findViewById(com.app.reader.ppxs.R.id.iv_selected);
            titleView = itemView.findViewById(com.app.reader.ppxs.R.id.tv_book_title);
            itemView.setOnClickListener(this);
        }

        @Override
        void bind(Books.Book model) {
            this.book = model;
            ImgLoader.INSTANCE.loadBookCover(iconView,model.book_cover, 0);
            titleView.setText(book.book_name);

            FunUtils.CodeChecker.setBookImgState(tagFreeView,book.pay_type);

            if (selectedItems.contains(book)) {
                selectedIconView.setImageResource(R.drawable.ic_selected);
            } else {
                selectedIconView.setImageResource(R.drawable.ic_unselected);
            }
        }

        @Override
        public void onClick(View v) {
            // Toggles the book's membership, reports the new count and redraws only this row so
            // its selected icon updates.
            if (selectedItems.contains(book)) {
                selectedItems.remove(book);
            } else {
                selectedItems.add(book);
            }
            if (listener != null) {
                listener.onCountChanged(selectedItems.size());
            }
            notifyItemChanged(getAdapterPosition());
        }
    }
}
