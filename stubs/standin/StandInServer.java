// Stand-in for the config server and the ad server, on this machine at the port that the app's
// configuration_url and ad_server_url name. /config gives ad_server_url; /ad gives a new ad
// (image, detailUrl, id); /banner.png is its image and /detail its page.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

public class StandInServer {
    public static final int PORT = 8765;
    private static HttpServer mServer;
    private static int mAds = 0;

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (mServer != null) {
            return;
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        mServer.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
                String path = exchange.getRequestURI().getPath();
                String text = null;
                if (path.equals("/config")) {
                    text = "{\"ad_server_url\": \"" + host + "/ad?from=config\"}";
                } else if (path.equals("/ad")) {
                    String id = "ad-" + nextAd();
                    text = String.format("{\"image\": \"%s/banner.png\", \"detailUrl\": \"%s/detail?id=%s\", \"id\": \"%s\"}",
                            host, host, id, id);
                } else if (path.equals("/detail")) {
                    text = "<h1>" + exchange.getRequestURI().getQuery() + "</h1>";
                } else if (!path.equals("/banner.png")) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = text != null ? text.getBytes("UTF-8") : bannerPng();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        mServer.start();
    }

    private static synchronized int nextAd() {
        return ++mAds;
    }

    /** A plain green 32x5 banner. */
    private static byte[] bannerPng() throws IOException {
        BufferedImage image = new BufferedImage(32, 5, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(0x2e7d32));
        g.fillRect(0, 0, 32, 5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
