package net.duohuo.magappx;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.net.Task;

/**
 * The paged list of a DataPage for a RecyclerView: the rows are the page's values and the view
 * redraws after every load. Subclasses make and bind the row holders.
 */
public abstract class DataPageRecycleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;

    /**
     * Protected so subclasses can load pages and read the values.
     */
    protected DataPage dataPage;

    public DataPageRecycleAdapter(Context context, String url, Class itemClass) {
        this.context = context;
        this.dataPage = new DataPage(url, itemClass);
        dataPage.setOnLoadSuccessCallBack(new DataPage.OnLoadSuccessCallBack() {
            @Override
            public void onLoadSuccess(Task task, int page) {
                // Runs on the main thread, after every load, failed ones included.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads page 1 again, replacing the rows.
     */
    public void refresh() {
        // The page-1 load replaces the rows in place.
        dataPage.load(1);
    }

    /**
     * Runs once, after the next load.
     */
    public void setTempOnLoadSuccessCallBack(DataPage.OnLoadSuccessCallBack callBack) {
        dataPage.setTempOnLoadSuccessCallBack(callBack);
    }

    @Override
    public int getItemCount() {
        // Read each time, from the list DataPage clears and fills in place.
        return dataPage.getValues().size();
    }
}
