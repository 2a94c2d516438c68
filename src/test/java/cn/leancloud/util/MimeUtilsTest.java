package cn.leancloud.util;

import static org.junit.Assert.assertEquals;

import cn.leancloud.CloudFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MimeUtilsTest {

    @Test
    public void mimeTypeComesFromTheNameFirstThenTheUrl() {
        // The name's extension wins over the url's, and its case is ignored.
        assertEquals("image/png", MimeUtils.getMimeTypeFromRequest(new CloudFile("photo.PNG", "http://h/a.jpg")));
        // With no name, the url's query and fragment are dropped before its extension is read.
        assertEquals("image/jpeg", MimeUtils.getMimeTypeFromRequest(new CloudFile(null, "http://h/d/a.jpg?x=1#top")));
        // An empty name and no url give the generic binary type.
        assertEquals("application/octet-stream", MimeUtils.getMimeTypeFromRequest(new CloudFile("", null)));
        // a space is outside the allowed name characters, so nothing matches
        assertEquals("", MimeUtils.getMimeTypeFromFileName("my photo.png"));
    }
}
