/*
 * Holds the parameters of a find-Wi-Fi search as plain fields that are set one at a time before
 * the filter goes to the engine. The setters store values without checking them. A field that is
 * never set keeps its Java default: 0 for the radius and the result count, false for both include
 * flags, and null for the location, language, words and category.
 */
package com.bratenor.sdk.common;

/**
 * What a find-Wi-Fi search (SEARCH_NETWORKS_IN_VICINITY) asks for: where, how far, how many, which
 * kinds of networks and which words.
 */
public class WeANDSFSearchFilter extends WeFiParcelable
{
	private double m_searchRadius;
	private int m_maxResults;
	private boolean m_includeCaptive;
	private boolean m_includeSecure;
	/**
	 * The focus location and the word array are stored by reference, so changing either after
	 * setting it also changes this filter.
	 */
	private WeANDSFLocation m_focusLocation;
	private WeANDSFLanguage m_language;
	private String[] m_freeTextMatch;
	private WeANDSFApCategories m_category;

	/** In meters. */
	public void setSearchRadius(double searchRadius) { m_searchRadius = searchRadius; }
	/**
	 * A negative or zero count is stored unchanged; no lower or upper bound is applied here.
	 */
	public void setMaxResults(int maxResults) { m_maxResults = maxResults; }
	public void setIncludeCaptive(boolean includeCaptive) { m_includeCaptive = includeCaptive; }
	public void setIncludeSecure(boolean includeSecure) { m_includeSecure = includeSecure; }
	public void setFocusLocation(WeANDSFLocation focusLocation) { m_focusLocation = focusLocation; }
	public void setLanguage(WeANDSFLanguage language) { m_language = language; }
	public void setFreeTextMatch(String[] freeTextMatch) { m_freeTextMatch = freeTextMatch; }
	public void setCategory(WeANDSFApCategories category) { m_category = category; }

	public double getSearchRadius() { return m_searchRadius; }
	public int getMaxResults() { return m_maxResults; }
	public boolean getIncludeCaptive() { return m_includeCaptive; }
	public boolean getIncludeSecure() { return m_includeSecure; }
	public WeANDSFLocation getFocusLocation() { return m_focusLocation; }
	/** Null when the search has no words. */
	public String[] getFreeTextMatch() { return m_freeTextMatch; }
	/** Null: any category. */
	public WeANDSFApCategories getCategory() { return m_category; }
}
