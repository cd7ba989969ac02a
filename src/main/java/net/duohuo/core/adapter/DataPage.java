package net.duohuo.core.adapter;

import net.duohuo.core.dataview.TypeBean;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A paged list from the server: load(page) sends the params plus "p" (the 1-based page) and "step"
 * (the page size, 20 unless set), then builds the page's rows with the DataBuilder (by default
 * TypeBeans of the item class from the reply's "list"). Page 1 replaces the values and later pages
 * are appended; a failed load keeps the values it had.
 */
public class DataPage {

    public interface OnLoadSuccessCallBack {
        void onLoadSuccess(Task task, int page);
    }

    public interface DataBuilder {
        List buildList(Result result, int page);
    }

    String url;

    Class itemClass;

    Map<String, Object> params = new LinkedHashMap<String, Object>();

    int step = 20;

    int page;

    boolean loaded;

    List values = new ArrayList();

    DataBuilder dataBuilder;

    OnLoadSuccessCallBack tempOnLoadSuccessCallBack;

    OnLoadSuccessCallBack onLoadSuccessCallBack;

    public DataPage(String url, Class itemClass) {
        this.url = url;
        this.itemClass = itemClass;
    }

    public void param(String key, Object value) {
        params.put(key, value);
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setDataBuilder(DataBuilder dataBuilder) {
        this.dataBuilder = dataBuilder;
    }

    /**
     * Runs once, when the next load started after this call has finished, then is dropped.
     */
    public void setTempOnLoadSuccessCallBack(OnLoadSuccessCallBack callBack) {
        this.tempOnLoadSuccessCallBack = callBack;
    }

    /**
     * Runs after every load, after the temp callback.
     */
    public void setOnLoadSuccessCallBack(OnLoadSuccessCallBack callBack) {
        this.onLoadSuccessCallBack = callBack;
    }

    public void load(final int page) {
        // The temp callback is taken and cleared before the request goes out, so it belongs to
        // this load alone; one set while this request is in flight waits for the next load.
        final OnLoadSuccessCallBack tempCallBack = tempOnLoadSuccessCallBack;
        tempOnLoadSuccessCallBack = null;
        Net net = Net.url(url);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            net.param(entry.getKey(), entry.getValue());
        }
        // These are put after the params, so a param named "p" or "step" is replaced by the page
        // and step, not sent twice.
        net.param("p", page);
        net.param("step", step);
        net.showProgress(false);
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    List list = dataBuilder != null ? dataBuilder.buildList(result, page)
                            : TypeBean.parseList(result.getList().toJSONString(), itemClass);
                    // A failed reply or a null from the builder leaves values and page untouched,
                    // but the callbacks below still run.
                    if (list != null) {
                        if (page == 1) {
                            // Cleared in place, not replaced, because the adapters keep this same
                            // list object.
                            values.clear();
                        }
                        values.addAll(list);
                        // The page only moves on to a load that produced a list, even an empty
                        // one.
                        DataPage.this.page = page;
                    }
                }
                loaded = true;
                if (tempCallBack != null) {
                    tempCallBack.onLoadSuccess(this, page);
                }
                if (onLoadSuccessCallBack != null) {
                    onLoadSuccessCallBack.onLoadSuccess(this, page);
                }
            }
        });
    }

    /**
     * The rows loaded so far; the same list object for the page's whole life.
     */
    public List getValues() {
        return values;
    }

    /**
     * True once a load has finished, whether or not it succeeded.
     */
    public boolean isLoaded() {
        return loaded;
    }
}
