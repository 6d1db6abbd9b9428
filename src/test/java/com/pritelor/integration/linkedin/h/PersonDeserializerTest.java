/*
 * Tests PersonDeserializer, registered with Gson, as it reads profile JSON into Person. Localized
 * names are picked by the preferredLocale key, with fallbacks shown by the cases below. Picture
 * URLs are the identifiers of PUBLIC square images, largest width first, and the first of them is
 * pictureUrl. image builds one displayImage~ element from an identifier, an authorization method
 * and a display size.
 */
package com.pritelor.integration.linkedin.h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pritelor.integration.linkedin.h.h.Person;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PersonDeserializerTest {
    private final Gson gson = new GsonBuilder().registerTypeAdapter(Person.class, new PersonDeserializer()).create();

    private static String image(String id, String auth, int width, int height) {
        return "{\"authorizationMethod\":\"" + auth + "\",\"identifiers\":[{\"identifier\":\"" + id + "\"}],"
                + "\"data\":{\"com.linkedin.digitalmedia.mediaartifact.StillImage\":{\"mediaType\":\"image/jpeg\","
                + "\"displaySize\":{\"width\":" + width + ",\"height\":" + height + "}}}}";
    }

    @Test
    public void profileTakesPreferredLocaleNamesAndPublicSquarePicturesLargestFirst() {
        // The first name matches de_DE exactly, giving Robert. The last name has no en_US entry,
        // so en_GB Smith is taken over the first entry, fr_FR Martin. Among the pictures, "wide"
        // is not square, "priv" is PRIVATE, and the last element has no identifier; all three are
        // dropped.
        String json = "{\"id\":\"abc\","
                + "\"firstName\":{\"localized\":{\"en_US\":\"Bob\",\"de_DE\":\"Robert\"},"
                + "\"preferredLocale\":{\"country\":\"DE\",\"language\":\"de\"}},"
                + "\"lastName\":{\"localized\":{\"fr_FR\":\"Martin\",\"en_GB\":\"Smith\"},"
                + "\"preferredLocale\":{\"country\":\"US\",\"language\":\"en\"}},"
                + "\"profilePicture\":{\"displayImage~\":{\"elements\":["
                + image("p100", "PUBLIC", 100, 100) + "," + image("p800", "PUBLIC", 800, 800) + ","
                + image("wide", "PUBLIC", 800, 400) + "," + image("priv", "PRIVATE", 900, 900) + ","
                + image("p400", "PUBLIC", 400, 400) + ",{\"identifiers\":[]}]}}}";
        Person person = gson.fromJson(json, Person.class);
        assertEquals("abc", person.getId());
        assertEquals("Robert", person.getFirstName());
        assertEquals("Smith", person.getLastName());
        assertEquals("p800", person.getPictureUrl());
        List<String> urls = new ArrayList<>();
        for (String url : person.getPictureUrls()) {
            urls.add(url);
        }
        // The remaining square public images are sorted by size, so 800, 400, 100 regardless of
        // the order in the document.
        assertEquals(Arrays.asList("p800", "p400", "p100"), urls);
    }

    @Test
    public void withoutPreferredLocaleTheFirstNameIsTakenAndMissingPartsGiveNull() {
        // With no preferredLocale, the first localized entry, it_IT, is taken.
        Person person = gson.fromJson("{\"id\":\"x\",\"firstName\":{\"localized\":{\"it_IT\":\"Gino\",\"en_US\":\"Gene\"}}}", Person.class);
        assertEquals("Gino", person.getFirstName());
        // A missing lastName or profilePicture gives null rather than an exception.
        assertNull(person.getLastName());
        assertNull(person.getPictureUrl());
    }

    @Test
    public void profileWithoutAPublicSquarePictureHasNoPicture() {
        String json = "{\"id\":\"abc\",\"profilePicture\":{\"displayImage~\":{\"elements\":["
                + image("wide", "PUBLIC", 800, 400) + "," + image("priv", "PRIVATE", 400, 400) + "]}}}";
        Person person = gson.fromJson(json, Person.class);
        assertEquals("abc", person.getId());
        // One image is not square and the other is not PUBLIC, so neither qualifies.
        assertNull(person.getPictureUrl());
    }
}
