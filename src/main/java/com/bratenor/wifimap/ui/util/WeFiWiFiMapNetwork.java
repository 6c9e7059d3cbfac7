/*
 * Converts SDK access-point categories and venue data into what the map UI shows: a matching
 * SpotCategory, a one-line address, and category icons made by stacking a background drawable
 * under the category's own drawable. The static category list sets the order shared by the
 * position, title and drawable lookups, so index i of getPublicCategoriesTitles, index i of
 * getPublicCategoriesDrawables and getWeANDSFApCategory(i) all refer to the same category. Icons
 * are drawn into ARGB_8888 bitmaps at the layered drawable's intrinsic size. They are either
 * returned as bitmaps or wrapped as map BitmapDescriptors keyed by category. All members are
 * static, and the list is filled once by the static initializer and never changed by the methods
 * shown.
 */
package com.bratenor.wifimap.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.bratenor.custom.ui.type.SpotCategory;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFVenue;
import com.bratenor.wifimap.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WeFiWiFiMapNetwork {

    /**
     * Used only by getPublicCategoriesTitles, to warn when a category reaches its default branch.
     */
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

    /**
     * Ordered list of the 20 categories offered as choices, with NONE at index 0; every
     * position-based lookup and every list built from it follows this order.
     */
    private static ArrayList<WeANDSFApCategories> s_apCategories = new ArrayList<WeANDSFApCategories>();

    static {
        // Adding, removing or reordering entries here shifts every position-based lookup. A new
        // category also needs a case in getSpotCategory and in getPublicCategoriesTitles, or it
        // falls back to SpotCategory.NONE and to the Other title.
        s_apCategories.add(WeANDSFApCategories.NONE);
        s_apCategories.add(WeANDSFApCategories.RESTAURANT);
        s_apCategories.add(WeANDSFApCategories.COFFEESHOP);
        s_apCategories.add(WeANDSFApCategories.TRANSPORTATION);
        s_apCategories.add(WeANDSFApCategories.LIBRARY);
        s_apCategories.add(WeANDSFApCategories.HOTEL);
        s_apCategories.add(WeANDSFApCategories.EDUCATION);
        s_apCategories.add(WeANDSFApCategories.AIRPORT);
        s_apCategories.add(WeANDSFApCategories.ENTERTAINMENT);
        s_apCategories.add(WeANDSFApCategories.SHOP);
        s_apCategories.add(WeANDSFApCategories.MEDICAL);
        s_apCategories.add(WeANDSFApCategories.TOURIST);
        s_apCategories.add(WeANDSFApCategories.BIZ_CENTER);
        s_apCategories.add(WeANDSFApCategories.WEFI_PREMIUM);
        s_apCategories.add(WeANDSFApCategories.MUNICIPAL);
        s_apCategories.add(WeANDSFApCategories.PORTABLE);
        s_apCategories.add(WeANDSFApCategories.RESIDENTIAL_SHARED);
        s_apCategories.add(WeANDSFApCategories.WORKPLACE_SHARED);
        s_apCategories.add(WeANDSFApCategories.ONBOARD);
        s_apCategories.add(WeANDSFApCategories.OTHER);
    }

    /**
     * Maps each SDK category to the SpotCategory of the same name. Any value without a case, NONE
     * included, keeps the initial SpotCategory.NONE. A null argument throws NullPointerException,
     * because switching on a null enum does in Java.
     */
    public static SpotCategory getSpotCategory(final WeANDSFApCategories weAndsfCategory) {
        SpotCategory category =  SpotCategory.NONE;
        switch (weAndsfCategory) {
            case RESTAURANT:
                category = SpotCategory.RESTAURANT;
                break;
            case COFFEESHOP:
                category = SpotCategory.COFFEESHOP;
                break;
            case TRANSPORTATION:
                category = SpotCategory.TRANSPORTATION;
                break;
            case LIBRARY:
                category = SpotCategory.LIBRARY;
                break;
            case HOTEL:
                category = SpotCategory.HOTEL;
                break;
            case EDUCATION:
                category = SpotCategory.EDUCATION;
                break;
            case AIRPORT:
                category = SpotCategory.AIRPORT;
                break;
            case ENTERTAINMENT:
                category = SpotCategory.ENTERTAINMENT;
                break;
            case SHOP:
                category = SpotCategory.SHOP;
                break;
            case MEDICAL:
                category = SpotCategory.MEDICAL;
                break;
            case TOURIST:
                category = SpotCategory.TOURIST;
                break;
            case BIZ_CENTER:
                category = SpotCategory.BIZ_CENTER;
                break;
            case WEFI_PREMIUM:
                category = SpotCategory.WEFI_PREMIUM;
                break;
            case MUNICIPAL:
                category = SpotCategory.MUNICIPAL;
                break;
            case PORTABLE:
                category = SpotCategory.PORTABLE;
                break;
            case RESIDENTIAL_SHARED:
                category = SpotCategory.RESIDENTIAL_SHARED;
                break;
            case WORKPLACE_SHARED:
                category = SpotCategory.WORKPLACE_SHARED;
                break;
            case ONBOARD:
                category = SpotCategory.ONBOARD;
                break;
            case OTHER:
                category = SpotCategory.OTHER;
                break;
        }
        return category;
    }

    public static String getNetworkAddress(final WeANDSFVenue weAndsfVenue) {
        // Builds "street, city" and drops the street and its comma when the street is null or
        // empty. For example, street "Main St" and city "Springfield" give "Main St, Springfield",
        // while an empty street gives just "Springfield". A null city is appended by StringBuilder
        // as the text "null".
        return new StringBuilder().append(TextUtils.isEmpty(weAndsfVenue.getStreet()) ? "" : weAndsfVenue.getStreet() + ", ").append(weAndsfVenue.getCity()).toString();

    }

    public static Bitmap getCategoryIcon(final Context context, final WeANDSFSearchResponse network) {
        // NONE counts as not public and gets the green background; every other category gets the
        // blue one, unlike the marker icons, which are always blue.
        final boolean isPublic = network.getCategory() != WeANDSFApCategories.NONE;
        final int backgroundId = isPublic ? R.drawable.blue_background : R.drawable.green_background;

        Resources res = context.getResources();
        Drawable[] layers = new Drawable[2];
        layers[0] = res.getDrawable(backgroundId);
        // Layer 0 is drawn first, so the category drawable ends up on top of the background.
        layers[1] = res.getDrawable(getSpotCategory(network.getCategory()).getCategoryDrawableId());
        LayerDrawable categoryIcon = new LayerDrawable(layers);

        // The bitmap takes the LayerDrawable's intrinsic size; Bitmap.createBitmap throws
        // IllegalArgumentException if either dimension is not positive.
        Bitmap categoryIconBitmap = Bitmap.createBitmap(categoryIcon.getIntrinsicWidth(), categoryIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(categoryIconBitmap);
        // Bounds must be set before draw because a drawable paints into its bounds; covering the
        // whole canvas scales both layers to fill the bitmap.
        categoryIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        categoryIcon.draw(canvas);

        return categoryIconBitmap;
    }

    /**
     * Renders one blue-background marker icon per entry of s_apCategories, NONE included, and keys
     * it by category, so the map ends up with one entry per distinct category.
     */
    public static Map<WeANDSFApCategories,BitmapDescriptor> getPublicCategoriesIcons(final Context context){
        final Map<WeANDSFApCategories,BitmapDescriptor> categoriesIcones = new HashMap<WeANDSFApCategories,BitmapDescriptor>();

        for (final WeANDSFApCategories category : s_apCategories){
            LayerDrawable layerDrawable = getLayerDrawable(context, category);
            BitmapDescriptor BitmapDescriptor = getCategoryBitmapDescriptor(layerDrawable);
            categoriesIcones.put(category,BitmapDescriptor);
        }

        return categoriesIcones;
    }

    /**
     * Returns the category at a list position, such as a row chosen from the titles list. Position
     * 0 is NONE, and a position outside 0..19 throws IndexOutOfBoundsException.
     */
    public static WeANDSFApCategories getWeANDSFApCategory(final int position){
        return s_apCategories.get(position);
    }

    /**
     * Resolves a localized title for each category in list order, so the result lines up index by
     * index with s_apCategories and with the drawables list.
     */
    public static ArrayList<String> getPublicCategoriesTitles(final Resources res){
        final ArrayList<String> categoriesTitles = new ArrayList<String>();

        for (final WeANDSFApCategories category : s_apCategories){
            int StrId;
            switch (category) {
                case NONE:
                    StrId = R.string.weandsfApCategoriesNone;
                    break;
                case RESTAURANT:
                    StrId = R.string.weandsfApCategoriesRestaurant;
                    break;
                case COFFEESHOP:
                    StrId = R.string.weandsfApCategoriesCoffeeShop;
                    break;
                case TRANSPORTATION:
                    StrId = R.string.weandsfApCategoriesTransportation;
                    break;
                case LIBRARY:
                    StrId = R.string.weandsfApCategoriesLibrary;
                    break;
                case HOTEL:
                    StrId = R.string.weandsfApCategoriesHotel;
                    break;
                case EDUCATION:
                    StrId = R.string.weandsfApCategoriesEducation;
                    break;
                case AIRPORT:
                    StrId = R.string.weandsfApCategoriesAirport;
                    break;
                case ENTERTAINMENT:
                    StrId = R.string.weandsfApCategoriesEntertainment;
                    break;
                case SHOP:
                    StrId = R.string.weandsfApCategoriesShop;
                    break;
                case MEDICAL:
                    StrId = R.string.weandsfApCategoriesMedical;
                    break;
                case TOURIST:
                    StrId = R.string.weandsfApCategoriesTourist;
                    break;
                case BIZ_CENTER:
                    StrId = R.string.weandsfApCategoriesBizCenter;
                    break;
                case WEFI_PREMIUM:
                    StrId = R.string.weandsfApCategoriesWefiPremium;
                    break;
                case MUNICIPAL:
                    StrId = R.string.weandsfApCategoriesMunicipal;
                    break;
                case PORTABLE:
                    StrId = R.string.weandsfApCategoriesPortable;
                    break;
                case RESIDENTIAL_SHARED:
                    StrId = R.string.weandsfApCategoriesResidentialShared;
                    break;
                case WORKPLACE_SHARED:
                    StrId = R.string.weandsfApCategoriesWorkplaceShared;
                    break;
                case ONBOARD:
                    StrId = R.string.weandsfApCategoriesOnboard;
                    break;
                case OTHER:
                    StrId = R.string.weandsfApCategoriesOther;
                    break;
                // Reached only by a category without a case. It shows the Other title and logs a
                // warning, and it makes StrId definitely assigned on every path, as Java requires
                // before res.getString.
                default:
                    StrId = R.string.weandsfApCategoriesOther;
                    LOG.w("WeANDSFApCategories.",category,"Missing specific Title");
                    break;
            }

            String title = res.getString(StrId);
            categoriesTitles.add(title);
        }

        return categoriesTitles;
    }

    /**
     * Same layered icons as the marker map, but kept as Drawables in list order to match the
     * titles. Each call builds new LayerDrawable objects.
     */
    public static ArrayList<Drawable> getPublicCategoriesDrawables(final Context context){
        final ArrayList<Drawable> categoriesIcones = new ArrayList<Drawable>();

        for (final WeANDSFApCategories category : s_apCategories){
            final Drawable layerDrawable = getLayerDrawable(context, category);
            categoriesIcones.add(layerDrawable);
        }

        return categoriesIcones;
    }

    /**
     * Always uses the blue background, whereas getCategoryIcon switches to green for NONE.
     */
    private static LayerDrawable getLayerDrawable(Context context, WeANDSFApCategories category) {
        Resources res = context.getResources();
        Drawable[] layers = new Drawable[2];
        layers[0] = res.getDrawable(R.drawable.blue_background);
        layers[1] = res.getDrawable(getSpotCategory(category).getCategoryDrawableId());
        LayerDrawable categoryIcon = new LayerDrawable(layers);

        return categoryIcon;
    }

    /**
     * Draws the layered drawable into a bitmap of its intrinsic size, the same way getCategoryIcon
     * does, then wraps that bitmap with BitmapDescriptorFactory for use on the map.
     */
    private static BitmapDescriptor getCategoryBitmapDescriptor(LayerDrawable categoryIcon) {
        Bitmap categoryIconBitmap = Bitmap.createBitmap(categoryIcon.getIntrinsicWidth(), categoryIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(categoryIconBitmap);
        categoryIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        categoryIcon.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(categoryIconBitmap);
    }
}
