/*
 * Derives a MIME type from a URL by reducing it to its last path segment and looking up that
 * segment's extension.
 */
package cn.leancloud.util;

public class UrlMimeTypeResolver implements MimeUtils.MimeResolver {

    @Override
    public String getMimeTypeFromUrl(String url) {
        if (!StringUtil.isEmpty(url)) {
            String extension;
            // Fragment and query are cut before the last slash is searched, so "a/b.png?x=c/d"
            // reduces to "b.png" rather than "d". A '#' or '?' at index 0 is left in place.
            int index = url.lastIndexOf('#');
            if (index > 0) {
                url = url.substring(0, index);
            }
            index = url.lastIndexOf('?');
            if (index > 0) {
                url = url.substring(0, index);
            }
            index = url.lastIndexOf('/');
            if (index >= 0) {
                url = url.substring(index + 1);
            }

            extension = MimeUtils.getExtension(url);
            return getMimeTypeFromExtension(extension);
        }
        return "";
    }

    @Override
    public String getMimeTypeFromExtension(String extension) {
        // An empty extension short-circuits to "", the interface's result for no suitable type.
        if (StringUtil.isEmpty(extension)) {
            return "";
        } else {
            return MimeTypes.fromExtension(extension);
        }
    }
}
