package com.quasavel.platform.setting.ticker.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    /**
     * Reads the stream as UTF-8 and returns every line followed by "\n", even if the input had no
     * final newline. An empty stream gives "", and on IOException the lines read so far are
     * returned. Always closes the given stream.
     */
    public static String readString(InputStream inputStream) {
        StringBuilder inputBuffer = new StringBuilder();
        BufferedReader reader = null;
        String strLine = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));

            while ((strLine = reader.readLine()) != null) {
                inputBuffer.append(strLine).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return inputBuffer.toString();
    }
}
