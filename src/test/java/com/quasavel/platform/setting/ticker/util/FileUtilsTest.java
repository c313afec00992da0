/*
 * Checks FileUtils.readString on in-memory streams for line endings, empty input, non-ASCII UTF-8
 * text and closing the stream.
 */
package com.quasavel.platform.setting.ticker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtilsTest {
    /**
     * Records close() so the test can confirm that readString closed its stream.
     */
    static class Stream extends ByteArrayInputStream {
        boolean closed;

        Stream(String text) {
            super(text.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void close() throws IOException {
            closed = true;
        }
    }

    @Test
    public void readsEachLineFollowedByNewline() {
        Stream stream = new Stream("a\r\nb\nc");
        // Every line, whether it ended in CRLF, LF or nothing, comes back followed by a single
        // newline.
        assertEquals("a\nb\nc\n", FileUtils.readString(stream));
        assertTrue(stream.closed);
        // Empty input gives an empty string, not a lone newline.
        assertEquals("", FileUtils.readString(new Stream("")));
        assertEquals("20\u00B0C \u6674\n", FileUtils.readString(new Stream("20\u00B0C \u6674")));
    }
}
