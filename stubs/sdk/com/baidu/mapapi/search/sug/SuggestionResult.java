/*
 * Stand-in for the Baidu search SDK: the places suggested for a text.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

    /** one suggested place: its name, city and district, and its point (BD-09) */
    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public LatLng pt;
    }

    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions, ERRORNO error) {
        this.suggestions = suggestions;
        this.error = error;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
