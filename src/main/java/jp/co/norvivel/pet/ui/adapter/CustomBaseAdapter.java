/*
 * Generic base for list adapters that keeps an ArrayList data source and leaves getView to
 * subclasses. setDataSource, which the constructor also uses, swaps null for a new empty list, so
 * mDataSource is never null. appendDataSource adds items to the list currently held, which is the
 * caller's own list when one was given. It then refreshes the view.
 */
package jp.co.norvivel.pet.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * CustomBaseAdapter.
 * @param <T> Type of DataSource
 */
public abstract class CustomBaseAdapter<T> extends BaseAdapter {
    
    protected ArrayList<T> mDataSource = new ArrayList<T>();
    
    protected Context mContext;

    /**
     * @param context
     * @param dataSource
     */
    public CustomBaseAdapter(Context context, ArrayList<T> dataSource) {
        mContext = context;
        
        setDataSource(dataSource);
    }
    
    /**
     * Set DataSource
     * @param dataSource
     */
    public void setDataSource(ArrayList<T> dataSource) {
        if (dataSource != null) {
            mDataSource = dataSource;
        } else {
            mDataSource = new ArrayList<T>();
        }
    }
    
    /**
     * Get Context.
     * @return mContext
     */
    public Context getContext() {
        return mContext;
    }
    
    @Override
    public final int getCount() {
        return mDataSource.size();
    }

    @Override
    public T getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Get mDataSource.
     * @return mDataSource
     */
    public ArrayList<T> getDataSource() {
        return mDataSource;
    }
    
    /**
     * append more data and return current adapter.
     * @param moreDataSource
     * @return this adapter
     */
    public CustomBaseAdapter<T> appendDataSource(ArrayList<T> moreDataSource) {
        // A null argument adds nothing, but listeners are still notified.
        if (moreDataSource != null) {
            int moreSize = moreDataSource.size();
            
            for (int i=0; i<moreSize; i++) {
                mDataSource.add(moreDataSource.get(i));
            }
        }
        notifyDataSetChanged();
        
        // Returning this lets the call be chained.
        return this;
    }
}
