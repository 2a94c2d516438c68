package com.uc;

import com.oz.sdk.http.HttpResponse;

import java.util.List;

/**
 * A page of news: the articles keyed by id (kept as JSON text), and the ids of the banner and list
 * entries in display order.
 */
public class NewsResponse extends HttpResponse {
    private int status;
    private Data data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * This is raw JSON text, not parsed here: the ids in banners and items are keys into it,
         * and the reader parses it.
         */
        private String articles;
        private List<Banners> banners;
        private List<Items> items;

        public String getArticles() {
            return articles;
        }

        public void setArticles(String articles) {
            this.articles = articles;
        }

        public List<Banners> getBanners() {
            return banners;
        }

        public void setBanners(List<Banners> banners) {
            this.banners = banners;
        }

        public List<Items> getItems() {
            return items;
        }

        public void setItems(List<Items> items) {
            this.items = items;
        }
    }

    /**
     * Banners and Items hold only an id each, and their list order is the display order.
     */
    public static class Banners {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public static class Items {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
