/*
 * Holds two lists: recom holds plain Strings, and his holds HisBean entries, each pairing an int
 * hisId with its text.
 */
package com.brilaria.sapling.bean;

import java.util.List;

public class SearchTagBean {
    private List<String> recom;
    private List<HisBean> his;

    public List<String> getRecom() {
        return recom;
    }

    public void setRecom(List<String> recom) {
        this.recom = recom;
    }

    public List<HisBean> getHis() {
        return his;
    }

    public void setHis(List<HisBean> his) {
        this.his = his;
    }

    /**
     * Static nested class, so entries can be built without a SearchTagBean; hisId reads 0 if never
     * set.
     */
    public static class HisBean {

        private int hisId;
        private String text;

        public int getHisId() {
            return hisId;
        }

        public void setHisId(int hisId) {
            this.hisId = hisId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
