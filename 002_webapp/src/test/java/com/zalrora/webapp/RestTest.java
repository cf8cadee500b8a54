/*
 * Tests the REST and client-page resources against DataFolder's temporary folder, which gains a
 * sub folder holding a renamed copy of the sample. The resources are built directly, not inside a
 * JAX-RS container. Failures are therefore caught as WebApplicationException and their response
 * status is checked. ListResource's injected UriInfo is filled by reflection with a proxy.
 */
package com.zalrora.webapp;

import com.macrofocus.license.MD5;
import com.zalrora.webapp.rest.GetResource;
import com.zalrora.webapp.rest.JSONResource;
import com.zalrora.webapp.rest.ListResource;
import com.zalrora.webapp.rest.PutResource;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RestTest extends DataFolder {
    @BeforeEach
    void subFolder() throws Exception {
        // JUnit runs the superclass's @BeforeEach first, so Cities.mtm has already been copied
        // into the folder when this runs.
        Files.createDirectories(data.resolve("sub"));
        Files.copy(data.resolve("Cities.mtm"), data.resolve("sub/World Cities.mtm"));
    }

    static String body(Response response) throws Exception {
        // The responses carry their body as an InputStream, and the bytes are decoded with the
        // platform charset.
        return new String(((InputStream) response.getEntity()).readAllBytes());
    }

    static void assertStatus(int status, Executable call) {
        // assertThrows returns the exception it caught, which lets the test read the response
        // status carried by that exception.
        assertEquals(status, assertThrows(WebApplicationException.class, call::run).getResponse().getStatus());
    }

    /**
     * The calls passed to assertStatus throw checked exceptions, so they need a functional type
     * whose run() allows that.
     */
    interface Executable {
        void run() throws Exception;
    }

    ListResource list() throws Exception {
        ListResource list = new ListResource();
        java.lang.reflect.Field uriInfo = ListResource.class.getDeclaredField("uriInfo");
        uriInfo.setAccessible(true);
        // Every UriInfo method called on the proxy answers with a builder for the list URI.
        uriInfo.set(list, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{UriInfo.class},
                (proxy, method, args) -> UriBuilder.fromUri("http://localhost/rest/list/")));
        return list;
    }

    @Test
    void listGivesTheDataSetsOfAFolder() throws Exception {
        // The root listing shows Cities.mtm but not the sub folder, and the "sub" argument lists
        // inside that folder.
        assertEquals("[\"Cities.mtm\"]", list().getDatasetsAsJsonArray().toString());
        assertEquals("[\"World Cities.mtm\"]", list().getDatasetsAsJsonArray("sub").toString());
    }

    @Test
    void aRelativeDataFolderIsTakenAgainstTheWorkingDirectory() throws Exception {
        // The "data" property is set to a path relative to the working directory, and the listing
        // shows that it resolves to the sub folder.
        System.setProperty("data", Path.of("").toAbsolutePath().relativize(data.resolve("sub")).toString());
        assertEquals("[\"World Cities.mtm\"]", list().getDatasetsAsJsonArray().toString());
    }

    @Test
    void getGivesTheFileOr404() throws Exception {
        // The name is given without ".mtm", and the resource finds the file with that extension
        // added.
        assertEquals(Files.readString(data.resolve("sub/World Cities.mtm")), body(new GetResource().getTreeMapAsResponse("sub/World Cities")));
        assertStatus(404, () -> new GetResource().getTreeMapAsResponse("Missing"));
    }

    @Test
    void jsonFollowsRenderingAndBorderThicknessOr404() throws Exception {
        // A null rendering keeps the file's saved Cushion rendering.
        String saved = body(new JSONResource().getTreeMapAsResponse("Cities", null, null));
        assertTrue(saved.startsWith("{\"name\":\"Cities.mtm\",\"rendering\":\"Cushion\""), saved);
        assertTrue(saved.contains("{\"label\":\"Paris\",\"depth\":3,"), saved);
        String flat = body(new JSONResource().getTreeMapAsResponse("Cities", "Flat", null));
        assertTrue(flat.startsWith("{\"name\":\"Cities.mtm\",\"rendering\":\"Flat\""), flat);
        // Switching to Flat changes only the rendering field, so everything from "width" onward
        // must match.
        assertEquals(saved.substring(saved.indexOf("\"width\"")), flat.substring(flat.indexOf("\"width\"")));
        // A border thickness of 12 changes the output but keeps the same number of JSON objects.
        String thick = body(new JSONResource().getTreeMapAsResponse("Cities", null, 12.0));
        assertNotEquals(saved, thick);
        assertEquals(saved.split("\\{").length, thick.split("\\{").length);
        assertStatus(404, () -> new JSONResource().getTreeMapAsResponse("Missing", null, null));
    }

    @Test
    void putWritesForTheAdminAndRefusesOthers() throws Exception {
        new PutResource().put("new.mtm", "admin", MD5.calc("secret"), "body".getBytes());
        assertEquals("body", Files.readString(data.resolve("new.mtm")));
        // A second put to the same name overwrites the file.
        new PutResource().put("new.mtm", "admin", MD5.calc("secret"), "new".getBytes());
        assertEquals("new", Files.readString(data.resolve("new.mtm")));
        // A wrong user or password is answered with 404, and no file is written.
        assertStatus(404, () -> new PutResource().put("other.mtm", "bob", MD5.calc("secret"), "x".getBytes()));
        assertStatus(404, () -> new PutResource().put("other.mtm", "admin", MD5.calc("wrong"), "x".getBytes()));
        assertFalse(Files.exists(data.resolve("other.mtm")));
        // With no admin configured, even the right credentials give 500.
        System.clearProperty("admin");
        assertStatus(500, () -> new PutResource().put("other.mtm", "admin", MD5.calc("secret"), "x".getBytes()));
    }

    @Test
    void clientPagesCarryTheWayBackToTheRootAndTheirValues() throws Exception {
        String page = body(new com.zalrora.webapp.csr.GetResource().getTreeMapAsResponse("sub/World Cities"));
        // "sub/World Cities" holds one slash, so the way back is "../../". The values are
        // URL-encoded, with "/" as %2F and the space as "+", and the dataset link gains ".mtm".
        assertTrue(page.contains("\"relativePath=..%2F..%2F; dataset=..%2F..%2Frest%2Fjson%2Fsub%2FWorld+Cities.mtm\""), page);
        // No "{{" may remain, which means every template placeholder was filled.
        assertFalse(page.contains("{{"), page);
        String missing = body(new com.zalrora.webapp.csr.GetResource().getTreeMapAsResponse("Missing"));
        // A missing data set still renders a page, but with only relativePath, computed from
        // "Missing" as "../".
        assertTrue(missing.contains("\"relativePath=..%2F\""), missing);
        String list = body(new com.zalrora.webapp.csr.ListResource().getTreeMapAsResponse("sub/"));
        assertTrue(list.contains("\"relativePath=..%2F..%2F; datasetPath=sub%2F\""), list);
        assertTrue(list.contains("fetch(\"../../rest/list/\""), list);
    }
}
