// Stand-in for the library web service: answers the app's actions from stubs/data/library.json (protocol in stubs/README.md).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Il web service della biblioteca: legge i dati all'avvio e tiene le modifiche in memoria.
 */
public class LibraryServer {

    public static final int PORT = 8765;

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private final HttpServer http;
    private final JSONObject data;
    private final File coversDir;
    private int lastSuggId;

    private LibraryServer(HttpServer http, JSONObject data, File coversDir) {
        this.http = http;
        this.data = data;
        this.coversDir = coversDir;
    }

    public static LibraryServer start() {
        return start(PORT);
    }

    /**
     * Avvia il server su localhost:port con i dati del file indicato dalla proprietà library.data
     * (stubs/data/library.json se assente)
     */
    public static LibraryServer start(int port) {
        File file = new File(System.getProperty("library.data", "stubs/data/library.json")).getAbsoluteFile();
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            LibraryServer server = new LibraryServer(http, data, new File(file.getParentFile(), "covers"));
            http.createContext("/ws", server::ws);
            http.createContext("/covers/", server::cover);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("Dati non validi in " + file, e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        start();
        System.out.println("LibraryServer: http://localhost:" + PORT + "/ws");
    }

    private void ws(HttpExchange ex) throws IOException {
        JSONObject answer;
        try {
            answer = answer(params(ex));
        } catch (Failure f) {
            answer = error(f.cd, f.getMessage());
        } catch (Exception e) {
            answer = error("error.server", String.valueOf(e));
        }
        send(ex, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void cover(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/covers/".length());
        File file = new File(coversDir, name);
        if (name.isEmpty() || name.contains("/") || !file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, "image/png", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Parametri della query e del corpo (form urlencoded); vale il primo di ogni nome
     */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String form : new String[]{ex.getRequestURI().getRawQuery(), body}) {
            if (form == null)
                continue;
            for (String pair : form.split("&")) {
                if (pair.isEmpty())
                    continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.putIfAbsent(key, value);
            }
        }
        return params;
    }

    private JSONObject answer(Map<String, String> p) throws Exception {
        String ac = p.getOrDefault("ac", "");
        switch (ac) {
            case "login":
                return ok().put("DISPLAY_NAME", user(p).getJSONObject("info").getString("DISPLAY_NAME"));
            case "infoUser":
                return new JSONObject(user(p).getJSONObject("info").toString());
            case "registerPDA":
                return ok();
            case "getPDAMessage":
                return new JSONObject().put("MESSAGES", user(p).getJSONArray("messages"));
            case "listaProprietari":
                user(p);
                return new JSONObject().put("PROPRIETARI", data.getJSONArray("proprietari"));
            case "getProfile":
                return new JSONObject().put("PROFILE", data.getJSONObject("profile"));
            case "edicola":
                return edicola(user(p), p.get("tipo"));
            case "search":
                return search(p);
            case "vetrina":
                return vetrina(p.get("cod"));
            case "news":
                return news(p.get("cat"));
            case "suggLocs":
                return new JSONObject().put("LOCS", user(p).getJSONArray("suggLocs"));
            case "suggList":
                return suggList(user(p));
            case "suggInsert":
                return suggInsert(user(p), p);
            case "suggRemove":
                return suggRemove(user(p), p.get("id"));
            case "storico":
                return storico(user(p), p);
            case "liste":
                return new JSONObject().put("LISTE", user(p).optJSONArray("liste"));
            default:
                throw new Failure("error.action", "Azione sconosciuta: " + ac);
        }
    }

    /**
     * L'utente delle credenziali (oauth, oppure username e password)
     */
    private JSONObject user(Map<String, String> p) throws Failure, JSONException {
        String oauth = p.get("oauth");
        String username = p.get("username");
        String password = p.get("password");
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            boolean match = isBlank(oauth)
                    ? user.getString("username").equals(username) && user.getString("password").equals(password)
                    : oauth.equals(user.optString("oauth"));
            if (match)
                return user;
        }
        throw new Failure("error.authentication.ko", "Credenziali non valide");
    }

    private JSONObject edicola(JSONObject user, String tipo) throws Exception {
        String url = data.getJSONObject("edicola").optString(isBlank(tipo) ? "edicola" : tipo, null);
        if (url == null)
            throw new Failure("error.edicola", "Servizio non disponibile: " + tipo);
        return new JSONObject().put("URL", url.replace("{user}", user.getJSONObject("info").getString("CARD_NUMBER")));
    }

    private JSONObject search(Map<String, String> p) throws JSONException {
        List<String> terms = new ArrayList<>();
        addTerms(terms, p.get("q"));
        String named = p.get("named");
        if (named != null)
            addTerms(terms, named.substring(named.indexOf('$') + 1));
        String ds = p.get("ds");

        List<JSONObject> found = new ArrayList<>();
        JSONArray docs = data.getJSONArray("documents");
        for (int i = 0; i < docs.length(); i++) {
            JSONObject doc = docs.getJSONObject(i);
            boolean match = isBlank(ds) || ds.equalsIgnoreCase(doc.optString("tdoc"));
            for (String term : terms)
                match = match && matches(doc, term);
            if (match)
                found.add(doc);
        }

        String sort = p.getOrDefault("sort", "");
        if (sort.equals("1"))
            found.sort(by("title"));
        else if (sort.equals("2"))
            found.sort(by("descrizione"));
        else if (sort.equals("3"))
            found.sort(by("date").reversed());

        return new JSONObject()
                .put("RESULT", new JSONArray(found))
                .put("FACCETTE", facets(found))
                .put("TOTAL", found.size());
    }

    private static void addTerms(List<String> terms, String text) {
        if (text == null)
            return;
        for (String term : text.trim().split("\\s+"))
            if (!term.isEmpty())
                terms.add(term);
    }

    /**
     * Un termine "campo:valore" confronta il campo del documento (idOpac è source), ogni altro
     * termine va cercato in titolo, autore ed editore
     */
    private static boolean matches(JSONObject doc, String term) {
        int colon = term.indexOf(':');
        if (colon > 0 && colon < term.length() - 1 && term.substring(0, colon).matches("\\w+")) {
            String field = term.substring(0, colon).toLowerCase(Locale.ROOT);
            String value = term.substring(colon + 1);
            Object v = doc.opt(field.equals("idopac") ? "source" : field);
            if (v instanceof JSONArray) {
                JSONArray values = (JSONArray) v;
                for (int i = 0; i < values.length(); i++)
                    if (value.equalsIgnoreCase(values.optString(i)))
                        return true;
                return false;
            }
            return v != null && value.equalsIgnoreCase(v.toString());
        }
        String text = doc.optString("title") + " " + doc.optString("descrizione") + " " + doc.optString("publisher");
        return lower(text).contains(lower(term));
    }

    /**
     * Faccetta del tipo di documento con il numero dei risultati di ogni tipo
     */
    private static JSONArray facets(List<JSONObject> docs) throws JSONException {
        JSONArray groups = new JSONArray();
        if (docs.isEmpty())
            return groups;

        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, String> names = new HashMap<>();
        for (JSONObject doc : docs) {
            counts.merge(doc.optString("tdoc"), 1, Integer::sum);
            names.put(doc.optString("tdoc"), doc.optString("tdocds"));
        }

        JSONArray values = new JSONArray();
        int idTerm = 1;
        for (Map.Entry<String, Integer> e : counts.entrySet())
            values.put(new JSONObject()
                    .put("NOME", names.get(e.getKey()))
                    .put("CD", e.getKey())
                    .put("COUNT", e.getValue())
                    .put("IDTERM", idTerm++));

        return groups.put(new JSONObject()
                .put("GROUP", "tdoc")
                .put("DS", "Tipo documento")
                .put("NAME", "TDOC")
                .put("VAL", values));
    }

    private JSONObject vetrina(String cod) throws Exception {
        JSONArray vetrine = data.getJSONArray("vetrine");
        JSONObject vetrina;
        try {
            vetrina = vetrine.getJSONObject(Integer.parseInt(cod));
        } catch (NumberFormatException | JSONException e) {
            throw new Failure("error.vetrina", "Vetrina inesistente: " + cod);
        }

        JSONArray ids = vetrina.getJSONArray("DOCS");
        JSONArray docs = data.getJSONArray("documents");
        JSONArray result = new JSONArray();
        for (int i = 0; i < ids.length(); i++)
            for (int j = 0; j < docs.length(); j++)
                if (ids.getString(i).equals(docs.getJSONObject(j).getString("source")))
                    result.put(docs.getJSONObject(j));

        return new JSONObject().put("TITOLO", vetrina.getString("TITOLO")).put("RESULT", result);
    }

    private JSONObject news(String cat) throws JSONException {
        Set<String> cats = new HashSet<>();
        if (!isBlank(cat))
            for (String c : cat.split(","))
                cats.add(lower(c.trim()));

        JSONArray all = data.getJSONArray("news");
        JSONArray news = new JSONArray();
        for (int i = 0; i < all.length(); i++)
            if (cats.isEmpty() || cats.contains(lower(all.getJSONObject(i).getString("CATEGORIA"))))
                news.put(all.getJSONObject(i));

        return new JSONObject().put("NEWS", news);
    }

    private static JSONObject suggList(JSONObject user) throws JSONException {
        JSONArray suggestions = user.getJSONArray("suggestions");
        JSONArray list = new JSONArray();
        for (int i = 0; i < suggestions.length(); i++) {
            JSONObject sugg = new JSONObject(suggestions.getJSONObject(i).toString());
            list.put(sugg.put("CANCELLABILE", cancellabile(sugg)));
        }
        return new JSONObject().put("SUGG", list);
    }

    private JSONObject suggInsert(JSONObject user, Map<String, String> p) throws Exception {
        String titolo = p.get("titolo");
        String loc = p.get("loc");
        if (isBlank(titolo) || isBlank(loc))
            throw new Failure("error.sugg.dati", "Titolo e biblioteca sono obbligatori");

        JSONArray locs = user.getJSONArray("suggLocs");
        boolean enabled = false;
        for (int i = 0; i < locs.length(); i++)
            enabled = enabled || loc.equals(locs.getString(i));
        if (!enabled)
            throw new Failure("error.sugg.loc", "Biblioteca non abilitata ai suggerimenti");

        // Gli id sono unici tra tutti gli utenti e non tornano dopo una cancellazione
        if (lastSuggId == 0) {
            JSONArray users = data.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONArray suggestions = users.getJSONObject(i).getJSONArray("suggestions");
                for (int j = 0; j < suggestions.length(); j++)
                    lastSuggId = Math.max(lastSuggId, suggestions.getJSONObject(j).getInt("ID"));
            }
        }

        user.getJSONArray("suggestions").put(new JSONObject()
                .put("ID", String.valueOf(++lastSuggId))
                .put("LOC", loc)
                .put("TITOLO", titolo)
                .put("AUTORE", p.getOrDefault("autore", ""))
                .put("EDITORE", p.getOrDefault("editore", ""))
                .put("ANNO", p.getOrDefault("anno", ""))
                .put("PREZZO", p.getOrDefault("prezzo", ""))
                .put("NOTE", p.getOrDefault("note", ""))
                .put("STATO", "INSERITO")
                .put("DATA", LocalDate.now().format(DATE)));

        return ok().put("MSG", "Suggerimento inserito");
    }

    private static JSONObject suggRemove(JSONObject user, String id) throws Exception {
        JSONArray suggestions = user.getJSONArray("suggestions");
        for (int i = 0; i < suggestions.length(); i++) {
            JSONObject sugg = suggestions.getJSONObject(i);
            if (sugg.getString("ID").equals(id) && cancellabile(sugg)) {
                suggestions.remove(i);
                return ok().put("MSG", "Suggerimento eliminato");
            }
        }
        throw new Failure("error.sugg.remove", "Suggerimento non cancellabile");
    }

    private static boolean cancellabile(JSONObject sugg) {
        return "INSERITO".equals(sugg.optString("STATO"));
    }

    private static JSONObject storico(JSONObject user, Map<String, String> p) throws Exception {
        LocalDate from = date(p.get("dtDa"));
        LocalDate to = date(p.get("dtA"));
        String q = lower(p.getOrDefault("q", "").trim());

        List<JSONObject> found = new ArrayList<>();
        JSONArray loans = user.getJSONArray("loans");
        for (int i = 0; i < loans.length(); i++) {
            JSONObject loan = loans.getJSONObject(i);
            LocalDate dt = LocalDate.parse(loan.getString("DT_PRESTITO"), DATE);
            if ((from == null || !dt.isBefore(from)) && (to == null || !dt.isAfter(to))
                    && (lower(loan.optString("TITOLO")).contains(q) || lower(loan.optString("AUTORE")).contains(q)))
                found.add(loan);
        }

        Comparator<JSONObject> newest = Comparator.comparing(
                (JSONObject loan) -> LocalDate.parse(loan.optString("DT_PRESTITO"), DATE)).reversed();
        String sort = p.getOrDefault("sort", "data");
        if (sort.equals("titolo"))
            found.sort(by("TITOLO"));
        else if (sort.equals("tipo"))
            found.sort(by("TIPO").thenComparing(newest));
        else
            found.sort(newest);

        return new JSONObject().put("STORICO", new JSONArray(found));
    }

    /**
     * Data dd-MM-yyyy, null se vuota
     */
    private static LocalDate date(String text) throws Failure {
        if (isBlank(text))
            return null;
        try {
            return LocalDate.parse(text.trim(), DATE);
        } catch (DateTimeParseException e) {
            throw new Failure("error.date", "Data non valida: " + text);
        }
    }

    private static Comparator<JSONObject> by(String key) {
        return Comparator.comparing((JSONObject o) -> o.optString(key), String.CASE_INSENSITIVE_ORDER);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("OK", "1");
    }

    private static JSONObject error(String cd, String msg) {
        try {
            return new JSONObject().put("ERROR", new JSONObject().put("CD", cd).put("MSG", msg));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    /**
     * Richiesta rifiutata: diventa la risposta ERROR con codice e messaggio
     */
    private static class Failure extends Exception {
        final String cd;

        Failure(String cd, String msg) {
            super(msg);
            this.cd = cd;
        }
    }
}
