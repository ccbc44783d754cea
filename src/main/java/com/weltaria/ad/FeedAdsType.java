/*
 * The content types of a native ad's content map ("type").
 */
package com.weltaria.ad;

public class FeedAdsType {
    /**
     * The ad comes as a ready view (parent_view) that the caller puts in its layout.
     */
    public static final int DATA_VIEW = 1;
}
