/*
 * Shows favorites as cards in a ViewPager inside a screen, with one trailing card for adding a new
 * favorite. getView inflates the pager once and then calls setupAdapter, which fetches the shared
 * FavoritePlanner, builds the card list, and creates or updates the adapter. refresh reruns that
 * build after the pager exists. onPrepare unpauses the planner and onRemove pauses it, and a card
 * click opens either the editor or the planner for that favorite.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.models.Favorite;

import java.util.ArrayList;
import java.util.List;

public class FavoritesPager extends BaseScreen implements FavoritesAdapter.OnItemClickListener
{
    public ViewPager pager;
    public FavoritesAdapter adapter;
    public List<PagerItem> items;
    public FavoritePlanner manager;

    public int cardHeight;
    public int pageMargin;
    /**
     * Margin params shared by the pager: full width, fixed card height, and the card margin on
     * both sides. The same margin value is also used as the gap between pages.
     */
    public ViewGroup.MarginLayoutParams layoutParams;

    public FavoritesPager(FragmentManager fm, FragmentActivity activity)
    {
        super(activity, 3000, 1);

        cardHeight = activity.getResources().getDimensionPixelSize(R.dimen.favorite_card_height);
        pageMargin = activity.getResources().getDimensionPixelSize(R.dimen.favorite_card_margin);
        layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
        layoutParams.leftMargin = layoutParams.rightMargin = pageMargin;

        // Both animation resources are cast to AnimationSet, so they must be sets. The enter set
        // needs at least two children and the exit set at least one.
        enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.favorites_enter);
        enterAnimation.setZAdjustment(Animation.ZORDER_TOP);
        ((AnimationSet) enterAnimation).getAnimations().get(0).setDuration(800);
        // The second animation starts late enough to end together with the first one
        ((AnimationSet) enterAnimation).getAnimations().get(1).setStartOffset(
            ((AnimationSet) enterAnimation).getAnimations().get(0).getDuration() -
            ((AnimationSet) enterAnimation).getAnimations().get(1).getDuration());

        exitAnimation = AnimationUtils.loadAnimation(activity, R.anim.favorites_exit);
        exitAnimation.setZAdjustment(Animation.ZORDER_TOP);
        ((AnimationSet) exitAnimation).getAnimations().get(0).setDuration(250);
    }

    @Override
    public void onPrepare(Bundle bundle)
    {
        // Unpauses at once but waits for the pager to be ready before resuming. Does nothing until
        // setupAdapter has fetched the planner.
        if (manager != null)
        {
            manager.setPaused(false);
            UiRunner.runWhenReady(pager, new Runnable()
            {
                @Override
                public void run()
                {
                    manager.resumeAfterDelay();
                }
            });
        }
    }

    @Override
    public void onRemove(Bundle bundle)
    {
        if (manager != null)
        {
            manager.setPaused(true);
        }
    }

    @Override
    public View getView()
    {
        if (pager == null)
        {
            pager = (ViewPager) View.inflate(getContext(), R.layout.favorites_pager, null);
            pager.setId(getId());
            // adapter is still null on the first call; setupAdapter below creates it and sets it
            // on the pager, which is why it has to run after pager is assigned.
            pager.setAdapter(adapter);
            pager.setLayoutParams(layoutParams);
            pager.setPageMargin(pageMargin);
            pager.setOverScrollMode(View.OVER_SCROLL_NEVER);

            setupAdapter();
        }

        return pager;
    }

    @Override
    public void onItemClick(ViewGroup parent, int position)
    {
        PagerItem item = adapter.getItem(position);

        if (item instanceof AddFavoriteItem)
        {
            // The add card opens the editor on a new Favorite built from the current time in
            // milliseconds, with its other three fields null.
            FavoriteEditFragment.show(getActivity(), new Favorite(System.currentTimeMillis(), null, null, null));
        }
        else if (item instanceof FavoriteItem)
        {
            FavoriteItem favoriteItem = (FavoriteItem) item;

            // Favorite cards without a plan ignore the click.
            if (favoriteItem.getPlan() != null)
            {
                openFavorite(favoriteItem);
            }
        }
    }

    public final void openFavorite(FavoriteItem item)
    {
        if (item != null)
        {
            Favorite favorite = item.getFavorite();

            if (favorite != null)
            {
                PlannerFragment.showFavoritePlanner(getActivity(), favorite);
                if (analytics != null)
                {
                    analytics.logEvent("favorite_selected");
                }
            }
        }
    }

    public final void setupAdapter()
    {
        if (manager == null)
        {
            manager = FavoritePlanner.getInstance(getContext());
        }

        // The list is built only when items is null. It holds a card for each valid favorite in
        // the planner's order, then the add card; for example, three favorites with one invalid
        // give two favorite cards plus the add card, three pages.
        if (items == null)
        {
            items = new ArrayList<>();

            List<Favorite> favorites = manager.getFavorites();

            if (favorites != null && favorites.isEmpty() == false)
            {
                for (Favorite favorite : favorites)
                {
                    if (favorite.isValid())
                    {
                        items.add(new FavoriteItem(getContext(), favorite));
                    }
                }
            }

            AddFavoriteItem item = new AddFavoriteItem();
            // The empty message follows hasFavorites, not the number of valid cards added above.
            if (manager.hasFavorites() == false)
            {
                item.setMessage(R.string.favorites_empty);
            }
            items.add(item);
        }

        if (adapter == null)
        {
            adapter = new FavoritesAdapter(items);
            adapter.setOnItemClickListener(this);
            // pager must be non-null here; getView and refresh both ensure it.
            pager.setAdapter(adapter);
        }
        else
        {
            adapter.setItems(items);
        }
    }

    /**
     * Builds the cards again from the manager's current favorites; before getView there is
     * nothing to refresh.
     */
    public void refresh()
    {
        if (pager != null)
        {
            items = null;
            setupAdapter();
        }
    }
}
