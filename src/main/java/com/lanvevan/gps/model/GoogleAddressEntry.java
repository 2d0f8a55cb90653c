package com.lanvevan.gps.model;

import java.util.List;

/**
 * Reverse geocoder reply; the first result's formatted_address is shown.
 */
public class GoogleAddressEntry extends BaseEntry {

    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {

        private String formatted_address;

        public String getFormatted_address() {
            return formatted_address;
        }
    }
}
