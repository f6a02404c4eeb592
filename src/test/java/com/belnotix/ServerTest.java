/*
 * Checks the server's paging, search and key rules by fetching its api paths over HTTP and reading
 * each reply as a JSON object. Every request goes through get, which makes sure the shared server
 * is running and prefixes its base URL.
 */
package com.belnotix;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The stand-in server's rules, asked over HTTP as the app asks it. */
public class ServerTest {

    @Test
    public void pagesOfTwentyFromOneAndSearchInsideNamesInAnyCase() throws Exception {
        // With the shared data, page 1 is full at 20 and page 2 holds the remaining 3, so the
        // category list has 23 entries. Pages are numbered from 1.
        assertEquals(20, get("image_categories?key=quotes-key&search=&page=1").getAsJsonArray("data").size());
        assertEquals(3, get("image_categories?key=quotes-key&search=&page=2").getAsJsonArray("data").size());
        // A page past the end is still a success: status "1" with an empty data array, not an
        // error.
        JsonObject past = get("image_categories?key=quotes-key&search=&page=3");
        assertEquals("1", past.get("status").getAsString());
        assertEquals(0, past.getAsJsonArray("data").size());
        assertEquals(8, get("quotes?key=quotes-key&type=love&page=2&lang=").getAsJsonArray("quotes").size());

        // The search "APP" finds "Happiness", so the match is a substring match that ignores case.
        // The size check shows it is the only match.
        JsonObject found = get("image_categories?key=quotes-key&search=APP&page=1");
        assertEquals("Happiness", found.getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(1, found.getAsJsonArray("data").size());
    }

    @Test
    public void refusesAWrongKey() throws Exception {
        // A bad key is reported in the body as status "0" with a message, not by an error reply
        // that openStream would throw on.
        JsonObject wrongKey = get("quotes?key=nope&type=love&page=1&lang=");
        assertEquals("0", wrongKey.get("status").getAsString());
        assertEquals("Invalid API key", wrongKey.get("message").getAsString());
    }

    private static JsonObject get(String path) throws Exception {
        // startServer returns the client's base URL, which ends in "/", so "api/" joins it without
        // a doubled or missing slash.
        try (InputStream in = new URL(TestSupport.startServer() + "api/" + path).openStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
