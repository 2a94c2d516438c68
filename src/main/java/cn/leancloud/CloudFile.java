package cn.leancloud;

/**
 * A file kept in the cloud: its name and the url it is served from.
 */
public class CloudFile {
    private String name;
    private String url;

    /**
     * Both values are kept as given, and neither is checked for null.
     */
    public CloudFile(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
