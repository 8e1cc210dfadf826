package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the two quote pages that the app fetches: an HTTP proxy on 127.0.0.1 that answers
 * for those two addresses, rendering the quotes of a text file (one a line) in each page's
 * markup, and 404 for anything else. start() points the JVM's http.proxyHost and http.proxyPort
 * at it. The files are stubs/pages/*.txt unless the system properties quotes.brainyquote and
 * quotes.dailyinspirationalquotes name others; they are read again on every request.
 */
public class QuotePages {
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", QuotePages::answer);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String url = exchange.getRequestURI().toString();
		String page = null;
		if (url.equals("http://www.brainyquote.com/quotes_of_the_day.html")) {
			page = render("brainyquote", "<a href=\"/q\" title=\"view quote\"><img src=\"/q.jpg\" alt=\"%s\"></a>\n");
		} else if (url.equals("http://www.dailyinspirationalquotes.in/")) {
			page = render("dailyinspirationalquotes", "<h2 class=\"title\"><a href=\"/q\">%s</a></h2>\n");
		}
		byte[] body = (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String render(String name, String markup) throws IOException {
		String file = System.getProperty("quotes." + name, "stubs/pages/" + name + ".txt");
		StringBuilder html = new StringBuilder("<html><body>\n<a href=\"/\">Home</a>\n");
		for (String quote : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (!quote.trim().isEmpty()) {
				html.append(String.format(markup, quote.trim().replace("&", "&amp;")
						.replace("<", "&lt;").replace("\"", "&quot;")));
			}
		}
		return html.append("</body></html>\n").toString();
	}
}
