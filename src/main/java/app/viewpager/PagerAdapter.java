/*
 * Abstract base for pages: subclasses give the count, create and destroy the object for a
 * position, and match views to objects; observers register on the shared DataSetObservable.
 */
package app.viewpager;

import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages shown by a view pager.
 */
public abstract class PagerAdapter {
    public final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, Object object);

    public abstract boolean isViewFromObject(View view, Object object);
}
