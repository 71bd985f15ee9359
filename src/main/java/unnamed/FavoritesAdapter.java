/*
 * Adapts a list of PagerItems to a ViewPager. Each page is the item's own view, added to the
 * container when the page is built and removed when it is destroyed. A click on a page reports the
 * container and the page's position to the listener.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages through the favorite cards and reports a tap on a card with its position.
 */
public class FavoritesAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, int position);
    }

    public List<PagerItem> items;
    public OnItemClickListener listener;

    public FavoritesAdapter(List<PagerItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public PagerItem getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<PagerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        // A new view is built on each call; the view itself is the page's key object, which
        // isViewFromObject compares by identity.
        View view = items.get(position).getView(container);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is fixed when the page is built; because getItemPosition
                    // returns POSITION_NONE, pages are rebuilt after setItems, so the captured
                    // position matches the new list.
                    listener.onItemClick(container, position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is rebuilt after setItems.
        return POSITION_NONE;
    }
}
