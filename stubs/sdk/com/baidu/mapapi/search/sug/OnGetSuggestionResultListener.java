/*
 * Stand-in for the Baidu search SDK: receives the places suggested for a text.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
