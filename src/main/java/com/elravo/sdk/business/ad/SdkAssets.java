package com.elravo.sdk.business.ad;

import java.util.List;

/**
 * What a native ad shows: texts, icon, images and source, taken from its AdProduct.
 */
public class SdkAssets {
    private final String title;
    private final String description;
    private final String callToAction;
    private final String source;
    private final Image icon;
    private final List<Image> images;

    public SdkAssets(AdProduct product) {
        // The values are read once, here; later changes to the product are not seen.
        title = product.getTitle();
        description = product.getDescription();
        callToAction = product.getButtonLabel();
        source = product.getSource();
        icon = product.getLogoImage();
        images = product.getImages();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getSource() {
        return source;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    /** An image url with its size. */
    public static class Image {
        private final String url;
        private final int width;
        private final int height;
        private final double ratio;

        public Image(String url, int width, int height) {
            // The ratio is width over height when the height is known: 1200 by 627 gives about
            // 1.91. A height of 0 or less gives -1 instead of Infinity or NaN.
            this(url, width, height, height > 0 ? (double) width / height : -1);
        }

        /**
         * The ratio is taken as given and is not checked against the width and the height.
         */
        public Image(String url, int width, int height, double ratio) {
            this.url = url;
            this.width = width;
            this.height = height;
            this.ratio = ratio;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public double getRatio() {
            return ratio;
        }
    }
}
