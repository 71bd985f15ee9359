package hu.elsato.mobile.smartcity.resources;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.HashMap;

import hu.elsato.mobile.smartcity.R;

/**
 * Maps line-type strings to icon resources and caches icons sized to the default inline icon size.
 */
public class SmartCity2Resource {

	/**
	 * Átméretezett ikonok cache-e vonaltípus szerint
	 */
	public static HashMap<String, Drawable> CACHE_ICONS = new HashMap<String, Drawable>();

	/**
	 * Átméretezett ikonok cache-e drawable resource id szerint
	 */
	public static SparseArray<Drawable> CACHE_LINE_TYPE_ICONS = new SparseArray<Drawable>();

	/**
	 * Cache-elt, átméretezett ikon a vonaltípushoz.
	 * @param color vonaltípus string (pl. "bus")
	 * @return Cache-elt drawable
	 */
	public static Drawable getIconDrawable(Context context, String lineType) {
		// A cached null counts as a miss, so a failed load is tried again on every call.
		if (CACHE_ICONS.containsKey(lineType) && CACHE_ICONS.get(lineType) != null) {
			return CACHE_ICONS.get(lineType);
		} else {
			Drawable d = getLineTypeIconInSize(context, lineType);
			// Every caller gets the same Drawable instance, and entries are never removed.
			CACHE_ICONS.put(lineType, d);
			return d;
		}
	}

	/**
	 * A vonaltípus stringjéhez ikon drawable resource-t rendel.
	 * 
	 * @param lineType Kódolás szerinti stringek: [walking], [bus], [nightly], [tram], [metro], [lightrail], [trolley], [ship]
	 * @return Drawable resource, vagy 0 ismeretlen típus esetén
	 */
	public static int getLineTypeIcon(String lineType) {
		// A null or unknown type returns 0, for which DrawableHelper loads nothing and returns
		// null.
		if (lineType == null) {
			return 0;
		}

		// Matching is case-sensitive. Aliases share one icon; for example, "subway" and
		// "metrorail" both give the metro icon.
		if (lineType.equals("walking")) {
			return R.drawable.icon_line_walk;
		} else if (lineType.equals("bus")) {
			return R.drawable.icon_line_bus;
		} else if (lineType.equals("nightly")) {
			return R.drawable.icon_line_nightly;
		} else if (lineType.equals("tram")) {
			return R.drawable.icon_line_tram;
		} else if (lineType.equals("metro") || lineType.equals("subway") || lineType.equals("metrorail")) {
			return R.drawable.icon_line_metro;
		} else if (lineType.equals("lightrail") || lineType.equals("suburban")) {
			return R.drawable.icon_line_suburban;
		} else if (lineType.equals("trolley") || lineType.equals("trolleybus")) {
			return R.drawable.icon_line_trolley;
		} else if (lineType.equals("ship") || lineType.equals("river")) {
			return R.drawable.icon_line_ship;
		}

		return 0;
	}

	/**
	 * A vonaltípushoz tartozó ikon, méretezés nélkül.
	 * 
	 * @param color vonaltípus string
	 * @return Kép drawable, vagy null hiba esetén
	 */
	public static Drawable getLineTypeIcon(Context context, String lineType) {
		try {
			return VectorDrawableCompat.create(context.getResources(), getLineTypeIcon(lineType), null);
		} catch (Exception ex) {
			try {
				return ContextCompat.getDrawable(context, getLineTypeIcon(lineType));
			} catch (Exception ex1) {
				ex.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Resource id szerinti ikon az alapértelmezett inline ikonméretre méretezve, cache-elve.
	 *
	 * @param lineType drawable resource id
	 * @return Kép drawable
	 */
	public static Drawable getLineTypeIconInSize(Context context, int iconRes) {
		// Width and height both come from the inline icon size dimension.
		int size = context.getResources().getDimensionPixelSize(R.dimen.smartcity_default_inline_icon_size);
		// The key is the resource id, so aliases that share an icon also share one cached
		// drawable.
		Drawable d = CACHE_LINE_TYPE_ICONS.get(iconRes);
		if (d != null) {
			return d;
		}

		d = DrawableHelper.loadDrawableInSize(context, iconRes, size, size);
		// A null result is stored too, but get returns null for it, so the next call loads it
		// again.
		CACHE_LINE_TYPE_ICONS.put(iconRes, d);
		return d;
	}
	
	/**
	 * A vonaltípushoz tartozó ikon, méretezés nélkül.
	 * 
	 * @param color vonaltípus string
	 * @return Kép drawable
	 */
	public static Drawable getNewIconDrawable(Context context, String lineType) {
		// Creates a new, unsized drawable on every call and uses neither cache.
		return getLineTypeIcon(context, lineType);
	}

	/**
	 * A vonaltípushoz tartozó, méretezett ikon.
	 *
	 * @param lineType vonaltípus string
	 * @return Kép drawable
	 */
	public static Drawable getLineTypeIconInSize(Context context, String lineType) {
		int lineTypeIconRes = getLineTypeIcon(lineType);
		return getLineTypeIconInSize(context, lineTypeIconRes);
	}

}
