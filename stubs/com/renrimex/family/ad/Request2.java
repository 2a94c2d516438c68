// Stand-in for the video-cache library's parsed proxy request: the source url and the Range offset (no registry serves it).
package com.renrimex.family.ad;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request2 {
    static final Pattern RANGE = Pattern.compile("[R,r]ange:[ ]?bytes=(\\d*)-");
    public final String uri;
    public final long rangeOffset;
    public final boolean partial;

    Request2(String uri, long rangeOffset, boolean partial) {
        this.uri = uri;
        this.rangeOffset = rangeOffset;
        this.partial = partial;
    }

    public static Request2 read(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String first = reader.readLine();
        long offset = -1;
        String line;
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            Matcher m = RANGE.matcher(line);
            if (m.find()) {
                offset = Long.parseLong(m.group(1));
            }
        }
        String path = first == null ? "/" : first.split(" ")[1];
        return new Request2(URLDecoder.decode(path.substring(1), "UTF-8"), Math.max(offset, 0), offset >= 0);
    }
}
