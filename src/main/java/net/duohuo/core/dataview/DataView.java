package net.duohuo.core.dataview;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import net.duohuo.core.adapter.DataPageAdapter;

/**
 * Shows one item in a view of its own. A subclass inflates its layout in its (Context) constructor
 * and passes it to setView, which binds the subclass's ButterKnife fields, so the constructor can
 * use them right after. setData keeps the item and calls bindView with it.
 */
public abstract class DataView<T> {

    Context context;

    View rootView;

    T data;

    int position;

    DataPageAdapter adapter;

    public DataView(Context context) {
        this.context = context;
    }

    public void setView(View view) {
        this.rootView = view;
        // Binds this object's ButterKnife fields to views inside view, so it must run before those
        // fields are used.
        ButterKnife.bind(this, view);
    }

    public abstract void bindView(T data);

    public void setData(T data) {
        // Stored before bindView, so getData works inside it.
        this.data = data;
        bindView(data);
    }

    public T getData() {
        return data;
    }

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return context;
    }

    /**
     * A value the adapter was given with set(key, value); null when this view has no adapter.
     */
    public Object get(String key) {
        return adapter == null ? null : adapter.get(key);
    }

    public int getPosition() {
        return position;
    }

    public DataPageAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(DataPageAdapter adapter) {
        this.adapter = adapter;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
