package net.duohuo.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.dataview.TypeBean;
import net.duohuo.core.net.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A ListView adapter over a DataPage: each row is a DataView of dataViewClass, made with its
 * (Context) constructor and kept as the row view's tag, given the row's item. Values given with
 * set(key, value) are read by the data views with get(key). The list redraws after every load.
 */
public class DataPageAdapter extends BaseAdapter {

    protected Context context;

    protected List values;

    DataPage dataPage;

    Class<? extends DataView> dataViewClass;

    Map<String, Object> sets = new HashMap<String, Object>();

    public DataPageAdapter(Context context, String url, Class itemClass, Class<? extends DataView> dataViewClass) {
        this.context = context;
        this.dataViewClass = dataViewClass;
        this.dataPage = new DataPage(url, itemClass);
        // The DataPage's own list, which it clears and fills in place, so this reference never
        // goes stale.
        this.values = dataPage.getValues();
        dataPage.setOnLoadSuccessCallBack(new DataPage.OnLoadSuccessCallBack() {
            @Override
            public void onLoadSuccess(Task task, int page) {
                // Net posts replies to the main thread, so this runs there.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads page 1 again, replacing the rows.
     */
    public void refresh() {
        dataPage.load(1);
    }

    public void param(String key, Object value) {
        dataPage.param(key, value);
    }

    public void set(String key, Object value) {
        sets.put(key, value);
    }

    public Object get(String key) {
        return sets.get(key);
    }

    public void setStep(int step) {
        dataPage.setStep(step);
    }

    public void setDataBuilder(DataPage.DataBuilder dataBuilder) {
        dataPage.setDataBuilder(dataBuilder);
    }

    public void setTempOnLoadSuccessCallBack(DataPage.OnLoadSuccessCallBack callBack) {
        dataPage.setTempOnLoadSuccessCallBack(callBack);
    }

    /**
     * The rows as TypeBeans.
     */
    public List getValues() {
        return values;
    }

    /**
     * True once the first load has finished.
     */
    public boolean isLoaded() {
        return dataPage.isLoaded();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item across a refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataView dataView;
        // A recycled view without a DataView tag gets a new data view instead of failing a cast.
        if (convertView == null || !(convertView.getTag() instanceof DataView)) {
            try {
                // getConstructor finds only public constructors, so dataViewClass needs a public
                // (Context) one.
                dataView = dataViewClass.getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                throw new RuntimeException("cannot make " + dataViewClass.getName(), e);
            }
            // Null unless that constructor called setView.
            convertView = dataView.getRootView();
            convertView.setTag(dataView);
        } else {
            dataView = (DataView) convertView.getTag();
        }
        // Adapter and position are set before setData, so bindView can already use get(key) and
        // getPosition.
        dataView.setAdapter(this);
        dataView.setPosition(position);
        // Every value must be a TypeBean; a custom DataBuilder has to return them for this
        // adapter.
        dataView.setData(((TypeBean) values.get(position)).getData());
        return convertView;
    }
}
