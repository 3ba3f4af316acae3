/*
 * Starts a headless IDE application and project plus an HTTP server on a free loopback port, then
 * checks what MdDocumentationProvider returns for links to that server. The server answers
 * /page.html with PAGE, /owner/repo/issues/1 with ISSUE and any other path with a 404. The tests
 * therefore cover a plain page, an issue page whose comment is extracted, and a missing page.
 * Quick navigate info is checked for a reference definition and for both wiki-link forms.
 */
package com.vladsch.md.nav.enh;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import com.sun.net.httpserver.HttpServer;
import com.vladsch.md.nav.enh.util.RemotePageContent;
import com.vladsch.md.nav.psi.element.MdFile;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

public class MdDocumentationProviderTest {
    private static final String PAGE = "<html><head><title>Local Page</title></head><body><p>Page content</p></body></html>";
    private static final String ISSUE = "<html><body><div class=\"timeline-comment-group\"><div class=\"unminimized-comment\">"
            + "<div class=\"timeline-comment-header\"><span>skip</span><h3>user commented</h3></div>"
            + "<div class=\"edit-comment-hide\"><p>Comment body</p></div></div></div><p>page chrome</p></body></html>";

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationImpl application;
    private Project project;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        application = ApplicationImpl.load(true);
        project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = path.equals("/page.html") ? PAGE : path.equals("/owner/repo/issues/1") ? ISSUE : null;
            byte[] bytes = (body == null ? "missing" : body).getBytes(StandardCharsets.UTF_8);
            // The 404 body is the word missing, and the declared length is the byte count of the
            // UTF-8 body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // The server stops with no delay, before the application is disposed.
        server.stop(0);
        application.dispose();
    }

    /**
     * The documentation of the target of the element at the offset, past the licence check.
     */
    private String documentation(MdFile file, int offset) {
        // The element's own text is passed as the single URL to fetch.
        PsiElement element = file.findElementAt(offset).getReference().resolve();
        return new MdDocumentationProvider().fetchUrlDocumentation(project, element, List.of(element.getText()));
    }

    @Test
    public void documentationOfLinksAndReferences() {
        String text = "[page](" + base + "/page.html) [issue](" + base + "/owner/repo/issues/1) [gone](" + base + "/gone)\n\n[text][ref]\n\n[ref]: " + base + "/page.html\n";
        MdFile file = new MdFile(project, "a.md", null, text);
        MdDocumentationProvider provider = new MdDocumentationProvider();

        assertEquals(PAGE, documentation(file, text.indexOf("/page.html")));
        // From ISSUE only the comment header h3 and the comment body are kept; the skipped span
        // and the page chrome outside the comment group are dropped, and a rule and a break close
        // the entry.
        assertEquals("<html><h3>user commented</h3><div class=\"edit-comment-hide\">\n <p>Comment body</p>\n</div><hr /><br>\n</html>", documentation(file, text.indexOf("/owner")));
        // The 404 for /gone is reported as No Content, not as the server's body.
        assertEquals("<html>No Content</html>", documentation(file, text.indexOf("/gone")));

        // The first ref] in the text is inside [text][ref], so original is the reference and
        // element is the [ref]: definition it resolves to.
        PsiElement original = file.findElementAt(text.indexOf("ref]"));
        PsiElement element = original.getReference().resolve();
        assertEquals("\n<html>\nReference [ref]: " + base + "/page.html\n</html>\n", provider.quickNavigateInfo(element, original));
        assertEquals(PAGE, provider.fetchUrlDocumentation(project, element, List.of(base + "/page.html")));

        // Fetching the page through RemotePageContent first leaves the link's documentation
        // unchanged.
        RemotePageContent.getRemoteContent(project, base + "/page.html", null);
        assertEquals(PAGE, documentation(file, text.indexOf("/page.html")));
    }

    @Test
    public void wikiLinksAreReportedAsWikiLinks() {
        String text = "[[b]] and [[the text|b]]\n";
        MdFile file = new MdFile(project, "a.md", null, text);
        // indexOf finds b in [[b]] and lastIndexOf finds it in [[the text|b]]; both forms must
        // report Wiki Link.
        for (int offset : new int[] { text.indexOf("b]]"), text.lastIndexOf("b]]") }) {
            PsiElement original = file.findElementAt(offset);
            assertEquals("\n<html>\nWiki Link\n</html>\n", new MdDocumentationProvider().quickNavigateInfo(original, original));
        }
    }
}
