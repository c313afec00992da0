package com.quasavel.platform.setting.ticker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class FileUtilsTest {
    static class Stream extends ByteArrayInputStream {
        boolean closed;

        Stream(String text) {
            super(text.getBytes());
        }

        @Override
        public void close() throws IOException {
            closed = true;
        }
    }

    @Test
    public void readsEachLineFollowedByNewline() {
        Stream stream = new Stream("a\r\nb\nc");
        assertEquals("a\nb\nc\n", FileUtils.readString(stream));
        assertTrue(stream.closed);
        assertEquals("", FileUtils.readString(new Stream("")));
    }
}
