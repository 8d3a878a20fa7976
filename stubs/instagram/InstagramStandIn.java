package instagram;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for Instagram, a server that can't be had here: a small HTTPS server on 127.0.0.1:443
 * that serves a folder of media as posts. For a post NAME the folder holds NAME.jpg or NAME.png
 * (its picture), NAME.txt (first line the author's user name, the rest the caption) and, for a
 * video post, NAME.mp4. GET /p/NAME/ answers the post's page (404 when there is no such post),
 * /media/FILE the file's bytes (or 404), and any other path a page of the site that holds no
 * post. It serves the certificate of the key store that javax.net.ssl.keyStore names (the build
 * makes it with keytool); a hosts file that jdk.net.hosts.file names points instagram.com at
 * 127.0.0.1.
 */
public class InstagramStandIn
{
    final HttpsServer server;
    final File folder;

    public InstagramStandIn(File folder) throws Exception
    {
        this.folder = folder;
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.keyStore")), password), password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::answer);
        server.start();
    }

    public void stop()
    {
        server.stop(0);
    }

    void answer(HttpExchange exchange) throws IOException
    {
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] body = null;
        if (path.length == 3 && path[1].equals("media") && new File(folder, path[2]).isFile())
            body = Files.readAllBytes(new File(folder, path[2]).toPath());
        else if (path.length == 3 && path[1].equals("p"))
            body = page(path[2]);
        else if (path.length < 2 || !path[1].equals("media") && !path[1].equals("p"))
            body = ("<html><head>\n<meta charset=\"utf-8\" />\n"
                    + "<meta property=\"og:description\" content=\"Photos and videos\" />\n"
                    + "</head><body></body></html>\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null)
            exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * The post's page, in the markup that the app reads; null when the folder has no such post.
     */
    byte[] page(String name) throws IOException
    {
        File text = new File(folder, name + ".txt");
        if (!text.isFile())
            return null;
        String[] post = new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8).split("\n", 2);
        String author = post[0].trim();
        String caption = post.length > 1 ? post[1].trim() : "";
        String picture = new File(folder, name + ".png").isFile() ? name + ".png" : name + ".jpg";
        String media = "https://instagram.com/media/";
        String page = "<html><head>\n"
                + "<meta property=\"og:image\" content=\"" + media + picture + "\" />\n"
                + "<meta property=\"og:description\" content=\"A post by " + author + "\" />\n";
        if (new File(folder, name + ".mp4").isFile())
            page += "<meta property=\"og:video\" content=\"" + media + name + ".mp4\" />\n"
                    + "<meta property=\"og:video:secure_url\" content=\"" + media + name + ".mp4\" />\n";
        page += "<meta content=\"\u201C" + caption + "\u201D\" name=\"description\" />\n"
                + "</head><body><script>{\"shared_by_author\":{\"username\":\"" + author
                + "\",\"requested_by_viewer\":false}}</script></body></html>\n";
        return page.getBytes(StandardCharsets.UTF_8);
    }
}
