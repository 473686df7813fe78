/*
 * Stand-in for the portal's content server (it can't be had): answers the app's JSON requests
 * from a data file, filtering, paging (the data file's "pagesize" rows a page, 10 if it gives none,
 * page 1 first, a page below 1 meaning all), searching and looking up its content. Start it with
 * start(port, dataFile); port 0 takes a free one.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request body is parsed as JSON, and answer picks a reply by its action. It reads param
 * either as an object of filters or, for detail lookups, as a plain id string. Rows are chosen
 * with matching, find, page and, for enterprises, a sort, then cut down to the named keys by
 * project and fields, where a missing key becomes an empty string. ok replies carry success, the
 * server's own baseurl and the result as a JSON string. A body that is not JSON, a missing row or
 * an unknown action gives success "error" with a message and an empty result, still under HTTP
 * 200.
 */
public class ContentServer implements HttpHandler {

	static final int PAGE_SIZE = 10;

	private final JSONObject data;
	private final int pageSize;
	private final HttpServer server;

	private ContentServer(int port, String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		pageSize = data.optInt("pagesize", PAGE_SIZE);
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static ContentServer start(int port, String dataFile) throws IOException, JSONException {
		return new ContentServer(port, dataFile);
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JSONObject reply;
		try (InputStream in = exchange.getRequestBody()) {
			reply = answer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			reply = error("bad request: " + e.getMessage());
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	JSONObject answer(JSONObject request) throws JSONException {
		String action = request.getString("action");
		String module = request.optString("module");
		JSONObject param = request.optJSONObject("param");
		String id = request.optString("param");
		switch (action) {
		case "appinfo": {
			JSONObject app = data.getJSONObject("app");
			JSONObject option = new JSONObject().put("downloadurl", app.getString("downloadurl"))
					.put("qrcode", app.getString("qrcode"));
			return ok(new JSONObject().put("name", app.getString("name")).put("option", option.toString()));
		}
		case "get_industry_images": {
			List<JSONObject> images = matching(data.getJSONArray("images"), "category", param.getString("category"));
			images = matching(images, "subcategory", param.getString("subcategory"));
			return ok("").put("imgs", project(images, "imgpath", "url", "title"));
		}
		case "get_articles": {
			List<JSONObject> articles = articles(param.getString("category"), param.getString("subcategory"),
					"withsubtag".equals(module));
			return ok(project(page(articles, param.getString("page")), "id", "title", "des", "thumb"));
		}
		case "get_article_detail":
			return detail(data.getJSONArray("articles"), id, "id", "title", "content", "url", "thumb", "createtime");
		case "get_categorys":
		case "get_categorys_children": {
			String parent = param.has("id") ? param.getString("id") : param.getString("category");
			JSONArray categories = data.getJSONArray("categories");
			if (parent.length() > 0 && find(categories, parent) == null)
				return error("no category " + parent);
			JSONArray children = new JSONArray();
			for (JSONObject c : matching(categories, "parent", parent)) {
				boolean leaf = matching(categories, "parent", c.getString("id")).isEmpty();
				children.put(fields(c, "id", "name").put("flag", leaf));
			}
			return ok(children);
		}
		case "get_products": {
			List<JSONObject> products = all(data.getJSONArray("products"));
			if (param.getString("categoryid").length() > 0)
				products = matching(products, "categoryid", param.getString("categoryid"));
			return ok(project(page(products, param.getString("page")), "id", "title", "thumb"));
		}
		case "search_products": {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject p : all(data.getJSONArray("products"))) {
				if (p.getString("title").contains(param.getString("title")))
					found.add(p);
			}
			return ok(project(found, "id", "title", "thumb"));
		}
		case "get_product_detail":
			return detail(data.getJSONArray("products"), id, "id", "title", "thumb", "content");
		case "get_business": {
			List<JSONObject> enterprises = all(data.getJSONArray("enterprises"));
			if (param.getString("category").length() > 0)
				enterprises = matching(enterprises, "categoryid", param.getString("category"));
			Collections.sort(enterprises, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return a.optString("categoryid").compareTo(b.optString("categoryid"));
				}
			});
			return ok(project(page(enterprises, param.getString("page")), "id", "name", "date", "categoryid",
					"category_name", "thumb"));
		}
		case "get_business_detail": {
			JSONObject e = find(data.getJSONArray("enterprises"), id);
			if (e == null)
				return error("no enterprise " + id);
			return ok(fields(e, "id", "name", "about", "thumb")
					.put("option", new JSONObject().put("img", e.getJSONArray("images")).toString())
					.put("contract", e.getJSONObject("contract").toString()));
		}
		case "get_busproducts": {
			List<JSONObject> products = matching(data.getJSONArray("products"), "enterpriseid",
					param.getString("enterpriseid"));
			return ok(project(page(products, param.getString("page")), "id", "title", "thumb"));
		}
		default:
			return error("unknown action " + action);
		}
	}

	/** The articles of a category and subcategory; withSubtags also takes in the sub-tags' ones. */
	private List<JSONObject> articles(String category, String subcategory, boolean withSubtags) throws JSONException {
		JSONArray subtags = data.getJSONObject("subtags").optJSONArray(subcategory);
		List<String> tags = new ArrayList<String>();
		for (int i = 0; withSubtags && subtags != null && i < subtags.length(); i++)
			tags.add(subtags.getString(i));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject a : all(data.getJSONArray("articles"))) {
			String sub = a.getString("subcategory");
			if ((a.getString("category").equals(category) && sub.equals(subcategory)) || tags.contains(sub))
				found.add(a);
		}
		return found;
	}

	private List<JSONObject> page(List<JSONObject> rows, String page) {
		int p = Integer.parseInt(page);
		if (p < 1)
			return rows;
		int from = Math.min(rows.size(), (p - 1) * pageSize);
		return rows.subList(from, Math.min(rows.size(), from + pageSize));
	}

	private JSONObject detail(JSONArray rows, String id, String... keys) throws JSONException {
		JSONObject row = find(rows, id);
		if (row == null)
			return error("no item " + id);
		return ok(fields(row, keys));
	}

	private static JSONObject find(JSONArray rows, String id) throws JSONException {
		List<JSONObject> found = matching(rows, "id", id);
		return found.isEmpty() ? null : found.get(0);
	}

	private static List<JSONObject> all(JSONArray rows) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++)
			list.add(rows.getJSONObject(i));
		return list;
	}

	private static List<JSONObject> matching(JSONArray rows, String key, String value) throws JSONException {
		return matching(all(rows), key, value);
	}

	private static List<JSONObject> matching(List<JSONObject> rows, String key, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (row.optString(key).equals(value))
				found.add(row);
		}
		return found;
	}

	private static JSONArray project(List<JSONObject> rows, String... keys) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject row : rows)
			out.put(fields(row, keys));
		return out;
	}

	private static JSONObject fields(JSONObject row, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys)
			o.put(k, row.opt(k) == null ? "" : row.get(k));
		return o;
	}

	private JSONObject ok(Object result) throws JSONException {
		return new JSONObject().put("success", "ok").put("baseurl", url()).put("result", result.toString());
	}

	private JSONObject error(String message) {
		try {
			return new JSONObject().put("success", "error").put("baseurl", url()).put("message", message)
					.put("result", "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
